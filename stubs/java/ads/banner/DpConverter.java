/* Stand-in for the ad SDK's dp converter (ad service, not rebuilt here): dp to pixels for the
   display's density. */
package ads.banner;

import android.content.Context;

public class DpConverter {
    public final float density;

    public DpConverter(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public int dpToPx(int dp) {
        return Math.round(dp * density);
    }
}
