/*
 * Receives the outcome of the request that ReferencePopup.sendFeedback starts through
 * AdHelper.sendRequest. On failure it only shows an error, and the typed comment stays so it can
 * be sent again. On success it empties the comment field and confirms. Messages use the activity's
 * application context.
 */
package app.reference;

import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import app.bible.support.ApiCallback;

import app.util.AdHelper;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class FeedbackCallback implements ApiCallback {

    public final EditText commentInput;
    public final AppCompatActivity activity;

    public FeedbackCallback(ReferencePopup host, EditText comment, AppCompatActivity activity) {
        commentInput = comment;
        this.activity = activity;
    }

    @Override
    public void onFailure(VolleyError error) {
        AdHelper.showMessage(activity.getApplicationContext(), "Error has occurred");
    }

    @Override
    public void onSuccess(JSONObject json) {
        commentInput.setText("");
        AdHelper.showMessage(activity.getApplicationContext(), "Feedback sent successfully");
    }



}
