/* Stand-in for the ad SDK's image loader (ad service, not rebuilt here): shows an image already
   loaded; it fetches nothing. */
package ads.banner;

import android.graphics.Bitmap;
import android.widget.ImageView;

import ads.banner.models.media.ImageData;

public class ImageLoader {
    public static void display(ImageData imageData, ImageView imageView) {
        Bitmap bitmap = imageData.getBitmap();
        if (bitmap != null) imageView.setImageBitmap(bitmap);
    }
}
