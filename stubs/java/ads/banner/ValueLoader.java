/* Stand-in for the ad SDK's value loader (ad service, not rebuilt here): reads the text at a URL, or
   null when it cannot. */
package ads.banner;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ValueLoader {
    public Object load(String url, Context context) {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.debug("Unable to load " + url + ": " + e);
            return null;
        }
    }
}
