/*
 * Opens BibleReader at a clicked deep-search result, passing the book, chapter and verse together
 * with the book's title in both languages. The title in the search language comes from the result,
 * and the other is found by scanning Constants.allBooks for a match.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.pelvatro.BibleReader;
import com.pelvatro.DeepSearchResults;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.DeepSearchModel;

public class DeepSearchClickListener implements View.OnClickListener {
    public final DeepSearchResults.DeepSearchAdapter owner;
    public final DeepSearchModel model;

    public DeepSearchClickListener(DeepSearchResults.DeepSearchAdapter deepSearchAdapter, DeepSearchModel model) {
        this.owner = deepSearchAdapter;
        this.model = model;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(owner.activity.context, BibleReader.class);
        intent.putExtra("title", this.model.book);
        // Both titles start as the first book's titles, so a name with no match in allBooks leaves
        // that fallback in place for the other language.
        String englishTitle = Constants.allBooks[0].bookTitleEnglish;
        String twiTitle = Constants.allBooks[0].bookTitleYoruba;

        for (int i = 0; i < Constants.allBooks.length; i++) {
            // Results searched in niv_english carry English titles, so the Yoruba title is looked
            // up; any other language is matched against bookTitleYoruba to find the English one.
            if (owner.activity.language.equals("niv_english")) {
                englishTitle = this.model.book;
                if (englishTitle.equals(Constants.allBooks[i].bookTitleEnglish)) {
                    twiTitle = Constants.allBooks[i].bookTitleYoruba;
                }
            } else {
                twiTitle = this.model.book;
                if (twiTitle.equals(Constants.allBooks[i].bookTitleYoruba)) {
                    englishTitle = Constants.allBooks[i].bookTitleEnglish;
                }
            }
        }
        intent.putExtra(Constants.bookTitleEnglishKey, englishTitle);
        intent.putExtra(Constants.bookTitleTwiKey, twiTitle);
        intent.putExtra(Constants.bookChapterKey, this.model.chapterNumber);
        intent.putExtra("verses", this.model.verseNumber);
        intent.putExtra("isDeepSearch", true);
        owner.activity.startActivity(intent);
    }
}
