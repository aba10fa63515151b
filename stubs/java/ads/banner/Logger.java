/* Stand-in for the ad SDK's logger (ad service, not rebuilt here): writes to the Android log. */
package ads.banner;

import android.util.Log;

public class Logger {
    public static void error(String message) {
        Log.e("ads", message);
    }

    public static void warn(String message) {
        Log.w("ads", message);
    }

    public static void debug(String message) {
        Log.d("ads", message);
    }
}
