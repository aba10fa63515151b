/*
 * Robolectric tests of the home screen and everything reached from it. They cover the book tabs
 * and chapter list, bookmarks with their delete and sync, and the go-to-verse, deep-search and
 * feedback dialogs. They also cover the drawer items, the night-mode, rating and page-like
 * prompts, the notification panel, the floating menu, background sync, audio folders and ad
 * timing. Every test resets shared statics through HomeFixtures.reset, and afterwards puts back
 * the default time zone that setHour replaces. Data is written straight into the app's SQLite
 * tables or preferences, then the screen is started and idled. Results are read from views,
 * started intents, the database, log entries and the data recorded by the StubServerRule, and
 * server-bound steps are polled with StubServerRule.await.
 */
package com.pelvatro;

import static com.pelvatro.HomeFixtures.awaitMessage;
import static com.pelvatro.HomeFixtures.dialog;
import static com.pelvatro.HomeFixtures.idle;
import static com.pelvatro.HomeFixtures.message;
import static com.pelvatro.HomeFixtures.reader;
import static com.pelvatro.HomeFixtures.row;
import static com.pelvatro.HomeFixtures.signIn;
import static com.pelvatro.HomeFixtures.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.pelvatro.api.AppOpenManager;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.quiz.ChooseOpponentActivity;
import com.pelvatro.quiz.CountryPicker;
import com.pelvatro.quiz.MyQuizPlays;
import com.pelvatro.quiz.RegistrationOverviewActivity;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.sync.services.SyncAllUpService;
import com.pelvatro.video_conferencing.RoomLists;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ads.BookmarksFragment;
import app.bible.BibleDatabase;
import app.bible.DatabaseHelper;
import app.bible.support.AppCore;
import app.bible.support.PreferencesManager;
import testsupport.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public StubServerRule api = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final PreferencesManager prefs = PreferencesManager.getInstance();

    @Before
    public void setUp() {
        // Rebinds preferences, turns dark mode off, clears any current message dialog and sets the
        // clock to noon. Noon is outside the night hours, so the night-mode prompt stays away
        // unless a test changes the hour.
        HomeFixtures.reset();
    }

    @After
    public void tearDown() {
        // setHour installs a fixed-offset default zone for the whole JVM. Restoring the saved zone
        // keeps later tests from seeing a shifted clock.
        TimeZone.setDefault(HomeFixtures.ZONE);
    }

    /**
     * Each call is a fresh launch of the home screen. The rating test relies on two successive
     * calls seeing the stored launch count move on.
     */
    private MainActivity start() {
        return HomeFixtures.startMain(new Intent(app, MainActivity.class));
    }

    /**
     * Selects a drawer item as a tap would, then idles 300 ms so the screen or dialog it opens is
     * in place.
     */
    private static void drawer(MainActivity main, int item) {
        main.navigationView.getMenu().performIdentifierAction(item, 0);
        idle(300);
    }

    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Finds a view inside a shown dialog fragment. requireView throws if the dialog's view was
     * never created, which fails the test early.
     */
    private static View view(DialogFragment dialog, int id) {
        return dialog.requireView().findViewById(id);
    }

    /**
     * The tabs use custom views, so each title and badge is read by id from the tab's custom view
     * rather than from the tab's own text.
     */
    private static String tabText(TabLayout tabs, int tab, int id) {
        return ((TextView) tabs.getTabAt(tab).getCustomView().findViewById(id)).getText().toString();
    }

    /**
     * Selects the fourth tab and idles so the pager creates its fragment. The fragment is then
     * taken from the pager adapter's own list at index 3.
     */
    private static BookmarksFragment bookmarksTab(MainActivity main) {
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(3).select();
        idle(300);
        return (BookmarksFragment) ((MainActivity.BiblePagerAdapter) main.viewPager.getAdapter()).fragments.get(3);
    }

    /** A bookmark as the reader saves it: the row plus the colour on its verses in every version. */
    private void bookmark(String code, String english, String local, int chapter, String verses, String colour) {
        // Goes through the app's DatabaseHelper so the screen later reads the same rows. The title
        // joins the English name and chapter, for example "John 3". The verses value is a single
        // number or a range such as "16-17".
        DatabaseHelper helper = new DatabaseHelper(app);
        ContentValues row = new ContentValues();
        row.put("title", english + " " + chapter);
        row.put("bookEnglish", english);
        row.put("bookTwi", local);
        row.put("chapterNum", chapter);
        row.put("bookMarkColor", colour);
        row.put("bookMarkCode", code);
        row.put("verseNum", verses);
        row.put("dateCreated", "2024-05-01 10:00:00");
        // The colour is passed separately from the row; it is the value the verse-colour checks
        // read back.
        helper.insertBookmark(app, helper.getWritableDatabase(), row, colour);
    }

    /**
     * Returns the bookmark colour stored on one verse of one Bible table; an empty string means
     * the verse is uncoloured. The table name is concatenated because SQL placeholders can bind
     * values but not table names. The database is opened first because its raw db is queried
     * directly.
     */
    private String verseColour(String table, String book, int chapter, int verse) {
        BibleDatabase bible = BibleDatabase.getInstance(app);
        bible.open();
        try (Cursor c = bible.db.rawQuery("SELECT bookMarkColor FROM " + table + " WHERE book=? AND chapternum=? AND versenum=?",
                new String[]{book, "" + chapter, "" + verse})) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    /**
     * Checks the four tab titles and the book counts (66 in all, 39 Old, 27 New). It opens Genesis
     * chapter 3 and the first New Testament book, Matthew. It ends with a signed-out user's
     * bookmark row showing the sign-in banner.
     */
    @Test
    public void tabsListTheBooksAndOpenChapters() {
        bookmark("bm-1", "Ruth", "Rute", 1, "1", "2");
        MainActivity main = start();
        TabLayout tabs = main.findViewById(R.id.tablayout);
        String[] titles = {"ALL BOOKS", "OLD TESTAMENT", "NEW TESTAMENT", "BOOKMARKS"};
        for (int i = 0; i < 4; i++) assertEquals(titles[i], tabText(tabs, i, R.id.appBarTitle));
        // The bookmarks tab's badge counts stored bookmarks; one is seeded, so it reads "1".
        assertEquals("1", tabText(tabs, 3, R.id.viewPagerNotification));
        assertEquals(66, main.allBooksFragment.adapter.getItemCount());
        assertEquals(39, main.oldTestamentFragment.bookAdapter.getItemCount());

        row(main.allBooksFragment.bookList, 0).performClick();
        Intent chaptersIntent = started(main);
        assertEquals(Chapters.class.getName(), target(chaptersIntent));
        Chapters chapters = Robolectric.buildActivity(Chapters.class, chaptersIntent).setup().get();
        assertEquals("Genesis", chapters.getTitle().toString());
        assertEquals(50, chapters.chaptersAdapter.getItemCount());
        // Adapter position 2 is chapter 3. The click goes to the number view inside the row, not
        // to the row itself.
        row(chapters.chaptersRecycler, 2).findViewById(R.id.chapter_number).performClick();
        reader(started(chapters), "Genesis", 3, null);

        tabs.getTabAt(2).select();
        idle(300);
        assertEquals(27, main.newTestamentFragment.booksAdapter.getItemCount());
        row(main.newTestamentFragment.recyclerView, 0).performClick();
        assertEquals(Chapters.class.getName(), target(started(main)));
        // Besides starting Chapters, the tap records the chosen book in the static
        // Constants.BookTitleEnglish.
        assertEquals("Matthew", Constants.BookTitleEnglish);

        // signed out: a bookmark row brings up the sign-in banner, whose button asks for an account
        BookmarksFragment bookmarks = bookmarksTab(main);
        StubServerRule.await(() -> bookmarks.bookmarkAdapter.getItemCount() == 1);
        // row() lays out the list, and binding the first row is what reveals the banner.
        row(bookmarks.recyclerView, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.sync_content).getVisibility());
        main.findViewById(R.id.sync_button).performClick();
        assertEquals("Create A Drive", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void bookmarksTabOpensAndDeletesABookmark() throws Exception {
        // A stored token marks the user as signed in. That is why the delete dialog later offers
        // removal from the server.
        signIn("ama", "token-1");
        // A copy-on-write list, because the finished-request listener may run on another thread
        // while the test polls it.
        List<String> sent = new CopyOnWriteArrayList<>();
        // Called only to make sure the request queue exists before a listener is added to it.
        AppCore.getInstance();
        AppCore.queue.addRequestFinishedListener(request -> {
            try {
                // Keeps each sent request's body. getBody declares a checked exception, which is
                // rethrown as a test failure.
                sent.add(new String(request.getBody()));
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        bookmark("bm-gen", "Genesis", "Gênesis", 1, "1", "1");
        bookmark("bm-john", "John", "João", 3, "16-17", "3");
        // Seeding has already coloured the Portuguese verse. This is the state the delete must
        // undo.
        assertEquals("3", verseColour("niv_portuguese", "João", 3, 16));

        MainActivity main = start();
        assertEquals("2", tabText(main.findViewById(R.id.tablayout), 3, R.id.viewPagerNotification));
        BookmarksFragment fragment = bookmarksTab(main);
        StubServerRule.await(() -> fragment.bookmarkAdapter.getItemCount() == 2);
        // Position 0 is John, the later insert, so the list shows the newest bookmark first.
        View newest = row(fragment.recyclerView, 0);
        assertEquals("John | João 3 : 16-17", ((TextView) newest.findViewById(R.id.quot)).getText().toString());
        newest.performClick();
        assertEquals("João", reader(started(main), "John", 3, "16-17").getStringExtra(Constants.bookTitleTwiKey));

        // A long press opens the confirm dialog. Its checkbox area is visible for a signed-in
        // user.
        newest.performLongClick();
        idle(300);
        assertEquals(View.VISIBLE, view(fragment.confirmDeleteDialog, R.id.checkbox_content).getVisibility());
        ((RadioButton) view(fragment.confirmDeleteDialog, R.id.delete_from_server)).setChecked(true);
        view(fragment.confirmDeleteDialog, R.id.yes).performClick();
        idle(1600);
        // The message must be read (and closed) before the list count is checked.
        assertEquals("Bookmark deleted", message());
        assertEquals(1, fragment.bookmarkAdapter.getItemCount());
        // Only the Genesis row must remain in my_bookmarks.
        try (Cursor c = new DatabaseHelper(app).getReadableDatabase().rawQuery("SELECT bookMarkCode FROM my_bookmarks", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("bm-gen", c.getString(0));
            assertFalse(c.moveToNext());
        }
        // Both verses of the deleted 16-17 range lose their colour in every checked version table,
        // while the Genesis bookmark keeps its colour.
        assertEquals("", verseColour("niv_english", "John", 3, 16));
        assertEquals("", verseColour("kjv_english", "John", 3, 17));
        assertEquals("", verseColour("niv_portuguese", "João", 3, 17));
        assertEquals("1", verseColour("niv_portuguese", "Gênesis", 1, 1));
        // Waits until a request carrying the deleteDocument action, the bookmark type and the
        // user's uid has been sent.
        StubServerRule.await(() -> sent.stream().anyMatch(b -> b.contains("documentsync@deleteDocument")
                && b.contains("\"type\":\"bookmark\"") && b.contains("\"userUID\":\"u-1\"")));
    }

    /**
     * The New Testament choice switches the books spinner to Matthew, with 28 chapters. Spinner
     * index 3 is John (21 chapters) and chapter index 2 is chapter 3. Verse 99 is refused, while
     * 16-17 opens the reader with both the English and the Portuguese titles.
     */
    @Test
    public void goToVerseDialogOpensTheReaderOrRefuses() {
        MainActivity main = start();
        drawer(main, R.id.nav_search);
        view(main.searchDialog, R.id.newTestament).performClick();
        assertEquals("Matthew", main.allBooksAdapter.books[0].bookTitleEnglish);
        assertEquals(28, main.chaptersAdapter.chapterCount);
        ((Spinner) view(main.searchDialog, R.id.books)).setSelection(3);
        // Spinner selection callbacks are posted, so the chapter count changes only after the
        // looper runs.
        idle(100);
        assertEquals(21, main.chaptersAdapter.chapterCount);
        ((Spinner) view(main.searchDialog, R.id.chapters)).setSelection(2);
        ((EditText) view(main.searchDialog, R.id.verses)).setText("99");
        view(main.searchDialog, R.id.searchButton).performClick();
        assertEquals("Invalid verse or verses", message());

        ((EditText) view(main.searchDialog, R.id.verses)).setText("16-17");
        view(main.searchDialog, R.id.searchButton).performClick();
        // Idles 600 ms before the reader intent is read, so whatever the search button posted has
        // run.
        idle(600);
        Intent reader = reader(started(main), "John", 3, "16-17");
        assertEquals("John", reader.getStringExtra("title"));
        assertEquals("João", reader.getStringExtra(Constants.bookTitleTwiKey));
    }

    /**
     * An empty keyword shows "Enter a keyword" and starts nothing. With Old Testament and
     * Portuguese chosen, the results screen receives "Old", the keyword and the niv_portuguese
     * table.
     */
    @Test
    public void deepSearchDialogRefusesAnEmptyKeyword() {
        MainActivity main = start();
        drawer(main, R.id.nav_deep_search);
        view(main.deepSearchDialog, R.id.searchButton).performClick();
        assertEquals("Enter a keyword", message());
        assertNull(started(main));
        ((RadioButton) view(main.deepSearchDialog, R.id.oldTestament)).setChecked(true);
        ((RadioButton) view(main.deepSearchDialog, R.id.searchInPortuguese)).setChecked(true);
        ((EditText) view(main.deepSearchDialog, R.id.keyWord)).setText("luz");
        view(main.deepSearchDialog, R.id.searchButton).performClick();
        Intent results = started(main);
        assertEquals(DeepSearchResults.class.getName(), target(results));
        assertEquals("Old", results.getStringExtra("book"));
        assertEquals("luz", results.getStringExtra("keyword"));
        assertEquals("niv_portuguese", results.getStringExtra("language"));
    }

    @Test
    public void feedbackIsSentToTheServer() {
        MainActivity main = start();
        drawer(main, R.id.nav_feedback);
        ((EditText) view(main.feedbackDialog, R.id.feedbackName)).setText("Kofi");
        view(main.feedbackDialog, R.id.sendFeedBack).performClick();
        assertEquals("All fields are required", message());

        ((EditText) view(main.feedbackDialog, R.id.feedbackNumber)).setText("0244000000");
        ((EditText) view(main.feedbackDialog, R.id.feedbackContent)).setText("Please add Ewe.");
        view(main.feedbackDialog, R.id.sendFeedBack).performClick();
        assertEquals("Thanks for reaching us. We will contact you within 24 hours", awaitMessage());
        assertFalse(main.feedbackDialog.isAdded());
        // Each stored field is compared with what was typed, showing the dialog sends the values
        // unchanged.
        JsonObject stored = api.server.data("home-feedback").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("Kofi", stored.get("fullname").getAsString());
        assertEquals("0244000000", stored.get("mobile").getAsString());
        assertEquals("Please add Ewe.", stored.get("content").getAsString());

        // blank text passes the dialog's check; the server refuses it and the dialog stays
        drawer(main, R.id.nav_feedback);
        for (int id : new int[]{R.id.feedbackName, R.id.feedbackNumber, R.id.feedbackContent}) {
            ((EditText) view(main.feedbackDialog, id)).setText(" ");
        }
        view(main.feedbackDialog, R.id.sendFeedBack).performClick();
        assertEquals("Unable to send feedback", awaitMessage());
        assertTrue(main.feedbackDialog.isAdded());
        // The refused send must not have added a second entry.
        assertEquals(1, api.server.data("home-feedback").getAsJsonArray().size());

        // Points the bible.server property at an address where nothing listens, so the next send
        // fails as if offline.
        System.setProperty("bible.server", "http://127.0.0.1:9");
        view(main.feedbackDialog, R.id.sendFeedBack).performClick();
        assertEquals("No internet connection. Please check your connection and try again", awaitMessage());
    }

    @Test
    public void drawerItemsOpenTheirScreens() throws Exception {
        // Each plain drawer item starts its own screen. "Bookmarks" switches to tab 3, privacy and
        // help open web pages, and "About" shows the version and description. Bulk audio needs a
        // registered user, and video conference opens CountryPicker before registration and
        // RoomLists after it.
        MainActivity main = start();
        // the about text comes with the update check's reply
        StubServerRule.await(() -> !prefs.getString("about_us").isEmpty());
        // items and screens are parallel arrays: the item at index i must open the class at index
        // i.
        int[] items = {R.id.notes, R.id.nav_voice_note, R.id.nav_settings, R.id.nav_sdcard, R.id.nav_notification, R.id.video_conference};
        Class<?>[] screens = {NotesLists.class, VoiceNotesLists.class, Settings.class, ManageMedias.class,
                NotificationsActivity.class, CountryPicker.class};
        for (int i = 0; i < items.length; i++) {
            drawer(main, items[i]);
            assertEquals(screens[i].getName(), target(started(main)));
        }
        drawer(main, R.id.nav_bookmark);
        assertEquals(3, main.viewPager.getCurrentItem());
        drawer(main, R.id.privacy_policy);
        assertTrue(started(main).getDataString().endsWith("?package_name=com.example.superenglishandportuguesebible"));
        drawer(main, R.id.nav_help);
        assertTrue(started(main).getDataString().startsWith("https://bibleapp.example/apps/bible/help_bible"));
        drawer(main, R.id.nav_about);
        assertEquals("Version 0.05", ((TextView) view(main.aboutDialog, R.id.version_name)).getText().toString());
        assertTrue(((TextView) view(main.aboutDialog, R.id.description)).getText().toString()
                .startsWith("The Bible in English and Portuguese side by side"));

        // With no user stored, bulk audio starts nothing and shows the registration dialog.
        drawer(main, R.id.bulk_audio_download);
        assertNull(started(main));
        assertEquals("Register A Free Account", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
        // A nickname without a token is a registered but signed-out user, which is enough for bulk
        // audio and for the conference rooms.
        signIn("ama", null);
        drawer(main, R.id.bulk_audio_download);
        assertEquals(DownloadsActivity.class.getName(), target(started(main)));
        drawer(main, R.id.video_conference);
        assertEquals(RoomLists.class.getName(), target(started(main)));

        // back closes an open drawer instead of leaving the screen
        ((DrawerLayout) main.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    @Test
    public void nightModePromptSwitchesToTheDarkTheme() {
        HomeFixtures.setHour(21);
        MainActivity main = start();
        ((RadioButton) view(main.nightModeDialog, R.id.do_not_show_again)).setChecked(true);
        ((RadioButton) view(main.nightModeDialog, R.id.yes_default)).setChecked(true);
        view(main.nightModeDialog, R.id.switch_mode).performClick();
        idle(100);
        assertEquals(1, prefs.getInt("show_night_mode_dialog"));
        assertEquals("true", prefs.getString("darkModeKey"));
        assertTrue(Constants.isDarkModeEnabled);
        // In the dark theme these backgrounds use the colour resource named toolbarLight.
        int dark = main.getResources().getColor(R.color.toolbarLight);
        assertEquals(dark, ((ColorDrawable) main.toolbar.getBackground()).getColor());
        assertEquals(dark, ((ColorDrawable) main.allBooksFragment.bookList.getBackground()).getColor());
        assertNull(dialog(main));
    }

    @Test
    public void unreadNotificationSlidesIn() {
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        ContentValues row = new ContentValues();
        row.put("code", "n-1");
        row.put("title", "A new reading plan is ready for you to start");
        row.put("description", "Read the whole New Testament in ninety days with us");
        db.insert("app_notifications", null, row);
        MainActivity main = start();
        View panel = main.findViewById(R.id.notification_container);
        assertEquals(View.GONE, panel.getVisibility());
        idle(1600);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0f, panel.getTranslationX(), 0.01);
        assertEquals("A new reading plan is ready fo...", ((TextView) main.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Read the whole New Testament in ninety d...", ((TextView) main.findViewById(R.id.short_description)).getText().toString());
        // Tapping the panel hides it and opens the notifications screen.
        main.findViewById(R.id.notification_popup_click).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(NotificationsActivity.class.getName(), target(started(main)));
        // Closing marks the notification as viewed, so no row with viewed=0 is left.
        main.findViewById(R.id.notification_close_button).performClick();
        try (Cursor c = db.rawQuery("SELECT _id FROM app_notifications WHERE viewed=0", null)) {
            assertEquals(0, c.getCount());
        }
    }

    @Test
    public void ratePromptComesOnEveryFifthLaunch() {
        // With the stored launch count at 4, the first start keeps the rating prompt hidden and
        // the second start shows it. Tapping rate hides the prompt, stores "Yes" under
        // RatingsPreferenceKey and opens the store page.
        prefs.setInt("NumberOfAppLaunchePrefKey", 4);
        assertEquals(View.GONE, start().ratingRoot.getVisibility());
        MainActivity fifth = start();
        assertEquals(View.VISIBLE, fifth.ratingRoot.getVisibility());
        fifth.rateAppButton.performClick();
        assertEquals(View.GONE, fifth.ratingRoot.getVisibility());
        assertEquals("Yes", prefs.getString("RatingsPreferenceKey"));
        assertTrue(started(fifth).getDataString().startsWith("market://details?id="));
        // the install event is logged on the first launch only
        assertEquals(1, ShadowLog.getLogsForTag("AppEventsLogger").stream().filter(l -> l.msg.equals("App Install")).count());
    }

    @Test
    public void facebookPageDialogRecordsTheLike() {
        // With the stored launch count at 6, the like-page dialog shows. Liking stores 1 under
        // fb_page_like and opens the page URL from the app's resources. A later launch shows no
        // dialog.
        prefs.setInt("NumberOfAppLaunchePrefKey", 6);
        MainActivity main = start();
        assertNotNull(view(main.likePagesDialog, R.id.page_id));
        view(main.likePagesDialog, R.id.like_it).performClick();
        assertEquals(1, prefs.getInt("fb_page_like"));
        assertEquals(main.getString(R.string.facebook_page_url), started(main).getDataString());
        assertNull(dialog(start()));
    }

    @Test
    public void fabMenuSharesAndGatesTheQuiz() throws Exception {
        // Share wraps an ACTION_SEND intent in a chooser. With no user stored, My Quiz starts
        // nothing and asks first; the positive answer opens CountryPicker tagged as coming from
        // MainActivity.
        MainActivity main = start();
        main.findViewById(R.id.action_share).performClick();
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        main.findViewById(R.id.my_quiz).performClick();
        assertNull(started(main));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent picker = started(main);
        assertEquals(CountryPicker.class.getName(), target(picker));
        assertEquals("MainActivity", picker.getStringExtra("from"));

        // A stored user with no nickname is sent to the registration overview. Once a nickname is
        // set, My Quiz and Play Quiz open their own screens.
        signIn(null, null);
        main.findViewById(R.id.play_quiz).performClick();
        assertEquals(RegistrationOverviewActivity.class.getName(), target(started(main)));
        signIn("ama", null);
        main.findViewById(R.id.my_quiz).performClick();
        assertEquals(MyQuizPlays.class.getName(), target(started(main)));
        main.findViewById(R.id.play_quiz).performClick();
        assertEquals(ChooseOpponentActivity.class.getName(), target(started(main)));
    }

    @Test
    public void backgroundSyncStartsForASignedInUser() throws Exception {
        start();
        assertNull(shadowOf(app).getNextStartedService());
        signIn("ama", "token-1");
        start();
        assertEquals(SyncAllUpService.class.getName(), target(shadowOf(app).getNextStartedService()));
    }

    @Test
    public void audioFoldersAreMadeForEveryChapter() {
        start();
        StubServerRule.await(() -> "yes".equals(prefs.getString("foldercreated"))
                && new File(app.getFilesDir(), "audios/AKUAPEMTWI/66/22").isDirectory());
        for (String root : new String[]{"NIV", "KJV", "ASANTETWI", "AKUAPEMTWI"}) {
            assertTrue(new File(app.getFilesDir(), "audios/" + root + "/01/50").isDirectory());
            assertFalse(new File(app.getFilesDir(), "audios/" + root + "/01/51").exists());
        }
    }

    @Test
    public void nativeAdIsRefreshedEverySeventySeconds() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // 300 ms of looper time lets the first ad load and fill the template container.
        idle(300);
        MainActivity main = screen.get();
        NativeAd first = main.nativeAd;
        assertNotNull(first);
        assertEquals(1, ((FrameLayout) main.findViewById(R.id.template_ad)).getChildCount());
        idle(69_000);
        assertSame(first, main.nativeAd);
        idle(2_000);
        assertNotSame(first, main.nativeAd);
        NativeAd second = main.nativeAd;
        screen.pause();
        idle(80_000);
        assertSame(second, main.nativeAd);
    }

    @Test
    public void afterAPauseTheAdGetsItsFullSeventySecondsFromTheResume() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        idle(300);
        NativeAd first = screen.get().nativeAd;
        screen.pause();
        idle(20_000);
        screen.resume();
        idle(51_000);
        assertSame(first, screen.get().nativeAd);
        idle(20_000);
        assertNotSame(first, screen.get().nativeAd);
    }

    @Test
    public void appOpenAdShowsWhenTheAppComesBack() throws Exception {
        MainActivity main = start();
        // the manager this test's Application made (earlier tests' managers outlive them)
        Field callbacks = Application.class.getDeclaredField("mActivityLifecycleCallbacks");
        callbacks.setAccessible(true);
        // Application's private list of lifecycle callbacks is read by reflection. reduce keeps
        // the last AppOpenManager, the one registered most recently.
        AppOpenManager manager = (AppOpenManager) ((List<?>) callbacks.get(app)).stream()
                .filter(c -> c instanceof AppOpenManager).reduce((a, b) -> b).get();
        assertSame(main, manager.currentActivity);
        // Sending ON_STOP and then ON_START to the process lifecycle imitates leaving the app and
        // coming back.
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        Runnable backToTheApp = () -> {
            process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
            process.handleLifecycleEvent(Lifecycle.Event.ON_START);
            idle(100);
        };
        // After the first return a loaded ad is waiting.
        backToTheApp.run();
        AppOpenAd loaded = manager.appOpenAd;
        assertNotNull(loaded);

        ShadowLog.clear();
        // The second return shows that ad. This is seen in the analytics log entry naming the
        // screen, in the showing flag being cleared again, and in a new ad replacing the shown
        // one.
        backToTheApp.run();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(l -> l.msg.contains("event=app_open_ad") && l.msg.contains("location=MainActivity")));
        assertFalse(AppOpenManager.isShowingAd);
        assertNotSame("shown, then the next one loaded", loaded, manager.appOpenAd);

        // With enable_app_open_ad false, a return neither shows nor replaces the loaded ad.
        prefs.setBoolean("enable_app_open_ad", false);
        loaded = manager.appOpenAd;
        backToTheApp.run();
        assertSame(loaded, manager.appOpenAd);
    }

    @Test
    public void bookmarksTabSyncsAnUnsyncedBookmark() throws Exception {
        TimeZone.setDefault(HomeFixtures.ZONE);   // the in-process server dates its records in a named zone
        JsonObject user = NotesFixtures.user("u-1", true);
        NotesFixtures.register(api.server, user);
        NotesFixtures.signIn(user);
        bookmark("bm-psalm", "Psalms", "Salmos", 23, "1", "2");

        BookmarksFragment fragment = bookmarksTab(start());
        StubServerRule.await(() -> fragment.bookmarkAdapter.getItemCount() == 1);
        row(fragment.recyclerView, 0);   // the row's bind sends it
        StubServerRule.await(() -> NotesFixtures.stored(api.server, "bookmark").size() == 1);
        assertEquals("bm-psalm", NotesFixtures.onlyStored(api.server, "bookmark").get("bookmarkCode").getAsString());
        // The local row is updated only after the server replies, so it is polled as well.
        StubServerRule.await(() -> {
            try (Cursor c = new DatabaseHelper(app).getReadableDatabase()
                    .rawQuery("SELECT sync_status, user_uid FROM my_bookmarks WHERE bookMarkCode='bm-psalm'", null)) {
                return c.moveToFirst() && c.getInt(0) == 1 && "u-1".equals(c.getString(1));
            }
        });
    }
}
