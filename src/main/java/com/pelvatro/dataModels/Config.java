/*
 * Bundles the listener and runnable classes the helper passes around. FileBase64Reader reads a
 * whole file and hands its Base64 text to an OnFileBase64Listener; getFileBase64 runs it on a
 * fresh thread, while Settings calls run directly from its own worker thread. FrameAdListener
 * handles a native ad placed in a frame. If that ad fails, it loads a banner into the same frame.
 * Once an ad loads, it recolours the root view and, 200 ms later, pads the content and raises the
 * floating menu by the ad's height. TemplateViewAdLoader puts a loaded native ad into its template
 * and forwards it, and InstallSuccessReporter reports a finished install.
 */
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
        // Each call starts its own thread, so several calls run side by side and their listener
        // callbacks can arrive in any order, always off the calling thread.
        new Thread(new FileBase64Reader(file, onFileBase64Listener)).start();
    }

    public interface OnNativeAdLoaded {
        void onLoad(NativeAd nativeAd);
    }

    public interface OnInstallFinished {
        void finished(boolean value);

        /**
         * Implementers need only define finished; onInsert falls back to InstallFinishedDefaults,
         * which receives this listener and the inserted row count.
         */
        default void onInsert(int insertedRows) {
            InstallFinishedDefaults.onInsert(this, insertedRows);
        }
    }

    public interface OnFileBase64Listener {
        /**
         * Receives the exception's toString text, not the exception itself, so the cause type
         * survives only as text.
         */
        void onError(String error);

        void onFinish(String base64);
    }

    /**
     * Reads a whole file into memory and reports it as Base64. onFinish is called on success; onError
     * gets the exception text when opening or reading fails. The file is closed either way.
     */
    public static final class FileBase64Reader implements Runnable {
        public final File file;
        public final OnFileBase64Listener onFileBase64Listener;

        public FileBase64Reader(File file, OnFileBase64Listener onFileBase64Listener) {
            this.file = file;
            this.onFileBase64Listener = onFileBase64Listener;
        }

        @Override
        public void run() {
            try (FileInputStream stream = new FileInputStream(file)) {
                // The buffer is sized from the file length before reading; an empty file gives a
                // zero-length array that encodes to an empty string.
                int length = (int) file.length();
                byte[] bytes = new byte[length];
                stream.read(bytes, 0, length);
                // Base64.DEFAULT inserts line breaks into the encoded output.
                onFileBase64Listener.onFinish(Base64.encodeToString(bytes, Base64.DEFAULT));
            } catch (IOException e) {
                // This also runs if closing the stream fails after onFinish has already been
                // called, so one run can reach both methods.
                onFileBase64Listener.onError(e.toString());
            }
        }
    }

    public static final class FrameAdListener extends AdListener {
        public final Activity activity;
        public final View contentView;
        /**
         * When true, the content view and the floating menu are moved to make room for whatever ad
         * loads in the frame.
         */
        public final boolean handleUI;
        public final boolean isDarkEnabled;
        /**
         * Only used as the location argument of every logAdActivity call made by this listener and
         * its banner fallback.
         */
        public final Class location;
        public final RelativeLayout.LayoutParams params;
        public final View root;
        public final FrameLayout template;

        public FrameAdListener(Activity activity, FrameLayout template, View root, boolean isDarkEnabled, boolean handleUI, View contentView, RelativeLayout.LayoutParams params, Class location) {
            this.activity = activity;
            this.template = template;
            this.root = root;
            this.isDarkEnabled = isDarkEnabled;
            this.handleUI = handleUI;
            this.contentView = contentView;
            this.params = params;
            this.location = location;
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);
            Log.d("template_view", loadAdError + "");
            // A failed native ad is replaced by a banner in the same frame; the banner gets its
            // own listener, which logs under "banner" instead of "native".
            final AdView adView = MyApplication.loadBanner(activity, template);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    AdHelper.logAdActivity("clicked", location, "banner");
                }

                @Override
                public void onAdLoaded() {
                    if (root != null) {
                        if (!isDarkEnabled) {
                            // The banner path uses listBackground in light mode, while the native
                            // path below uses white; both use darkModeTwi in dark mode.
                            root.setBackgroundColor(activity.getApplicationContext().getResources().getColor(R.color.listBackground));
                        } else {
                            root.setBackgroundColor(activity.getApplicationContext().getResources().getColor(R.color.darkModeTwi));
                        }
                    }
                    if (handleUI) {
                        // After 200 ms the banner's measured height becomes the content's bottom
                        // padding. For example, a 150 px banner gives 150 px of padding, and the
                        // menu's bottom margin becomes 150 plus dpToPx(10).
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                contentView.setPadding(0, 0, 0, adView.getMeasuredHeight());
                                // fabMenu is a static field of MainActivity; when it is null only
                                // the padding is applied and params is left untouched.
                                if (MainActivity.fabMenu != null) {
                                    params.bottomMargin = adView.getMeasuredHeight() + MyApplication.dpToPx(10, activity.getApplicationContext());
                                    MainActivity.fabMenu.setLayoutParams(params);
                                }
                            }
                        }, 200);
                    }
                    // The banner's load is logged as an impression, while the native path logs
                    // impressions only from onAdImpression.
                    AdHelper.logAdActivity("impression", location, "banner");
                }

                @Override
                public void onAdOpened() {
                    AdHelper.logAdActivity("opened", location, "banner");
                }
            });
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            if (root != null) {
                if (!isDarkEnabled) {
                    root.setBackgroundColor(activity.getApplicationContext().getResources().getColor(R.color.white));
                } else {
                    root.setBackgroundColor(activity.getApplicationContext().getResources().getColor(R.color.darkModeTwi));
                }
            }
            if (handleUI) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Here the whole frame's measured height is used, not an AdView's, since
                        // the native ad fills the template frame.
                        contentView.setPadding(0, 0, 0, template.getMeasuredHeight());
                        if (MainActivity.fabMenu != null) {
                            params.bottomMargin = template.getMeasuredHeight() + MyApplication.dpToPx(10, activity.getApplicationContext());
                            MainActivity.fabMenu.setLayoutParams(params);
                        }
                    }
                }, 200);
            }
        }

        @Override
        public void onAdImpression() {
            super.onAdImpression();
            AdHelper.logAdActivity("impression", location, "native");
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
            AdHelper.logAdActivity("opened", location, "native");
        }

        @Override
        public void onAdClosed() {
            // Closing an ad is neither logged nor changes the layout; the padding and menu margin
            // stay as set.
            super.onAdClosed();
        }

        @Override
        public void onAdClicked() {
            super.onAdClicked();
            AdHelper.logAdActivity("clicked", location, "native");
        }
    }

    /**
     * A failure only reaches AdListener's default handling: nothing is logged, retried or loaded
     * in its place.
     */
    public static final class FailureIgnoringAdListener extends AdListener {
        public FailureIgnoringAdListener() {
        }

        @Override
        public void onAdFailedToLoad(LoadAdError errorCode) {
            super.onAdFailedToLoad(errorCode);

        }
    }

    public static final class TemplateViewAdLoader implements NativeAd.OnNativeAdLoadedListener {
        public final Class location;
        public final OnNativeAdLoaded onNativeAdLoaded;
        public final TemplateView template;

        public TemplateViewAdLoader(Class location, TemplateView template, OnNativeAdLoaded onNativeAdLoaded) {
            this.location = location;
            this.template = template;
            this.onNativeAdLoaded = onNativeAdLoaded;
        }

        @Override
        public void onNativeAdLoaded(NativeAd nativeAd) {
            // The load is logged under "medium" before the ad is shown. The callback is optional
            // and, when present, gets the same NativeAd after the template has it.
            AdHelper.logAdActivity("loaded", location, "medium");
            template.setNativeAd(nativeAd);
            if (onNativeAdLoaded != null) {
                onNativeAdLoaded.onLoad(nativeAd);
            }
        }
    }

    /**
     * Reports only success: run always passes true, so failures must be reported some other way.
     */
    public static final class InstallSuccessReporter implements Runnable {
        public final OnInstallFinished onInstallFinished;

        public InstallSuccessReporter(OnInstallFinished onInstallFinished) {
            this.onInstallFinished = onInstallFinished;
        }

        @Override
        public void run() {
            onInstallFinished.finished(true);
        }
    }
}
