/*
 * Receives the result of a rewarded ad load for QuizBoardActivity. A loaded ad is stored in
 * activity.rewardedAd with the supplied full-screen callback attached, so dismissal is handled
 * when it is shown.
 */
package app.network;

import com.pelvatro.quiz.QuizBoardActivity;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedLoadCallback extends RewardedAdLoadCallback {
    public final FullScreenContentCallback callback;
    public final QuizBoardActivity activity;


    public RewardedLoadCallback(QuizBoardActivity activity, FullScreenContentCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        super.onAdLoaded(rewardedAd);
        activity.rewardedAd = rewardedAd;
        activity.rewardedAd.setFullScreenContentCallback(callback);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // A failed load leaves activity.rewardedAd as it was.
        super.onAdFailedToLoad(loadAdError);
    }
}
