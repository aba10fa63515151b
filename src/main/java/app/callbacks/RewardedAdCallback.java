/*
 * Keeps a loaded rewarded ad on the BibleReader so it can be shown later. A failed load only runs
 * the superclass code and leaves the reader's ad field unchanged.
 */
package app.callbacks;

import androidx.annotation.NonNull;

import com.pelvatro.BibleReader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class RewardedAdCallback extends RewardedAdLoadCallback {
    public final BibleReader reader;
    public RewardedAdCallback(BibleReader reader){
        super();
        this.reader=reader;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
    }

    @Override
    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
        super.onAdLoaded(rewardedAd);
        // Each successful load replaces the ad the reader held before.
        reader.rewardedAd=rewardedAd;
    }
}
