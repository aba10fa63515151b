package app.bible.support;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a form-encoded string request carrying the stored user's uid. No Authorization header is
 * sent.
 */
public final class LoginStringRequest extends StringRequest {
    public final PreferencesManager preferences;

    /**
     * This is used to load request with string response and headers
     *
     * @param url URL of the request to make
     */
    public LoginStringRequest(int method, String url, Response.Listener<String> listener,
                              Response.ErrorListener errorListener, PreferencesManager preferences) {
        super(method, url, listener, errorListener);
        this.preferences = preferences;
    }

    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> getHeaders() {
        // Only Content-Type is set here.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> args = new HashMap<>();
        // Username is the stored user's uid, or "" when no user or uid parses. getUser() parses
        // the stored JSON again on each call.
        args.put("username", preferences.getUser() != null && preferences.getUser().uid != null ? preferences.getUser().uid : "");
        return args;
    }

    /**
     * Matches the form encoding of the getParams() body.
     */
    @Override
    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }
}
