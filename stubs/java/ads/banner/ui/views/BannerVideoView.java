/* Stand-in for the ad SDK's video banner view (ad service, not rebuilt here): the media view that
   plays the ad's video. */
package ads.banner.ui.views;

import android.content.Context;

import ads.banner.nativeads.views.BannerView;

public class BannerVideoView extends BannerView {
    public BannerVideoView(Context context) {
        super(context);
    }
}
