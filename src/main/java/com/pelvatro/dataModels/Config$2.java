package com.pelvatro.dataModels;

import android.app.Activity;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelvatro.MainActivity;
import com.pelvatro.api.MyApplication;
import com.pelvatro.superenglishandportuguesebible.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.util.AdHelper;

/**
 * Listener for the primary ad in a frame. On failure it falls back to a banner in the same frame.
 * On load it recolours the root and, when handleUI is set, pads the content above the ad.
 */
public final class Config$2 extends AdListener {
    public final Activity val$activity;
    public final View val$contentView;
    public final boolean val$handleUI;
    public final boolean val$isDarkEnabled;
    public final Class val$location;
    public final RelativeLayout.LayoutParams val$params;
    public final View val$root;
    public final FrameLayout val$template;

    /**
     * Parameter order differs from field order: frameLayout becomes template, z is isDarkEnabled
     * and z2 is handleUI.
     */
    public Config$2(Activity activity, FrameLayout frameLayout, View view, boolean z, boolean z2, View view2, RelativeLayout.LayoutParams layoutParams, Class cls) {
        this.val$activity = activity;
        this.val$template = frameLayout;
        this.val$root = view;
        this.val$isDarkEnabled = z;
        this.val$handleUI = z2;
        this.val$contentView = view2;
        this.val$params = layoutParams;
        this.val$location = cls;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        Log.d("template_view", loadAdError + "");
        // loadBanner clears the template frame, so the failed ad's views are replaced by the
        // banner.
        final AdView adView = MyApplication.loadBanner(this.val$activity, this.val$template);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                AdHelper.logAdActivity("clicked", Config$2.this.val$location, "banner");
            }

            @Override
            public void onAdLoaded() {
                if (Config$2.this.val$root != null) {
                    if (!Config$2.this.val$isDarkEnabled) {
                        // In light mode the banner background uses listBackground, while the
                        // primary ad uses white.
                        Config$2.this.val$root.setBackgroundColor(Config$2.this.val$activity.getApplicationContext().getResources().getColor(R.color.listBackground));
                    } else {
                        Config$2.this.val$root.setBackgroundColor(Config$2.this.val$activity.getApplicationContext().getResources().getColor(R.color.darkModeTwi));
                    }
                }
                if (Config$2.this.val$handleUI) {
                    // The 200 ms delay gives layout a pass to measure the banner before its height
                    // is read.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Bottom padding equals the ad height so the end of the content is not
                            // covered by the ad.
                            Config$2.this.val$contentView.setPadding(0, 0, 0, adView.getMeasuredHeight());
                            if (MainActivity.fabMenu != null) {
                                // Keeps the FAB 10 dp above the ad. Example: a 150 px ad at
                                // density 3 gives a 180 px margin.
                                Config$2.this.val$params.bottomMargin = adView.getMeasuredHeight() + MyApplication.dpToPx(10, Config$2.this.val$activity.getApplicationContext());
                                MainActivity.fabMenu.setLayoutParams(Config$2.this.val$params);
                            }
                        }
                    }, 200);
                }
                AdHelper.logAdActivity("impression", Config$2.this.val$location, "banner");
            }

            @Override
            public void onAdOpened() {
                AdHelper.logAdActivity("opened", Config$2.this.val$location, "banner");
            }
        });
    }

    @Override
    public void onAdLoaded() {
        super.onAdLoaded();
        if (this.val$root != null) {
            if (!this.val$isDarkEnabled) {
                this.val$root.setBackgroundColor(this.val$activity.getApplicationContext().getResources().getColor(R.color.white));
            } else {
                this.val$root.setBackgroundColor(this.val$activity.getApplicationContext().getResources().getColor(R.color.darkModeTwi));
            }
        }
        if (this.val$handleUI) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // This path uses the template frame's height rather than an ad view's.
                    Config$2.this.val$contentView.setPadding(0, 0, 0, Config$2.this.val$template.getMeasuredHeight());
                    if (MainActivity.fabMenu != null) {
                        Config$2.this.val$params.bottomMargin = Config$2.this.val$template.getMeasuredHeight() + MyApplication.dpToPx(10, Config$2.this.val$activity.getApplicationContext());
                        MainActivity.fabMenu.setLayoutParams(Config$2.this.val$params);
                    }
                }
            }, 200);
        }
    }

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        // Events on the primary ad are logged as "native"; the banner fallback logs its own as
        // "banner".
        AdHelper.logAdActivity("impression", this.val$location, "native");
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        AdHelper.logAdActivity("opened", this.val$location, "native");
    }

    @Override
    public void onAdClosed() {
        super.onAdClosed();
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        AdHelper.logAdActivity("clicked", this.val$location, "native");
    }
}
