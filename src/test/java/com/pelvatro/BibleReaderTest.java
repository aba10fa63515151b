/*
 * Drives BibleReader through the screens that open it, such as the widget's quick verse via
 * MainActivity, deep search results, quiz answers and the downloads screen. It checks the verses
 * shown in the English and local lists, chapter navigation and the book picker. It also covers
 * verse selection with copy, share and bookmark, cross-reference popups, word lookup, chapter
 * audio, the version panel and interstitial timing. The static helpers open an activity and idle
 * the main looper, lay the window out so the lists bind rows, and read or press views in those
 * rows. Most tests depend on their step order, since each click changes state that the next
 * assertion reads.
 */
package com.pelvatro;

import static com.pelvatro.ChaptersTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.quiz.CorrectAnswersActivity;
import com.pelvatro.superenglishandportuguesebible.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.adapters.EnglishTextAdapter;
import app.adapters.VerseAdapter;
import app.ads.BookmarksFragment;
import app.bible.support.AppCore;
import app.bible.support.PreferencesManager;
import app.dialogs.MessageDialogs;
import testsupport.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class BibleReaderTest {
    /**
     * The rule supplies the stub server whose data, in api.server.data and api.server.state, tests
     * read and change, and StubServerRule.await waits for results that arrive asynchronously.
     */
    @Rule
    public StubServerRule api = new StubServerRule();

    static BibleReader open(Intent intent) {
        BibleReader reader = Robolectric.buildActivity(BibleReader.class, intent).setup().get();
        // Idling runs whatever setup posted to the main looper, so the test asserts on the settled
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        return reader;
    }

    static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    /** The reader at a chapter, opened as Chapters opens it. */
    static BibleReader chapter(String english, String local, int chapter) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BibleReader.class);
        intent.putExtra("title", english);
        intent.putExtra(Constants.bookTitleEnglishKey, english);
        intent.putExtra(Constants.bookTitleTwiKey, local);
        intent.putExtra(Constants.bookChapterKey, chapter);
        return open(intent);
    }

    /**
     * Idles so pending view changes apply, then measures and lays out the whole window at exactly
     * 320 by 470 pixels so the lists create rows for the positions that fit, and idles again for
     * work the layout posts.
     */
    static void layout(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void longPress(RecyclerView list, int position, int id) {
        row(list, position).findViewById(id).performLongClick();
    }

    static int background(RecyclerView local, int position) {
        // The cast assumes the row's background is a plain ColorDrawable, and a colour of 0 means
        // no highlight, as the copy test checks.
        return ((ColorDrawable) row(local, position).findViewById(R.id.twiReaderRoot).getBackground()).getColor();
    }

    static boolean visible(BibleReader reader, int item) {
        return reader.menu.findItem(item).isVisible();
    }

    static void chooseInDialog(int position) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks the list item at this position of the latest dialog, with the position also
        // passed as the item id.
        dialog.getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theWidgetsQuickVerseOpensThoseVersesInBothLanguagesThenTheWholeChapter() {
        // The widget's verse goes to MainActivity, which forwards it to the reader.
        Intent widget = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        widget.putExtra("isQuickVerse", "yes");
        widget.putExtra("title", "John");
        widget.putExtra(Constants.bookTitleEnglishKey, "John");
        widget.putExtra(Constants.bookTitleTwiKey, "João");
        widget.putExtra(Constants.bookChapterKey, 3);
        widget.putExtra("verses", "16");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, widget).setup().get();
        // MainActivity does not show the verse itself; the reader opened from its next started
        // intent does.
        BibleReader reader = open(shadowOf(main).getNextStartedActivity());

        // Only verse 16, taken from the "verses" extra, is loaded.
        assertEquals(1, reader.englishVerses.size());
        assertTrue(text(reader.englishRecycler, 0, R.id.englishText).startsWith("God's love for the world"));
        assertEquals("16", text(reader.twiRecycler, 0, R.id.TwiVerse));
        assertTrue(text(reader.twiRecycler, 0, R.id.TwiText).startsWith("Pois Deus amou"));

        reader.findViewById(R.id.whole_chapter).performClick();
        // The whole-chapter button reloads all 36 verses of John 3, and the first row now carries
        // the section title in each language.
        assertEquals(36, reader.englishVerses.size());
        assertEquals("Nicodemus comes by night", text(reader.englishRecycler, 0, R.id.title));
        assertEquals("Nicodemos vem de noite", text(reader.twiRecycler, 0, R.id.title));
    }

    @Test
    public void aDeepSearchHitOpensTheChapterAtItsVerseAndTheListsScrollTogether() {
        Intent search = new Intent(RuntimeEnvironment.getApplication(), DeepSearchResults.class);
        search.putExtra("book", "All");
        search.putExtra("keyword", "only Son");
        search.putExtra("language", "niv_english");
        DeepSearchResults results = Robolectric.buildActivity(DeepSearchResults.class, search).setup().get();
        // The search runs against the stub server, so the results arrive later.
        StubServerRule.await(() -> results.adapter.getItemCount() > 0);
        row(results.recyclerView, 0).performClick();
        BibleReader reader = open(shadowOf(results).getNextStartedActivity());

        assertEquals(36, reader.englishVerses.size());
        LinearLayoutManager english = (LinearLayoutManager) reader.englishRecycler.getLayoutManager();
        LinearLayoutManager local = (LinearLayoutManager) reader.twiRecycler.getLayoutManager();
        // Position 15 is verse 16, the search hit, and it sits at the top of both lists.
        assertEquals(15, english.findFirstVisibleItemPosition());
        assertEquals(15, local.findFirstVisibleItemPosition());
        // A scroll of either list moves the other by as much.
        int last = local.findLastVisibleItemPosition(), top = local.findViewByPosition(last).getTop();
        // Rows are compared by their top edge: a 120-pixel scroll of the English list lifts the
        // same row of the local list by 120 pixels.
        reader.englishRecycler.scrollBy(0, 120);
        assertEquals(top - 120, local.findViewByPosition(last).getTop());
        // and a drag on the local list moves the English one with it
        last = english.findLastVisibleItemPosition();
        top = english.findViewByPosition(last).getTop();
        int localTop = local.findViewByPosition(last).getTop();
        // The touch goes down at y 300, moves to 250 and then 150, and lifts at 150, all at x 80.
        // Touch slop can absorb part of the 150-pixel drag, so the distance moved is measured
        // rather than assumed.
        for (int[] move : new int[][]{{MotionEvent.ACTION_DOWN, 300}, {MotionEvent.ACTION_MOVE, 250}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_UP, 150}}) {
            reader.twiRecycler.dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 80, move[1], 0));
        }
        int moved = localTop - local.findViewByPosition(last).getTop();
        assertTrue(moved > 0);
        assertEquals(top - moved, english.findViewByPosition(last).getTop());
    }

    @Test
    public void aCorrectAnswersVerseMovesOnByChapterAndBookAndThroughTheBuiltInPicker() {
        CorrectAnswersActivity answers = Robolectric.buildActivity(CorrectAnswersActivity.class).setup().get();
        // allBooks[18] is the book whose chapter 150 is followed by Proverbs 1, as shown below,
        // and "1-3" asks for three verses.
        answers.new AnswersAdapter(new ArrayList<>()).openBibleReader(Constants.allBooks[18], 23, "1-3");
        BibleReader reader = open(shadowOf(answers).getNextStartedActivity());
        assertEquals(3, reader.englishVerses.size());
        assertEquals("The Lord my shepherd", reader.englishVerses.get(0).title);

        reader.findViewById(R.id.next_chapter).performClick();
        assertEquals(24, reader.chapter);
        // Chapter 24 yields no verses here, so moving there leaves the lists empty.
        assertEquals(0, reader.englishVerses.size());
        reader.findViewById(R.id.previous_chapter).performClick();
        assertEquals(23, reader.chapter);
        // Coming back loads all six verses of chapter 23, not the earlier 1-3 range.
        assertEquals(6, reader.englishVerses.size());
        reader.goToChapter(Constants.allBooks[18], 150);
        reader.findViewById(R.id.next_chapter).performClick();
        // From the last chapter, the next step moves to chapter 1 of the following book, and the
        // local title follows.
        assertEquals("Proverbs 1", reader.bookTitleEnglish + " " + reader.chapter);
        assertEquals("Provérbios", reader.bookTitleTwi);

        // Books, New Testament, 1 John, chapter 4 by the number typed
        reader.findViewById(R.id.open_books).performClick();
        // Layout is needed before and after switching pages so that the pager's fragment lists
        // have rows to click.
        layout(reader);
        reader.viewPager.setCurrentItem(1);
        layout(reader);
        // Position 22 of the New Testament list is 1 John, which has five chapters.
        row(reader.newTestamentFragment.recyclerView, 22).performClick();
        assertEquals(View.VISIBLE, reader.chapterRecycler.getVisibility());
        assertEquals(View.GONE, reader.viewPager.getVisibility());
        assertEquals(5, reader.chapterAdapter.getItemCount());
        reader.searchField.setText("4");
        // Typing a number filters the chapter list down to that chapter.
        assertEquals(1, reader.chapterAdapter.getItemCount());
        layout(reader);
        row(reader.chapterRecycler, 0).findViewById(R.id.chapter_number).performClick();
        // Picking the chapter hides the picker and loads 1 John 4 in both languages.
        assertEquals(View.GONE, reader.bookPicker.getVisibility());
        assertEquals("1 John", reader.bookTitleEnglish);
        assertEquals(4, reader.chapter);
        assertEquals("Testing the spirits", text(reader.englishRecycler, 0, R.id.title));
        assertEquals("Examinar os espíritos", text(reader.twiRecycler, 0, R.id.title));
    }

    @Test
    public void versesSelectedInEitherListAreCopiedAndShared() {
        BibleReader reader = chapter("John", "João", 3);
        // The selection actions stay hidden until a verse is selected.
        assertTrue(!visible(reader, R.id.action_copy_verses));
        // English row 15 is verse 16 and local row 16 is verse 17, so the selection spans both
        // lists.
        longPress(reader.englishRecycler, 15, R.id.englishText);
        longPress(reader.twiRecycler, 16, R.id.TwiText);
        assertEquals(reader.getResources().getColor(R.color.local_highlight_color), background(reader.twiRecycler, 16));
        // With verses selected, the share, copy and bookmark actions all appear.
        assertTrue(visible(reader, R.id.action_share_verses) && visible(reader, R.id.action_copy_verses) && visible(reader, R.id.action_bookmark_verses));

        shadowOf(reader).clickMenuItem(R.id.action_copy_verses);
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Each verse is headed in the language of the list it was selected in: English for John
        // 3:16 and local for João 3:17.
        assertTrue(copied, copied.startsWith("John 3:16\n16. God's love for the world"));
        assertTrue(copied, copied.contains("João 3:17\n17. Deus não enviou"));
        assertEquals("Verses copied", ShadowToast.getTextOfLatestToast());
        // selectedVerses is static, so it outlives the activity; copying empties it, hides the
        // actions and removes the highlight.
        assertTrue(BibleReader.selectedVerses.isEmpty() && !visible(reader, R.id.action_copy_verses));
        assertEquals(0, background(reader.twiRecycler, 16));

        longPress(reader.englishRecycler, 2, R.id.englishText);
        shadowOf(reader).clickMenuItem(R.id.action_share_verses);
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        // Sharing starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("John 3:3\n3. Jesus answered"));
    }

    @Test
    public void selectedVersesBookmarkedWithAColourShowItAndAppearInTheBookmarksTab() {
        BibleReader reader = chapter("John", "João", 3);
        longPress(reader.englishRecycler, 15, R.id.englishText);
        longPress(reader.twiRecycler, 16, R.id.TwiText);
        shadowOf(reader).clickMenuItem(R.id.action_bookmark_verses);
        // Choosing list position 1 gives the verses the bk_color_2 text colour, as checked below.
        chooseInDialog(1);
        assertEquals("Bookmark saved", ShadowToast.getTextOfLatestToast());
        int green = reader.getResources().getColor(R.color.bk_color_2);
        // Both languages' rows of both verses take the colour, although each verse was selected in
        // only one list: English row 16 is verse 17 and local row 15 is verse 16.
        assertEquals(green, ((TextView) row(reader.englishRecycler, 16).findViewById(R.id.englishText)).getCurrentTextColor());
        assertEquals(green, ((TextView) row(reader.twiRecycler, 15).findViewById(R.id.TwiText)).getCurrentTextColor());

        // Page 3 of the main pager holds the bookmarks tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.appPager)).setCurrentItem(3);
        layout(main);
        BookmarksFragment tab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof BookmarksFragment) tab = (BookmarksFragment) f;
        }
        // This is an effectively final copy, since the lambda below cannot capture tab.
        BookmarksFragment bookmarks = tab;
        StubServerRule.await(() -> bookmarks.bookmarkAdapter.getItemCount() == 1);
        View bookmark = row(bookmarks.recyclerView, 0);
        // The two verses are saved as one bookmark with the range 16-17 and both book names.
        assertEquals("John | João 3 : 16-17", ((TextView) bookmark.findViewById(R.id.quot)).getText().toString());

        // Opened from the tab, the bookmark's verses take another colour.
        bookmark.performClick();
        BibleReader again = open(shadowOf(main).getNextStartedActivity());
        assertEquals(2, again.englishVerses.size());
        longPress(again.englishRecycler, 0, R.id.englishText);
        longPress(again.englishRecycler, 1, R.id.englishText);
        shadowOf(again).clickMenuItem(R.id.action_bookmark_verses);
        chooseInDialog(2);
        assertEquals(again.getResources().getColor(R.color.bk_color_3), ((TextView) row(again.twiRecycler, 1).findViewById(R.id.TwiText)).getCurrentTextColor());
        List<Bookmark> saved = again.dbHelper.getAllBookmarks(again.dbHelper.getReadableDatabase());
        // There is still one bookmark, so recolouring the same verses replaces it instead of
        // adding another, and position 2 stores colour "3".
        assertEquals(1, saved.size());
        assertEquals("3", saved.get(0).bookmarkColor);
    }

    static View popup(BibleReader reader) {
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is the fragment tagged "dialog", and idling first lets its view be created.
        return reader.getSupportFragmentManager().findFragmentByTag("dialog").getView();
    }

    /** A tap on the verse's " ↷ Reference" link. */
    static void tapSpan(TextView view) {
        // Going two characters into the word keeps the touch inside the link rather than on its
        // edge.
        int offset = view.getText().toString().indexOf("Reference") + 2;
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(offset);
        // x is the character's horizontal position plus the left padding, and y is the middle of
        // its line plus the top padding, both in view coordinates.
        float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset), y = view.getTotalPaddingTop() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
        // A down and an up at the same point 50 ms apart make a tap, not a long press.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void aVersesCrossReferencesShowTheReferencedBooksVersesAndTakeFeedback() {
        BibleReader reader = chapter("John", "João", 3);
        TextView verse = row(reader.englishRecycler, 15).findViewById(R.id.englishText);
        assertTrue(verse.getText().toString().endsWith(" \u21B7 Reference"));
        tapSpan(verse);
        View view = popup(reader);
        assertEquals("John 3:16 ~ Refs", ((TextView) view.findViewById(R.id.title)).getText().toString());
        LinearLayout refs = view.findViewById(R.id.refs);
        // John 3:16 has two references here, and the first, 1 John 4:9, shows two verses.
        assertEquals(2, refs.getChildCount());
        RecyclerView local = view.findViewById(R.id.local_recyclerview), english = view.findViewById(R.id.foreign_recyclerview);
        EnglishTextAdapter shown = (EnglishTextAdapter) english.getAdapter();
        assertEquals("1 John 4:9", shown.verses.get(0).book + " " + shown.verses.get(0).chapterNumber + ":" + shown.verses.get(0).verseNumber);
        assertEquals(2, shown.verses.size());
        // The local list names the book in the local language.
        assertEquals("I João", ((VerseAdapter) local.getAdapter()).verses.get(1).book);
        refs.getChildAt(1).findViewById(R.id.reference_quotation).performClick();
        shown = (EnglishTextAdapter) english.getAdapter();
        // Choosing the second reference shows verse 14, with a single local verse.
        assertEquals(14, shown.verses.get(0).verseNumber);
        assertEquals(1, local.getAdapter().getItemCount());

        EditText comment = view.findViewById(R.id.ref_comment);
        view.findViewById(R.id.send_button).performClick();
        // An empty comment is refused with this toast.
        assertEquals("Please enter something", ShadowToast.getTextOfLatestToast());
        // With no user stored nothing is sent, so no success is shown and the comment stays.
        comment.setText("Verse 14 fits better");
        view.findViewById(R.id.send_button).performClick();
        // Waiting for an empty queue lets any request finish before the comment is checked.
        StubServerRule.await(() -> requests() == 0);
        assertEquals("Verse 14 fits better", comment.getText().toString());
        // Storing a user record in the preferences lets the next send go out with that record's
        // user_uid.
        PreferencesManager.getInstance().setString("user_data_key", "{\"name\":\"Ama\",\"email\":\"ama@example.com\",\"mobile\":\"0200000000\",\"title\":\"Mrs\",\"country\":\"GH\",\"assembly\":\"Central\",\"gender\":\"F\",\"user_uid\":\"u-1\",\"church\":\"Grace\",\"photo\":\"\",\"player_id\":\"p-1\",\"token\":\"t-1\"}");
        comment.setText("Verse 14 fits better");
        view.findViewById(R.id.send_button).performClick();
        StubServerRule.await(() -> "Feedback sent successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", comment.getText().toString());
        // The stub server keeps each feedback, and the first one holds the reference now shown (1
        // John 4:14), the user_uid and the comment.
        JsonObject stored = api.server.data("reader-feedback").getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("1 John 4:14 u-1 Verse 14 fits better", stored.get("reference_book").getAsString() + " " + stored.get("reference_chapter_verse").getAsString()
                + " " + stored.get("user_uid").getAsString() + " " + stored.get("comment").getAsString());

        // From the local verse the references are named in the local language.
        tapSpan(row(reader.twiRecycler, 15).findViewById(R.id.TwiText));
        view = popup(reader);
        // The popup title uses the local book name, while the English list keeps the English one.
        assertEquals("João 3:16 ~ Refs", ((TextView) view.findViewById(R.id.title)).getText().toString());
        shown = (EnglishTextAdapter) ((RecyclerView) view.findViewById(R.id.foreign_recyclerview)).getAdapter();
        assertEquals("1 John", shown.verses.get(0).book);
    }

    /** Requests still waiting for their reply (a filter that cancels none of them counts them). */
    static int requests() {
        int[] count = {0};
        // getInstance is called first so that the static queue has been set up.
        AppCore.getInstance();
        AppCore.queue.cancelAll(request -> ++count[0] < 0);
        return count[0];
    }

    /**
     * On this dense screen, the link's text size must still equal the sp_8 dimension resolved for
     * it, in both lists.
     */
    @Test
    @Config(qualifiers = "xhdpi")
    public void theReferenceLinkKeepsItsSizeOnADenseScreen() {
        BibleReader reader = chapter("John", "João", 3);
        for (TextView verse : new TextView[]{row(reader.englishRecycler, 15).findViewById(R.id.englishText), row(reader.twiRecycler, 15).findViewById(R.id.TwiText)}) {
            // updateDrawState writes the first clickable span's styling, including its text size,
            // into this fresh paint.
            TextPaint paint = new TextPaint();
            ((Spanned) verse.getText()).getSpans(0, verse.length(), ClickableSpan.class)[0].updateDrawState(paint);
            assertEquals(reader.getResources().getDimension(R.dimen.sp_8), paint.getTextSize(), 0.01f);
        }
    }

    static TextView select(RecyclerView list, int position, String word) {
        TextView verse = row(list, position).findViewById(R.id.englishText);
        int start = verse.getText().toString().indexOf(word);
        Selection.setSelection((Spannable) verse.getText(), start, start + word.length());
        verse.requestFocus();
        // Selection, focus and the verse's own custom selection callback together reproduce a
        // user's word selection, which starts the lookup.
        verse.startActionMode(verse.getCustomSelectionActionModeCallback(), ActionMode.TYPE_FLOATING);
        return verse;
    }

    @Test
    public void aSelectedWordIsLookedUpAtTheServerThenInTheDownloadedDictionary() {
        DownloadsActivity downloads = Robolectric.buildActivity(DownloadsActivity.class).setup().get();
        // Choosing the dictionary and confirming the dialog opens the reader at a 31-verse
        // chapter.
        downloads.findViewById(R.id.dictionary).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BibleReader reader = open(shadowOf(downloads).getNextStartedActivity());
        assertEquals(31, reader.englishVerses.size());

        select(reader.englishRecycler, 5, "canopy");
        View verseRow = row(reader.englishRecycler, 5);
        TextView meaning = verseRow.findViewById(R.id.word_meaning);
        // The meaning comes from the stub server, so the test waits for it.
        StubServerRule.await(() -> meaning.getText().length() > 0);
        assertEquals("Canopy", ((TextView) verseRow.findViewById(R.id.word)).getText().toString());
        assertEquals("The vault of the sky, spread like a cover over the earth.", meaning.getText().toString());

        // The meaning stays with its verse: rows reused further down show none.
        RecyclerView list = reader.englishRecycler;
        // Thirty 60-pixel scrolls recycle rows, and every attached row other than position 5 must
        // keep its dictionary panel hidden.
        for (int step = 0; step < 30; step++) {
            list.scrollBy(0, 60);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                if (list.getChildAdapterPosition(child) != 5) assertEquals(View.GONE, child.findViewById(R.id.dictionary_content).getVisibility());
            }
        }
        select(reader.englishRecycler, 5, "waters");
        // A word the server lacks raises this toast and hides the panel.
        StubServerRule.await(() -> "Word not found".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, row(reader.englishRecycler, 5).findViewById(R.id.dictionary_content).getVisibility());

        shadowOf(reader).clickMenuItem(R.id.action_download_dictionary);
        StubServerRule.await(() -> "Dictionary downloaded: 4 words".equals(ShadowToast.getTextOfLatestToast()));
        // Emptying the server's dictionary means the next meaning can only come from the
        // downloaded copy.
        api.server.state.put("reader-dictionary", new JsonArray());
        select(reader.englishRecycler, 1, "unshaped");
        TextView local = row(reader.englishRecycler, 1).findViewById(R.id.word_meaning);
        StubServerRule.await(() -> local.getText().length() > 0);
        assertEquals("Without form; not yet given a shape.", local.getText().toString());
    }

    @Test
    public void chapterAudioIsInstalledFromTheServerAndPlayedOrSaidToBeMissing() {
        BibleReader reader = chapter("Genesis", "Gênesis", 1);
        // Kept so the test can show that a new rewarded ad is loaded once audio plays.
        Object firstRewarded = reader.rewardedAd;
        assertNotNull(firstRewarded);
        shadowOf(reader).clickMenuItem(R.id.action_play_audio);
        StubServerRule.await(() -> reader.player != null);
        // There is one media item for each verse of the 31-verse chapter.
        assertEquals(31, reader.player.getMediaItemCount());
        assertEquals("Playing Genesis 1", reader.audioStatus.getText().toString());
        assertEquals(View.VISIBLE, reader.audioBar.getVisibility());
        // The served audio is saved under audioFolderPath, and the last verse's audio URL points
        // at that file.
        assertTrue(new File(reader.audioFolderPath, "reader-tone.wav").length() > 1000);
        assertTrue(reader.englishVerses.get(30).audio1Url.endsWith("reader-tone.wav"));
        assertTrue(reader.rewardedAd != null && reader.rewardedAd != firstRewarded);

        reader.goToChapter(Constants.allBooks[18], 23);
        // Moving to another chapter hides the audio bar, and this chapter has no audio, so playing
        // shows the message dialog.
        assertEquals(View.GONE, reader.audioBar.getVisibility());
        shadowOf(reader).clickMenuItem(R.id.action_play_audio);
        StubServerRule.await(() -> MessageDialogs.currentDialog != null && MessageDialogs.currentDialog.getView() != null);
        assertEquals("Sorry!! Audio is not available for this chapter at the moment.",
                ((TextView) MessageDialogs.currentDialog.getView().findViewById(R.id.message_title)).getText().toString());
    }

    @Test
    public void theVersionPanelComparesSearchesAndHides() {
        BibleReader reader = chapter("Genesis", "Gênesis", 1);
        shadowOf(reader).clickMenuItem(R.id.action_compare_versions);
        View panel = reader.findViewById(R.id.version_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        LinearLayout chips = reader.findViewById(R.id.version_chips);
        // There are two version chips, and the panel opens on the English version with both lists
        // filled with the 31 verses.
        assertEquals(2, chips.getChildCount());
        assertEquals("English Version", ((TextView) reader.findViewById(R.id.version_title)).getText().toString());
        assertEquals(31, reader.versionController.adapterPrimary.getItemCount());
        assertEquals(31, reader.versionController.adapterSecondary.getItemCount());
        assertTrue(reader.versionController.adapterPrimary.verses.get(0).verseText.startsWith("When everything began"));

        chips.getChildAt(1).findViewById(R.id.reference_quotation).performClick();
        // The second chip switches the primary list to the KJV table.
        assertEquals("KJV Version", reader.versionPrimaryLabel.getText().toString());
        assertEquals("kjv_english", reader.versionTable);
        assertTrue(reader.versionController.adapterPrimary.verses.get(0).verseText.startsWith("In the beginning"));

        reader.versionSearchField.setText("light");
        reader.findViewById(R.id.version_search_button).performClick();
        List<BibleTextModel> found = reader.versionController.adapterPrimary.verses;
        // Searching for "light" fills the primary list with the 8 matching KJV verses.
        assertEquals(8, found.size());
        for (BibleTextModel model : found) assertTrue(model.verseText.toLowerCase().contains("light"));
        assertEquals(7, reader.versionController.adapterSecondary.getItemCount());   // the English wording has one fewer

        reader.findViewById(R.id.version_close).performClick();
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void anInterstitialShowsAtEveryThirdChapterChangeAndReadingGoesOn() {
        BibleReader reader = chapter("Genesis", "Gênesis", 1);
        Object first = reader.interstitialAd;
        assertNotNull(first);
        reader.findViewById(R.id.next_chapter).performClick();
        reader.findViewById(R.id.next_chapter).performClick();
        // Two chapter changes keep the same interstitial object, and the third one, after idling,
        // replaces it.
        assertTrue(reader.interstitialAd == first);
        reader.findViewById(R.id.next_chapter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.interstitialAd != null && reader.interstitialAd != first);
        assertEquals(4, reader.chapter);
        // Reading still moves on, to chapter 4, which yields no verses here.
        assertEquals(0, reader.englishVerses.size());
    }

    @Test
    public void aQuickVerseListIsReadAndItsVersesBookmarkedAsTheSameList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BibleReader.class);
        intent.putExtra("isQuickVerse", "yes");
        intent.putExtra(Constants.bookTitleEnglishKey, "Genesis");
        intent.putExtra(Constants.bookTitleTwiKey, "Gênesis");
        intent.putExtra(Constants.bookChapterKey, 1);
        intent.putExtra("verses", "1,4,7");
        BibleReader reader = open(intent);
        assertEquals("Genesis 1", reader.getTitle().toString());
        // The title names the book and chapter, and the subtitle names both books and the verse
        // list.
        assertEquals("Genesis | Gênesis 1:1,4,7", reader.toolbar.getSubtitle().toString());
        assertEquals(3, reader.englishVerses.size());
        assertEquals(7, reader.twiVerses.get(2).verseNumber);

        for (int i = 0; i < 3; i++) longPress(reader.englishRecycler, i, R.id.englishText);
        shadowOf(reader).clickMenuItem(R.id.action_bookmark_verses);
        chooseInDialog(2);
        // The bookmark stores the verse numbers as the same list, not as a range.
        assertEquals("1,4,7", reader.dbHelper.getAllBookmarks(reader.dbHelper.getReadableDatabase()).get(0).verseNumbers);
        reader.findViewById(R.id.whole_chapter).performClick();
        int blue = reader.getResources().getColor(R.color.bk_color_3);
        for (int i = 0; i < 8; i++) {
            // Of the first eight rows, i % 3 == 0 picks rows 0, 3 and 6, which are verses 1, 4 and
            // 7, in bk_color_3, and the rest keep darkColor.
            assertEquals("verse " + (i + 1), i % 3 == 0 ? blue : reader.getResources().getColor(R.color.darkColor),
                    ((TextView) row(reader.twiRecycler, i).findViewById(R.id.TwiText)).getCurrentTextColor());
        }
    }

    @Test
    public void aLongPressTogglesOnlyItsOwnLanguagesEntryAndAVerseCountsOnce() {
        BibleReader reader = chapter("Genesis", "Gênesis", 1);
        longPress(reader.englishRecycler, 3, R.id.englishText);
        longPress(reader.twiRecycler, 3, R.id.TwiText);
        longPress(reader.twiRecycler, 4, R.id.TwiText);
        // The second English press removes only the English entry for verse 4, and the local entry
        // stays.
        longPress(reader.englishRecycler, 3, R.id.englishText);
        assertTrue(visible(reader, R.id.action_copy_verses));
        shadowOf(reader).clickMenuItem(R.id.action_copy_verses);
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        // Only local verses 4 and 5 remain, joined as the range 4-5 under the local book name.
        assertEquals("Gênesis 1:4-5\n4. " + reader.twiVerses.get(3).verseText + "\n5. " + reader.twiVerses.get(4).verseText,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
