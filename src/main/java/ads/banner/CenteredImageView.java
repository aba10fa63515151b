/*
 * Wraps one ImageView in a FrameLayout, sized to its own content and centred by gravity, so a
 * bitmap shows at its natural size in the middle of whatever space the frame is given.
 */
package ads.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class CenteredImageView extends FrameLayout {
    public final ImageView imageView;

    public CenteredImageView(Context context) {
        super(context);

        imageView = new ImageView(context);

        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );

        params.gravity = Gravity.CENTER;

        addView(imageView, params);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }
}
