/*
 * Shows a list of books as rows and opens the tapped book in one of two ways. onBindViewHolder
 * fills each row from the Book at its position, tints its letter box with a random colour from
 * Constants.bookColors and picks light or dark styling, and every clickable part of the row calls
 * openBook. openBook either rebuilds the chapter list inside the BibleReader passed as
 * readerCallback or, when there is no callback, stores the book in static Constants fields and
 * starts the Chapters activity.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.callbacks.Interactor;
import com.pelvatro.BibleReader;
import com.pelvatro.Chapters;
import com.pelvatro.MainActivity;
import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandportuguesebible.R;

import java.util.ArrayList;
import java.util.Random;

public class BookListAdapter extends RecyclerView.Adapter {

    /**
     * Used for the package-name check, for colour lookups and for starting the Chapters activity
     * when there is no reader callback.
     */
    public Context context;
    public ArrayList<Book> books;
    public Resources resources;
    /**
     * Read only as a flag. When it is non-null, each bound row takes the dark-mode ripple, text
     * colours and author background.
     */
    public Drawable darkModeDrawable;
    /**
     * When set, openBook casts it to BibleReader, so a non-null value must be a BibleReader
     * instance or the cast throws.
     */
    public Interactor readerCallback;

    public BookListAdapter(Context context, ArrayList<Book> books, Interactor readerCallback) {
        this.context = context;
        this.books = books;
        resources = context.getResources();
        this.readerCallback = readerCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.all_testament_single_row, parent, false);
        return new BookViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BookViewHolder viewHolder = (BookViewHolder) holder;

        // The click lambdas below capture this Book, so a tap opens the book the row showed when
        // it was last bound.
        final Book book = books.get(viewHolder.getAdapterPosition());

        viewHolder.titleView.setText(book.bookTitleEnglish);
        // Precondition: bookTitleEnglish must be non-empty, because substring(0, 1) throws on an
        // empty string. For example, "Genesis" gives "G".
        viewHolder.alphabetView.setText(book.bookTitleEnglish.substring(0, 1));
        // Under the package name compared here, the second title and its separator are blanked so
        // only the English title shows. Every other package shows the capitalised bookTitleYoruba
        // in titleTwiView.
        if (!context.getPackageName().equals("com.pelvatro.catholicbible")) {
            viewHolder.titleTwiView.setText(Constants.capitalizeWord(book.bookTitleYoruba));
        } else {
            viewHolder.separatorView.setText("");
            viewHolder.titleTwiView.setText("");
        }
        viewHolder.authorView.setText("Book written by: " + book.bookAuthor);

        // The root and the three text views all get the same action. A tap on the row or on any of
        // those child views, which would otherwise take the click themselves, opens the book.
        viewHolder.rootLayout.setOnClickListener(view -> {
            openBook(book);
        });

        viewHolder.titleView.setOnClickListener(view -> {
            openBook(book);
        });

        viewHolder.titleTwiView.setOnClickListener(view -> {
            openBook(book);
        });

        viewHolder.authorView.setOnClickListener(view -> {
            openBook(book);
        });

        // A new colour index is drawn on every bind, so the same book can show a different box
        // colour after it scrolls away and back. With N colours, the index falls in 0..N-1.
        Random random = new Random();
        int colorIndex = random.nextInt(Constants.bookColors.length);

        MyApplication.tintDrawable(viewHolder.boxLayout.getBackground(), ContextCompat.getColor(context, Constants.bookColors[colorIndex]));
        // Both branches set every styled property, so a recycled holder never keeps colours from
        // the other mode.
        if (darkModeDrawable != null) {
            viewHolder.rootLayout.setBackground(resources.getDrawable(R.drawable.book_list_ripple_dark_mode));
            viewHolder.titleView.setTextColor(resources.getColor(R.color.darkModeTwiTextColor));
            viewHolder.titleTwiView.setTextColor(resources.getColor(R.color.darkModeTwiTextColor));
            viewHolder.authorView.setBackground(resources.getDrawable(R.drawable.book_written_by_dark_mode_background));
            viewHolder.authorView.setTextColor(resources.getColor(R.color.darkModeBookWrittenByTextColor));
        } else {
            viewHolder.rootLayout.setBackground(resources.getDrawable(R.drawable.book_list_ripple));
            viewHolder.titleView.setTextColor(resources.getColor(R.color.darkColor));
            viewHolder.titleTwiView.setTextColor(resources.getColor(R.color.darkColor));
            viewHolder.authorView.setBackground(resources.getDrawable(R.drawable.book_written_by_background));
            viewHolder.authorView.setTextColor(resources.getColor(R.color.sevens));
        }

    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Static, so it holds no reference to the adapter. It looks up the row's child views once for
     * each inflated row.
     */
    public static class BookViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView titleTwiView;
        public LinearLayout boxLayout;
        public TextView alphabetView;
        public ImageView starIcon;
        public TextView authorView;
        public RelativeLayout rootLayout;
        public TextView separatorView;

        public BookViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.allBooksSingleRowTextView);
            boxLayout = itemView.findViewById(R.id.allTestamentsBookBox);
            alphabetView = itemView.findViewById(R.id.allTestamentsAlphabet);
            titleTwiView = itemView.findViewById(R.id.allBooksSingleRowTextTwi);
            starIcon = itemView.findViewById(R.id.iconStar);
            authorView = itemView.findViewById(R.id.bookAuthor);
            rootLayout = itemView.findViewById(R.id.book_list_root);
            separatorView = itemView.findViewById(R.id.separator);
        }
    }

    /**
     * With a reader callback, this switches BibleReader in place from its pager and tabs to the
     * chapter list. Without one, it launches the Chapters screen.
     */
    public final void openBook(Book book) {
        if (readerCallback != null) {
            BibleReader activity = (BibleReader) readerCallback;
            activity.viewPager.setVisibility(View.GONE);
            activity.tabLayout.setVisibility(View.GONE);
            activity.chapterRecycler.setVisibility(View.VISIBLE);

            // Both chapter lists are cleared and refilled with 1..numberOfChapters, so 3 chapters
            // give [1, 2, 3] in each list. A book with zero chapters leaves both lists empty.
            activity.filteredChapterNumbers.clear();
            activity.allChapterNumbers.clear();
            activity.currentBook = book;
            for (int i = 0; i < book.numberOfChapters; i++) {
                activity.allChapterNumbers.add(i+1);
                activity.filteredChapterNumbers.add(i+1);
            }
            // The chapters animation layout is attached, then notifyDataSetChanged rebinds every
            // chapter row from the refilled lists.
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(activity, R.anim.chapters_animation_layout);
            activity.chapterRecycler.setLayoutAnimation(controller);
            activity.chapterAdapter.notifyDataSetChanged();

            activity.backImage.setVisibility(View.VISIBLE);

            // The search field is cleared and switched to numeric input for chapter numbers. Its
            // hint names the book by the Yoruba title when the stored "title" setting equals the
            // local string resource, and by the English title otherwise.
            if (activity.searchField != null) {
                activity.searchField.setText("");
                activity.searchField.setInputType(InputType.TYPE_CLASS_NUMBER);
                String bookTitle = activity.settings.getString("title").equals(activity.resources.getString(R.string.local)) ? book.bookTitleYoruba : book.bookTitleEnglish;
                activity.searchField.setHint("Search chapter in " + bookTitle);
            }
            activity.hideKeyboard();
        } else {
            // The Intent carries no extras. The book's titles and chapter count are stored in
            // static Constants fields before startActivity is called.
            Intent i = new Intent(context, Chapters.class);
            Constants.BookTitleEnglish = book.bookTitleEnglish;
            Constants.BookTitleTwi = book.bookTitleYoruba;
            Constants.BookNumberOfChapters = book.numberOfChapters;
            // The main screen's static search view is closed, if it exists, before the new
            // activity starts.
            if (MainActivity.searchView != null) {
                MainActivity.searchView.closeSearch();
            }
            context.startActivity(i);
        }
    }
}
