/*
 * Starts MainActivity against the stub server of StubServerRule and checks what the settings reply
 * does. A release newer than the installed version 5 starts AppUpdateActivity with its "whats_new"
 * text, the settings strings land in the preferences, and the stored Psalms 23:1 text changes to
 * the served one. The update screen's buttons then either open the store listing or just close.
 * The second test shows that no update screen appears without a newer release.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import app.bible.BibleDatabase;
import app.bible.support.PreferencesManager;
import testsupport.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class AppUpdateTest {
    @Rule public StubServerRule api = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferencesManager prefs = PreferencesManager.getInstance();

    /** The preferences outlive the test in this JVM. */
    @After
    public void clearPreferences() {
        PreferencesManager.getInstance();
        PreferencesManager.preferences.edit().clear().commit();
    }

    /** The next activity the app started of this class, or null once none is left. */
    private Intent started(Class<?> type) {
        Intent intent;
        // getNextStartedActivity removes each intent it returns, so intents of other classes
        // skipped here are gone for later calls.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) return intent;
        }
        return null;
    }

    private String psalmVerse() {
        BibleDatabase bible = BibleDatabase.getInstance(app);
        bible.open();
        try (Cursor c = bible.db.rawQuery("SELECT verse FROM niv_english WHERE book=? AND chapternum=? AND versenum=?",
                new String[]{"Psalms", "23", "1"})) {
            // Returns null when the table has no Psalms 23:1 row.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    @Test
    public void aNewerReleaseOpensTheUpdateScreenAndTheReplyIsApplied() {
        JsonObject release = new JsonObject();
        release.addProperty("version", 6);
        release.addProperty("whats_new", "Choose the hour of the daily verse.");
        // The release is added before MainActivity starts, so its first settings request already
        // sees version 6.
        api.server.data("settings-app").getAsJsonObject().getAsJsonArray("releases").add(release);

        Robolectric.buildActivity(MainActivity.class).setup();
        Intent[] update = new Intent[1];
        // The one-element array carries the intent out of the lambda, whose captured locals must
        // be effectively final.
        StubServerRule.await(() -> (update[0] = started(AppUpdateActivity.class)) != null);
        // Only what came after the installed version (5) is news.
        assertEquals("Choose the hour of the daily verse.", update[0].getStringExtra("message"));
        assertEquals("Invite a friend to unlock the Old Testament audio.", prefs.getString("audio_download_referrer_message"));
        assertTrue(prefs.getString("about_us").contains("English and Portuguese"));
        assertTrue(PreferencesManager.preferences.contains("old_audio_referrer_enabled")
                && PreferencesManager.preferences.contains("enable_mopup_mediation"));
        StubServerRule.await(() -> "The Lord is my shepherd; I will lack nothing.".equals(psalmVerse()));

        AppUpdateActivity screen = Robolectric.buildActivity(AppUpdateActivity.class, update[0]).setup().get();
        assertEquals("Choose the hour of the daily verse.", screen.whatsNew.getText().toString());
        screen.updateButton.performClick();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The listing is addressed by this app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(screen.isFinishing());

        // A second screen built from the same intent exercises the close path.
        AppUpdateActivity later = Robolectric.buildActivity(AppUpdateActivity.class, update[0]).setup().get();
        later.closeButton.performClick();
        assertTrue(later.isFinishing());
        // Closing starts no activity, unlike the update button.
        assertNull(shadowOf(later).getNextStartedActivity());
    }

    @Test
    public void noUpdateScreenWhileTheServerHasNoNewerVersion() {
        Robolectric.buildActivity(MainActivity.class).setup();
        StubServerRule.await(() -> !prefs.getString("about_us").isEmpty());
        // Once the settings have arrived, a further simulated second of main-looper time lets any
        // delayed start of the update screen happen before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(started(AppUpdateActivity.class));
        assertFalse(prefs.getString("audio_download_referrer_message").isEmpty());
    }
}
