/* Stand-in for MoPub's AdMob mediation adapter (ad service, not rebuilt here): builds its extras bundle. */
package com.mopub.mobileads.dfp.adapters;

import android.os.Bundle;

public class MoPubAdapter {
    public static class BundleBuilder {
        private final Bundle bundle = new Bundle();

        public BundleBuilder setPrivacyIconSize(int size) {
            bundle.putInt("privacy_icon_size_dp", size);
            return this;
        }

        public Bundle build() {
            return bundle;
        }
    }
}
