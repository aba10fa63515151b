/*
 * Receives the result of loading an interstitial ad for NotificationDetailsActivity and wires the
 * loaded ad to the given content callback, such as AdDismissListener, which clears that field on
 * dismissal.
 */
package app.callbacks;

import com.pelvatro.NotificationDetailsActivity;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * On load, stores the interstitial on the activity and attaches the given content callback. A
 * failed load leaves activity.mInterstitialAd unchanged.
 */
public class InterstitialLoadListener extends InterstitialAdLoadCallback {
    public final NotificationDetailsActivity activity;
    public final FullScreenContentCallback callback;

    public InterstitialLoadListener(NotificationDetailsActivity activity,
                                    FullScreenContentCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        // The field is assigned before the callback is attached, because the attach call goes
        // through activity.mInterstitialAd.
        activity.mInterstitialAd = interstitialAd;
        activity.mInterstitialAd.setFullScreenContentCallback(callback);
    }
}
