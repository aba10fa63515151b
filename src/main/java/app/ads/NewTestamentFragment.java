/*
 * Lists the New Testament books from Constants.newBooks and narrows them to search matches.
 * onCreateView resets the list to every book, and onViewCreated binds a BookListAdapter, together
 * with host, to that same list object. filterBooks then rewrites the list in place and notifies
 * the adapter, so the adapter never has to be replaced. Dark or light colors are chosen on each
 * resume from the stored preference or the static flag.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import app.callbacks.Interactor;
import app.keywords.BookSearchIndex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class NewTestamentFragment extends Fragment {

    public RecyclerView recyclerView;
    public BookListAdapter booksAdapter;
    /**
     * One list instance for the fragment's whole life; the adapter holds it, so it is only cleared
     * and refilled, never reassigned.
     */
    public ArrayList<Book> books = new ArrayList<>();
    public RecyclerView.LayoutManager layoutManager;
    public Context context;
    public TextView noBookFoundView;
    public LinearLayout contentView;
    public ConstraintLayout rootLayout;
    public PreferencesManager session;
    public Interactor host;



    /**
     * An empty list or a blank first match shows every book. Otherwise the trimmed, lowercased
     * first match is searched for in each English and Yoruba title; for example, "  JO " becomes
     * "jo" and keeps every title containing "jo". Only when nothing matches is BookSearchIndex
     * checked against all matches.
     */
    public void filterBooks(List<String> matches) {
        books.clear();

        if(matches.size() >= 1) {

            if(!matches.get(0).trim().equals("")) {
                for (int i = 0; i < Constants.newBooks.length; i++) {
                    Book book = Constants.newBooks[i];
                    if(book.bookTitleEnglish.trim().toLowerCase().contains(matches.get(0).trim().toLowerCase())
                            || book.bookTitleYoruba.trim().toLowerCase().contains(matches.get(0).trim().toLowerCase())) {
                        books.add(book);
                    }

                }


                if(books.size() < 1) {

                    for (int i = 0; i < BookSearchIndex.entries.length; i++) {

                        for(int j = 0; j < matches.size(); j++) {
                            // The break stops an entry from being added once for each of its
                            // matching terms, so each book is added at most once.
                            if(BookSearchIndex.entries[i].terms.contains(matches.get(j))) {
                                books.add(BookSearchIndex.entries[i].book);
                                break;
                            }
                        }

                    }
                }
            } else {
                books.addAll(Arrays.asList(Constants.newBooks));
            }

        }  else {
            books.addAll(Arrays.asList(Constants.newBooks));
        }


        // noBookFoundView and booksAdapter are set only in onViewCreated, so before then only the
        // list is updated.
        if(noBookFoundView != null) {
            // Can run before onViewCreated, so the view and adapter are null-checked; the message
            // echoes the first match as the user gave it.
            if(books.size() < 1) {
                noBookFoundView.setVisibility(View.VISIBLE);
                noBookFoundView.setText("No book with name ("+matches.get(0)+") found");
            } else {
                noBookFoundView.setVisibility(View.GONE);
            }
        }

        if(booksAdapter != null) booksAdapter.notifyDataSetChanged();
    }


    public void applyDarkTheme() {
        if (booksAdapter != null && rootLayout != null) {
            recyclerView.setBackgroundColor(context.getResources()
                    .getColor(R.color.toolbarLight));
            booksAdapter.darkModeDrawable = context.getResources()
                    .getDrawable(R.drawable.book_list_ripple_dark_mode);

            rootLayout.setBackgroundColor(context.getResources().getColor(R.color.toolbarLight));

            booksAdapter.notifyDataSetChanged();
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Refilled each time the view is created, so coming back to this screen drops any earlier
        // filter.
        books.clear();
        books.addAll(Arrays.asList(Constants.newBooks));
        View view = inflater.inflate(R.layout.new_testament_layout, container, false);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void onResume() {
        // Without dark mode, the light colors are restored and darkModeDrawable is cleared, so the
        // adapter binds rows in their light style.
        PreferencesManager session = PreferencesManager.getInstance();
        if(session.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            applyDarkTheme();
        } else if(booksAdapter != null && rootLayout != null) {
            recyclerView.setBackgroundColor(context.getResources().getColor(R.color.book_list_recycler_view_background_color));
            booksAdapter.darkModeDrawable = null;

            rootLayout.setBackgroundColor(getResources().getColor(android.R.color.transparent));
            booksAdapter.notifyDataSetChanged();
        }

        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        session = PreferencesManager.getInstance();
        // Asks the host to set up its sync button with false; a host other than MainActivity
        // throws the ClassCastException, which is logged.
        try {
           if(getActivity() != null) {
            ((MainActivity) getActivity()).setupSyncButton(false);
           }

        } catch (ClassCastException c) {
            c.printStackTrace();
        }




        // The adapter and root are not set yet at this point, so this call does nothing; onResume
        // applies the theme once they exist.
        if(session.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            applyDarkTheme();
        }

        context = getContext();
        rootLayout = view.findViewById(R.id.root);
        contentView = view.findViewById(R.id.content_view);
        recyclerView = view.findViewById(R.id.newBooksRecyclerView);
        noBookFoundView = view.findViewById(R.id.no_book_found);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter gets the same books list that filterBooks edits, which is why
        // notifyDataSetChanged alone is enough to show a new filter.
        booksAdapter = new BookListAdapter(context, books, host);
        recyclerView.setAdapter(booksAdapter);

    }



}
