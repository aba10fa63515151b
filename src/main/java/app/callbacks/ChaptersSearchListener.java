/*
 * Filters the chapters of a Chapters screen when a search is submitted in the MaterialSearchView.
 */
package app.callbacks;

import com.pelvatro.Chapters;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

public class ChaptersSearchListener implements MaterialSearchView.OnQueryTextListener {
    public final Chapters chapters;
    public ChaptersSearchListener(Chapters chapters){
        this.chapters=chapters;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {

        // Filters with the query and the flag false. onQueryTextChange ignores its input.
        Chapters.filterChapters(chapters,query,false);
        // Returning false lets the search view carry on with its own submit handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }
}
