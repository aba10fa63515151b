package app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdLoader;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.pelvatro.MainActivity;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.quiz.models.Church;
import com.pelvatro.quiz.models.Country;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.bible.BibleDatabase;
import app.bible.support.ApiCallback;
import app.bible.support.AppCore;
import app.bible.support.AuthFormRequest;
import app.bible.support.AuthJsonRequest;
import app.bible.support.PreferencesManager;

/**
 * The app's static helper: messages, requests to the API, reply parsing, sounds, ads, audio
 * installs and links.
 */
public final class AdHelper {

    private AdHelper() {
    }

    /**
     * Shows the message as a short toast.
     */
    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Text a person can read for a failed request: the server's own "message" when its reply has
     * one, else a sentence for the kind of failure.
     */
    public static String getErrorMessage(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        if (response != null && response.data != null) {
            try {
                String message = new JSONObject(new String(response.data, StandardCharsets.UTF_8)).optString("message");
                if (!message.isEmpty()) return message;
            } catch (JSONException ignored) {
            }
        }
        if (error instanceof NoConnectionError) return "No internet connection. Please check your connection and try again";
        if (error instanceof TimeoutError) return "The server took too long to respond. Please try again";
        if (error instanceof AuthFailureError) return "Your session could not be verified. Please sign in again";
        if (error instanceof ServerError) return "The server could not handle the request. Please try again later";
        if (error instanceof ParseError) return "The server sent a reply that could not be read";
        if (error.getMessage() != null) return error.getMessage();
        return "An unknown error has occurred";
    }

    /**
     * POSTs the request ({"action": ..., "data": ...}) to the API. The reply goes to the callback's
     * onSuccess, a failure to its onFailure; a null callback ignores both.
     */
    public static void sendRequest(JSONObject request, final ApiCallback callback) {
        AppCore.getInstance();
        AppCore.queue.add(new AuthJsonRequest(Request.Method.POST, Constants.getApiUrl(), request,
                response -> {
                    if (callback != null) callback.onSuccess(response);
                },
                error -> {
                    if (callback != null) callback.onFailure(error);
                },
                PreferencesManager.getInstance()));
    }

    /**
     * GETs the API address followed by the query (e.g. "?action=bible@getBooks").
     */
    public static void sendGetRequest(String query, final ApiCallback callback) {
        AppCore.getInstance();
        AppCore.queue.add(new AuthFormRequest(Request.Method.GET, Constants.getApiUrl() + query, null,
                response -> {
                    if (callback != null) callback.onSuccess(response);
                },
                error -> {
                    if (callback != null) callback.onFailure(error);
                },
                PreferencesManager.getInstance()));
    }

    /**
     * A new Volley request queue.
     */
    public static RequestQueue getRequestQueue(Context context) {
        return Volley.newRequestQueue(context);
    }

    /**
     * The churches of the reply's "data" array ({church_uid, name}); none when it has no array.
     */
    public static List<Church> parseChurches(JSONObject response) {
        List<Church> churches = new ArrayList<>();
        JSONArray data = response.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) continue;
            Church church = new Church();
            church.uid = item.optString("church_uid");
            church.name = item.optString("name");
            churches.add(church);
        }
        return churches;
    }

    /**
     * The countries of the reply's "data" array ({COUNTRY_NAME, COUNTRY_UID, COUNTRY_FLAG}).
     */
    public static List<Country> parseCountries(JSONObject response) {
        List<Country> countries = new ArrayList<>();
        JSONArray data = response.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) continue;
            Country country = new Country();
            country.name = item.optString("COUNTRY_NAME");
            country.uid = item.optString("COUNTRY_UID");
            country.flag = item.optString("COUNTRY_FLAG");
            countries.add(country);
        }
        return countries;
    }

    /**
     * The users of the reply's "data" array ({user_uid, name, photo, avatar}); a user without an
     * avatar is shown with the photo.
     */
    public static List<User> parseUsers(JSONObject response) {
        List<User> users = new ArrayList<>();
        JSONArray data = response.optJSONArray("data");
        for (int i = 0; data != null && i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) continue;
            User user = new User();
            user.uid = item.optString("user_uid");
            user.name = item.optString("name");
            user.photo = item.optString("photo");
            user.avatar = item.optString("avatar", user.photo);
            users.add(user);
        }
        return users;
    }

    /**
     * Plays the raw sound once and frees the player when it ends.
     */
    public static void playSound(Context context, int rawRes) {
        MediaPlayer player = MediaPlayer.create(context, rawRes);
        if (player == null) return;
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();
    }

    /**
     * Loads a native ad into the frame; the listener gets it. Config.FrameAdListener handles the
     * ad's events: the root's colour, the content padding and the FAB margin when handleUI is set,
     * and a banner in the same frame when the ad fails.
     */
    public static void loadNativeAd(final Activity activity, final FrameLayout template, View root, View contentView,
                                    boolean isDarkEnabled, boolean handleUI,
                                    final Config.OnNativeAdLoaded onNativeAdLoaded, Class location) {
        RelativeLayout.LayoutParams params = null;
        if (MainActivity.fabMenu != null) {
            ViewGroup.LayoutParams fabParams = MainActivity.fabMenu.getLayoutParams();
            if (fabParams instanceof RelativeLayout.LayoutParams)
                params = (RelativeLayout.LayoutParams) fabParams;
        }
        new AdLoader.Builder(activity, activity.getString(R.string.native_ad_unit))
                .forNativeAd(nativeAd -> {
                    TemplateView adView = new TemplateView(activity);
                    adView.setNativeAd(nativeAd);
                    template.removeAllViews();
                    template.addView(adView);
                    if (onNativeAdLoaded != null) onNativeAdLoaded.onLoad(nativeAd);
                })
                .withAdListener(new Config.FrameAdListener(activity, template, root, isDarkEnabled, handleUI, contentView, params, location))
                .build()
                .loadAd(MyApplication.buildAdRequest());
    }

    /**
     * Loads a native ad into the template view (Config.TemplateViewAdLoader), then hands it to the
     * listener; failures are ignored (Config.FailureIgnoringAdListener).
     */
    public static void loadMediumAd(Activity activity, Config.OnNativeAdLoaded onNativeAdLoaded, TemplateView template, Class location) {
        new AdLoader.Builder(activity, activity.getString(R.string.native_ad_unit))
                .forNativeAd(new Config.TemplateViewAdLoader(location, template, onNativeAdLoaded))
                .withAdListener(new Config.FailureIgnoringAdListener())
                .build()
                .loadAd(MyApplication.buildAdRequest());
    }

    /**
     * On a worker thread, downloads the audio file of each row ({verseid, url}) into the folder and
     * writes the file's path into the row's verse in the table: audio2Url when isAkuapem is "1",
     * else audio1Url. onInsert gets the index of each row written; finished(true) follows on the
     * main thread once all are written (at once for no rows), finished(false) after the first row
     * that fails.
     */
    public static void installAudio(final BibleDatabase bibleDatabase, final JSONArray rows, final String tableName,
                                    final String isAkuapem, final String folder, final String separator,
                                    final Config.OnInstallFinished onInstallFinished) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        if (rows.length() < 1) {
            mainHandler.post(new Config.InstallSuccessReporter(onInstallFinished));
            return;
        }
        new Thread(() -> {
            String column = "1".equals(isAkuapem) ? "audio2Url" : "audio1Url";
            Set<String> downloaded = new HashSet<>();
            try {
                if (!bibleDatabase.isOpen()) bibleDatabase.open();
                SQLiteDatabase database = bibleDatabase.db;
                new File(folder).mkdirs();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    String url = row.getString("url");
                    String name = Uri.parse(url).getLastPathSegment();
                    String path = folder + separator + name;
                    if (downloaded.add(path)) download(Constants.serverUrl(url), new File(path));
                    database.execSQL("UPDATE \"" + tableName + "\" SET " + column + "=? WHERE verseid=?",
                            new Object[]{path, row.getInt("verseid")});
                    onInstallFinished.onInsert(i);
                }
                mainHandler.post(new Config.InstallSuccessReporter(onInstallFinished));
            } catch (JSONException | IOException | SQLException e) {
                e.printStackTrace();
                mainHandler.post(() -> onInstallFinished.finished(false));
            }
        }).start();
    }

    private static void download(String url, File file) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() >= 400)
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Asks the server to delete a synced item ("voice", "note" or "bookmark") of the user; the
     * reply is not awaited.
     */
    public static void deleteFromServer(String uid, String userUid, String type) {
        JSONObject request = new JSONObject();
        try {
            request.put("action", "documentsync@deleteDocument");
            JSONObject data = new JSONObject();
            data.put("_uid", uid);
            data.put("userUID", userUid);
            data.put("type", type);
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(request, null);
    }

    /**
     * Opens the link in the browser; without any app for it nothing opens.
     */
    public static void openBrowserLink(Context context, String url) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * The app's Facebook page: in the Facebook app when it is installed, else in the browser.
     */
    public static Intent getOpenFacebookIntent(Context context) {
        String pageUrl = context.getString(R.string.facebook_page_url);
        try {
            context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("fb://facewebmodal/f?href=" + pageUrl));
        } catch (PackageManager.NameNotFoundException e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
        }
    }

    /**
     * Records an ad event ("impression", "clicked", ...) with the screen it happened on and the
     * kind of ad.
     */
    public static void logAdActivity(String event, Class location, String adType) {
        Bundle params = new Bundle();
        params.putString("event", event);
        params.putString("location", location.getSimpleName());
        params.putString("ad_type", adType);
        FirebaseAnalytics.getInstance(MyApplication.getAppContext()).logEvent("ad_activity", params);
    }
}
