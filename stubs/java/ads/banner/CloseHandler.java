/* Stand-in for the ad SDK's close handler (ad service, not rebuilt here): only its listener. */
package ads.banner;

import android.content.Context;

public class CloseHandler {
    public interface Listener {
        void onUserClose(Context context);
    }
}
