/*
 * Receives either the JSON response of a request or its Volley error.
 */
package app.bible.support;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public interface ApiCallback {
    void onSuccess(JSONObject response);

    void onFailure(VolleyError errorData);
}
