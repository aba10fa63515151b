/* Stand-in for the ad SDK's ad event listener (ad service, not rebuilt here). */
package ads.banner.ui.listeners;

import ads.banner.nativeads.NativeAd;

public interface AdEventListener {
    void onAdEvent(NativeAd ad);
}
