/* Stand-in for the ad SDK's ratio image view (ad service, not rebuilt here): an image view that
   shows an ad image and keeps its placeholder size. */
package ads.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import ads.banner.models.media.ImageData;

public class RatioImageView extends ImageView {
    public int placeholderWidth;
    public int placeholderHeight;

    public RatioImageView(Context context) {
        super(context);
    }

    public void setImageData(ImageData imageData) {
        if (imageData == null) {
            setImageBitmap(null);
            return;
        }
        placeholderWidth = imageData.width;
        placeholderHeight = imageData.height;
        setImageBitmap(imageData.getBitmap());
    }

    /** With fade set, the bitmap fades in. */
    public void setBitmap(Bitmap bitmap, boolean fade) {
        setImageBitmap(bitmap);
        if (fade) {
            setAlpha(0f);
            animate().alpha(1f);
        }
    }
}
