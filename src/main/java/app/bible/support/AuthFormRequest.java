/*
 * Volley request that expects a JSON response and sends headers declaring a form-encoded body,
 * plus an Authorization value built from the stored token type and token.
 */
package app.bible.support;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AuthFormRequest extends JsonObjectRequest {
    public final PreferencesManager preferences;

    /**
     * @param url URL of the request to make
     */
    public AuthFormRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener, PreferencesManager preferences) {
        super(method, url, null, listener, errorListener);
        this.preferences = preferences;
    }

    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> getHeaders() {
        // Headers are rebuilt on each call, so a token saved to preferences after the request was
        // created is still the one sent.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // Example: type Bearer and token abc give "Bearer abc"; with neither key stored, getString
        // returns empty strings and the header is a single space.
        headers.put("Authorization", preferences.getString("authentication_type_key")
                + " " + preferences.getString("authentication_token"));
        return headers;
    }
}
