/* Stand-in for the ad SDK's ad container (ad service, not rebuilt here): the carousel of promo cards
   that an ad view can be. */
package ads.banner.ui.views;

import android.content.Context;

import ads.banner.PromoCardSliderView;

public class AdContainerView extends PromoCardSliderView {
    public AdContainerView(Context context) {
        super(context);
    }
}
