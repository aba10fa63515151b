/*
 * Checks that BannerAdView binds an AdBanner into a BannerImageLayout and forwards its events. The
 * ad image view is measured at 48 by 48 before binding, and the bound layout is expected to use
 * margins of minus that size. The listener records each callback in order, so the last assertion
 * checks both which events fired and their order: bound during bind, then click, then close.
 */
package ads.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import ads.banner.models.media.ImageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BannerAdViewTest {

    @Test
    public void bindShowsTheImageAndPassesClickAndCloseToTheListener() {
        Context context = RuntimeEnvironment.getApplication();
        BannerImageLayout layout = new BannerImageLayout(context);
        // Measured first so the view has a 48 px measured size when bind works out its margins.
        layout.adImageView.measure(View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        final AdBanner banner = new AdBanner();
        banner.image = new ImageData();
        banner.icon = new ImageData();
        banner.adImage = new ImageData();
        banner.adImage.bitmap = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);

        final List<String> calls = new ArrayList<>();
        BannerAdView presenter = new BannerAdView(layout);
        // Each callback appends its event name and, where a banner is passed, whether it is the
        // very banner that was bound.
        presenter.listener = new BannerPresenter.Listener() {
            @Override
            public void onBannerClick(AdBanner clicked, String url, Context clickContext) {
                calls.add("click " + (clicked == banner));
            }

            @Override
            public void onCloseClick() {
                calls.add("close");
            }

            @Override
            public void onBannerBound(AdBanner bound, BannerImageLayout view) {
                calls.add("bound " + (bound == banner));
            }
        };
        presenter.bind(banner);

        assertSame(layout, presenter.getView());
        // The image and icon data are expected to be the same objects as the banner's.
        assertSame(banner.image, layout.imageData);
        assertSame(banner.icon, layout.iconData);
        assertSame(banner.adImage.bitmap, ((BitmapDrawable) layout.adImageView.getDrawable()).getBitmap());
        // Both margins equal the negated measured size: 48 becomes -48.
        assertEquals(-48, layout.adImageParams.leftMargin);
        assertEquals(-48, layout.adImageParams.bottomMargin);

        layout.getImageView().performClick();
        layout.getCloseButton().performClick();
        assertEquals(Arrays.asList("bound true", "click true", "close"), calls);
    }
}
