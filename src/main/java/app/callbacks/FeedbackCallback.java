/*
 * Reports the outcome of a feedback submission to the user after closing the loading dialog. A
 * network error shows AdHelper's error text. A reply with status true thanks the user and closes
 * the feedback dialog. Status false, an unreadable status, or a missing status each show their own
 * failure message.
 */
package app.callbacks;

import com.pelvatro.MainActivity;

import app.util.AdHelper;

import com.android.volley.VolleyError;

import app.bible.support.ApiCallback;
import app.dialogs.MessageDialogs;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackCallback implements ApiCallback {
    public final MainActivity activity;

    public FeedbackCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(VolleyError error) {
        // The loading dialog is dismissed first on both paths so it does not stay up behind a
        // message.
        activity.loadingDialog.dismiss();
        try {
            // If showing the dialog throws IllegalStateException, the same error text goes through
            // AdHelper.showMessage instead.
            MessageDialogs.showMessage(activity, activity.getSupportFragmentManager(), AdHelper.getErrorMessage(error), 0);
        } catch (IllegalStateException stateException) {
            AdHelper.showMessage(activity, AdHelper.getErrorMessage(error));
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.loadingDialog.dismiss();
        if (response.has("status")) {
            try {
                if (response.getBoolean("status")) {
                    MessageDialogs.showMessage(activity, activity.getSupportFragmentManager(), "Thanks for reaching us. We will contact you within 24 hours", 1);

                    // feedbackDialog may be null, so it is checked before being dismissed; it is
                    // closed only on a successful send and stays open after any failure reply.
                    if (activity.feedbackDialog != null) {
                        activity.feedbackDialog.dismiss();
                    }
                } else {
                    MessageDialogs.showMessage(activity, activity.getSupportFragmentManager(), "Unable to send feedback", 0);
                }
            } catch (JSONException exception) {
                exception.printStackTrace();
                MessageDialogs.showMessage(activity, activity.getSupportFragmentManager(), "Something went wrong", 0);
            }
        } else {
            MessageDialogs.showMessage(activity, activity.getSupportFragmentManager(), "Error when sending feedback", 0);
        }
    }
}
