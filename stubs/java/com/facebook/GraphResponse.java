/* Stand-in for the Facebook SDK (sign-in service, not rebuilt here): a Graph reply, either JSON or an error. */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;
    private final FacebookRequestError error;

    public GraphResponse(JSONObject json, FacebookRequestError error) {
        this.json = json;
        this.error = error;
    }

    public FacebookRequestError getError() { return error; }

    public JSONObject getJSONObject() { return json; }
}
