/*
 * Resizes the chapter list whenever a book is picked. The picked position indexes the activity's
 * book adapter, and that book's chapter count is copied into the chapter adapter.
 */
package app.conference;

import android.view.View;
import android.widget.AdapterView;

import com.pelvatro.video_conferencing.VideoConferenceActivity;

import app.adapters.ChapterSpinnerAdapter;

public class ChapterSelectionListener implements AdapterView.OnItemSelectedListener {

    public final VideoConferenceActivity activity;

    public ChapterSelectionListener(VideoConferenceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ChapterSpinnerAdapter chapterSpinnerAdapter = activity.chapterListAdapter;
        chapterSpinnerAdapter.chapterCount = activity.bookListAdapter.books[position].numberOfChapters;
        // Without this notification the chapter spinner keeps showing the previous book's
        // chapters.
        chapterSpinnerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
