/*
 * Forwards a permission result from an action tracker to the ad engine's event listener, reporting
 * the owner's ad only when permissions were granted.
 */
package ads.banner;

import ads.banner.ui.listeners.AdEventListener;

public class ActionListener implements ActionTracker.Listener {

    public final BannerVideoController owner;

    public ActionListener(BannerVideoController owner) {
        this.owner = owner;
    }

    @Override
    public void onActionChanged(boolean permissionsGranted) {

        if (permissionsGranted) {
            // The cast throws ClassCastException if the owner holds any other callback type.
            AdEngine.Callback callback = (AdEngine.Callback) owner.callback;
            AdEventListener listener = callback.engine.listener;
            if (listener != null) {
                listener.onAdEvent(callback.ad);
            }
        }
    }
}
