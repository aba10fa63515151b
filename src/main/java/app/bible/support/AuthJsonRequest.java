/*
 * Volley request that sends the given JSON object as its body, declares it as UTF-8 JSON and
 * authorizes with the stored token type and token.
 */
package app.bible.support;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class AuthJsonRequest extends JsonObjectRequest {
    public final PreferencesManager preferences;

    /**
     * @param url URL of the request to make
     */
    public AuthJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener,
                           Response.ErrorListener errorListener, PreferencesManager preferences) {
        super(method, url, jsonRequest, listener, errorListener);
        this.preferences = preferences;
    }

    /**
     * Passing some request headers
     */
    @Override
    public Map<String, String> getHeaders() {
        // The header map is built fresh each time it is read, so it always reflects the current
        // contents of preferences.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json;charset=utf-8");
        // Token type and token are joined by one space, for example "Bearer abc"; keys that were
        // never stored read as empty strings.
        headers.put("Authorization", preferences.getString("authentication_type_key")
                + " " + preferences.getString("authentication_token"));
        return headers;
    }
}
