/* Stand-in for the Google Mobile Ads SDK (ad service, not rebuilt here): loads blank ads. */
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {}

    public void onAdFailedToLoad(LoadAdError error) {}
}
