/*
 * Handles the server reply about daily-verse notification settings. Either outcome closes the
 * progress dialog. A failure shows a generic message, and a reply with status true copies its
 * enabled flag and timezone into preferences.
 */
package app.callbacks;

import com.pelvatro.Settings;

import app.util.AdHelper;

import com.android.volley.VolleyError;

import app.bible.support.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsCallback implements ApiCallback {
    public final Settings settings;

    public SettingsCallback(Settings settings) {
        this.settings = settings;
    }
    @Override
    public void onFailure(VolleyError error) {
        settings.progressDialog.dismiss();
        AdHelper.showMessage(settings, "Error has occurred. Please try again later");
    }

    @Override
    public void onSuccess(JSONObject response) {
        settings.progressDialog.dismiss();
        try {
            // Any other reply leaves preferences untouched; if timezone is missing, enabled has
            // already been saved before the exception.
            if (response.has("status") && response.getBoolean("status")) {
                settings.preferences.setBoolean("daily_verse_notification_enabled",
                        response.getBoolean("enabled"));
                settings.preferences.setInt("daily_verse_notification_timezone", response.getInt("timezone"));
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
    }
}
