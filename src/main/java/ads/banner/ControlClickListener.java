/*
 * Handles a tap on video controls. If the ad data has a controls banner, the owner shows its own
 * dialog and nothing else happens. Otherwise it requests transient audio focus and opens a
 * VideoDialog for the owner's video controller, unless a dialog is already shown. The context
 * comes from the controller's weak reference and falls back to the tapped view's context when that
 * reference is unset or cleared.
 */
package ads.banner;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;

import java.lang.ref.WeakReference;

public class ControlClickListener implements View.OnClickListener {

    public final BannerVideoController owner;

    public ControlClickListener(BannerVideoController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        VideoPlayback videoController = owner.videoController;

        ControlsBanner controlsBanner = owner.adData.controlsBanner;

        if (controlsBanner != null) {
            owner.showVideoDialog(v, controlsBanner);
            return;
        }

        WeakReference<Context> contextRef = videoController.contextRef;
        Context videoContext;

        if (contextRef != null) {
            videoContext = contextRef.get();
        } else {
            videoContext = null;
        }

        if (videoContext == null) {
            videoContext = v.getContext();
        }

        AudioManager audioManager = (AudioManager) videoContext.getSystemService(Context.AUDIO_SERVICE);

        if (audioManager != null) {
            audioManager.requestAudioFocus(videoController.audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        }

        if (!videoController.dialogShown) {

            // A controller in state 1 is switched to state 4 before the dialog is created; any
            // other state is kept.
            if (videoController.state == 1) {
                videoController.state = 4;
            }

            videoController.dialogRequested = true;
            Dialog videoDialog = new VideoDialog(videoController, videoContext);

            // show can throw, for example when the context is not an Activity; the error is logged
            // and the controller is told through onDialogFailed.
            try {
                videoDialog.show();
            } catch (Throwable e) {
                e.printStackTrace();
                Logger.error(
                        "Unable to start video dialog! Check myTarget MediaAdView, "
                                + "maybe it was created with non-Activity context"
                );
                videoController.onDialogFailed();
            }
        }
    }
}
