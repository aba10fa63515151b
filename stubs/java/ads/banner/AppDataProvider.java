/* Stand-in for the ad SDK's app data provider (ad service, not rebuilt here): package and version. */
package ads.banner;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppDataProvider extends DataProvider {
    public void collectAppData(Context context) {
        addParam("app", context.getPackageName());
        try {
            addParam("appver", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            addParam("appver", null);
        }
    }
}
