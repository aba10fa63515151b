/*
 * Configures the conference WebView's browser-side hooks. It supplies a tiny placeholder video
 * poster, logs page console output and answers the page's media permission requests on the UI
 * thread. Camera and microphone are granted only to a page whose origin matches
 * activity.conferenceUrl.
 */
package app.conference;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import com.pelvatro.video_conferencing.VideoConferenceActivity;

import java.util.ArrayList;
import java.util.List;

public class ConferenceChromeClient extends WebChromeClient {

    public final VideoConferenceActivity activity;

    public ConferenceChromeClient(VideoConferenceActivity activity){
        this.activity = activity;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // A 10 by 10 pixel RGB_565 bitmap replaces the default poster shown before a video starts.
        return Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("error_message", consoleMessage.message() + " @" + consoleMessage.sourceId());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Below Lollipop the request is neither granted nor denied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String[] resources = request.getResources();
                    // Only the conference page's own origin gets the camera and microphone;
                    // anything else is denied.
                    Uri page = Uri.parse(activity.conferenceUrl), origin = request.getOrigin();
                    // Scheme and host compare case-insensitively but ports compare exactly, and
                    // Uri.getPort gives -1 when no port is written. So an origin with an explicit
                    // default port does not match a URL that leaves the port out.
                    boolean ownPage = origin != null && page.getScheme().equalsIgnoreCase(origin.getScheme())
                            && page.getHost().equalsIgnoreCase(origin.getHost()) && page.getPort() == origin.getPort();
                    List<String> granted = new ArrayList<>();
                    for (String resource : resources) {
                        if (ownPage && (PermissionRequest.RESOURCE_VIDEO_CAPTURE.equals(resource) || PermissionRequest.RESOURCE_AUDIO_CAPTURE.equals(resource))) {
                            granted.add(resource);
                        }
                    }
                    // Other resource kinds in the request are dropped silently; the request is
                    // denied only when nothing is left to grant.
                    if (granted.isEmpty()) request.deny();
                    else request.grant(granted.toArray(new String[0]));
                }
            }
        });
    }
}
