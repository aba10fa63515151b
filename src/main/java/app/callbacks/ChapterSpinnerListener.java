package app.callbacks;

import android.view.View;
import android.widget.AdapterView;

import com.pelvatro.MainActivity;

public class ChapterSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final MainActivity activity;

    public ChapterSpinnerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes allBooksAdapter.books, so the spinner must list the same books in the
        // same order.
        activity.chaptersAdapter.chapterCount = activity.allBooksAdapter.books[position].numberOfChapters;
        activity.chaptersAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
