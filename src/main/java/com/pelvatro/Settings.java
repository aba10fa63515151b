package com.pelvatro;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.VoiceNote;
import com.pelvatro.superenglishandportuguesebible.R;

import app.bible.DatabaseHelper;
import app.bible.support.PreferencesManager;
import app.callbacks.SettingsCallback;
import app.callbacks.VersionSeekBarListener;
import app.callbacks.VoiceNoteSaveListener;
import app.dialogs.WaitDialog;

import app.util.AdHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;

/**
 * The settings screen: reading text size, dark mode, the language of book titles, the default
 * English version, the daily-verse notification (kept on the server) and the voice-notes backup.
 * Every choice is stored through PreferencesManager as soon as it is made.
 */
public class Settings extends AppCompatActivity {
    /** Text size in sp when none is stored yet; the verse adapters start at the same size. */
    public static final int DEFAULT_TEXT_SIZE = 16;
    /** "NIV" or "KJV". */
    public static final String ENGLISH_VERSION_KEY = "englishVersionDefault";

    public PreferencesManager preferences;
    public WaitDialog progressDialog;
    public Toolbar toolbar;
    public SeekBar textSizeBar;
    public TextView fontPreview;
    public TextView fontSizeText;
    public SwitchCompat darkModeSwitch;
    public SwitchCompat dailyVerseSwitch;
    public RadioGroup titleLanguage;
    public RadioGroup englishVersion;
    public Button backupButton;

    /** Voice-notes backup state, written by VoiceNoteSaveListener. */
    public int retryCount = 0;
    public boolean dataReady = false;
    public String voiceNotesJson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_layout);
        preferences = PreferencesManager.getInstance();
        progressDialog = new WaitDialog(this);

        toolbar = findViewById(R.id.settings_toolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.settings_title);

        // Text size: the stored progress is shown first, then the listener saves each change.
        textSizeBar = findViewById(R.id.text_size_seekbar);
        fontPreview = findViewById(R.id.font_preview);
        fontSizeText = findViewById(R.id.font_size_text);
        int size = DEFAULT_TEXT_SIZE;
        try {
            size = Integer.parseInt(preferences.getString("versionDefault"));
        } catch (NumberFormatException exception) {
            exception.printStackTrace();
        }
        textSizeBar.setProgress(size);
        fontPreview.setTextSize(size);
        fontSizeText.setText(size * 100 / 25 + "%");
        textSizeBar.setOnSeekBarChangeListener(new VersionSeekBarListener(this));

        darkModeSwitch = findViewById(R.id.dark_mode_switch);
        darkModeSwitch.setChecked(preferences.getString("darkModeKey").equals("true"));
        darkModeSwitch.setOnCheckedChangeListener((button, checked) -> {
            preferences.setString("darkModeKey", checked ? "true" : "false");
            Constants.isDarkModeEnabled = checked;
        });

        // Book titles: the stored value is the local language's name or "English".
        final String local = getResources().getString(R.string.local);
        titleLanguage = findViewById(R.id.title_language);
        titleLanguage.check(preferences.getString("title").equals(local) ? R.id.title_local : R.id.title_english);
        titleLanguage.setOnCheckedChangeListener((group, checkedId) ->
                preferences.setString("title", checkedId == R.id.title_local ? local : "English"));

        englishVersion = findViewById(R.id.english_version);
        englishVersion.check(preferences.getString(ENGLISH_VERSION_KEY).equals("KJV") ? R.id.version_kjv : R.id.version_niv);
        englishVersion.setOnCheckedChangeListener((group, checkedId) ->
                preferences.setString(ENGLISH_VERSION_KEY, checkedId == R.id.version_kjv ? "KJV" : "NIV"));

        // The switch shows the stored state. A tap asks the server, and the state it replies with
        // is stored by SettingsCallback; when the wait dialog closes the switch shows that state
        // again, so a failed request leaves it as it was.
        dailyVerseSwitch = findViewById(R.id.daily_verse_switch);
        dailyVerseSwitch.setChecked(preferences.getBoolean("daily_verse_notification_enabled"));
        dailyVerseSwitch.setOnClickListener(v -> saveDailyVerseSetting(dailyVerseSwitch.isChecked()));
        progressDialog.dialog.setOnDismissListener(dialog ->
                dailyVerseSwitch.setChecked(preferences.getBoolean("daily_verse_notification_enabled")));

        backupButton = findViewById(R.id.backup_voice_notes);
        backupButton.setOnClickListener(v -> backupVoiceNotes());
    }

    /**
     * Sends {"action":"notifications@setDailyVerseNotification","data":{player_id, enabled,
     * timezone}}; timezone is the device's offset from UTC in minutes.
     */
    public void saveDailyVerseSetting(boolean enabled) {
        JSONObject request = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            request.put("action", "notifications@setDailyVerseNotification");
            data.put("player_id", Constants.getPlayerId());
            data.put("enabled", enabled);
            data.put("timezone", TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000);
            request.put("data", data);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        progressDialog.showProgress("Saving...");
        AdHelper.sendRequest(request, new SettingsCallback(this));
    }

    /**
     * Encodes every recorded voice note file to Base64 on a worker thread, one after another.
     * VoiceNoteSaveListener puts each encoded note into the saved list and, once they are in,
     * sets dataReady and voiceNotesJson.
     */
    public void backupVoiceNotes() {
        DatabaseHelper dbHelper = new DatabaseHelper(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        final List<VoiceNote> pending = dbHelper.getAllVoiceNotes(db);
        dbHelper.close();
        if (pending.isEmpty()) {
            AdHelper.showMessage(this, "No voice notes to back up");
            return;
        }

        retryCount = 0;
        dataReady = false;
        voiceNotesJson = null;
        final List<VoiceNote> saved = new ArrayList<>();
        final File folder = new File(getFilesDir(), "recordings");
        progressDialog.showProgress("Preparing voice notes...");
        new Thread(() -> {
            for (VoiceNote note : pending) {
                new Config.FileBase64Reader(new File(folder, note.voiceFileName),
                        new VoiceNoteSaveListener(Settings.this, note, saved, pending)).run();
            }
            runOnUiThread(() -> {
                progressDialog.dismiss();
                AdHelper.showMessage(Settings.this, dataReady ? "Voice notes backup is ready" : "Unable to prepare the voice notes backup");
            });
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
