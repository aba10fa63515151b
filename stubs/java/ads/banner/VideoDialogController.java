/* Stand-in for the ad SDK's video dialog controller (ad service, not rebuilt here): the dialog's data,
   its listener and the dialog it closes. */
package ads.banner;

import android.app.Dialog;

import java.lang.ref.WeakReference;

public class VideoDialogController {
    public final DialogData dialogData;
    public Listener listener;
    public WeakReference<Dialog> dialogRef;

    public VideoDialogController(DialogData dialogData) {
        this.dialogData = dialogData;
    }

    public void close() {
        Dialog dialog = dialogRef != null ? dialogRef.get() : null;
        if (dialog != null) dialog.dismiss();
    }

    public interface Listener {
    }
}
