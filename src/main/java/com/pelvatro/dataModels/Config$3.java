package com.pelvatro.dataModels;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

/**
 * Listener that ignores load failures; the override only defers to AdListener.
 */
public final class Config$3 extends AdListener {
    public Config$3() {
    }

    @Override
    public void onAdFailedToLoad(LoadAdError errorCode) {
        super.onAdFailedToLoad(errorCode);

    }
}
