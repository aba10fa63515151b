/*
 * Once a full-screen ad is closed, clears both the interstitial and rewarded ad references on
 * QuizBoardActivity and moves on to the result screen via openResultActivity.
 */
package app.network;

import com.pelvatro.quiz.QuizBoardActivity;
import com.google.android.gms.ads.FullScreenContentCallback;

public class QuizBoardAdDismissCallback extends FullScreenContentCallback {
    public final QuizBoardActivity activity;

    public QuizBoardAdDismissCallback(QuizBoardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        activity.interstitialAd = null;
        activity.rewardedAd = null;
        activity.openResultActivity();
    }
}
