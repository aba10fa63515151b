/* Stand-in for the ad SDK's network data provider (ad service, not rebuilt here): the connection
   type. */
package ads.banner;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkDataProvider extends DataProvider {
    public void collectNetworkData(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        addParam("connection", info != null && info.isConnected() ? info.getTypeName() : "none");
    }
}
