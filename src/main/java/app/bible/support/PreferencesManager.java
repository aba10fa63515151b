/*
 * Wraps one app-wide SharedPreferences file named settings behind a lazily created singleton. It
 * offers typed setters and getters with fixed defaults, and parsers that turn stored JSON strings
 * into User and ReferrerActivatedUserInfo objects. In this class the static preferences field is
 * assigned only in getInstance, so that method must run before any other. Setters write with
 * apply: the in-memory value changes at once and the disk write follows in the background.
 */
package app.bible.support;

import android.content.SharedPreferences;
import android.util.Log;

import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.ReferrerActivatedUserInfo;
import com.pelvatro.quiz.models.User;
import com.pelvatro.sync.models.PackageType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preferences manager singleton class
 * Class to manage preferences
 */

public class PreferencesManager {
    /**
     * Shared preference object to manages the more general preferences
     */
    public static SharedPreferences preferences;
    public static PreferencesManager instance;

    /**
     * The first call builds the instance and opens the settings file in private mode; later calls
     * return the same object.
     */
    public static PreferencesManager getInstance() {
        if (instance == null) {
            instance = new PreferencesManager();
            preferences = MyApplication.getAppContext().getSharedPreferences("settings", 0);
        }
        return instance;
    }

    /**
     * Method to manage background sound
     */
    public void setBackgroundSound(boolean state) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("background_sound", state);
        editor.apply();
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public void removeKey(String key) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * A missing key reads as false here, true in getBooleanDefaultTrue, 0 in getInt and an empty
     * string in getString. Callers therefore cannot tell an absent key from a stored default.
     */
    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    public boolean getBooleanDefaultTrue(String key) {
        return preferences.getBoolean(key, true);
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public String getString(String key) {
        return preferences.getString(key, "");
    }

    /**
     * Returns the stored array re-serialized by JSONArray, or [] when nothing is stored. If the
     * stored text is not a valid array, the exception is printed and the raw text is returned
     * unchanged. Example: a stored "[ 1, 2 ]" comes back as "[1,2]".
     */
    public String getSampleQuestions() {
        String questionsJSON = preferences.getString("sample_questions", "[]");
        try {
            questionsJSON = new JSONArray(questionsJSON).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return questionsJSON;
    }

    /**
     * Same normalisation as getSampleQuestions, applied to the sample_answers key.
     */
    public String getSampleAnswers() {
        String answersJSON = preferences.getString("sample_answers", "[]");
        try {
            answersJSON = new JSONArray(answersJSON).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return answersJSON;
    }


    /**
     * Returns null only when user_data_key is empty or not a JSON object. Once that parse succeeds
     * the User already exists, so a later missing key or wrong type stops the rest and returns a
     * partly filled User rather than null.
     */
    public User getUser() {
        User user = null;
        try {
            JSONObject userObject = new JSONObject(preferences.getString("user_data_key", ""));
            user = new User();
            user.name = userObject.getString("name");
            user.email = userObject.getString("email");
            user.mobile = userObject.getString("mobile");
            user.title = userObject.getString("title");
            user.country = userObject.getString("country");
            user.assembly = userObject.getString("assembly");
            user.gender = userObject.getString("gender");
            user.uid = userObject.getString("user_uid");
            user.church = userObject.getString("church");

            user.photo = userObject.getString("photo");

            user.church = userObject.getString("church");
            user.playerId = userObject.getString("player_id");
            // isNull is true both for a missing key and for JSON null, so nickname and token
            // become Java null in either case instead of throwing.
            user.nickname = userObject.isNull("nickname") ? null : userObject.getString("nickname");
            // One sign-in token under the three names the screens read; null means signed out.
            user.token = userObject.isNull("token") ? null : userObject.getString("token");
            user.authToken = user.token;
            user.accessToken = user.token;

            // country_info is optional, but if it is present, a missing field inside it ends
            // parsing through the outer catch and leaves the user partly filled.
            if (userObject.has("country_info") && !userObject.isNull("country_info")) {
                JSONObject country_info = userObject.getJSONObject("country_info");
                user.countryName = country_info.getString("COUNTRY_NAME");
                user.countryUid = country_info.getString("COUNTRY_UID");
                user.countryFlag = country_info.getString("COUNTRY_FLAG");
            }

            // sync_info has its own try, so a malformed entry only leaves syncInfo and syncPackage
            // unset; when it parses, both fields point to the same PackageType object.
            if (userObject.has("sync_info") && !userObject.isNull("sync_info")) {
                try {
                    PackageType sync_info = new PackageType();
                    JSONObject jsonObject = userObject.getJSONObject("sync_info");
                    sync_info.packageCode = jsonObject.getInt("package_code");
                    sync_info.activated = jsonObject.getBoolean("activated");
                    user.syncInfo = user.syncPackage = sync_info;
                } catch (JSONException e) {
                }

            }
            Log.d("user_info", userObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return user;
    }

    /**
     * An absent referrer_activited_by_code key reads as an empty string, which fails to parse and
     * returns null. A key missing after construction returns a partly filled object, as in
     * getUser.
     */
    public ReferrerActivatedUserInfo getReferrerActivatedUserInfo() {
        ReferrerActivatedUserInfo referrerActivatedUserInfo = null;
        try {
            JSONObject activatedUserInfoObject = new JSONObject(getString("referrer_activited_by_code"));
            referrerActivatedUserInfo = new ReferrerActivatedUserInfo();
            referrerActivatedUserInfo.name = activatedUserInfoObject.getString("name");
            // These keys must be present, but their values are not kept
            activatedUserInfoObject.getString("user_uid");
            activatedUserInfoObject.getString("photo");
            activatedUserInfoObject.getString("title");
            referrerActivatedUserInfo.assembly = activatedUserInfoObject.getString("assembly");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return referrerActivatedUserInfo;
    }
}
