/*
 * Shows a full-screen app-open ad each time the app as a whole comes back to the foreground, and
 * keeps one ad loaded in advance. The constructor registers the object twice. Per-activity
 * callbacks track the activity to show on, and the process lifecycle calls onStart. onStart reads
 * a preference flag and then either shows the cached appOpenAd or calls loadAd, whose callback
 * fills appOpenAd later. isShowingAd is static, so every instance reads the same flag.
 */
package com.pelvatro.api;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.pelvatro.superenglishandportuguesebible.R;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import app.util.AdHelper;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import app.bible.support.AppOpenAdCallback;
import app.bible.support.PreferencesManager;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    /**
     * While true, onStart takes the else branch and only calls loadAd, so a second ad is not shown
     * over the first.
     */
    public static boolean isShowingAd = false;
    /**
     * Filled only by the load callback; once it is non-null, loadAd returns at once, so at most
     * one ad is cached.
     */
    public AppOpenAd appOpenAd = null;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public final MyApplication application;
    /**
     * The last started or resumed activity is the one show() uses; any activity's destroy clears
     * it until the next start or resume.
     */
    public Activity currentActivity;
    public static String adUnitId = "";
    public AppOpenManager(MyApplication application) {
        this.application = application;
        // Static, so each new manager overwrites the unit id that every later loadAd reads.
        adUnitId = application.getResources().getString(R.string.app_open_ad_unit);
        this.application.registerActivityLifecycleCallbacks(this);
        // Process lifecycle ON_START fires when the app's first activity starts, not on each
        // switch between activities.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    public void loadAd() {
        // appOpenAd stays null until onAdLoaded runs, so calls made while a load is pending each
        // start another request.
        if (appOpenAd != null) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        super.onAdLoaded(ad);
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                    }
                };
        // Uses the same AdRequest as banners, built by MyApplication.buildAdRequest, and asks for
        // a portrait ad.
        AppOpenAd.load(
                application, adUnitId, MyApplication.buildAdRequest(),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        currentActivity = null;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Called before the static preferences field is read on the next line.
        PreferencesManager.getInstance();
        SharedPreferences preferences = PreferencesManager.preferences;
        // A missing key counts as true, so ads show unless the preference was explicitly set to
        // false.
        if (preferences.getBoolean("enable_app_open_ad", true)) {
            if (!isShowingAd && (appOpenAd != null)) {
                Log.d("AppOpenManager", "Will show ad.");
                AppOpenAdCallback appOpenAdCallback = new AppOpenAdCallback(this);
                appOpenAd.setFullScreenContentCallback(appOpenAdCallback);
                appOpenAd.show(currentActivity);
                if(currentActivity != null )
                AdHelper.logAdActivity("app_open_ad", currentActivity.getClass(),"open");
            } else {
                Log.d("AppOpenManager", "Can not show ad.");
                // Loading here means the next foreground event can find an ad ready.
                loadAd();
            }
        }
        Log.d("AppOpenManager", "onStart");
    }
}
