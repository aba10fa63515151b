/* Stand-in for the ad SDK's player helper (ad service, not rebuilt here): watches one registered ad
   view until stopped. */
package ads.banner;

import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class PlayerHelper {
    public final BaseConfig config;
    public final Stats stats;
    public final boolean trackEnd;
    public ViewabilityTracker tracker;
    public WeakReference<ViewGroup> viewRef;

    public PlayerHelper(BaseConfig config, Stats stats, boolean trackEnd) {
        this.config = config;
        this.stats = stats;
        this.trackEnd = trackEnd;
    }

    public void registerView(ViewGroup view) {
        viewRef = new WeakReference<>(view);
    }

    public void stop() {
        viewRef = null;
    }

    public interface PlayerListener {
        void onShown();

        void onVisibilityChanged(boolean visible);
    }
}
