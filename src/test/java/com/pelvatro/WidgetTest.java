/*
 * Robolectric tests drive the home-screen Bible widget provider and its configure screen through a
 * shadowed AppWidgetManager, then read the rendered widget views back. Settings reach the provider
 * only through three PreferencesManager string keys: the configure screen writes them, tests set
 * them directly before creating a widget, and the provider reads them on each update. A before
 * hook prefixes every verse in the kjv_english table so a rendered text shows which table supplied
 * it. The after hook strips that prefix and clears all preferences, because the database and the
 * preferences persist across tests in the same JVM. Helpers open the database, look up one verse
 * by reference, read a TextView's text, and assert which screen a tap starts.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandportuguesebible.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

import app.bible.BibleDatabase;
import app.bible.support.PreferencesManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    /**
     * JUnit builds a fresh test instance for each test, so these handles are fetched once per
     * test; host is the shadow through which widgets are created and their rendered views read
     * back.
     */
    private final ShadowAppWidgetManager host = shadowOf(manager);
    private final PreferencesManager prefs = PreferencesManager.getInstance();

    /** The KJV table gets a mark, so the widget's text tells which table it came from. */
    @Before
    public void markTheKjvTable() {
        // SQLite's || concatenation prepends the bound marker to every row, so a verse text X
        // becomes "[KJV] X"; the marker is six characters including its trailing space.
        bible().execSQL("UPDATE kjv_english SET verse = ? || verse", new Object[]{"[KJV] "});
    }

    /** The Bible database and the preferences outlive the test in this JVM: both are put back. */
    @After
    public void restore() {
        // SQLite's substr is 1-based, so substr(verse, 7) drops exactly the six-character marker,
        // and the LIKE filter leaves any row without the marker untouched.
        bible().execSQL("UPDATE kjv_english SET verse = substr(verse, 7) WHERE verse LIKE ?", new Object[]{"[KJV] %"});
        // commit() writes synchronously, so the next test starts with no stored keys at all.
        PreferencesManager.preferences.edit().clear().commit();
    }

    private static SQLiteDatabase bible() {
        // Each helper goes through the singleton and calls open() before handing out its db field,
        // so no test has to set the database up first.
        BibleDatabase bible = BibleDatabase.getInstance(RuntimeEnvironment.getApplication());
        bible.open();
        return bible.db;
    }

    private static String verse(String table, String book, String chapterAndVerse) {
        // "3:16" splits into chapternum "3" and versenum "16" as bind arguments; the table name is
        // concatenated into the SQL, so it must be one of the app's verse tables.
        String[] cv = chapterAndVerse.split(":");
        try (Cursor c = bible().rawQuery("SELECT verse FROM " + table + " WHERE book=? AND chapternum=? AND versenum=?",
                new String[]{book, cv[0], cv[1]})) {
            // Returns null when no row matches; try-with-resources closes the cursor either way.
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    private static String text(View widget, int id) {
        // Throws a ClassCastException or NullPointerException if the view has no TextView with
        // that id.
        return ((TextView) widget.findViewById(id)).getText().toString();
    }

    /** A tap on the widget's view starts this screen; the Intent is returned. */
    private Intent tap(View widget, int id, Class<?> screen) {
        widget.findViewById(id).performClick();
        // Robolectric records each activity started from the application, and this call removes
        // one recorded start and returns it, so each tap's Intent is read only once; with nothing
        // started it returns null and the next line throws.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void theHostConfiguresTheWidget() {
        // createWidget binds a new widget id to the provider class and inflates the layout, and
        // the provider's update fills that view.
        int id = host.createWidget(SuperEnglishAndTwiBibleWidget.class, R.layout.super_english_and_twi_bible_widget);
        Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setClass(app, SuperEnglishAndTwiBibleWidgetConfigureActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
        SuperEnglishAndTwiBibleWidgetConfigureActivity screen =
                Robolectric.buildActivity(SuperEnglishAndTwiBibleWidgetConfigureActivity.class, configure).setup().get();
        // One click on the switch selects the version that the label then shows.
        screen.versionSwitch.performClick();
        assertEquals("KJV", screen.versionText.getText().toString());
        screen.findViewById(R.id.displayEnglishOnly).performClick();
        screen.findViewById(R.id.lightMode).performClick();
        assertTrue(screen.lightPreview.getVisibility() == View.VISIBLE && screen.darkPreview.getVisibility() == View.GONE);
        // The add button must write all three keys, return RESULT_OK with the widget id and
        // finish; the assertions below check each of these effects.
        screen.findViewById(R.id.add_button).performClick();

        assertEquals("KJV", prefs.getString("englishVersionWidget"));
        assertEquals("English Only", prefs.getString("languageSettingsWidget"));
        // The theme key holds the string "false" for the light mode chosen above, not a boolean.
        assertEquals("false", prefs.getString("themeSettingsWidget"));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(id, shadowOf(screen).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(screen.isFinishing());
        // The view read back is the one the provider pushed after the add button, so it reflects
        // English only (grid hidden, single view shown) and the light background.
        View widget = host.getViewFor(id);
        assertEquals(View.GONE, widget.findViewById(R.id.gridLayout).getVisibility());
        assertEquals(View.VISIBLE, widget.findViewById(R.id.oneView).getVisibility());
        // The "[KJV] " prefix proves the text came from the kjv_english table that the before hook
        // marked.
        assertTrue(text(widget, R.id.one_view_text).startsWith("[KJV] "));
        assertEquals(app.getColor(R.color.widget_light_mode), ((ColorDrawable) widget.findViewById(R.id.root).getBackground()).getColor());

        // Backing out of a second placement leaves it cancelled.
        ActivityController<SuperEnglishAndTwiBibleWidgetConfigureActivity> other = Robolectric.buildActivity(
                SuperEnglishAndTwiBibleWidgetConfigureActivity.class, configure.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id + 1)).setup();
        // putExtra on the same configure Intent replaced the widget id with id + 1; backing out of
        // this second screen must cancel it and finish.
        other.get().onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(other.get()).getResultCode());
        assertTrue(other.get().isFinishing());
    }

    @Test
    public void anUpdateShowsARandomVerseInBothLanguagesWithItsTapTargets() {
        // "true" in the theme key selects the dark background asserted below, and "Both" shows the
        // grid with the two texts instead of the single view.
        prefs.setString("englishVersionWidget", "NIV");
        prefs.setString("languageSettingsWidget", "Both");
        prefs.setString("themeSettingsWidget", "true");
        int id = host.createWidget(SuperEnglishAndTwiBibleWidget.class, R.layout.super_english_and_twi_bible_widget);
        View widget = host.getViewFor(id);

        // "<English book> | <local book> chapter:verse", the same verse on both sides.
        String reference = text(widget, R.id.quotation);
        // For a reference "<English> | <local> 3:16", the part before " | " is the English title
        // and the text after the last space is "3:16"; the verse part has no space, so lastIndexOf
        // works even if a title has several words.
        String english = reference.substring(0, reference.indexOf(" | "));
        String chapterAndVerse = reference.substring(reference.lastIndexOf(' ') + 1);
        Book book = null;
        // The last matching Book wins; if none matches, book stays null and the next line throws a
        // NullPointerException.
        for (Book b : Constants.allBooks) if (b.bookTitleEnglish.equals(english)) book = b;
        assertEquals(english + " | " + Constants.capitalizeWord(book.bookTitleYoruba) + " " + chapterAndVerse, reference);
        // verse() reads niv_english directly, so the widget must show exactly the stored row; the
        // check on the next line shows it did not come from the marked KJV table.
        assertEquals(verse("niv_english", english, chapterAndVerse), text(widget, R.id.englishText));
        assertFalse(text(widget, R.id.englishText).startsWith("[KJV] "));
        // The local side is looked up by the local book title, in niv_portuguese, at the same
        // chapter and verse.
        assertEquals(verse("niv_portuguese", book.bookTitleYoruba, chapterAndVerse), text(widget, R.id.TwiText));
        assertEquals(View.VISIBLE, widget.findViewById(R.id.gridLayout).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.oneView).getVisibility());
        assertEquals(app.getColor(R.color.darkModeEnglish), ((ColorDrawable) widget.findViewById(R.id.root).getBackground()).getColor());

        Intent quickVerse = tap(widget, R.id.englishText, MainActivity.class);
        assertEquals("yes", quickVerse.getStringExtra("isQuickVerse"));
        assertEquals(english, quickVerse.getStringExtra(Constants.bookTitleEnglishKey));
        assertEquals(book.bookTitleYoruba, quickVerse.getStringExtra(Constants.bookTitleTwiKey));
        // The chapter travels as an int extra and the verse as a string, so joining them with ":"
        // must give back the "3:16" form taken from the reference.
        assertEquals(chapterAndVerse, quickVerse.getIntExtra(Constants.bookChapterKey, 0) + ":" + quickVerse.getStringExtra("verses"));
        tap(widget, R.id.go_to_settings, Settings.class);
        tap(widget, R.id.go_to_notes, NotesLists.class);
        tap(widget, R.id.go_to_voice_note, VoiceNotesLists.class);
        // Bookmarks opens the splash screen with go_to set to "bookmarks", while the header opens
        // the same screen without that extra.
        assertEquals("bookmarks", tap(widget, R.id.go_to_bookmarks, SplashScreen.class).getStringExtra("go_to"));
        assertFalse(tap(widget, R.id.widgetHeader, SplashScreen.class).hasExtra("go_to"));

        // The home screen passes the tapped verse on to the reader.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, quickVerse).setup().get();
        Intent reader;
        // MainActivity may start other screens during setup, so started Intents are drained until
        // one targets BibleReader; if none does, the list runs empty and the loop throws.
        do {
            reader = shadowOf(main).getNextStartedActivity();
        } while (!reader.getComponent().getClassName().equals(BibleReader.class.getName()));
        assertEquals(chapterAndVerse, reader.getIntExtra(Constants.bookChapterKey, 0) + ":" + reader.getStringExtra("verses"));

        // Every update has a verse on both sides: the shipped tables hold no empty verses.
        for (int update = 0; update < 20; update++) {
            // Twenty fresh provider instances each render a new random verse, and an empty side on
            // any of them fails the test.
            new SuperEnglishAndTwiBibleWidget().onUpdate(app, AppWidgetManager.getInstance(app), new int[]{id});
            View again = host.getViewFor(id);
            assertFalse(text(again, R.id.englishText).isEmpty() || text(again, R.id.TwiText).isEmpty());
        }
    }

    @Test
    public void deletingTheWidgetClearsItsSettings() {
        prefs.setString("englishVersionWidget", "KJV");
        prefs.setString("languageSettingsWidget", "Twi Only");
        prefs.setString("themeSettingsWidget", "false");
        int id = host.createWidget(SuperEnglishAndTwiBibleWidget.class, R.layout.super_english_and_twi_bible_widget);
        // The delete broadcast goes through onReceive, so the provider's delete path runs as it
        // would when the host removes the widget.
        host.getAppWidgetProviderFor(id).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id));
        // contains() tests whether a key is present, so the delete path must remove the keys
        // rather than blank them.
        assertFalse(PreferencesManager.preferences.contains("englishVersionWidget")
                || PreferencesManager.preferences.contains("languageSettingsWidget")
                || PreferencesManager.preferences.contains("themeSettingsWidget"));
    }

    @Test
    public void anUpdateWithoutTheLocalVerseKeepsTheWidgetAsItWas() {
        prefs.setString("languageSettingsWidget", "Both");
        int id = host.createWidget(SuperEnglishAndTwiBibleWidget.class, R.layout.super_english_and_twi_bible_widget);
        // The reference shown before the table is changed serves as the baseline.
        String shown = text(host.getViewFor(id), R.id.quotation);
        // Shifting every chapter number by 1000 leaves no local verse at the reference the update
        // picks, so the local lookup finds nothing.
        bible().execSQL("UPDATE niv_portuguese SET chapternum = chapternum + 1000");
        try {
            new SuperEnglishAndTwiBibleWidget().onUpdate(app, manager, new int[]{id});
        } finally {
            bible().execSQL("UPDATE niv_portuguese SET chapternum = chapternum - 1000");
        }
        // An unchanged reference shows the provider pushed no new view for this update.
        assertEquals(shown, text(host.getViewFor(id), R.id.quotation));
    }
}
