/* Stand-in for the ad SDK's cache load callback (ad service, not rebuilt here): who gets a loaded
   value, under which key and for which target. */
package ads.banner;

public class CacheLoadCallback implements CacheRequest.LoadCallback {
    public final Listener listener;
    public final String key;
    public final Object target;

    public CacheLoadCallback(Listener listener, String key, Object target) {
        this.listener = listener;
        this.key = key;
        this.target = target;
    }

    public interface Listener {
        void onLoaded(String value, String key, Object target);
    }
}
