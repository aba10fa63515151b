/*
 * Supplies rows for a book spinner from a Book array: each row shows one book's English title,
 * then its bookTitleYoruba text after a " | " separator, and recycled rows are reused when the
 * spinner offers one.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvatro.dataModels.Book;
import com.pelvatro.superenglishandportuguesebible.R;

public class BookSpinnerAdapter extends BaseAdapter {

    public Context context;
    public Book[] books;
    public BookSpinnerAdapter(Context context, Book[] books){

        this.context = context;
        this.books = books;
    }

    @Override
    public int getCount() {
        return books.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the Book at that index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled row to reuse; passing false leaves attaching the
        // view to the spinner.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.books_spinner_layout, parent, false);
        }
        TextView bookEnglish = convertView.findViewById(R.id.bookEnglish);
        TextView bookTwi = convertView.findViewById(R.id.bookTwi);

        bookEnglish.setText(books[position].bookTitleEnglish);
        bookTwi.setText(" | "+books[position].bookTitleYoruba);
        return convertView;
    }
}
