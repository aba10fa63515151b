/*
 * Supplies the LinearLayout used as each package row and the account prompt that its buttons open.
 * The prompt checks PreferencesManager for a saved user: with none it offers registration,
 * otherwise an account update. It hands the confirm and Not Now choices to the SyncChoosePackage
 * activity.
 */
package app.packages.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvatro.sync.SyncChoosePackage;
import com.pelvatro.sync.models.PackageType;

import app.packages.listener.PackageActionListener;
import app.bible.support.PreferencesManager;

public class PackageRowView extends LinearLayout {

    public Context context;

    public PackageRowView(Context context){
        super(context);
        this.context = context;
    }

    public static void showAccountPrompt(final PackageActionListener listener, final PackageType type, View view){
        // With a null listener nothing is shown and the click does nothing.
        if (listener != null){
            String title;
            String message;
            String yesText;
            // 0 means the registration prompt and 1 the verification prompt; the title is picked
            // from this value after the dialog is built.
            int prompt = 0;

            // The listener is always the package chooser activity
            SyncChoosePackage activity = (SyncChoosePackage) listener;
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);

            // This same instance is handed to onAccountPromptConfirmed along with the chosen
            // package.
            final PreferencesManager preferencesManager = PreferencesManager.getInstance();

            if (preferencesManager.getUser() == null){
                message = "You need to register an account to use our packages.";
                yesText = "Register";
            }else{
                message = "You need to verify if your account information is correct. Make sure you update your email address to your own address";
                yesText = "Update";
                prompt = 1;
            }

            builder.setMessage(message)
                    .setPositiveButton(yesText, (dialogInterface, i) -> activity.onAccountPromptConfirmed(preferencesManager, type, dialogInterface, i))
                    .setNegativeButton("Not Now", (dialogInterface, i) -> activity.onAccountPromptDismissed(dialogInterface, i));
            AlertDialog dialog = builder.create();

            if (prompt == 0)
                title = "Register An Account";
            else
                title = "Verify Account";

            dialog.setTitle(title);
            dialog.show();
        }
    }

}
