/* Stand-in for the ad SDK's full-screen video dialog (ad service, not rebuilt here): a full-screen
   dialog for a dialog controller or for a video that marks itself shown while it is up. */
package ads.banner;

import android.app.Dialog;
import android.content.Context;

public class VideoDialog extends Dialog {
    public VideoDialogController controller;
    public VideoPlayback playback;

    public VideoDialog(VideoDialogController controller, Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.controller = controller;
    }

    public VideoDialog(VideoPlayback playback, Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.playback = playback;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (playback != null) playback.dialogShown = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (playback != null) playback.dialogShown = false;
    }
}
