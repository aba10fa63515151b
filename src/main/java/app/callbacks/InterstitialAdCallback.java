/*
 * Keeps a loaded interstitial ad on the BibleReader so the screen can show it later. A failed load
 * only runs the superclass code and leaves the reader's ad field as it was.
 */
package app.callbacks;

import androidx.annotation.NonNull;

import com.pelvatro.BibleReader;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class InterstitialAdCallback extends InterstitialAdLoadCallback {
    public final BibleReader reader;
    public InterstitialAdCallback(BibleReader reader){
        super();
        this.reader=reader;
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
    }

    @Override
    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        // Each successful load replaces whatever ad the reader held before.
        reader.interstitialAd=interstitialAd;
    }
}
