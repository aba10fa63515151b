/*
 * Shows the Old Testament books from Constants.oldBooks in a RecyclerView and narrows that list
 * when filterBooks is called with search words. The books list is cleared and refilled in place
 * and never replaced. It is the same object handed to BookListAdapter in onViewCreated, so each
 * change is followed by notifyDataSetChanged. Views, context and adapter are only bound in
 * onViewCreated, which is why filterBooks and applyDarkTheme check for null first. Dark or light
 * colours are chosen in onViewCreated and again on every onResume, from the darkModeKey preference
 * or Constants.isDarkModeEnabled.
 */
package app.ads;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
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
import app.callbacks.Interactor;
import app.keywords.BookSearchIndex;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OldTestamentFragment extends Fragment  {


	public BookListAdapter bookAdapter;
	public RecyclerView booksRecyclerView;
	public RecyclerView.LayoutManager layoutManager;
	public ArrayList<Book> books = new ArrayList<>();
	public Interactor host;
	public TextView noBookFoundView;
	public LinearLayout contentView;
	public Context context;
	public ConstraintLayout rootLayout;
	public PreferencesManager prefs;



	/**
	 * With no words, or a blank first word, the full list is restored. Otherwise only the first
	 * word is matched against titles: it is trimmed, lowercased and tested as a substring of
	 * either title, so " EXO " becomes "exo" and keeps every book whose title contains it. The
	 * rest of the words are used only by the keyword fallback.
	 */
	public void filterBooks(List<String> words) {
		this.books.clear();
		if (words.size() < 1)
			this.books.addAll(Arrays.asList(Constants.oldBooks));
		else {

			if (!words.get(0).trim().equals("")) {

				for (int n = 0; n < Constants.oldBooks.length; n++) {
					Book book = Constants.oldBooks[n];

					if (book.bookTitleEnglish.trim().toLowerCase().contains(words.get(0).trim().toLowerCase())
							|| book.bookTitleYoruba.trim().toLowerCase().contains(words.get(0).trim().toLowerCase())) {
						this.books.add(book);
					}
				}

				// no title matched, fall back to the keyword index
				if (books.size() < 1) {
					for (int i = 0; i < BookSearchIndex.entries.length; i++) {
						for(int j = 0; j < words.size(); j++){
							if (BookSearchIndex.entries[i].terms.contains(words.get(j))){
								books.add(BookSearchIndex.entries[i].book);
								// Stops at the first matching word, so one index entry adds its
								// book at most once.
								break;
							}
						}
					}
				}



			} else this.books.addAll(Arrays.asList(Constants.oldBooks));

		}

		if (noBookFoundView != null) {
			if (books.size() < 1) {
				noBookFoundView.setVisibility(View.VISIBLE);
				// The message quotes the first search word as typed, without trimming.
				noBookFoundView.setText("No book with name (" + words.get(0) + ") found");
			} else noBookFoundView.setVisibility(View.GONE);
		}



		if (bookAdapter != null) bookAdapter.notifyDataSetChanged();


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Runs before onViewCreated builds the adapter, so the adapter starts from the complete
		// list and a recreated view drops any earlier filter.
		this.books.clear();
		this.books.addAll(Arrays.asList(Constants.oldBooks));


		View layout = inflater.inflate(R.layout.old_testament_layout, container, false);




		return layout;


	}



	/**
	 * Needs bookAdapter and rootLayout, which are set together with booksRecyclerView and context
	 * in onViewCreated; before that it does nothing.
	 */
	public void applyDarkTheme(){

		if (bookAdapter != null && rootLayout != null){

			booksRecyclerView.setBackgroundColor(context.getResources().getColor(R.color.toolbarLight));
			bookAdapter.darkModeDrawable = context.getResources().getDrawable(R.drawable.book_list_ripple_dark_mode);
			rootLayout.setBackgroundColor(context.getResources().getColor(R.color.darkModeTwi));

			bookAdapter.notifyDataSetChanged();
		}

	}




	@Override
	public void onResume() {

		if (PreferencesManager.getInstance().getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {

			applyDarkTheme();
		} else {






			// Undoes applyDarkTheme with the light list background, no dark drawable on the
			// adapter and a transparent root, so turning the preference off takes effect when the
			// fragment resumes.
			if (bookAdapter != null && rootLayout != null) {
				booksRecyclerView.setBackgroundColor(context.getResources().getColor(R.color.book_list_recycler_view_background_color));


				bookAdapter.darkModeDrawable = null;
				rootLayout.setBackgroundColor(this.getResources().getColor(android.R.color.transparent));
				bookAdapter.notifyDataSetChanged();

			}
		}


		super.onResume();
	}



	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);

		try {
			// Only a MainActivity host gets the sync button call; any other activity raises
			// ClassCastException, which is logged and ignored.
			if (getActivity() != null) ((MainActivity) getActivity()).setupSyncButton(false);
		} catch (ClassCastException e) {
			e.printStackTrace();
		}


		prefs = PreferencesManager.getInstance();


		contentView = view.findViewById(R.id.content_view);
		rootLayout = view.findViewById(R.id.root);
		context = getContext();

		booksRecyclerView = view.findViewById(R.id.oldBooksRecyclerView);
		layoutManager = new LinearLayoutManager(context);
		noBookFoundView = view.findViewById(R.id.no_book_found);


		booksRecyclerView.setLayoutManager(this.layoutManager);





		booksRecyclerView.setHasFixedSize(true);
		bookAdapter = new BookListAdapter(context, books, host);


		// Dark colours are applied before setAdapter, so the adapter already carries the dark
		// drawable when the list first shows.
		if (prefs.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
			Log.d("trueuue", "eowow");

			applyDarkTheme();
		}

		booksRecyclerView.setAdapter(bookAdapter);





	}

}
