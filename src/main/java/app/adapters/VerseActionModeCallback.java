/*
 * Turns a text selection in a verse row into a highlight plus a background dictionary lookup, in
 * place of the usual selection menu. onCreateActionMode reads the selected range, ends the action
 * mode and restyles the row through the adapter. It then paints the highlight and the red words
 * and starts DictionaryLookupTask on a new thread with the selected text, the holder and a
 * writable database.
 */
package app.adapters;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import app.bible.DatabaseHelper;
import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.superenglishandportuguesebible.R;

public class VerseActionModeCallback implements ActionMode.Callback {

    public final BibleTextModel verse;
    public final EnglishTextAdapter adapter;
    public final EnglishTextAdapter.EnglishTextViewHolder holder;

    public VerseActionModeCallback(EnglishTextAdapter adapter, EnglishTextAdapter.EnglishTextViewHolder holder, BibleTextModel verse) {
        this.adapter = adapter;
        this.holder = holder;
        this.verse = verse;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        holder.wordView.setText("");
        holder.wordMeaningView.setText("");

        // Without focus, the whole displayed text counts as selected. With focus, the bounds are
        // ordered and clamped at zero: a selection from 10 back to 4 gives min 4 and max 10, and a
        // bound of -1 becomes 0.
        int min = 0;
        int max = holder.verseText.getText().length();

        if (holder.verseText.isFocused()) {
            final int selStart = holder.verseText.getSelectionStart();
            final int selEnd = holder.verseText.getSelectionEnd();
            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
        }

        final CharSequence selectedText = holder.verseText.getText().subSequence(min, max);

        Log.d("selected_text", selectedText + "");

        // The mode is finished right away and onCreateActionMode also returns false, so no
        // selection menu stays on screen. Failures while finishing are only logged.
        try {
            mode.finish();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty selection skips both the highlight and the lookup.
        if (selectedText != null && selectedText.length() > 0) {
            try {
                // The row is styled afresh, reference suffix and link included, and the highlight
                // goes on that displayed text.
                adapter.styleVerseText(verse, holder);
                SpannableString spannableString = new SpannableString(holder.verseText.getText());
                int color;
                // The highlight uses colorPrimary in dark mode and plain yellow otherwise.
                if (adapter.isDarkModeEnabled()) {
                    color = adapter.resources.getColor(R.color.colorPrimary);
                } else {
                    color = Color.YELLOW;
                }
                // min and max come from the displayed text, which this text is.
                spannableString.setSpan(new BackgroundColorSpan(color), min, max, 0);

                // Red-word offsets are counted over verse.verseText, which forms the start of the
                // displayed text, so they line up with it even when the reference suffix follows.
                String[] words = verse.verseText.split(" ");
                int index = 0;
                for (String word : words) {
                    if (word.toLowerCase().contains("jesus")) {
                        spannableString.setSpan(new ForegroundColorSpan(Color.RED), index, index + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    index += word.length() + 1;
                }

                holder.verseText.setText(spannableString);
                // look up the selected text in the background
                DatabaseHelper databaseHelper = new DatabaseHelper(adapter.context);
                // The database is opened on the calling thread before the worker thread starts,
                // and both the helper and the database are passed to the task.
                SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
                new Thread(new DictionaryLookupTask(adapter, databaseHelper, writableDatabase, selectedText.toString(), holder, verse)).start();

            } catch (IndexOutOfBoundsException ignored) {

            }
        }
        return false;
    }

    /**
     * Makes no menu changes and handles no items, since creation already returns false.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {

    }
}
