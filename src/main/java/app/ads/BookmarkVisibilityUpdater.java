/*
 * Shows the owning fragment's empty-bookmark view when its bookmark list is null or empty and
 * hides it otherwise; run does nothing until that view exists.
 */
package app.ads;

import android.view.View;

public class BookmarkVisibilityUpdater implements Runnable {
    public BookmarkVisibilityUpdater(BookmarksFragment bookmarksFragment) {
        super();
        this.owner = bookmarksFragment;
    }

    @Override
    public void run() {
        if (this.owner.noBookmarkView != null) {
            if (this.owner.bookmarks != null && this.owner.bookmarks.size() > 0) {
                this.owner.noBookmarkView.setVisibility(View.GONE);
            } else {
                this.owner.noBookmarkView.setVisibility(View.VISIBLE);
            }
        }
    }

    public final BookmarksFragment owner;
}
