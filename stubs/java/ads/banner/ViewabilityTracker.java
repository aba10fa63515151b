/* Stand-in for the ad SDK's viewability tracker (ad service, not rebuilt here): holds the listener
   it reports to. */
package ads.banner;

public class ViewabilityTracker {
    public Listener listener;

    public void setViewabilityListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onViewabilityChanged(boolean show);
    }
}
