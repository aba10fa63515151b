/* Stand-in for the ad SDK's system data provider (ad service, not rebuilt here): OS and device. */
package ads.banner;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

public class SystemDataProvider extends DataProvider {
    public void collectSystemData(Context context) {
        addParam("os", "Android");
        addParam("osver", Build.VERSION.RELEASE);
        addParam("manufacture", Build.MANUFACTURER);
        addParam("model", Build.MODEL);
        addParam("lang", Locale.getDefault().getLanguage());
    }
}
