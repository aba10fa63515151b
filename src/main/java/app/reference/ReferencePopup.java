/*
 * Builds the cross-reference dialog for one verse. showReferencePopup inflates the layout, reads
 * the verse's cross references from BibleDatabase and hands them to setUpReferences, which adds
 * one clickable row per reference. Selecting a row, including the automatic selection of the
 * first, goes through highlightReference to loadReferences, which fills the local and foreign
 * lists with the referenced verses from two text tables. selectedModel, selectedBook and
 * selectedReferences hold the current verse and reference, and sendFeedback reads them to build
 * its request.
 */
package app.reference;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.EnglishTextAdapter;
import app.adapters.VerseAdapter;
import app.bible.BibleDatabase;
import app.bible.support.PreferencesManager;
import app.dialogs.PopupDialogFragment;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.CrossReference;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;

import app.util.AdHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferencePopup {

	/**
	 * Replaced on each showReferencePopup call; the close button reads this field at click time.
	 */
	public PopupDialogFragment dialog = null;
	/**
	 * Start empty and are overwritten whenever a reference row is selected; sendFeedback sends
	 * their current values.
	 */
	public String selectedBook = "";
	public String selectedReferences = "";
	public BibleTextModel selectedModel;




	public void showReferencePopup(final AppCompatActivity activity, BibleTextModel model, boolean useYoruba) {

		selectedModel = model;

		// onViewReady runs once the dialog's view exists, so all view lookups and the database
		// query happen there rather than in this method.
		dialog = PopupDialogFragment.newInstance(R.layout.bible_reference_popup_layout, new PopupDialogFragment.ViewCallback() {
			@SuppressLint("SetTextI18n")
			@Override
			public void onViewReady(View view, @Nullable Bundle savedInstanceState) {

				TextView title = view.findViewById(R.id.title);
				LinearLayout refs = view.findViewById(R.id.refs);
				final EditText feedback = view.findViewById(R.id.ref_comment);
				view.findViewById(R.id.send_button).setOnClickListener((v) -> sendFeedback(ReferencePopup.this, activity, feedback));
				RecyclerView local = view.findViewById(R.id.local_recyclerview);
				RecyclerView foreign = view.findViewById(R.id.foreign_recyclerview);
				view.findViewById(R.id.close_button).setOnClickListener((v) -> {
					if (dialog != null) dialog.dismiss();
				});


				LinearLayoutManager localManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
				LinearLayoutManager foreignManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);





				local.setLayoutManager(localManager);
				foreign.setLayoutManager(foreignManager);


				local.setHasFixedSize(true);
				foreign.setHasFixedSize(true);


				// scrolling the foreign list scrolls the local one along with it
				foreign.setOnScrollListener(new RecyclerView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
						super.onScrollStateChanged(recyclerView, newState);
					}

					@Override
					public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

						super.onScrolled(recyclerView, dx, dy);
						// Only this direction is linked; the local list has no listener, so
						// scrolling it alone leaves the foreign list in place.
						local.scrollBy(dx, dy);


					}
				});



				// Verse 16 of chapter 3 of book "X" gives the title "X 3:16 ~ Refs".
				title.setText(model.book + " " + model.chapterNumber + ":" + model.verseNumber + " ~ Refs");



				BibleDatabase bibleRepo = BibleDatabase.getDatabase(activity);
				bibleRepo.open();

				// useYoruba is passed on to every later step, and loadReferences uses it to decide
				// which title ref.book is taken as.
				List<CrossReference> crossReferences = bibleRepo.getCrossReferences(model.book, model.chapterNumber, model.verseNumber, useYoruba);






				setUpReferences(activity, crossReferences, refs, model, useYoruba, local, foreign);

			}
		}, R.style.DeleteDialogAnimation);


		dialog.setCancelable(true);
		dialog.show(activity.getSupportFragmentManager(), "dialog");


	}





	/**
	 * Only an exactly empty comment is rejected. A comment of just spaces still goes through.
	 * Nothing is sent while no user is stored, and the comment stays in the field.
	 */
	public static void sendFeedback(ReferencePopup popup, AppCompatActivity activity, EditText feedback) {
		String comment = feedback.getText().toString();

		if (comment.equals("")) {
			AdHelper.showMessage(activity.getApplicationContext(), "Please enter something");
			return;
		}

		// Body shape is {action, data}, with data holding the verse, the selected reference, the
		// user uid, the player id and the comment.
		JSONObject parent = new JSONObject();

		User user = PreferencesManager.getInstance().getUser();
		if (user != null){
			try {
				parent.put("action", "biblecrossreferences@saveFeedback");
				JSONObject data = new JSONObject();
				data.put("book", popup.selectedModel.book);
				data.put("book_chapter", popup.selectedModel.chapterNumber);
				data.put("book_verse", popup.selectedModel.verseNumber);
				data.put("reference_book", popup.selectedBook);
				data.put("reference_chapter_verse", popup.selectedReferences);
				data.put("user_uid", user.uid);
				data.put("player_id", Constants.getPlayerId());
				data.put("comment", comment);
				parent.put("data", data);
			} catch (JSONException e) {
				// The exception is only logged; the request is still sent with whatever fields
				// were put before it.
				e.printStackTrace();
			}
			AdHelper.sendRequest(parent, new FeedbackCallback(popup, feedback, activity));
		}





	}




	/**
	 * Opens one database handle and shares it with every row's click listener; loadReferences
	 * closes it after each load and reopens it on the next.
	 */
	private void setUpReferences(AppCompatActivity activity, List<CrossReference> references, LinearLayout refs, BibleTextModel model, boolean useYoruba, RecyclerView local, RecyclerView foreign) {

		List<TextView> quotes = new ArrayList<>();
		LayoutInflater inflater;
		TextView quote;


		BibleDatabase bibleRepo = BibleDatabase.getDatabase(activity);
		bibleRepo.open();

		for (int n = 0; n < references.size(); n++) {
			CrossReference ref = references.get(n);
			inflater = (LayoutInflater) activity.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View single = inflater.inflate(R.layout.refs_single_row_layout, null);
			quote = single.findViewById(R.id.reference_quotation);
			quote.setText(ref.book + " " + ref.references);

			quotes.add(quote);






			// quotes is the list object itself, so listeners created early still see rows added
			// later in this loop.
			quote.setOnClickListener(new ReferenceClickListener(this, quotes, ref, n, activity, bibleRepo, model, useYoruba, local, foreign));




			// the first reference is selected and loaded right away
			if (n == 0) {
				selectedBook = ref.book;
				selectedReferences = ref.references;


				quote.setBackgroundResource(R.drawable.reference_active_background);
				quote.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.colorWhite));
				// This first load closes bibleRepo in its finally block, which is why later clicks
				// depend on the isOpen check in loadReferences.
				loadReferences(activity, bibleRepo, ref, model, useYoruba, local, foreign);
			}


			refs.addView(single);
		}
		// With no references loadReferences never runs, so the handle is closed here.
		if (references.isEmpty()) bibleRepo.close();

	}


	/**
	 * Restyles every row: the row at position gets the active background with white text and loads
	 * its verses; all others get the inactive background with black text. The selected book and
	 * references are set to ref's values before the load starts.
	 */
	public void highlightReference(List<TextView> textViews, CrossReference ref, int position, AppCompatActivity activity, BibleDatabase bibleRepo, BibleTextModel model, boolean useYoruba, RecyclerView local, RecyclerView foreign, View view) {


		for (int i = 0; i < textViews.size(); i++) {

			TextView text = textViews.get(i);


			selectedBook = ref.book;
			selectedReferences = ref.references;

			if (i == position) {
				text.setBackgroundResource(R.drawable.reference_active_background);
				text.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.colorWhite));

				loadReferences(activity, bibleRepo, ref, model, useYoruba, local, foreign);

			} else {
				text.setBackgroundResource(R.drawable.reference_inactive_background);
				text.setTextColor(activity.getApplicationContext().getResources().getColor(R.color.black));
			}


		}
	}




	/**
	 * Shows the verses of one cross reference in both lists. ref.references is split into a
	 * chapter and a verse string: "3:16-18" gives chapter 3, and "16-18" is passed unchanged to
	 * getVerses.
	 */
	public final void loadReferences(AppCompatActivity activity, BibleDatabase bibleRepo, CrossReference ref, BibleTextModel model, boolean useYoruba, RecyclerView local, RecyclerView foreign) {


		// The handle may already be closed by the previous load's finally block.
		if (!bibleRepo.isOpen()) bibleRepo.open();




		try {


			String bookYoruba = "";
			String bookEnglish = "";

			// The reference's book name (ref.book, in the language of the verse) is used as-is for one
			// language and the other title is looked up. If the lookup fails, that name stays "".
			if (useYoruba){
				bookEnglish = ref.book;
				try {
					bookYoruba = BibleDatabase.getBookForYoruba(ref.book).bookTitleYoruba;
				} catch (NullPointerException e){
					e.printStackTrace();
				}
			} else {
				bookYoruba = ref.book;
				try {
					bookEnglish = BibleDatabase.getBookForEnglish(ref.book).bookTitleEnglish;
				} catch (NullPointerException e){
					e.printStackTrace();
				}

			}

			// references have the form "chapter:verses"
			String[] splits = ref.references.split(":");
			// A reference without ":" leaves one element, so splits[1] throws
			// ArrayIndexOutOfBoundsException. A non-numeric chapter makes parseInt throw
			// NumberFormatException. Both are caught below and leave the lists unchanged, and any
			// parts after a second ":" are ignored.
			String chapterNumber = splits[0];
			String verses = splits[1];

			// An empty book name left by a failed lookup is passed to getVerses as is; the first
			// table's verses go to the local list and the second's to the foreign list.
			List<BibleTextModel> yorubaTexts = bibleRepo.getVerses("niv_portuguese", bookYoruba, Integer.parseInt(chapterNumber), verses).bibleTextModels;
			List<BibleTextModel> englishTexts = bibleRepo.getVerses("niv_english", bookEnglish, Integer.parseInt(chapterNumber), verses).bibleTextModels;


			// The animations are set before the adapters, so the new rows slide in from opposite
			// sides.
			LayoutAnimationController localAnimation = AnimationUtils.loadLayoutAnimation(activity, R.anim.slide_from_left_animlayout);
			LayoutAnimationController foreignAnimation = AnimationUtils.loadLayoutAnimation(activity, R.anim.slide_from_right_animlayout);

			local.setLayoutAnimation(localAnimation);
			foreign.setLayoutAnimation(foreignAnimation);

			VerseAdapter localAdapter = new VerseAdapter(activity, yorubaTexts);
			EnglishTextAdapter foreignAdapter = new EnglishTextAdapter(activity, englishTexts);

			local.setAdapter(localAdapter);
			foreign.setAdapter(foreignAdapter);


		} catch (NumberFormatException e) {
			AdHelper.showMessage(activity.getApplicationContext(), "An unknown error has occurred");
			e.printStackTrace();
		} catch (ArrayIndexOutOfBoundsException e) {
			AdHelper.showMessage(activity.getApplicationContext(), "An unknown error has occurred");
			e.printStackTrace();
		} finally {
			// Runs on success and on both caught failures, so each load leaves bibleRepo closed.
			bibleRepo.close();
		}


	}


}
