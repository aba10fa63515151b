/* Stand-in for the ad SDK's string helper (ad service, not rebuilt here): builds a log line and
   writes it to the log. */
package ads.util;

import android.util.Log;

public class StringUtils {
    public static StringBuilder builder(String start) {
        return new StringBuilder(start);
    }

    public static void appendAndLog(StringBuilder builder, String text) {
        Log.d("ads", builder.append(text).toString());
    }
}
