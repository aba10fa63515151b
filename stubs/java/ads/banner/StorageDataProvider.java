/* Stand-in for the ad SDK's storage data provider (ad service, not rebuilt here): free space of the
   app's storage. */
package ads.banner;

import android.content.Context;

public class StorageDataProvider extends DataProvider {
    public void collectData(Context context) {
        addParam("free_space", String.valueOf(context.getFilesDir().getFreeSpace()));
    }
}
