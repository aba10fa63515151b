/*
 * Attaches to the voice notes list but only passes scroll state changes and scroll offsets on to
 * the default RecyclerView.OnScrollListener behavior, adding no handling of its own.
 */
package app.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.VoiceNotesLists;

public class VoiceNotesScrollListener extends RecyclerView.OnScrollListener {
    public final VoiceNotesLists lists;

    public VoiceNotesScrollListener(VoiceNotesLists lists) {
        this.lists = lists;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
