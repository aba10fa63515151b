/* Stand-in for the ad SDK's NativeAdEngine (ad service, not rebuilt here): one native ad, its data,
   its controller and the promo cards reported shown. */
package ads.banner;

import android.content.Context;

import ads.banner.nativeads.NativeAd;

public class NativeAdEngine {
    public boolean shown;
    public AdData banner;
    public BannerVideoController controller;
    public NativeAd ad;
    public int[] shownCards;

    public void trackCardsShown(int[] cards, Context context) {
        shownCards = cards;
    }

    public static class Callback {
        public NativeAdEngine engine;
    }
}
