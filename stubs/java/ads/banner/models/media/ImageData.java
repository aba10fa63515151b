/* Stand-in for the ad SDK's ImageData (ad service, not rebuilt here): an ad image's size and its
   bitmap once loaded. */
package ads.banner.models.media;

import android.graphics.Bitmap;

public class ImageData {
    public int width;
    public int height;
    public Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }
}
