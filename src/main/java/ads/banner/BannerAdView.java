/*
 * Presents an image banner: bind copies a banner's image, icon and ad-label bitmap into a
 * BannerImageLayout, applies age restrictions, then wires image and close clicks to the presenter
 * listener. The lifecycle methods do nothing. The click handlers read the listener when a click
 * happens, but onBannerBound fires only if the listener was set before bind.
 */
package ads.banner;

import android.graphics.Bitmap;
import android.view.View;

import ads.banner.models.media.ImageData;

public class BannerAdView implements BannerPresenter {

    public final BannerImageLayout view;
    public BannerPresenter.Listener listener;

    @Override
    public void resume() {
       // nop
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public void stop() {
        // nop
    }

    @Override
    public void destroy() {
        // nop
    }

    @Override
    public void pause() {
        // nop
    }

    public void bind(final AdBanner banner) {

        ImageData adImage = banner.adImage;

        view.imageData = banner.image;
        view.iconData = banner.icon;
        Bitmap image = adImage != null ? adImage.getBitmap() : null;

        if (image != null) {
            view.adImageView.setBitmap(image, true);
            // Both margins get the negated measured width: 48 px gives -48, and a view not yet
            // measured gives 0.
            int width = -view.adImageView.getMeasuredWidth();
            view.adImageParams.leftMargin = width;
            view.adImageParams.bottomMargin = width;
        }

        view.update();

        view.setAgeRestrictions(banner.ageRestrictions);

        view.getImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Inside onClick the parameter view is the clicked view and shadows the field,
                    // so its context is the one passed on.
                    listener.onBannerClick(banner, null, view.getContext());
                }
            }
        });

        view.getCloseButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onCloseClick();
                }
            }
        });

        // Reported last, after both click handlers are attached, so the listener receives a fully
        // bound view.
        if (listener != null) {
            listener.onBannerBound(banner, view);
        }
    }

    public BannerAdView(BannerImageLayout view) {
        this.view = view;
    }
}
