/* Stand-in for the ad SDK's video surface view (ad service, not rebuilt here): keeps the video size. */
package ads.banner;

import android.content.Context;
import android.view.View;

public class AdVideoView extends View {
    public int videoWidth;
    public int videoHeight;

    public AdVideoView(Context context) {
        super(context);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }
}
