/* Stand-in for the ad SDK's BannerPresenter (ad service, not rebuilt here): a banner's view, its
   lifecycle and its listener. */
package ads.banner;

import android.content.Context;
import android.view.View;

public interface BannerPresenter {
    void resume();

    View getView();

    void stop();

    void destroy();

    void pause();

    interface Listener {
        void onBannerClick(AdBanner banner, String url, Context context);

        void onCloseClick();

        void onBannerBound(AdBanner banner, BannerImageLayout view);
    }
}
