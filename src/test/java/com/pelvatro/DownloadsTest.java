/*
 * Robolectric tests that drive the download screens from the hub through to the data they install,
 * then read that data back through BibleDatabase. Each test builds its activity and clicks its
 * views. It confirms any AlertDialog and then waits with StubServerRule.await until the background
 * work has finished. It checks both the text on screen and the rows the download left in the
 * database. The shared BibleDatabase is opened before every test, so assertions can query
 * chapters, verses and cross references directly. The install helper drives any install screen to
 * its done state, and the list helper lays out the versions list so its rows exist to be clicked.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.CrossReference;
import com.pelvatro.superenglishandportuguesebible.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import app.bible.BibleDatabase;
import app.bible.support.PreferencesManager;
import testsupport.StubServerRule;

/** The downloads hub: Bible versions, cross references, titles and the media screen. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @Rule public StubServerRule api = new StubServerRule();
    /**
     * This is the Robolectric application for the running test. It is passed to
     * BibleDatabase.getInstance and to the ContextCompat colour lookups.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private BibleDatabase bible;

    /**
     * Runs before each test, so each test can query the database without opening it itself.
     */
    @Before
    public void openTheBible() {
        bible = BibleDatabase.getInstance(context);
        // The database must be open before the assertions query it.
        bible.open();
    }

    /**
     * Runs every task already posted to the paused main looper, so work queued by a click has run
     * before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses the positive button of a shown android.app.AlertDialog, then drains the looper.
     * Whatever the button posted, such as starting the next screen, is then recorded before the
     * caller checks it.
     */
    static void yes(DialogInterface dialog) {
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Builds the install screen from the intent the previous screen started, and waits until its
     * done button is visible. That is the only completion signal used here. It then checks the
     * success message and that the label reads 100%.
     */
    private CrossReferenceDownloadActivity install(Intent intent, String expected) {
        CrossReferenceDownloadActivity screen = Robolectric.buildActivity(CrossReferenceDownloadActivity.class, intent).setup().get();
        StubServerRule.await(() -> screen.doneButton.getVisibility() == View.VISIBLE);
        assertEquals(expected, screen.percentageValue.getText().toString());
        assertEquals("100%", screen.percentageLabel.getText().toString());
        return screen;
    }

    /**
     * Waits until the refresh spinner has stopped and an adapter is attached. It then measures the
     * list and lays it out at 1000x5000, because a RecyclerView that was never laid out has no
     * child views and getChildCount would stay 0. The tall height leaves room for all count rows,
     * for example the four versions.
     */
    private static List<BibleVersion> shownVersions(DownloadBibleVersionActivity screen, int count) {
        StubServerRule.await(() -> !screen.refreshLayout.isRefreshing() && screen.recyclerView.getAdapter() != null);
        screen.recyclerView.measure(0, 0);
        screen.recyclerView.layout(0, 0, 1000, 5000);
        assertEquals(count, screen.recyclerView.getChildCount());
        return ((DownloadBibleVersionActivity.BibleVersionAdapter) screen.recyclerView.getAdapter()).versions;
    }

    /**
     * Covers the whole version flow: a built-in version refuses a re-download, WEB downloads and
     * installs, its text is readable, and after a pull-to-refresh it shows as downloaded.
     */
    @Test
    public void downloadedVersionIsInstalledReadableAndShownAfterPullToRefresh() {
        DownloadsActivity hub = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        // The click only records the intent it started. The next screen is built from that intent
        // by hand, because Robolectric does not launch it.
        hub.findViewById(R.id.bible_versions_downloads).performClick();
        DownloadBibleVersionActivity screen = Robolectric.buildActivity(DownloadBibleVersionActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        List<BibleVersion> versions = shownVersions(screen, 4);
        assertEquals("WEB", versions.get(3).title);
        assertTrue(versions.get(0).bookdownloaded);   // built in: a row of bible_versions
        assertFalse(versions.get(3).bookdownloaded);

        // Row 1 is already downloaded, so tapping it shows a toast and starts nothing.
        screen.recyclerView.getChildAt(1).performClick();
        assertEquals("You can't re-download this", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        // Row 3 is WEB, which is not yet downloaded, so the tap asks for confirmation before
        // anything starts.
        screen.recyclerView.getChildAt(3).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to download WEB version?", shadowOf(confirm).getMessage().toString());
        yes(confirm);
        install(shadowOf(screen).getNextStartedActivity(), "WEB version installed successfully");

        // The installed WEB text is read from the web_english table. Psalm 23 there has six
        // verses.
        List<BibleTextModel> psalm = bible.getChapterText("web_english", "Psalms", 23);
        assertEquals(6, psalm.size());
        assertEquals("Yahweh is my shepherd: I shall lack nothing.", psalm.get(0).verseText);

        // SwipeRefreshLayout has no public way to fire its listener. The private mListener field
        // is read by reflection and invoked just as a real pull would invoke it.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(screen.refreshLayout, "mListener");
        pull.onRefresh();
        // onRefresh shows the spinner at once. shownVersions then waits for it to clear before
        // reading the reloaded list.
        assertTrue(screen.refreshLayout.isRefreshing());
        // After the reload WEB is marked downloaded, so tapping it now offers a re-download
        // instead of a first download.
        assertTrue(shownVersions(screen, 4).get(3).bookdownloaded);
        screen.recyclerView.getChildAt(3).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Do you want to re-download book?"));
    }

    /**
     * Before the download, 1 John 4:16 has no references. The hub's confirm dialog starts the
     * install. Afterwards that verse points to John 3:16, and John 3:16 itself has two references.
     */
    @Test
    public void crossReferencesFromTheHubReachTheReferencePopupTable() {
        assertTrue(bible.getCrossReferences("1 John", 4, 16, true).isEmpty());
        DownloadsActivity hub = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        hub.findViewById(R.id.bible_references).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to start downloading Bible Cross Reference data?", shadowOf(confirm).getMessage().toString());
        yes(confirm);
        Intent intent = shadowOf(hub).getNextStartedActivity();
        // The component is checked before the install helper uses the intent. This proves the
        // hub's dialog, not a list row, opened the install screen.
        assertEquals(CrossReferenceDownloadActivity.class.getName(), intent.getComponent().getClassName());
        install(intent, "Bible Cross Reference data installed successfully");

        List<CrossReference> refs = bible.getCrossReferences("1 John", 4, 16, true);
        assertEquals(1, refs.size());
        assertEquals("John", refs.get(0).book);
        assertEquals("3:16", refs.get(0).references);
        assertEquals(2, bible.getCrossReferences("John", 3, 16, true).size());
    }

    /**
     * "Not now" opens MainActivity and leaves the titles screen running. "Install" fills the
     * progress to 100, opens MainActivity and finishes. The saved titles are then found in both
     * the English and the Portuguese NIV tables for John 3:16.
     */
    @Test
    public void titlesInstallSavesThemThenOpensHomeAndNotNowGoesOn() {
        TitlesDownloader screen = Robolectric.buildActivity(TitlesDownloader.class).setup().get();
        screen.findViewById(R.id.notnow).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.install).performClick();
        // Finishing is the last step of the install, so the test polls for it instead of idling a
        // fixed time.
        StubServerRule.await(screen::isFinishing);
        assertEquals("100%", screen.percentage.getText().toString());
        assertEquals(100, screen.progressBar.getProgress());
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertEquals("The love of God for the world", bible.getVerses("niv_english", "John", 3, "16").bibleTextModels.get(0).title);
        assertEquals("O amor de Deus pelo mundo", bible.getVerses("niv_portuguese", "João", 3, "16").bibleTextModels.get(0).title);
    }

    /**
     * The media screen opened from the drawer item has no root background in light mode. A second
     * instance, created after the dark-mode preference is set, paints its root, its toolbar and
     * the window's status bar with the dark-mode colours.
     */
    @Test
    public void manageMediaFromTheMenuFollowsDarkMode() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_sdcard));
        Intent intent = shadowOf(main).getNextStartedActivity();
        ManageMedias light = Robolectric.buildActivity(ManageMedias.class, intent).setup().get();
        assertNull(light.rootLayout.getBackground());

        // The flag is stored as the string "true", not a boolean. The screen built earlier is not
        // changed; only screens created after this call read it.
        PreferencesManager.getInstance().setString("darkModeKey", "true");
        ManageMedias dark = Robolectric.buildActivity(ManageMedias.class, intent).setup().get();
        assertEquals(ContextCompat.getColor(context, R.color.darkModeTwi), ((ColorDrawable) dark.rootLayout.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(context, R.color.toolbarLight), ((ColorDrawable) dark.toolbar.getBackground()).getColor());
        assertEquals(ContextCompat.getColor(context, R.color.darkModeStatusBar), dark.getWindow().getStatusBarColor());
    }

    /**
     * After a pause and a resume, the versions screen should add exactly one new ad view to its
     * template container within the next 71 seconds of looper time.
     */
    @Test
    public void aResumedVersionsScreenReloadsItsAdOnce() {
        ActivityController<DownloadBibleVersionActivity> versions = Robolectric.buildActivity(DownloadBibleVersionActivity.class).setup();
        idle();   // the first ad has loaded
        // The resume is the event under test: a single resume must lead to one reload, not more.
        versions.pause().resume();
        // A one-element array, so the anonymous listener can increment a value that the test reads
        // afterwards.
        int[] loads = {0};
        ((ViewGroup) versions.get().findViewById(R.id.template_ad)).setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override public void onChildViewAdded(View parent, View child) { loads[0]++; }
            @Override public void onChildViewRemoved(View parent, View child) { }
        });
        // Advancing the looper clock by 71 seconds runs every delayed task due in that span. A
        // count of 1 means exactly one reload ran.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(71));
        assertEquals(1, loads[0]);
    }
}
