/* Stand-in for the ad SDK's hardware data provider (ad service, not rebuilt here): CPU cores and
   ABI. */
package ads.banner;

import android.content.Context;
import android.os.Build;

public class HardwareDataProvider extends DataProvider {
    public void collectData(Context context) {
        addParam("cpus", String.valueOf(Runtime.getRuntime().availableProcessors()));
        addParam("abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null);
    }
}
