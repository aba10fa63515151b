/* Stand-in for the Facebook SDK's device-share dialog (sign-in service, not rebuilt here): keeps the
   request state or the error it is handed. */
package com.facebook.share.internal;

import androidx.fragment.app.DialogFragment;

import com.facebook.FacebookRequestError;

public class DeviceShareDialogFragment extends DialogFragment {
    public RequestState currentRequestState;
    public FacebookRequestError error;

    public void setCurrentRequestState(RequestState state) {
        currentRequestState = state;
    }

    public void finishActivityWithError(FacebookRequestError error) {
        this.error = error;
    }

    public static class RequestState {
        public String userCode;
        public long expiresIn;

        public void setUserCode(String userCode) { this.userCode = userCode; }

        public void setExpiresIn(long expiresIn) { this.expiresIn = expiresIn; }
    }
}
