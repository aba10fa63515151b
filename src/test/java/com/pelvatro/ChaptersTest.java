/*
 * Robolectric tests that follow a book tapped in the main list to its chapter list, filter the
 * chapters by the digits typed in the search bar, and open a chapter in the reader. A second test
 * checks a search that matches nothing and what Back does then. The row helper lays out a
 * RecyclerView by hand, so the row at a position has a bound view to click.
 */
package com.pelvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.pelvatro.superenglishandportuguesebible.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import testsupport.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class ChaptersTest {
    @Rule
    public StubServerRule api = new StubServerRule();

    /** The row at a position of a list, scrolled to and laid out. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The scroll is posted to the main looper, so the looper is drained before layout.
        shadowOf(Looper.getMainLooper()).idle();
        // A list not yet laid out has zero size, so 320 by 470 pixels are used instead. Exact
        // measure specs make the list bind rows for that area.
        int width = list.getWidth() > 0 ? list.getWidth() : 320, height = list.getHeight() > 0 ? list.getHeight() : 470;
        list.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getLeft() + width, list.getTop() + height);
        // Null when no holder is bound at the position, and then itemView throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void aBookTappedInTheBookListListsItsChaptersAndAChapterOpensTheReader() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 0 of the book list is Genesis, which has 50 chapters.
        row(main.findViewById(R.id.allBooksRecyclerView), 0).performClick();
        Intent toChapters = shadowOf(main).getNextStartedActivity();
        assertEquals(Chapters.class.getName(), toChapters.getComponent().getClassName());

        Chapters chapters = Robolectric.buildActivity(Chapters.class, toChapters).setup().get();
        assertEquals("Genesis", chapters.getTitle().toString());
        assertEquals(50, chapters.chaptersRecycler.getAdapter().getItemCount());

        // The search bar keeps the chapters whose number holds the digits typed.
        shadowOf(chapters).clickMenuItem(R.id.action_search_chapter);
        MaterialSearchView search = chapters.findViewById(R.id.search_view);
        search.searchText.setText("1");
        search.searchText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Of Genesis's 50 chapters, a 1 keeps every number holding that digit: 1, 10 to 19, 21, 31
        // and 41, fourteen in all.
        assertEquals(Arrays.asList(1, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 21, 31, 41), chapters.filteredChapters);

        // After filtering, row 0 is chapter 1, so the reader opens Genesis 1 with its 31 verses.
        // twiVerses holds the Portuguese text.
        row(chapters.chaptersRecycler, 0).findViewById(R.id.chapter_number).performClick();
        BibleReader reader = Robolectric.buildActivity(BibleReader.class, shadowOf(chapters).getNextStartedActivity()).setup().get();
        assertEquals(31, reader.englishVerses.size());
        assertEquals("When everything began, God created the sky and the earth.", reader.englishVerses.get(0).verseText);
        assertEquals("No princípio, Deus criou o céu e a terra.", reader.twiVerses.get(0).verseText);
    }

    @Test
    public void aSearchWithoutDigitsKeepsNoChapterAndSaysSo() {
        // Chapters is built with no intent here, so the book comes from these static fields. They
        // stay set for any later test in the same JVM.
        com.pelvatro.dataModels.Constants.BookTitleEnglish = "Psalms";
        com.pelvatro.dataModels.Constants.BookTitleTwi = "Salmos";
        com.pelvatro.dataModels.Constants.BookNumberOfChapters = 150;
        Chapters chapters = Robolectric.buildActivity(Chapters.class).setup().get();
        // "twenty" has no digits, so no chapter number can match.
        Chapters.filterChapters(chapters, "twenty", false);
        assertEquals(0, chapters.filteredChapters.size());
        TextView none = chapters.findViewById(R.id.no_chapter_found);
        assertEquals(View.VISIBLE, none.getVisibility());
        assertEquals("No chapter (twenty) found in Psalms", none.getText().toString());
        // Back first brings every chapter again, then leaves.
        chapters.onBackPressed();
        assertEquals(150, chapters.filteredChapters.size());
        assertTrue(!chapters.isFinishing());
    }
}
