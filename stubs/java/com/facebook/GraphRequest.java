/* Stand-in for the Facebook SDK (sign-in service, not rebuilt here): only the reply callback. */
package com.facebook;

public class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
