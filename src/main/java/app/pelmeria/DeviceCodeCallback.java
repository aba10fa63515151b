/*
 * Receives the Graph API reply to a device share request and moves DeviceShareDialogFragment
 * either into its waiting state or into finishing with an error.
 */
package app.pelmeria;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.share.internal.DeviceShareDialogFragment;

import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to the device-code request. An error reply goes to fragment.finishActivityWithError. Otherwise
 * "user_code" and "expires_in" are copied into a new RequestState and passed to fragment.setCurrentRequestState.
 */
public class DeviceCodeCallback implements GraphRequest.Callback {
    public final DeviceShareDialogFragment fragment;

    public DeviceCodeCallback(DeviceShareDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted(GraphResponse response) {
        FacebookRequestError facebookRequestError = response.getError();
        // Errors stop processing before the body is read, so result is used only for replies
        // without an error.
        if (facebookRequestError != null) {
            this.fragment.finishActivityWithError(facebookRequestError);
            return;
        }
        JSONObject result = response.getJSONObject();
        DeviceShareDialogFragment.RequestState requestState = new DeviceShareDialogFragment.RequestState();
        try {
            // Both fields must be present: a missing or non-numeric value throws before
            // setCurrentRequestState, so no partial state is installed, and a generic error with
            // code 0 finishes the activity instead.
            requestState.setUserCode(result.getString("user_code"));
            requestState.setExpiresIn(result.getLong("expires_in"));
            this.fragment.setCurrentRequestState(requestState);
        } catch (JSONException exception) {
            this.fragment.finishActivityWithError(new FacebookRequestError(0, "", "Malformed server response"));
        }
    }
}
