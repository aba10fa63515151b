/* Stand-in for the ad SDK's cache request (ad service, not rebuilt here): a URL and the callback
   waiting for its value. */
package ads.banner;

public class CacheRequest {
    public final String url;
    public LoadCallback loadCallback;

    public CacheRequest(String url) {
        this.url = url;
    }

    public interface LoadCallback {
    }
}
