/* Stand-in for the ad SDK's end card view (ad service, not rebuilt here). */
package ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class EndCardView extends FrameLayout {
    public EndCardView(Context context) {
        super(context);
    }
}
