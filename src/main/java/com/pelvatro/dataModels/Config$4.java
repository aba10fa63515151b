package com.pelvatro.dataModels;

import com.pelvatro.native_ad_template.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

import app.util.AdHelper;

/**
 * Places a loaded native ad into the template view and logs it as "medium". The callback runs
 * after the template is filled, so it sees the ad already set.
 */
public final class Config$4 implements NativeAd.OnNativeAdLoadedListener {
    public final Class val$location;
    public final Config.OnNativeAdLoaded val$onNativeAdLoaded;
    public final TemplateView val$template;

    public Config$4(Class cls, TemplateView templateView, Config.OnNativeAdLoaded onNativeAdLoaded) {
        this.val$location = cls;
        this.val$template = templateView;
        this.val$onNativeAdLoaded = onNativeAdLoaded;
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        AdHelper.logAdActivity("loaded", this.val$location, "medium");
        this.val$template.setNativeAd(nativeAd);
        // The callback is optional, and a null one is skipped.
        if (this.val$onNativeAdLoaded != null) {
            this.val$onNativeAdLoaded.onLoad(nativeAd);
        }
    }
}
