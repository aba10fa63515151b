/* Stand-in for the ad SDK's AdEngine (ad service, not rebuilt here): the engine's event listener
   and the callback that ties an ad to the engine. */
package ads.banner;

import ads.banner.nativeads.NativeAd;
import ads.banner.ui.listeners.AdEventListener;

public class AdEngine {
    public AdEventListener listener;

    public static class Callback {
        public AdEngine engine;
        public NativeAd ad;
    }
}
