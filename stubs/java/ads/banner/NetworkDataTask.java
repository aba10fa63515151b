/* Stand-in for the ad SDK's network data task (ad service, not rebuilt here): collects the network
   data on the thread that runs it. */
package ads.banner;

import android.content.Context;

public class NetworkDataTask implements Runnable {
    public final NetworkDataProvider provider;
    public final Context context;

    public NetworkDataTask(NetworkDataProvider provider, Context context) {
        this.provider = provider;
        this.context = context;
    }

    @Override
    public void run() {
        provider.collectNetworkData(context);
    }
}
