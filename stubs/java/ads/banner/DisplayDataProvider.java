/* Stand-in for the ad SDK's display data provider (ad service, not rebuilt here): screen size and
   density. */
package ads.banner;

import android.content.Context;
import android.util.DisplayMetrics;

public class DisplayDataProvider extends DataProvider {
    public boolean collected;

    public void collectDisplayData(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        addParam("w", String.valueOf(metrics.widthPixels));
        addParam("h", String.valueOf(metrics.heightPixels));
        addParam("density", String.valueOf(metrics.density));
    }
}
