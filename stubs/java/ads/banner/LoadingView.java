/* Stand-in for the ad SDK's loading view (ad service, not rebuilt here). */
package ads.banner;

import android.content.Context;
import android.view.View;

public class LoadingView extends View {
    public LoadingView(Context context) {
        super(context);
    }
}
