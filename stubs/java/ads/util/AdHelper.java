/* Stand-in for the ad SDK's helper (ad service, not rebuilt here): HLS may be used; the caller
   still checks that the HLS extension is on the class path. */
package ads.util;

public class AdHelper {
    public static boolean isHlsAvailable() {
        return true;
    }
}
