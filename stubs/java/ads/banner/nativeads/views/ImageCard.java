/* Stand-in for the ad SDK's image card (ad service, not rebuilt here): a frame around one image. */
package ads.banner.nativeads.views;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;

import ads.banner.RatioImageView;

public class ImageCard extends FrameLayout {
    public final RatioImageView imageView;

    public ImageCard(Context context) {
        super(context);
        imageView = new RatioImageView(context);
        addView(imageView);
    }

    public ImageView getImageView() {
        return imageView;
    }
}
