/* Stand-in for the ad SDK's promo card slider interface (ad service, not rebuilt here). */
package ads.banner;

import android.os.Parcelable;

public interface ReaderScrollListener {
    int[] getVisibleCardNumbers();

    Parcelable getState();

    void reset();

    void setPromoCardSliderListener(Listener listener);

    interface Listener {
    }
}
