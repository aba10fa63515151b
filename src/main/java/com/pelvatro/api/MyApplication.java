/*
 * Sets up the app when its process starts and provides static helpers for ads, colours and sizes.
 * onCreate stores the singleton. initSdks then starts the push, analytics and ad SDKs and creates
 * an AppOpenManager, and createDatabaseTables makes sure the version and notification tables
 * exist. Pushes pass through notificationOf, which turns a payload into a Notification;
 * notificationReceived saves it as an unread row, and notificationOpened opens a screen for it. Ad
 * requests read the lazily fetched remoteConfig preferences.
 */
package com.pelvatro.api;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.widget.FrameLayout;

import com.pelvatro.NotificationDetailsActivity;
import com.pelvatro.NotificationsActivity;
import com.pelvatro.dataModels.Notification;
import com.pelvatro.superenglishandportuguesebible.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mopub.mobileads.dfp.adapters.MoPubAdapter;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import app.bible.BibleDatabase;
import app.bible.DatabaseHelper;
import app.bible.support.PreferencesManager;
import e.i.a.k1.e_2;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import java.util.Map;

import org.json.JSONObject;

public class MyApplication extends Application implements OneSignal.NotificationOpenedHandler, OneSignal.NotificationReceivedHandler {

    /**
     * Set in onCreate; getAppContext dereferences it, so calling that earlier throws
     * NullPointerException.
     */
    public static MyApplication instance;
    /**
     * Fetched lazily by whichever runs first, buildAdRequest or initSdks.
     */
    public static PreferencesManager remoteConfig;


    /**
     * Sets the fill colour of three drawable kinds; any other drawable type is left unchanged
     * without error.
     */
    public static void tintDrawable(Drawable drawable, int color) {
        if (drawable instanceof ShapeDrawable)
            ((ShapeDrawable) drawable).getPaint().setColor(color);
        else if (drawable instanceof GradientDrawable)
            ((GradientDrawable) drawable).setColor(color);
        else if (drawable instanceof ColorDrawable)
            ((ColorDrawable) drawable).setColor(color);
    }

    /**
     * Example: 16 dp at density 2.75 gives 44.0, which rounds to 44 px.
     */
    public static int dpToPx(int dp, Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public static AdRequest buildAdRequest() {
        if (remoteConfig == null) {
            remoteConfig = PreferencesManager.getInstance();
        }
        AdRequest.Builder builder = new AdRequest.Builder();

        // When the flag holds, the MoPub adapter gets an extras bundle setting its privacy icon
        // size to 15.
        if (remoteConfig.getBooleanDefaultTrue("enable_mopup_mediation")) {
            builder.addNetworkExtrasBundle(MoPubAdapter.class,
                    new MoPubAdapter.BundleBuilder().setPrivacyIconSize(15).build());
        }
        return builder.build();
    }

    public static AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Width in dp, with the fraction cut off: 1080 px at density 2.625 gives 411.43, so 411.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }


    /**
     * Maps the stored index strings "1" to "5" to theme colours; any other string gives 0, a fully
     * transparent colour, and a null index throws NullPointerException in the string switch.
     */
    public static int getBackgroundColor(Resources resources, String index) {
        switch (index) {
            case "2":
                return resources.getColor(R.color.bk_color_2);
            case "3":
                return resources.getColor(R.color.bk_color_3);
            case "4":
                return resources.getColor(R.color.bk_color_4);
            case "5":
                return resources.getColor(R.color.bk_color_5);

            case "1":
                return resources.getColor(R.color.bk_color_1);
            default:
                return 0;

        }
    }

    public static AdView loadBanner(Activity activity, FrameLayout frameLayout) {

        // The container is emptied first, so repeated calls leave only the newest AdView in it.
        frameLayout.removeAllViews();
        AdSize adSize = getAdSize(activity);
        AdView adView = new AdView(activity);
        frameLayout.addView(adView);

        adView.setAdUnitId(activity.getResources().getString(R.string.addmob_app_id_test));
        adView.setAdSize(adSize);

        AdRequest adRequest = buildAdRequest();
        adView.loadAd(adRequest);
        return adView;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the SDKs start, so code they run can already use getAppContext.
        instance = this;
        initSdks();
        createDatabaseTables();
    }

    /**
     * Two databases are involved: BibleDatabase receives bible_versions and DatabaseHelper's
     * database receives app_notifications. IF NOT EXISTS lets this run on every launch without
     * changing existing tables.
     */
    public final void createDatabaseTables() {

        // A failure here is printed and does not stop the notification table from being created
        // below.
        try {
            BibleDatabase bible = BibleDatabase.getInstance(this);
            bible.open();
            bible.execute(this,
                    "CREATE TABLE IF NOT EXISTS `bible_versions` (\n" +
                            "`_id`INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
                            "`title` TEXT(50) NOT NULL DEFAULT '',\n" +
                            "`table_name` TEXT(50) NOT NULL UNIQUE,\n" +
                            "`is_in_built` INTEGER NOT NULL DEFAULT 0,\n" +
                            "`is_local_lang` INTEGER NOT NULL DEFAULT 0,\n" +
                            "`is_english_prefered` INTEGER NOT NULL DEFAULT 0\n" +
                            ")"
            );
            bible.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase();
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS `app_notifications`(\n" +
                    "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
                    "code VARCHAR NOT NULL,\n" +
                    "title VARCHAR NOT NULL DEFAULT '',\n" +
                    "description TEXT NOT NULL DEFAULT '',\n" +
                    "imageurl TEXT NULL DEFAULT '',\n" +
                    "buttontext VARCHAR NULL DEFAULT '',\n" +
                    "playstoreurl NULL DEFAULT '',\n" +
                    "appstoreurl NULL DEFAULT '',\n" +
                    "tstamp VARCHAR DEFAULT NULL,\n" +
                    "viewed INTEGER NOT NULL DEFAULT 0\n" +
                    ")"
            );
            db.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts OneSignal, Facebook, Firebase Analytics and Mobile Ads in that order, then creates
     * the app-open ad manager.
     */
    public final void initSdks() {
        if (remoteConfig == null) {
            remoteConfig = PreferencesManager.getInstance();
        }
        // OneSignal errors are caught and logged, so the SDKs after this block still start.
        try {
            OneSignal.Builder builder = OneSignal.startInit(this);
            // OneSignal notification setting
            builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
            builder.unsubscribeWhenNotificationsAreDisabled(true);
            // This class handles both push events itself, through notificationOpened and
            // notificationReceived below.
            builder.setNotificationOpenedHandler(this);
            builder.setNotificationReceivedHandler(this);
            builder.init();

            // The id may still be null right after init; both outcomes are only logged.
            String id = OneSignal.getPermissionSubscriptionState().getSubscriptionStatus().getUserId();

            if (id != null) {
                Log.d("PlayerID", id);
            } else {
                Log.d("NoPlayerIdYet", "String is null");

            }
        } catch (Exception e) {
            Log.d("onesignal_error", e.toString());
        }

        FacebookSdk.sdkInitialize(getApplicationContext());

        AppEventsLogger.activateApp(this);

        // Init firebase SDK
        FirebaseAnalytics.getInstance(this);

        try {
            // The callback logs each mediation adapter's name, description and latency once
            // initialization reports status.
            MobileAds.initialize(this, status -> {
                Map<String, AdapterStatus> statusMap = status.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus adapterStatus = statusMap.get(adapterClass);
                    Log.d("MyApp", String.format(
                            "Adapter name: %s, Description: %s, Latency: %d",
                            adapterClass, adapterStatus.getDescription(), adapterStatus.getLatency()));
                }
            });
            // The constructor registers the manager with the app and process lifecycles, so no
            // reference needs to be kept. Its getString throws Resources.NotFoundException when
            // app_open_ad_unit is missing, which the catch below handles.
            new AppOpenManager(this);

        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        e_2.c(false);

    }

    /**
     * The push as an app notification: its additionalData supplies the fields, the title, body
     * and picture of the push stand in for those it lacks.
     */
    public static Notification notificationOf(OSNotificationPayload payload) {
        // A push without custom data is read as an empty object, so every field falls back to its
        // default.
        JSONObject data = payload.additionalData != null ? payload.additionalData : new JSONObject();
        Notification notification = new Notification();
        // Example: additionalData {"title":"Hi"} with push body "Text" gives title "Hi" and
        // description "Text".
        notification.code = data.optString("code", payload.notificationID != null ? payload.notificationID : "");
        notification.title = data.optString("title", payload.title != null ? payload.title : "");
        notification.description = data.optString("description", payload.body != null ? payload.body : "");
        notification.imageurl = data.optString("imageurl", payload.bigPicture != null ? payload.bigPicture : "");
        // optString without a default yields an empty string for a missing key.
        notification.buttontext = data.optString("buttontext");
        notification.playstoreurl = data.optString("playstoreurl");
        notification.appstoreurl = data.optString("appstoreurl");
        // The time of receipt, not of sending, since it is taken when the payload is converted.
        notification.timestamp = DatabaseHelper.currentDateTime();
        return notification;
    }

    /**
     * Stores each push as an unread row of app_notifications, which the home screen and
     * NotificationsActivity show.
     */
    @Override
    public void notificationReceived(OSNotification osNotification) {
        Notification notification = notificationOf(osNotification.payload);
        ContentValues values = new ContentValues();
        values.put("code", notification.code);
        values.put("title", notification.title);
        values.put("description", notification.description);
        values.put("imageurl", notification.imageurl);
        values.put("buttontext", notification.buttontext);
        values.put("playstoreurl", notification.playstoreurl);
        values.put("appstoreurl", notification.appstoreurl);
        values.put("tstamp", notification.timestamp);
        // Stored as 0 so the row counts as unread.
        values.put("viewed", 0);
        try {
            // An insert failure is only printed, so a bad push does not crash the app.
            SQLiteDatabase db = new DatabaseHelper(this).getWritableDatabase();
            db.insert("app_notifications", null, values);
            db.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * A tapped push with data opens its details; one without opens the notification list.
     */
    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationPayload payload = result.notification.payload;
        Intent intent;
        if (payload.additionalData != null) {
            intent = new Intent(this, NotificationDetailsActivity.class);
            // The converted Notification travels as an extra under notification_key for the
            // details screen to read.
            intent.putExtra("notification_key", notificationOf(payload));
        } else {
            intent = new Intent(this, NotificationsActivity.class);
        }
        // Required because the activity is started from the application context, outside any
        // existing task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

}
