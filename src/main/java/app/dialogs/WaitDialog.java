/*
 * Shows a spinner with a message that cannot be cancelled, through an inner ProgressDialog styled
 * AppCompatAlertDialogStyle. showProgress shows that inner dialog rather than this one, and
 * dismiss is overridden to close only the inner one.
 */
package app.dialogs;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelvatro.superenglishandportuguesebible.R;

public class WaitDialog extends ProgressDialog {

    public ProgressDialog dialog;

    public WaitDialog(Context context) {
        super(context);
        dialog = new ProgressDialog(context, R.style.AppCompatAlertDialogStyle);
    }

    public void showProgress(String message) {
        dialog.setCancelable(false);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage(message);
        dialog.show();
    }

    @Override
    public void dismiss() {
        if(dialog != null) dialog.dismiss();
    }
}
