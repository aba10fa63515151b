/* Stand-in for the ad SDK's ActionTracker (ad service, not rebuilt here): only its listener. */
package ads.banner;

public class ActionTracker {
    public interface Listener {
        void onActionChanged(boolean granted);
    }
}
