package app.pelmeria;

import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.share.internal.DeviceShareDialogFragment;

import e.c.q;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the reply to the device-code request. An error reply goes to fragment.D. Otherwise
 * "user_code" and "expires_in" are copied into a new RequestState and passed to fragment.E.
 */
public class DeviceCodeCallback implements GraphRequest.d_2 {
    public final DeviceShareDialogFragment fragment;

    public DeviceCodeCallback(DeviceShareDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void b(q response) {
        FacebookRequestError facebookRequestError = response.c;
        // A request error skips parsing entirely, and the fragment receives the error object
        // unchanged.
        if (facebookRequestError != null) {
            this.fragment.D(facebookRequestError);
            return;
        }
        JSONObject result = response.b;
        DeviceShareDialogFragment.RequestState requestState = new DeviceShareDialogFragment.RequestState();
        try {
            requestState.b = result.getString("user_code");
            requestState.c = result.getLong("expires_in");
            this.fragment.E(requestState);
        } catch (JSONException exception) {
            // A missing or mistyped "user_code" or "expires_in" ends here and is reported as a new
            // error with code 0.
            this.fragment.D(new FacebookRequestError(0, "", "Malformed server response"));
        }
    }
}
