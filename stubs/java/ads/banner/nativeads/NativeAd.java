/* Stand-in for the ad SDK's NativeAd (ad service, not rebuilt here): the ad whose listener hears
   that it was shown. */
package ads.banner.nativeads;

public class NativeAd {
    public Listener listener;

    public interface Listener {
        void onShow(NativeAd ad);
    }
}
