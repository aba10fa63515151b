/*
 * Tests the settings screen as reached from the splash screen with go_to "settings". Each control
 * must store its preference and show it again on a new screen. The daily verse switch must follow
 * the reply of the stub server behind StubServerRule, and the voice notes backup must carry every
 * recording base64-encoded. PreferencesManager keeps its preferences in a static field that lives
 * on between tests in one JVM, so they are cleared after each test.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandportuguesebible.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.TimeZone;

import app.bible.DatabaseHelper;
import app.bible.support.PreferencesManager;
import testsupport.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule public StubServerRule api = new StubServerRule();
    /**
     * The singleton is read after each action to see what the screen stored.
     */
    private final PreferencesManager prefs = PreferencesManager.getInstance();

    /** The preferences outlive the test in this JVM. */
    @After
    public void clearPreferences() {
        // getInstance runs first so the static preferences field is set before it is cleared;
        // commit writes synchronously.
        PreferencesManager.getInstance();
        PreferencesManager.preferences.edit().clear().commit();
    }

    private Settings openFromSplash() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class).putExtra("go_to", "settings");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        // The splash screen launches Settings only after a delay, so two seconds of looper time
        // pass before its intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Settings.class.getName(), next.getComponent().getClassName());
        // visible() attaches the views to a window so they are laid out with real sizes, which the
        // seek bar touch arithmetic relies on.
        return Robolectric.buildActivity(Settings.class, next).setup().visible().get();
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // The event lands at x on the view's vertical centre, with down time and event time both
        // set to now.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void everyChoiceIsStoredAndTheDailyVerseFollowsTheServersReply() {
        Settings settings = openFromSplash();

        // Dragging the size bar shows the preview at that size with the percentage of 25.
        SeekBar bar = settings.textSizeBar;
        float start = bar.getPaddingLeft();
        // This is the x for progress 20: the left padding plus the track width (which excludes
        // both paddings) times 20 / max.
        float at20 = start + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * 20f / bar.getMax();
        touch(bar, MotionEvent.ACTION_DOWN, start);
        touch(bar, MotionEvent.ACTION_MOVE, at20);
        assertEquals(View.VISIBLE, settings.fontPreview.getVisibility());
        // Progress 20 of 25 reads as 80%.
        StubServerRule.await(() -> settings.fontSizeText.getText().toString().equals("80%"));
        // The progress is stored as a string under this key.
        assertEquals("20", prefs.getString("versionDefault"));
        // The preview's pixel size must equal 20 sp converted with the screen's display metrics,
        // within 0.01.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                settings.getResources().getDisplayMetrics()), settings.fontPreview.getTextSize(), 0.01f);
        touch(bar, MotionEvent.ACTION_UP, at20);
        assertEquals(View.GONE, settings.fontPreview.getVisibility());

        // The switch writes "true" or "false" and mirrors it in the static
        // Constants.isDarkModeEnabled. Two clicks leave it off, as the new screen later expects.
        settings.darkModeSwitch.performClick();
        assertEquals("true", prefs.getString("darkModeKey"));
        assertTrue(Constants.isDarkModeEnabled);
        settings.darkModeSwitch.performClick();
        assertEquals("false", prefs.getString("darkModeKey"));
        assertFalse(Constants.isDarkModeEnabled);

        settings.findViewById(R.id.title_local).performClick();
        // The title choice is stored as the localized text of R.string.local.
        assertEquals(settings.getString(R.string.local), prefs.getString("title"));
        settings.findViewById(R.id.version_kjv).performClick();
        assertEquals("KJV", prefs.getString(Settings.ENGLISH_VERSION_KEY));

        settings.dailyVerseSwitch.performClick();
        // The preference turns true only after the server replies. The stored timezone is the
        // default zone's current offset in minutes: 7,200,000 ms for UTC+2 gives 120.
        StubServerRule.await(() -> prefs.getBoolean("daily_verse_notification_enabled"));
        assertEquals(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000,
                prefs.getInt("daily_verse_notification_timezone"));
        assertTrue(settings.dailyVerseSwitch.isChecked());

        // A new screen shows what is stored.
        Settings again = Robolectric.buildActivity(Settings.class).setup().get();
        assertEquals(20, again.textSizeBar.getProgress());
        assertTrue(again.titleLanguage.getCheckedRadioButtonId() == R.id.title_local
                && again.englishVersion.getCheckedRadioButtonId() == R.id.version_kjv
                && again.dailyVerseSwitch.isChecked() && !again.darkModeSwitch.isChecked());
    }

    @Test
    public void aFailedDailyVerseRequestKeepsTheStoredState() {
        Settings settings = openFromSplash();
        // This points bible.server at another address, and the asserts expect the request to fail:
        // an error toast, with the preference and the switch still off.
        System.setProperty("bible.server", "http://127.0.0.1:1");
        settings.dailyVerseSwitch.performClick();
        StubServerRule.await(() -> "Error has occurred. Please try again later".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs.getBoolean("daily_verse_notification_enabled"));
        assertFalse(settings.dailyVerseSwitch.isChecked());
    }

    @Test
    public void voiceNotesBackupEncodesEveryRecording() throws Exception {
        Settings settings = openFromSplash();
        DatabaseHelper helper = new DatabaseHelper(settings);
        File folder = new File(settings.getFilesDir(), "recordings");
        folder.mkdirs();
        for (int i = 1; i <= 3; i++) {
            // Three files of three bytes each, {i, 7, 7}, go in files/recordings, each with a
            // matching my_voice_notes row.
            Files.write(new File(folder, "super_bible_voice_" + i + ".3gp").toPath(), new byte[]{(byte) i, 7, 7});
            ContentValues row = new ContentValues();
            row.put("title", "Prayer " + i);
            row.put("voice_code", "V" + i);
            row.put("filename", "super_bible_voice_" + i + ".3gp");
            row.put("duration", "00:00:0" + i);
            row.put("dateCreated", DatabaseHelper.currentDateTime());
            helper.getWritableDatabase().insert("my_voice_notes", null, row);
        }
        settings.backupButton.performClick();
        StubServerRule.await(() -> "Voice notes backup is ready".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(settings.dataReady);
        for (int i = 1; i <= 3; i++) {
            String encoded = Base64.encodeToString(new byte[]{(byte) i, 7, 7}, 0);
            // android.util.Base64 with flags 0 ends the text with a newline, which appears in the
            // JSON as a backslash followed by n, hence the replace.
            assertTrue(settings.voiceNotesJson.contains(encoded.replace("\n", "\\n")));
            assertTrue(settings.voiceNotesJson.contains("Prayer " + i));
        }
    }
}
