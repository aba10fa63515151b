/*
 * Robolectric tests of deep search. The drawer's dialog starts the results screen with scope,
 * keyword and table extras, the results list the matching verses, a tap opens the reader at a
 * verse, and pulling the list down searches again. Expected counts come from SQL LIKE queries on
 * the same tables, so the tests follow the stub data rather than fixed numbers. Preferences and
 * the Bible database are shared in the JVM, so preferences are cleared after each test and an
 * edited verse is restored in a finally block.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.DeepSearchModel;
import com.pelvatro.superenglishandportuguesebible.R;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import app.bible.BibleDatabase;
import app.bible.support.PreferencesManager;
import app.dialogs.MessageDialogs;
import testsupport.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class DeepSearchTest {
    @Rule public StubServerRule api = new StubServerRule();
    private final Application app = RuntimeEnvironment.getApplication();

    /** The preferences outlive the test in this JVM. */
    @After
    public void clearPreferences() {
        // getInstance sets the static preferences field before it is used here. commit clears the
        // values at once, before the next test starts.
        PreferencesManager.getInstance();
        PreferencesManager.preferences.edit().clear().commit();
    }

    /** The verses of the table holding the keyword, in one book when one is named. */
    private static int count(String table, String keyword, String... book) {
        BibleDatabase bible = BibleDatabase.getInstance(RuntimeEnvironment.getApplication());
        bible.open();
        // Matches the keyword anywhere in the verse with SQLite's LIKE, which ignores ASCII case.
        // For example, count("niv_english", "light", "Genesis") appends AND book=? and binds
        // %light% and Genesis. The table name is joined into the text, since a table name cannot
        // be bound.
        try (Cursor c = bible.db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE verse LIKE ?" + (book.length > 0 ? " AND book=?" : ""),
                book.length > 0 ? new String[]{"%" + keyword + "%", book[0]} : new String[]{"%" + keyword + "%"})) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private DeepSearchResults search(String scope, String keyword, String language) {
        Intent intent = new Intent(app, DeepSearchResults.class)
                .putExtra("book", scope).putExtra("keyword", keyword).putExtra("language", language);
        DeepSearchResults results = Robolectric.buildActivity(DeepSearchResults.class, intent).setup().get();
        // Waits until the title takes the Results form that shown parses.
        StubServerRule.await(() -> results.getTitle().toString().startsWith("Results"));
        return results;
    }

    private static int shown(DeepSearchResults results) {
        // Reads the count after the prefix, so "Results: 12" gives 12. Any other title form
        // throws.
        return Integer.parseInt(results.getTitle().toString().substring("Results: ".length()));
    }

    /** A finger pulls the list down from its top. */
    private static void pullDown(SwipeRefreshLayout swipe) {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // A 600-pixel drag straight down: down at y 10, ten moves of 60 pixels every 30 ms, then
        // up at y 610.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, 10 + i * 60, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 610, 0));
        // The end of the spinner's animation starts the refresh. Robolectric draws no frames, so
        // the animation is moved past its length and two frames drawn (the first starts it).
        for (int i = 0; i < swipe.getChildCount(); i++) {
            Animation spinner = swipe.getChildAt(i).getAnimation();
            // A start time ten seconds before the drawing time puts the animation past its end.
            if (spinner != null) spinner.setStartTime(swipe.getDrawingTime() - 10_000);
        }
        // createBitmap rejects a zero width or height, so the layout must already have a size.
        Canvas canvas = new Canvas(Bitmap.createBitmap(swipe.getWidth(), swipe.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < 2; frame++) {
            swipe.draw(canvas);
            // Each frame is followed by a second of looper time, so callbacks posted by the
            // drawing can run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    @Test
    public void aKeywordFromTheDialogListsItsVersesAndATapOpensTheReader() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_deep_search, 0);
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = main.deepSearchDialog.getView();
        dialog.findViewById(R.id.oldTestament).performClick();
        dialog.findViewById(R.id.searchInEnglish).performClick();
        dialog.findViewById(R.id.searchButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Searching with an empty keyword shows a message dialog instead of starting the results
        // screen.
        assertEquals("Enter a keyword", ((TextView) MessageDialogs.currentDialog.getView().findViewById(R.id.message_title)).getText().toString());
        ((EditText) dialog.findViewById(R.id.keyWord)).setText("light");
        dialog.findViewById(R.id.searchButton).performClick();
        Intent intent;
        // Skips any other activities started before the results screen. If none of them is the
        // results screen, the loop reaches null and throws.
        do {
            intent = shadowOf(main).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(DeepSearchResults.class.getName()));
        assertEquals("Old", intent.getStringExtra("book"));
        assertEquals("niv_english", intent.getStringExtra("language"));

        DeepSearchResults results = Robolectric.buildActivity(DeepSearchResults.class, intent).setup().get();
        StubServerRule.await(() -> results.getTitle().toString().startsWith("Results"));
        // "light" is in Genesis 1 and John 3; the Old Testament scope keeps Genesis alone.
        int genesis = count("niv_english", "light", "Genesis");
        assertEquals("Results: " + genesis, results.getTitle().toString());
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = results.findViewById(R.id.deepsearchResultRecyclerView);
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Genesis", ((TextView) first.findViewById(R.id.book)).getText().toString());
        // The reference is shown as chapter:verse after two spaces.
        assertEquals("  1:3", ((TextView) first.findViewById(R.id.quot)).getText().toString());
        first.findViewById(R.id.deepSearchRoot).performClick();
        Intent reader = shadowOf(results).getNextStartedActivity();
        assertEquals(BibleReader.class.getName(), reader.getComponent().getClassName());
        assertEquals("Genesis", reader.getStringExtra(Constants.bookTitleEnglishKey));
        assertEquals("Gênesis", reader.getStringExtra(Constants.bookTitleTwiKey));
        assertEquals(1, reader.getIntExtra(Constants.bookChapterKey, 0));
        assertEquals(3, reader.getIntExtra("verses", 0));
        assertTrue(reader.getBooleanExtra("isDeepSearch", false));

        // A corrected verse now holds the keyword; pulling the list down searches again.
        BibleDatabase bible = BibleDatabase.getInstance(app);
        bible.open();
        String sql = "UPDATE niv_english SET verse=? WHERE book=? AND chapternum=? AND versenum=?";
        // Genesis 1:13 gains the keyword, so the fresh search must find one more verse.
        bible.db.execSQL(sql, new Object[]{"And the evening and the morning, the light, were the third day.", "Genesis", 1, 13});
        try {
            pullDown(results.findViewById(R.id.swipeToRefresh));
            StubServerRule.await(() -> results.getTitle().toString().equals("Results: " + (genesis + 1)));
        } finally {
            // The Bible database outlives the test in this JVM.
            bible.open();
            // The database is reopened first, since a screen may have closed it. The text written
            // back is the verse as it was.
            bible.db.execSQL(sql, new Object[]{"And the evening and the morning were the third day.", "Genesis", 1, 13});
        }
    }

    @Test
    public void theScopeKeepsTheTestamentsBooksInEitherLanguage() {
        // Each set holds every book's English and bookTitleYoruba names, so a result passes
        // whichever language its book title is in.
        Set<String> oldTitles = new HashSet<>(), newTitles = new HashSet<>();
        for (Book b : Constants.oldBooks) oldTitles.addAll(Arrays.asList(b.bookTitleEnglish, b.bookTitleYoruba));
        for (Book b : Constants.newBooks) newTitles.addAll(Arrays.asList(b.bookTitleEnglish, b.bookTitleYoruba));

        // Each pair is a table and a keyword in that table's language.
        for (String[] language : new String[][]{{"niv_english", "God"}, {"niv_portuguese", "Deus"}}) {
            DeepSearchResults all = search("All", language[1], language[0]);
            DeepSearchResults old = search("Old", language[1], language[0]);
            DeepSearchResults nw = search("New", language[1], language[0]);
            assertEquals(count(language[0], language[1]), shown(all));
            assertTrue(shown(old) > 0 && shown(nw) > 0);
            // Old and New together give the All count, so the two scopes split the matches with no
            // verse counted twice or left out.
            assertEquals(shown(all), shown(old) + shown(nw));
            // The book name is the failure message.
            for (DeepSearchModel m : old.adapter.models) assertTrue(m.book, oldTitles.contains(m.book));
            for (DeepSearchModel m : nw.adapter.models) assertTrue(m.book, newTitles.contains(m.book));
        }
    }
}
