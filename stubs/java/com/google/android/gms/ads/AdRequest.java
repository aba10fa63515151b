/* Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt here): loads blank ads. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
    public final Bundle networkExtras = new Bundle();

    public static class Builder {
        private final AdRequest request = new AdRequest();

        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) {
            request.networkExtras.putBundle(adapter.getName(), extras);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
