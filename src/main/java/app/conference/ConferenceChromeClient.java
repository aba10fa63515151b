package app.conference;

import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import com.pelvatro.video_conferencing.VideoConferenceActivity;

public class ConferenceChromeClient extends WebChromeClient {

    public final VideoConferenceActivity activity;

    public ConferenceChromeClient(VideoConferenceActivity activity){
        this.activity = activity;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return Bitmap.createBitmap(10, 10, Bitmap.Config.RGB_565);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        Log.d("error_message", consoleMessage.message() + " @" + consoleMessage.sourceId());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onPermissionRequest(final PermissionRequest request) {
        final PermissionRequest permissionRequest = request;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String[] resources = permissionRequest.getResources();
                    permissionRequest.grant(resources);
                }
            }
        });
    }
}
