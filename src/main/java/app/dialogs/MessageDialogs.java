/*
 * Shows a one-line message in a popup that cannot be cancelled, using the message_popup_dialog
 * layout and the MessagePopup style. Mode 0 gives primary-coloured text and shows only the red OK
 * button. Any other mode gives Genesis-coloured text and shows only the green one.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvatro.superenglishandportuguesebible.R;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

public class MessageDialogs {

    /**
     * showMessage tests only for errorMode's value 0, so successMode works as just one of the
     * non-zero values.
     */
    public static int successMode = 1;
    public static int errorMode = 0;
    /**
     * The newest message. Each dialog's buttons close that dialog, and clear this field when it is
     * the one they close.
     */
    public static PopupDialogFragment currentDialog;

    public static void showMessage(final Context context, final FragmentManager fragmentManager, final String message, final int mode){
        currentDialog = PopupDialogFragment.newInstance(R.layout.message_popup_dialog, new PopupDialogFragment.ViewCallback() {
                @Override
                public void onViewReady(final View view, Bundle args) {
                    final TextView title = view.findViewById(R.id.message_title);
                    title.setText(message);

                    final Button ok_red = view.findViewById(R.id.ok_red);
                    final Button ok_green = view.findViewById(R.id.ok_green);

                    // Both buttons share this listener. It finds the dialog that owns this view,
                    // so an older dialog's button closes that dialog even after a newer one has
                    // replaced currentDialog. It resets the field only when the field still points
                    // to the dialog it closed.
                    View.OnClickListener close = v ->  {
                        DialogFragment own = FragmentManager.findFragment(view);
                        own.dismiss();
                        if(currentDialog == own) currentDialog = null;
                    };
                    ok_green.setOnClickListener(close);
                    ok_red.setOnClickListener(close);

                    if(mode == 0){
                        title.setTextColor(context.getResources().getColor(R.color.colorPrimary));
                        ok_green.setVisibility(View.GONE);
                        ok_red.setVisibility(View.VISIBLE);
                    }else{
                        title.setTextColor(context.getResources().getColor(R.color.Genesis));
                        ok_red.setVisibility(View.GONE);
                        ok_green.setVisibility(View.VISIBLE);
                    }
                }
            }, R.style.MessagePopup);

            // Not cancelable, so only the OK buttons close it.
            currentDialog.setCancelable(false);
            // Each call shows a new dialog under the tag "dialog" and leaves any earlier one open.
            currentDialog.show(fragmentManager, "dialog");
    }

}
