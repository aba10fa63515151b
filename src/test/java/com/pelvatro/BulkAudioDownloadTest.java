/*
 * Robolectric tests of the bulk audio screen, run against the stub server that StubServerRule
 * starts for each test. A test opens the screen from the downloads hub and picks one of the three
 * versions the server lists. It narrows the books with the range, pick or all filters, waits for
 * the size text, and may press download to build the book-after-book screen from the intent it
 * starts. Expected sizes are verse counts times the tone file's length, formatted by
 * DownloadsActions.size. The database and the books' selection flags are shared, so setup resets
 * the flags and tests reopen the database before reading it.
 */
package com.pelvatro;

import static com.pelvatro.DownloadsTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandportuguesebible.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.bible.BibleDatabase;
import app.bible.support.PreferencesManager;
import stubserver.DownloadsActions;
import testsupport.StubServerRule;

/** Bulk audio: versions, the book filters, the size, and the book-after-book download. */
@RunWith(RobolectricTestRunner.class)
public class BulkAudioDownloadTest {
    @Rule public StubServerRule api = new StubServerRule();
    private final Context context = RuntimeEnvironment.getApplication();
    private BibleDatabase bible;
    /**
     * Byte length of the tone file that the stub's downloads-audio entry names. A selection of n
     * verses is expected to show the size of n times this length.
     */
    private static final long TONE = new File("stubs/server/data/files/downloads-tone.wav").length();
    /**
     * Zero-based positions of these books in the range spinners, counted from Genesis at 0. So
     * PSALMS to JOHN spans the 19th to the 43rd book.
     */
    private static final int JUDGES = 6, RUTH = 7, PSALMS = 18, JOHN = 42;

    @Before
    public void deviceAndSingletons() {
        // Reports the data directory as 1000 blocks with 500 free and 500 available, so the
        // screens find free space on the device.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        // The flags live on the shared book list and would carry a previous test's picks into this
        // one.
        for (Book book : Constants.allBooks) book.isBookSelected = false;
        bible = BibleDatabase.getInstance(context);
        bible.open();
    }

    /**
     * Goes through the hub as a user would: the click on the audio entry only starts an intent,
     * which is then used to build the bulk screen. Returns once the server's three versions have
     * been added as radio buttons.
     */
    private BulkAudioDownload openFromHub() {
        DownloadsActivity hub = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        hub.findViewById(R.id.audio_downloads).performClick();
        BulkAudioDownload screen = Robolectric.buildActivity(BulkAudioDownload.class, shadowOf(hub).getNextStartedActivity()).setup().get();
        StubServerRule.await(() -> screen.versionGroup.getChildCount() == 3);
        return screen;
    }

    /** 0 English, 1 KJV, 2 Português (the server's order). */
    private static void chooseVersion(BulkAudioDownload screen, int index) {
        // idle drains the main looper, so work posted by the click has run before the caller
        // checks the screen.
        screen.versionGroup.getChildAt(index).performClick();
        idle();
    }

    private static View dialog(BulkAudioDownload screen, int filter) {
        screen.findViewById(filter).performClick();
        idle();
        // The filter's click shows a dialog fragment tagged "dialog", and its view is returned so
        // the caller can set its controls. If no dialog was shown, the lookup gives null and
        // getView throws.
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("dialog")).getView();
    }

    private static void range(BulkAudioDownload screen, int from, int to) {
        // from and to are spinner indices such as the constants above. OK applies them, and the
        // caller reads the chosen books from booksToDownload.
        View view = dialog(screen, R.id.filter_by_range);
        ((Spinner) view.findViewById(R.id.from_spinner)).setSelection(from);
        ((Spinner) view.findViewById(R.id.to_spinner)).setSelection(to);
        view.findViewById(R.id.btn_ok).performClick();
        idle();
    }

    private static String size(BulkAudioDownload screen, int verses) {
        // The text is read only once loading has ended and total_verses has reached the expected
        // count, so a size left from the previous selection is never read. For example, Psalms to
        // John with the Psalms already downloaded must settle at 36 verses.
        StubServerRule.await(() -> screen.progressBar.getVisibility() == View.GONE && screen.selectedVersion.total_verses == verses);
        return screen.audioSizeText.getText().toString();
    }

    private static List<String> titles(List<Book> books) {
        List<String> list = new ArrayList<>();
        for (Book book : books) list.add(book.bookTitleEnglish);
        return list;
    }

    private String audioOf(String book) {
        bible.open();   // the screens close the shared database when they are done
        // Every verse of the book must point at the same audio, so the distinct query has to give
        // exactly one row, whose value is returned.
        try (Cursor cursor = bible.db.rawQuery("SELECT DISTINCT audio1Url FROM niv_english WHERE book=?", new String[]{book})) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    private DownloadBooksActivity download(BulkAudioDownload screen) {
        screen.findViewById(R.id.btn_download).performClick();
        // Null when the screen refused to start the download, as happens with no version or no
        // books chosen.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return Robolectric.buildActivity(DownloadBooksActivity.class, intent).setup().get();
    }

    private static void awaitStatus(DownloadBooksActivity books, String status) {
        // A prefix match, so text after the message does not matter.
        StubServerRule.await(() -> books.statusText.getText().toString().startsWith(status));
    }

    @Test
    public void downloadsBookAfterBookKeepingAudioAlreadyThere() {
        // Marks the Psalms as already downloaded. The Psalms to John range then counts only John's
        // verses, and the download must leave this value alone.
        bible.db.execSQL("UPDATE niv_english SET audio1Url='kept.wav' WHERE book='Psalms'");
        BulkAudioDownload screen = openFromHub();
        chooseVersion(screen, 0);
        range(screen, PSALMS, JOHN);
        assertEquals(DownloadsActions.size(36 * TONE), size(screen, 36));   // John 3's 36 verses

        DownloadBooksActivity books = download(screen);
        awaitStatus(books, "All books downloaded successfully");
        // Progress is full only once every book in the range has finished.
        assertEquals("100%", books.percentageText.getText().toString());
        assertEquals(100, books.progressBar.getProgress());
        // The fetched tone is saved under the app's files directory in audios, and John's verses
        // are pointed at that path.
        String path = context.getFilesDir() + "/audios/downloads-tone.wav";
        assertEquals(path, audioOf("John"));
        assertEquals(TONE, new File(path).length());
        assertEquals("kept.wav", audioOf("Psalms"));

        // Going back restarts MainActivity as a new task, with the old task cleared.
        books.goBackButton.performClick();
        Intent home = shadowOf(books).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
    }

    @Test
    public void filtersNeedAVersionAndGiveTheChosenBooks() {
        // With the old referrer enabled, the screen shows its caution text.
        PreferencesManager.getInstance().setBoolean("old_audio_referrer_enabled", true);
        BulkAudioDownload screen = openFromHub();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.referrer_caution).getVisibility());
        // Choosing all without a version is refused: a toast, the radio stays unchecked and no
        // book list is made.
        screen.findViewById(R.id.filter_all).performClick();
        assertEquals("Select version first", ShadowToast.getTextOfLatestToast());
        assertFalse(((RadioButton) screen.findViewById(R.id.filter_all)).isChecked());
        assertNull(screen.booksToDownload);

        // Portuguese without an activated referrer: the New Testament only
        chooseVersion(screen, 2);
        View picker = dialog(screen, R.id.filter_by_books);
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        // Measuring and laying out make the RecyclerView bind its rows, so getChildAt has views to
        // click.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        // 27 rows: the New Testament only.
        assertEquals(27, list.getAdapter().getItemCount());
        // Rows 0 and 2 are Matthew and Luke, and the chosen books come back in that order.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        picker.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(List.of("Matthew", "Luke"), titles(screen.booksToDownload.books));

        // English: every book
        chooseVersion(screen, 0);
        range(screen, JUDGES, RUTH);
        assertEquals(List.of("Judges", "Ruth"), titles(screen.booksToDownload.books));
        screen.findViewById(R.id.filter_all).performClick();
        idle();
        // All after a range replaces it with every one of the 66 books.
        assertEquals(66, screen.booksToDownload.books.size());
        // RUTH to JUDGES - 1 (Joshua, position 5) is given backwards, and the result is still the
        // inclusive run between them in Bible order.
        range(screen, RUTH, JUDGES - 1);   // picked the other way round
        assertEquals(List.of("Joshua", "Judges", "Ruth"), titles(screen.booksToDownload.books));
    }

    @Test
    public void sizeLeavesOutAudioAlreadyThereUnlessOverwritingAndDownloadNeedsBooks() {
        bible.db.execSQL("UPDATE niv_english SET audio1Url='kept.wav' WHERE book='Psalms'");
        BulkAudioDownload screen = openFromHub();
        // Download before any version is refused with a toast.
        screen.findViewById(R.id.btn_download).performClick();
        assertEquals("Select version and books to download", ShadowToast.getTextOfLatestToast());

        chooseVersion(screen, 0);
        // no books yet: the whole version's size from the list, 103 verses
        assertEquals(DownloadsActions.size(103 * TONE), screen.audioSizeText.getText().toString());
        assertEquals(screen.selectedVersion.size_in, screen.audioSizeText.getText().toString());
        // A version alone is still not enough: the toast shows again and no activity is started.
        screen.findViewById(R.id.btn_download).performClick();
        assertEquals("Select version and books to download", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());

        range(screen, PSALMS, JOHN);   // 15 + 36 verses, the Psalms' 15 already downloaded
        assertEquals(DownloadsActions.size(36 * TONE), size(screen, 36));
        // Overwrite adds the Psalms' 15 verses back, 15 + 36 = 51. Choosing no removes them again.
        screen.findViewById(R.id.yes).performClick();
        assertEquals(DownloadsActions.size(51 * TONE), size(screen, 51));
        screen.findViewById(R.id.no).performClick();
        assertEquals(DownloadsActions.size(36 * TONE), size(screen, 36));
    }

    @Test
    public void failedDownloadsStopOrOfferRetryAndOverwriteReplacesAudio() {
        // old.wav marks the Psalms as present, so the Psalms alone size to 0 verses until
        // overwrite is chosen, which makes 15.
        bible.db.execSQL("UPDATE niv_english SET audio1Url='old.wav' WHERE book='Psalms'");
        BulkAudioDownload screen = openFromHub();
        chooseVersion(screen, 0);
        range(screen, PSALMS, PSALMS);
        size(screen, 0);
        screen.findViewById(R.id.yes).performClick();
        size(screen, 15);

        // no server: three retries, then the download stops
        System.setProperty("bible.server", "http://127.0.0.1:1");
        DownloadBooksActivity unreachable = download(screen);
        assertEquals("", audioOf("Psalms"));   // overwrite cleared the old audio
        awaitStatus(unreachable, "Download failed");
        System.setProperty("bible.server", api.server.address());

        // the audio file can't be fetched: an error with Retry, which then finishes the book
        JsonObject audio = api.server.data("downloads-audio").getAsJsonObject();
        // The entry is changed on the object the stub server holds, so later requests name a file
        // the server does not have.
        audio.addProperty("file", "downloads-missing.wav");
        DownloadBooksActivity books = download(screen);
        awaitStatus(books, "Error has occured");
        assertEquals("Retry", books.goBackButton.getText().toString());
        // The entry is restored before Retry, so the retried request gets the tone and the book
        // finishes.
        audio.addProperty("file", "downloads-tone.wav");
        books.goBackButton.performClick();
        awaitStatus(books, "All books downloaded successfully");
        assertEquals(context.getFilesDir() + "/audios/downloads-tone.wav", audioOf("Psalms"));
    }

    @Test
    public void aNonEnglishVersionKeepsAndOverwritesItsAudioInTheColumnDownloadsWrite() {
        // The Portuguese table uses Portuguese book names, so the Psalms are 'Salmos' there. With
        // old.wav present, the size starts at 0 verses.
        bible.db.execSQL("UPDATE niv_portuguese SET audio1Url='old.wav' WHERE book='Salmos'");
        BulkAudioDownload screen = openFromHub();
        chooseVersion(screen, 2);
        range(screen, PSALMS, PSALMS);
        assertEquals(DownloadsActions.size(0), size(screen, 0));   // the Psalms' 15 verses are there
        screen.findViewById(R.id.yes).performClick();
        size(screen, 15);

        awaitStatus(download(screen), "All books downloaded successfully");
        // Reopened because the download screen may close the shared database, as audioOf also
        // allows for.
        bible.open();
        try (Cursor cursor = bible.db.rawQuery("SELECT DISTINCT audio1Url FROM niv_portuguese WHERE book='Salmos'", null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(context.getFilesDir() + "/audios/downloads-tone.wav", cursor.getString(0));
        }
    }
}
