/*
 * Copies each scroll step of the list this listener is attached to onto the reader's twiRecycler,
 * so the two lists move by the same distance.
 */
package app.callbacks;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.BibleReader;

public class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    public final BibleReader reader;
    public RecyclerScrollListener(BibleReader reader){
        this.reader=reader;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The pixel deltas pass through unchanged, e.g. dy=30 also scrolls twiRecycler 30 pixels
        // down.
        reader.twiRecycler.scrollBy(dx,dy);
    }
}
