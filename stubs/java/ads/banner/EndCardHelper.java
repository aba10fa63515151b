/* Stand-in for the ad SDK's end-card helper (ad service, not rebuilt here): hides the end cards
   shown in an ad view. */
package ads.banner;

import android.view.View;
import android.view.ViewGroup;

public class EndCardHelper {
    public final EndCardConfig config;

    public EndCardHelper(EndCardConfig config) {
        this.config = config;
    }

    public void clear(ViewGroup rootView) {
        for (int i = 0; i < rootView.getChildCount(); i++) {
            View child = rootView.getChildAt(i);
            if (child instanceof EndCardView) child.setVisibility(View.GONE);
        }
    }
}
