/*
 * When the full-screen ad closes, clears the activity's mInterstitialAd reference and then
 * finishes the activity, so dismissing the ad also closes that screen.
 */
package app.callbacks;

import com.pelvatro.NotificationDetailsActivity;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdDismissListener extends FullScreenContentCallback {
    public final NotificationDetailsActivity activity;

    public AdDismissListener(NotificationDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        activity.mInterstitialAd = null;
        activity.finish();
    }
}
