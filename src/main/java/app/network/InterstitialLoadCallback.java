/*
 * Receives the result of an interstitial ad load for QuizBoardActivity. On success the ad is
 * stored in the activity's interstitialAd field with the supplied full-screen callback attached,
 * so dismissal handling is in place before the ad is shown.
 */
package app.network;

import com.pelvatro.quiz.QuizBoardActivity;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final FullScreenContentCallback callback;
    public final QuizBoardActivity activity;


    public InterstitialLoadCallback(QuizBoardActivity activity, FullScreenContentCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        activity.interstitialAd = interstitialAd;
        activity.interstitialAd.setFullScreenContentCallback(callback);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // A failed load leaves activity.interstitialAd unchanged.
        super.onAdFailedToLoad(loadAdError);
    }
}
