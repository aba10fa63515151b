/*
 * Mirrors the scrolling of a RecyclerView onto the activity's localBibleList, so each scroll delta
 * this list reports is applied to that list as well.
 */
package app.conference;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.video_conferencing.VideoConferenceActivity;

public class ConferenceScrollListener extends RecyclerView.OnScrollListener {

    public final VideoConferenceActivity activity;

    public ConferenceScrollListener(VideoConferenceActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Scroll state changes only get the default handling; only the pixel deltas are mirrored.
     */
    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Keep the linked view scrolled in step with this list
        activity.localBibleList.scrollBy(dx, dy);
    }
}
