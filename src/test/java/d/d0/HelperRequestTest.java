package d.d0;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.android.volley.VolleyError;
import com.pelvatro.quiz.models.User;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicReference;

import app.bible.support.ApiCallback;
import app.bible.support.PreferencesManager;
import testsupport.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class HelperRequestTest {
    @Rule
    public StubServerRule api = new StubServerRule();

    private final AtomicReference<JSONObject> reply = new AtomicReference<>();
    private final AtomicReference<VolleyError> failure = new AtomicReference<>();
    private final ApiCallback callback = new ApiCallback() {
        @Override
        public void onSuccess(JSONObject response) {
            reply.set(response);
        }

        @Override
        public void onFailure(VolleyError error) {
            failure.set(error);
        }
    };

    @Test
    public void postsTheActionAndHandsOnTheReplyOrTheFailure() throws Exception {
        i0.F0(new JSONObject("{\"action\":\"nothing@here\",\"data\":{}}"), callback);
        StubServerRule.await(() -> reply.get() != null || failure.get() != null);
        assertNull(failure.get());
        assertFalse(reply.get().getBoolean("status"));
        assertEquals("Unknown action nothing@here", reply.get().getString("message"));

        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("bible.server", "http://127.0.0.1:" + closedPort);
        reply.set(null);
        i0.F0(new JSONObject("{\"action\":\"feedback@saveComment\",\"data\":{}}"), callback);
        StubServerRule.await(() -> failure.get() != null);
        assertNull(reply.get());
        assertNotNull(i0.B0(failure.get()));
    }

    @Test
    public void storedUserComesBackWithEveryFieldTheScreensRead() {
        PreferencesManager.getInstance().setString("user_data_key", "{\"name\":\"Ama\",\"email\":\"ama@example.org\","
                + "\"mobile\":\"0200\",\"title\":\"Sister\",\"country\":\"GH\",\"assembly\":\"Accra\",\"gender\":\"F\","
                + "\"user_uid\":\"u-1\",\"church\":\"Grace\",\"photo\":\"\",\"player_id\":\"p-1\",\"nickname\":\"amab\","
                + "\"token\":\"t-9\",\"country_info\":{\"COUNTRY_NAME\":\"Ghana\",\"COUNTRY_UID\":\"GH\",\"COUNTRY_FLAG\":\"\"},"
                + "\"sync_info\":{\"package_code\":2,\"activated\":false}}");
        User user = PreferencesManager.getInstance().getUser();
        assertEquals("u-1", user.uid);
        assertEquals("amab", user.nickname);
        assertEquals("t-9", user.authToken);
        assertEquals("t-9", user.accessToken);
        assertEquals("Ghana", user.countryName);
        assertEquals("Grace", user.church);
        assertEquals(2, user.syncPackage.packageCode);
        assertFalse(user.syncPackage.activated);
    }
}
