/*
 * Sends a notifications@checkUpdate request describing this install and applies the server's
 * reply. The request carries the player id, a device name, the environment and the app version.
 * That version is the package versionCode when it can be read, and the lookup also stores
 * appPackageInfo for the reply handler. The reply can carry text corrections, applied to the Bible
 * database on a new thread, and several flags and strings copied into the user session. A newer
 * version number in the reply opens AppUpdateActivity on the main thread.
 */
package app.callbacks;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.pelvatro.AppUpdateActivity;
import com.pelvatro.MainActivity;
import com.pelvatro.dataModels.Constants;

import app.util.AdHelper;

import com.android.volley.VolleyError;

import app.bible.BibleDatabase;
import app.bible.support.ApiCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCheckTask implements Runnable {
    public final MainActivity activity;

    public UpdateCheckTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        JSONObject data = new JSONObject();
        JSONObject jsonData = new JSONObject();
        try {
            data.put("action", "notifications@checkUpdate");
            jsonData.put("player_id",
                    Constants.getPlayerId());
            // 1 is what gets sent if the package lookup below fails; otherwise versionCode
            // overwrites it.
            jsonData.put("app_version", 1);
            String deviceName = Build.MODEL;
            // A model that already starts with the manufacturer string (a case-sensitive match) is
            // sent through Constants.capitalize alone; otherwise the capitalized manufacturer is
            // prefixed, so the brand is not repeated.
            if (deviceName.startsWith(Build.MANUFACTURER)) {
                deviceName = Constants.capitalize(Build.MODEL);
            } else {
                deviceName = (Constants.capitalize(Build.MANUFACTURER)) + " " + Build.MODEL;
            }
            jsonData.put("device_name", deviceName);
            jsonData.put("environment", "release");
            // jsonData is attached here but edited afterwards, and those edits still reach the
            // request because data holds the same object.
            data.put("data", jsonData);

            // insert current app version number
            try {
                // appPackageInfo stays on the activity; the reply handler checks it and skips the
                // update prompt when it is null.
                activity.appPackageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
                jsonData.put("app_version", activity.appPackageInfo.versionCode);
            } catch (PackageManager.NameNotFoundException exception) {
                exception.printStackTrace();
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        // The request is sent even if a JSONException cut the payload short, and failures are
        // ignored, so a missed check does nothing.
        AdHelper.sendRequest(data, new ApiCallback() {
                    @Override
                    public void onFailure(VolleyError error) {
                    }

                    @Override
                    public void onSuccess(final JSONObject response) {
                        try {
                            if (response.has("text_updates")) {
                                final BibleDatabase database = activity.bibleDao;
                                final JSONArray textUpdates = response.getJSONArray("text_updates");
                                // The database is opened on the callback's thread before the
                                // worker thread starts applying the updates.
                                if (!database.db.isOpen()) {
                                    database.open();
                                }

                                // The updates run on their own thread so the handler goes on to
                                // the remaining keys without waiting.
                                new Thread(() -> {
                                    database.applyTextUpdates(textUpdates);
                                }).start();
                            }

                            if (response.has("old_testament_audio_download_referrer_enabled")) {
                                activity.userSession.setBoolean("old_audio_referrer_enabled", response.getBoolean("old_testament_audio_download_referrer_enabled"));
                            }

                            if (response.has("referrer_audio_download_message")) {
                                activity.userSession.setString("audio_download_referrer_message", response.getString("referrer_audio_download_message"));
                            }
                            
                            if (response.has("enable_app_open_ad")) {
                                activity.userSession.setBoolean("enable_app_open_ad", response.getBoolean("enable_app_open_ad"));
                            }

                            if (response.has("enable_mupob_mediation")) {
                                // The value is stored under enable_mopup_mediation, which differs
                                // from the response key; code reading the session must use this
                                // spelling.
                                activity.userSession.setBoolean("enable_mopup_mediation", response.getBoolean("enable_mupob_mediation"));
                            }

                            if (response.has("about_us")) {
                                activity.userSession.setString("about_us", response.getString("about_us"));
                            }

                            // notify user about new version
                            if ((activity.appPackageInfo != null) && response.has("data") && ((response.getInt("data") > activity.appPackageInfo.versionCode))) {
                                // The prompt appears only when versionCode was read and the
                                // server's number is greater, for example 42 against an installed
                                // 41; an equal number shows nothing.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        Intent intent = null;
                                        try {
                                            intent = new Intent(activity, AppUpdateActivity.class);
                                            // A reply without whats_new throws inside the posted
                                            // task, so the activity is not started.
                                            intent.putExtra("message", response.getString("whats_new"));
                                            activity.startActivity(intent);
                                        } catch (JSONException exception) {
                                            exception.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException exception) {
                            exception.printStackTrace();
                        }
                    }
                }
        );
    }
}
