/*
 * Runs as the setup screen the widget host opens when the widget is placed. It collects the
 * English version, display language and theme, and on confirm stores them under the keys
 * SuperEnglishAndTwiBibleWidget.updateWidget reads. onCreate sets a canceled result first, binds
 * the controls and reads the widget id from the launching intent. The add button then saves the
 * three strings, draws the widget at once and returns RESULT_OK with the same id.
 */
package com.pelvatro;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.pelvatro.superenglishandportuguesebible.R;

import app.bible.support.PreferencesManager;

/**
 * The configuration screen for the {@link SuperEnglishAndTwiBibleWidget SuperEnglishAndTwiBibleWidget} AppWidget.
 */
public class SuperEnglishAndTwiBibleWidgetConfigureActivity extends Activity {

    /**
     * Static, so it holds the id of the most recently configured widget; onCreate sets it and the
     * add listener reads it later.
     */
    public static int appWidgetId;
    public SwitchCompat versionSwitch;
    public RadioGroup displayRadios;
    public RadioGroup themeRadios;
    public TextView versionText;
    public RelativeLayout languagePreviewLayout;
    public ImageView lightPreview;
    public ImageView darkPreview;
    /**
     * These defaults (NIV, Both, light as "false") are what gets saved if the user confirms
     * without touching a control; the listeners overwrite them as the controls change.
     */
    public String selectedVersion = "NIV";
    public String selectedLanguage = "Both";
    public String selectedTheme = "false";
    public PreferencesManager settingsStore;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the result to CANCELED.  This will cause the widget host to cancel
        // out of the widget placement if the user presses the back button.

        setResult(RESULT_CANCELED);

        setContentView(R.layout.super_english_and_twi_bible_widget_configure);
        // The listener field is already assigned here, because field initializers run before
        // onCreate.
        findViewById(R.id.add_button).setOnClickListener(addClickListener);

        //Get the views
        versionSwitch = findViewById(R.id.versionSettings);
        displayRadios = findViewById(R.id.displayButtons);
        themeRadios = findViewById(R.id.themeRadios);
        versionText = findViewById(R.id.versionSettingsText);
        languagePreviewLayout = findViewById(R.id.layout1);
        lightPreview = findViewById(R.id.preview_light);
        darkPreview = findViewById(R.id.preview_dark);

        // Obtained the same way the widget gets its store, so the keys written on confirm are the
        // ones its next update reads.
        settingsStore = PreferencesManager.getInstance();

        //Listeners
        versionSwitch.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            // Checked means KJV; the label follows the switch so it always names the version that
            // will be saved.
            if (isChecked) {
                versionText.setText("KJV");
                selectedVersion = "KJV";
            } else {
                versionText.setText("NIV");
                selectedVersion = "NIV";
            }
        });

        displayRadios.setOnCheckedChangeListener((radioGroup, checkedId) -> {

            // The stored strings must match what the widget compares against: "Both" and "English
            // Only" are checked exactly, and any other value, here "Twi Only", makes it show the
            // second language alone.
            switch (checkedId) {
                case R.id.displayBoth:
                    languagePreviewLayout.setVisibility(View.VISIBLE);
                    selectedLanguage = "Both";
                    break;
                case R.id.displayEnglishOnly:
                    languagePreviewLayout.setVisibility(View.VISIBLE);
                    selectedLanguage = "English Only";
                    break;
                case R.id.displayTwiOnly:
                    languagePreviewLayout.setVisibility(View.GONE);
                    selectedLanguage = "Twi Only";
                    break;
            }
        });

        themeRadios.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // The theme is stored as the string "false" for light and "true" for dark, and the
            // matching preview image is shown; the widget only tests for "false".
            switch (checkedId){
                case R.id.lightMode: {
                    selectedTheme = "false";
                    lightPreview.setVisibility(View.VISIBLE);
                    darkPreview.setVisibility(View.GONE);
                    break;
                }
                case R.id.darkMode: {
                    selectedTheme = "true";
                    lightPreview.setVisibility(View.GONE);
                    darkPreview.setVisibility(View.VISIBLE);
                    break;
                }
            }
        });

        // Find the widget id from the intent.
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        if (extras != null) {
            // Falls back to INVALID_APPWIDGET_ID when the extra is absent, which the check below
            // turns into an immediate finish with the canceled result.
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }

        // If this activity was started with an intent without an app widget ID, finish with an error.
        if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finish();
        }
    }

    public View.OnClickListener addClickListener = v -> {
        // Saved before updateWidget runs, because that method reads these keys to choose the
        // table, colors and layout.
        settingsStore.setString("englishVersionWidget", selectedVersion);
        settingsStore.setString("languageSettingsWidget", selectedLanguage);
        settingsStore.setString("themeSettingsWidget", selectedTheme);
        final Context context = SuperEnglishAndTwiBibleWidgetConfigureActivity.this;
        // It is the responsibility of the configuration activity to update the app widget
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        SuperEnglishAndTwiBibleWidget.updateWidget(context, appWidgetManager, appWidgetId);

        // Make sure we pass back the original appWidgetId
        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        // RESULT_OK with the id lets the host keep the widget; otherwise the canceled result set
        // in onCreate makes the host discard it.
        setResult(RESULT_OK, resultValue);
        finish();
    };

    // Remove the preference stored for this widget
    public static void clearWidgetPref(Context context, int appWidgetId) {
        // Entries are keyed "appwidget_" plus the id, for example "appwidget_42"; apply writes the
        // change to disk in the background.
        SharedPreferences.Editor prefs = context.getSharedPreferences("com.pelvatro.superenglishandyorubabibleWidget", Context.MODE_PRIVATE).edit();

        prefs.remove("appwidget_" + appWidgetId);

        prefs.apply();
    }
}
