/* Stand-in for the ad SDK's media image view (ad service, not rebuilt here). */
package ads.banner;

import android.content.Context;
import android.widget.ImageView;

public class MediaImageView extends ImageView {
    public MediaImageView(Context context) {
        super(context);
    }
}
