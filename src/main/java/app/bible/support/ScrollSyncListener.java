/*
 * Mirrors scrolling onto the controller's primary list. Each scroll delta seen on the list this
 * listener is attached to is replayed with scrollBy on primaryList, keeping the two lists aligned.
 */
package app.bible.support;

import androidx.recyclerview.widget.RecyclerView;

public class ScrollSyncListener extends RecyclerView.OnScrollListener {

    public final BibleViewController controller;

    public ScrollSyncListener(BibleViewController controller) {
        this.controller = controller;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        controller.primaryList.scrollBy(dx, dy);
    }
}
