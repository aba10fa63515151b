/*
 * Handles the server's reply to a registration attempt from RegistrationActivity. A reply is acted
 * on only when it carries both status and data. A true status stores the data object as a JSON
 * string in shared preferences under user_data_key, then either shows a confirmation dialog (when
 * a package was selected) or opens the main screen. A false status shows error_message. The
 * loading dialog is dismissed for every reply.
 */
package app.network;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.pelvatro.quiz.RegistrationActivity;

import com.facebook.appevents.AppEventsLogger;

import app.bible.support.ApiCallback;
import app.bible.support.PreferencesManager;
import app.util.AdHelper;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationCallback implements ApiCallback {

    public final RegistrationActivity activity;

    public RegistrationCallback(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.loadingDialog.dismiss();
        // A reply without data is ignored even when status is false, so its error_message is not
        // shown.
        if (response.has("status") && response.has("data")) {
            try {
                if (response.getBoolean("status")) {
                    // Whether the app event is logged depends on the stored fb_app_register_event
                    // entry.
                    if (activity.sessionManager.getString("fb_app_register_event").equals("")) {
                        AppEventsLogger.newLogger(activity).logEvent("Account Registration", null);
                    }
                    String userData = response.getJSONObject("data").toString();
                    SharedPreferences.Editor editor = PreferencesManager.preferences.edit();
                    editor.putString("user_data_key", userData);
                    // apply writes in the background, while the value is readable from the
                    // in-memory preferences straight away.
                    editor.apply();

                    if (activity.selectedPackage != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                        builder.setMessage("You have successfully created a drive for auto document sync and restore.\n\n A validation link has been sent to your email provided, open to activate this feature")
                                .setPositiveButton("OK", (dialogInterface, which) -> activity.onRegistrationDialogConfirmed(dialogInterface, which));
                        AlertDialog dialog = builder.create();
                        dialog.setTitle("Thank You");
                        dialog.show();
                    } else {
                        // referrer_eligible is optional, and a JSON null is treated like absence.
                        if (response.has("referrer_eligible") && !response.isNull("referrer_eligible"))
                            AdHelper.showMessage(activity, response.getString("referrer_eligible"));
                        activity.startMainScreen();
                    }
                } else {
                    AdHelper.showMessage(activity, response.getString("error_message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        activity.loadingDialog.dismiss();
    }
}
