package com.pelvatro.dataModels;

import android.app.Activity;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.pelvatro.MainActivity;
import com.pelvatro.api.MyApplication;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.superenglishandportuguesebible.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import app.bible.config.InstallFinishedDefaults;
import app.util.AdHelper;

/**
 * The callback types of the app's helper (app.util.AdHelper), and the listeners and runnables it
 * hands to the ad loaders and to the main thread.
 */
public class Config {

    /**
     * Reads the file into Base64 on a worker thread (the work is FileBase64Reader) and reports to
     * the listener from that thread.
     */
    public static void getFileBase64(File file, OnFileBase64Listener onFileBase64Listener) {
        new Thread(new FileBase64Reader(file, onFileBase64Listener)).start();
    }

    public interface OnNativeAdLoaded {
        void onLoad(NativeAd nativeAd);
    }

    public interface OnInstallFinished {
        void finished(boolean value);

        default void onInsert(int insertedRows) {
            InstallFinishedDefaults.onInsert(this, insertedRows);
        }
    }

    /**
     * Result of a Base64 file read: onFinish gets the encoded text, onError the exception's text.
     */
    public interface OnFileBase64Listener {
        void onError(String str);

        void onFinish(String str);
    }

    /**
     * Reads a whole file into memory and reports it as Base64. onFinish is called on success; onError
     * gets the exception text when opening or reading fails. The file is closed either way.
     */
    public static final class FileBase64Reader implements Runnable {
        public final File val$file;
        public final OnFileBase64Listener val$onFileBase64Listener;

        public FileBase64Reader(File file, OnFileBase64Listener onFileBase64Listener) {
            this.val$file = file;
            this.val$onFileBase64Listener = onFileBase64Listener;
        }

        @Override
        public void run() {
            try (FileInputStream stream = new FileInputStream(this.val$file)) {
                int length = (int) this.val$file.length();
                byte[] bytes = new byte[length];
                stream.read(bytes, 0, length);
                // Flag 0 is Base64.DEFAULT, which inserts line breaks into the encoded output.
                this.val$onFileBase64Listener.onFinish(Base64.encodeToString(bytes, 0));
            } catch (FileNotFoundException e) {
                this.val$onFileBase64Listener.onError(e.toString());
            } catch (IOException e2) {
                this.val$onFileBase64Listener.onError(e2.toString());
            }
        }
    }

    /**
     * Listener for the primary ad in a frame. On failure it falls back to a banner in the same frame.
     * On load it recolours the root and, when handleUI is set, pads the content above the ad.
     */
    public static final class FrameAdListener extends AdListener {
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
        public FrameAdListener(Activity activity, FrameLayout frameLayout, View view, boolean z, boolean z2, View view2, RelativeLayout.LayoutParams layoutParams, Class cls) {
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
                    AdHelper.logAdActivity("clicked", FrameAdListener.this.val$location, "banner");
                }

                @Override
                public void onAdLoaded() {
                    if (FrameAdListener.this.val$root != null) {
                        if (!FrameAdListener.this.val$isDarkEnabled) {
                            // In light mode the banner background uses listBackground, while the
                            // primary ad uses white.
                            FrameAdListener.this.val$root.setBackgroundColor(FrameAdListener.this.val$activity.getApplicationContext().getResources().getColor(R.color.listBackground));
                        } else {
                            FrameAdListener.this.val$root.setBackgroundColor(FrameAdListener.this.val$activity.getApplicationContext().getResources().getColor(R.color.darkModeTwi));
                        }
                    }
                    if (FrameAdListener.this.val$handleUI) {
                        // The 200 ms delay gives layout a pass to measure the banner before its height
                        // is read.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Bottom padding equals the ad height so the end of the content is not
                                // covered by the ad.
                                FrameAdListener.this.val$contentView.setPadding(0, 0, 0, adView.getMeasuredHeight());
                                if (MainActivity.fabMenu != null) {
                                    // Keeps the FAB 10 dp above the ad. Example: a 150 px ad at
                                    // density 3 gives a 180 px margin.
                                    FrameAdListener.this.val$params.bottomMargin = adView.getMeasuredHeight() + MyApplication.dpToPx(10, FrameAdListener.this.val$activity.getApplicationContext());
                                    MainActivity.fabMenu.setLayoutParams(FrameAdListener.this.val$params);
                                }
                            }
                        }, 200);
                    }
                    AdHelper.logAdActivity("impression", FrameAdListener.this.val$location, "banner");
                }

                @Override
                public void onAdOpened() {
                    AdHelper.logAdActivity("opened", FrameAdListener.this.val$location, "banner");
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
                        FrameAdListener.this.val$contentView.setPadding(0, 0, 0, FrameAdListener.this.val$template.getMeasuredHeight());
                        if (MainActivity.fabMenu != null) {
                            FrameAdListener.this.val$params.bottomMargin = FrameAdListener.this.val$template.getMeasuredHeight() + MyApplication.dpToPx(10, FrameAdListener.this.val$activity.getApplicationContext());
                            MainActivity.fabMenu.setLayoutParams(FrameAdListener.this.val$params);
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

    /**
     * Listener that ignores load failures; the override only defers to AdListener.
     */
    public static final class FailureIgnoringAdListener extends AdListener {
        public FailureIgnoringAdListener() {
        }

        @Override
        public void onAdFailedToLoad(LoadAdError errorCode) {
            super.onAdFailedToLoad(errorCode);

        }
    }

    /**
     * Places a loaded native ad into the template view and logs it as "medium". The callback runs
     * after the template is filled, so it sees the ad already set.
     */
    public static final class TemplateViewAdLoader implements NativeAd.OnNativeAdLoadedListener {
        public final Class val$location;
        public final OnNativeAdLoaded val$onNativeAdLoaded;
        public final TemplateView val$template;

        public TemplateViewAdLoader(Class cls, TemplateView templateView, OnNativeAdLoaded onNativeAdLoaded) {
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

    /**
     * Always reports success: finished is called with true unconditionally.
     */
    public static final class InstallSuccessReporter implements Runnable {
        public final OnInstallFinished val$onInstallFinished;

        public InstallSuccessReporter(OnInstallFinished onInstallFinished) {
            this.val$onInstallFinished = onInstallFinished;
        }

        @Override
        public void run() {
            this.val$onInstallFinished.finished(true);
        }
    }
}
