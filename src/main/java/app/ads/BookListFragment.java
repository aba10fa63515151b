/*
 * Shows every book from Constants.allBooks in a vertical RecyclerView and switches its colours
 * between a dark and a light scheme. onCreateView refills the shared books list and inflates the
 * layout. onViewCreated then finds the views, builds the adapter over that list and applies dark
 * mode if it is on. onResume reapplies the dark or light colours each time the fragment returns.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.MainActivity;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandportuguesebible.R;

import app.adapters.BookListAdapter;
import app.bible.support.PreferencesManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Displays the list of all books available in the bible.
 */
public class BookListFragment extends Fragment {

    /**
     * The adapter gets this same list object, so onCreateView refills it in place.
     */
    public ArrayList<Book> books = new ArrayList<>();
    public LinearLayout contentView;
    public ConstraintLayout rootLayout;
    public RecyclerView bookList;
    public BookListAdapter adapter;
    public TextView emptyView;
    public RecyclerView.LayoutManager layoutManager;
    public Context context;
    public PreferencesManager pref;

    /**
     * Dark scheme: both backgrounds take toolbarLight, the adapter gets the dark ripple drawable
     * and all rows are rebound so it shows. It does nothing until onViewCreated has set adapter
     * and rootLayout.
     */
    public void applyDarkMode() {
        if(adapter != null && rootLayout != null) {
            int bgColor = context.getResources().getColor(R.color.toolbarLight);
            bookList.setBackgroundColor(bgColor);
            adapter.darkModeDrawable =
                    context.getResources().getDrawable(R.drawable.book_list_ripple_dark_mode);
            rootLayout.setBackgroundColor(bgColor);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Clearing first keeps exactly one copy of Constants.allBooks when the view is recreated.
        books.clear();
        books.addAll(Arrays.asList(Constants.allBooks));

        return inflater.inflate(R.layout.all_testaments, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {

        // Dark mode is on if the stored "darkModeKey" is the string "true" or the Constants flag
        // is set.
        if(pref.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled){
            applyDarkMode();

        }else if(adapter != null && rootLayout != null){
            // Light scheme undoes applyDarkMode: it restores the list colour, drops the adapter's
            // dark drawable, makes the root transparent and rebinds the rows.
            int bgColor = context.getResources().getColor(R.color.book_list_recycler_view_background_color);
            bookList.setBackgroundColor(bgColor);
            adapter.darkModeDrawable = null;
            rootLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            adapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A host that is not MainActivity throws ClassCastException, which is printed so the list
        // is still set up.
        try {
            if(getActivity() != null) {
                ((MainActivity) getActivity()).setupSyncButton(false);
            }
        }catch (ClassCastException ex){
            ex.printStackTrace();
        }
        pref = PreferencesManager.getInstance();
        contentView = view.findViewById(R.id.content_view);
        rootLayout = view.findViewById(R.id.root);
        context = getContext();
        bookList = view.findViewById(R.id.allBooksRecyclerView);
        emptyView = view.findViewById(R.id.no_book_found);

        // use a linear layout manager
        layoutManager = new LinearLayoutManager(context);

        bookList.setLayoutManager(layoutManager);

        bookList.setHasFixedSize(true);

        // specify an adapter
        adapter = new BookListAdapter(context, books, null);
        // This runs after the adapter exists, because applyDarkMode skips a null adapter, and
        // before setAdapter, so the first bind already uses the dark drawable.
        if(pref.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled){
            applyDarkMode();
        }
        bookList.setAdapter(adapter);
    }
}
