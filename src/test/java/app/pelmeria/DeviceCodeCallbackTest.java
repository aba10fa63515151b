/*
 * Checks how DeviceCodeCallback applies a GraphResponse to a DeviceShareDialogFragment. A JSON
 * reply with user_code and expires_in becomes currentRequestState. A response carrying a
 * FacebookRequestError, or JSON that lacks expires_in, sets the fragment's error and leaves no
 * request state.
 */
package app.pelmeria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.facebook.FacebookRequestError;
import com.facebook.GraphResponse;
import com.facebook.share.internal.DeviceShareDialogFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceCodeCallbackTest {

    @Test
    public void replyWithCodeBecomesTheRequestState() throws Exception {
        DeviceShareDialogFragment fragment = new DeviceShareDialogFragment();
        new DeviceCodeCallback(fragment).onCompleted(new GraphResponse(
                new JSONObject("{\"user_code\":\"AB12\",\"expires_in\":420}"), null));
        assertEquals("AB12", fragment.currentRequestState.userCode);
        assertEquals(420L, fragment.currentRequestState.expiresIn);
        assertNull(fragment.error);
    }

    @Test
    public void errorAndMalformedRepliesTakeTheErrorPath() throws Exception {
        DeviceShareDialogFragment fragment = new DeviceShareDialogFragment();
        FacebookRequestError error = new FacebookRequestError(190, "OAuthException", "expired");
        new DeviceCodeCallback(fragment).onCompleted(new GraphResponse(null, error));
        // The fragment keeps the response's own error object, as assertSame shows.
        assertSame(error, fragment.error);

        fragment = new DeviceShareDialogFragment();
        // Only user_code is present, so without expires_in the reply is treated as malformed.
        new DeviceCodeCallback(fragment).onCompleted(new GraphResponse(new JSONObject("{\"user_code\":\"X\"}"), null));
        assertEquals("Malformed server response", fragment.error.getErrorMessage());
        // No partial state is stored from the half-valid reply.
        assertNull(fragment.currentRequestState);
    }
}
