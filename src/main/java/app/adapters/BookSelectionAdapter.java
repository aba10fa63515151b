/*
 * Shows every book as a row with a check icon and lets the user toggle each book's selection,
 * which is kept on the Book objects themselves. Binding and tapping both go through tintCheckIcon,
 * so the icon colour follows isBookSelected.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.dataModels.Book;
import com.pelvatro.superenglishandportuguesebible.R;

import java.util.Arrays;
import java.util.List;

public class BookSelectionAdapter extends RecyclerView.Adapter {

    public Context context;
    public List<Book> books;

    public BookSelectionAdapter(Context context, List<Book> books) {
        this.context = context;
        this.books = books;
    }

    /**
     * Replaces the list with a fixed-size list view of the array and does not notify the adapter,
     * so the caller must trigger a refresh before the new books show.
     */
    public void setBooks(Book[] books) {
        this.books = Arrays.asList(books);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.books_selection_layout, viewGroup, false);
        return new SelectionViewHolder(view);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectionViewHolder viewHolder = (SelectionViewHolder) holder;
        // The tap listener captures this Book and holder, so a toggle changes the shared model
        // object and only this row's icon.
        final Book book = books.get(viewHolder.getAdapterPosition());
        tintCheckIcon(viewHolder.checkIcon, book.isBookSelected);
        // Each row reads "English | Yoruba". For example, titles A and B show as "A | B".
        viewHolder.titleView.setText(book.bookTitleEnglish + " | " + book.bookTitleYoruba);
        viewHolder.rootLayout.setOnClickListener(v -> {
            toggleSelection(book, viewHolder, v);
        });
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    /**
     * Flips isBookSelected and retints the icon at once, without notifying the adapter. The flag
     * stays on the Book, so a later rebind shows the same state.
     */
    public void toggleSelection(Book book, SelectionViewHolder viewHolder, View v) {
        if (book.isBookSelected) {
            book.isBookSelected = false;
        } else {
            book.isBookSelected = true;
        }
        tintCheckIcon(viewHolder.checkIcon, book.isBookSelected);
    }

    public class SelectionViewHolder extends RecyclerView.ViewHolder {

        public RelativeLayout rootLayout;
        public TextView titleView;
        public ImageView checkIcon;

        public SelectionViewHolder(View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.root);
            titleView = itemView.findViewById(R.id.title);
            checkIcon = itemView.findViewById(R.id.check);
        }
    }

    /**
     * A selected book gets the book_18 colour and an unselected one the list_background colour,
     * both applied as a colour filter on the icon.
     */
    public final void tintCheckIcon(ImageView checkIcon, boolean isSelected) {
        if (isSelected) {
            checkIcon.setColorFilter(context.getResources().getColor(R.color.book_18));
        } else {
            checkIcon.setColorFilter(context.getResources().getColor(R.color.list_background));
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returning the position makes every row its own view type, so RecyclerView never reuses a
     * holder from one position at another. getItemId likewise ties each id to its position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
