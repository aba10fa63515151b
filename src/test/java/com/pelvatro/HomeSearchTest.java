/*
 * Robolectric tests of how the home screen finds books: the toolbar search box, voice search
 * through a faked speech recognizer, and the New Testament tab's filter. Each test starts from
 * HomeFixtures.reset and a freshly built MainActivity. Typed searches go into the static
 * MainActivity.searchView and are submitted with the IME search action, then the filtered book
 * list of whichever tab is current is read back. Voice searches register a fake recognizer with
 * the package manager and feed its words back through receiveResult. They then check either the
 * reader intent that follows or the message the screen showed instead.
 */
package com.pelvatro;

import static com.pelvatro.HomeFixtures.idle;
import static com.pelvatro.HomeFixtures.message;
import static com.pelvatro.HomeFixtures.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandportuguesebible.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.ads.NewTestamentFragment;

@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // Reset must come first: it rebinds preferences and sets the clock to noon before the
        // screen reads them during start-up.
        HomeFixtures.reset();
        main = HomeFixtures.startMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Opens search from the toolbar, submits the text and returns the current tab's filtered
     * English titles, joined with commas. Tab 0 reads all books, tab 1 the Old Testament and any
     * other tab the New Testament. For example, on tab 1 "kings" gives "1 Kings,2 Kings". The
     * search box must close after each submit.
     */
    private String search(String text) {
        main.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        assertTrue(MainActivity.searchView.isSearchOpen());
        MainActivity.searchView.searchText.setText(text);
        MainActivity.searchView.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(50);
        assertFalse(MainActivity.searchView.isSearchOpen());
        return titles(main.viewPager.getCurrentItem() == 0 ? main.allBooksFragment.books
                : main.viewPager.getCurrentItem() == 1 ? main.oldTestamentFragment.books : main.newTestamentFragment.books);
    }

    /**
     * Titles are joined with a comma and no spaces, so an empty result compares equal to the empty
     * string.
     */
    private static String titles(List<Book> books) {
        return books.stream().map(b -> b.bookTitleEnglish).collect(Collectors.joining(","));
    }

    /**
     * Selects a tab and idles 300 ms, so the pager has switched before the next search reads
     * getCurrentItem.
     */
    private void tab(int index) {
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(index).select();
        idle(300);
    }

    /**
     * Registers an activity that resolves ACTION_RECOGNIZE_SPEECH, so the screen believes a
     * recognizer is installed. Without it, voice search shows the unsupported-device message
     * instead.
     */
    private static void recognizerInstalled() {
        ResolveInfo recognizer = new ResolveInfo();
        recognizer.activityInfo = new ActivityInfo();
        recognizer.activityInfo.packageName = "voice.recognizer";
        recognizer.activityInfo.name = "voice.recognizer.Listen";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
    }

    /** Taps the microphone and hands the recognizer's words back to the screen. */
    private Intent speak(String words) {
        main.toolbar.getMenu().performIdentifierAction(R.id.action_voice, 0);
        // The screen launches the recognizer for a result. The request is captured so the test can
        // answer it.
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
        // The same launch also sits on the plain started-activities queue. Popping it here keeps
        // the later started(main) from returning the recognizer instead of the reader.
        shadowOf(main).getNextStartedActivity();
        // The recognizer answers with a single phrase in EXTRA_RESULTS.
        ArrayList<String> heard = new ArrayList<>(List.of(words));
        shadowOf(main).receiveResult(asked.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        // Returns what the screen started in reply: a reader intent, or null when it only filtered
        // the list or showed a message.
        return started(main);
    }

    /**
     * Checks the book, chapter and verses through HomeFixtures.reader, plus the book's chapter
     * count. The isQuickVerse extra is "yes" only when verses were spoken and is absent otherwise.
     */
    private void assertReader(Intent reader, String book, int chapter, int chapters, String verse) {
        HomeFixtures.reader(reader, book, chapter, verse);
        assertEquals(chapters, reader.getIntExtra(Constants.numberOfChaptersKey, 0));
        assertEquals(verse == null ? null : "yes", reader.getStringExtra("isQuickVerse"));
    }

    /**
     * Each search filters only the current tab. A search with no match leaves the list empty and
     * shows "No book with name (...) found". On the Old Testament tab, "Mark" matches nothing
     * because Mark is a New Testament book.
     */
    @Test
    public void toolbarSearchFiltersTheCurrentTab() {
        assertEquals("Genesis", search("gen"));
        assertEquals("Psalms", search("Salmos"));
        assertEquals("Luke", search("lukaku"));
        assertEquals("", search("xyz"));
        TextView empty = main.allBooksFragment.emptyView;
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals("No book with name (xyz) found", empty.getText().toString());

        tab(1);
        assertEquals("1 Kings,2 Kings", search("kings"));
        assertEquals("", search("Mark"));
        // Each tab has its own empty-text view; the Old Testament tab calls it noBookFoundView.
        assertEquals("No book with name (Mark) found", main.oldTestamentFragment.noBookFoundView.getText().toString());
        tab(2);
        assertEquals("John,1 John,2 John,3 John", search("john"));
        assertEquals("Revelation", search("apocalipse"));

        // back closes an open search instead of leaving the screen
        main.toolbar.getMenu().performIdentifierAction(R.id.action_search, 0);
        main.onBackPressed();
        assertFalse(MainActivity.searchView.isSearchOpen());
        assertFalse(main.isFinishing());
    }

    /**
     * Spoken phrases become book, chapter and optional verse. The phrase can use an ordinal
     * ("second Kings" is 2 Kings), the word "chapter", or a verse written as "3:16" or as "verse
     * 16". "Psalm" opens Psalms, with its 150 chapters.
     */
    @Test
    public void voiceSearchOpensTheReaderAtTheSpokenPlace() {
        recognizerInstalled();
        assertReader(speak("John 3"), "John", 3, 21, null);
        assertReader(speak("John 3:16"), "John", 3, 21, "16");
        assertReader(speak("Psalm 23"), "Psalms", 23, 150, null);
        assertReader(speak("second Kings 4"), "2 Kings", 4, 25, null);
        assertReader(speak("first John 2:1"), "1 John", 2, 5, "1");
        assertReader(speak("Revelation chapter 22"), "Revelation", 22, 22, null);
        assertReader(speak("John 3 verse 16"), "John", 3, 21, "16");
    }

    /**
     * A book name alone filters the list and starts nothing. An unknown book, a chapter given in
     * words, or a numbered book with no chapter starts nothing either and shows a message that the
     * test reads and closes.
     */
    @Test
    public void voiceSearchFiltersOrSaysWhatItMissed() {
        recognizerInstalled();
        assertNull(speak("Genesis"));
        assertEquals("Genesis", titles(main.allBooksFragment.books));
        assertNull(speak("xyz 3"));
        assertEquals("No book with name (xyz) found", message());
        assertNull(speak("John chapter three"));
        assertEquals("Chapter not found in your sentence", message());
        // an ordinal names a numbered book even without a chapter
        assertNull(speak("first John"));
        assertEquals("Chapter not found in your sentence", message());
    }

    /**
     * The fragment is never attached, so filterBooks must work on its books list without a view.
     * "john" matches John and the three letters of John.
     */
    @Test
    public void theNewTestamentListCanBeFilteredBeforeItsViewExists() {
        NewTestamentFragment tab = new NewTestamentFragment();
        tab.filterBooks(List.of("john"));
        assertEquals("John,1 John,2 John,3 John", titles(tab.books));
    }

    /**
     * No recognizer is registered, so nothing is launched for a result and the unsupported-device
     * message is shown.
     */
    @Test
    public void voiceSearchNeedsARecognizer() {
        main.toolbar.getMenu().performIdentifierAction(R.id.action_voice, 0);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals("Phone does not support voice search. Please install google play services", message());
    }
}
