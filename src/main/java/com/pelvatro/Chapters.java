/*
 * Shows a five-column grid of chapter numbers for the book whose title and chapter count were left
 * in Constants before this screen started. onCreate builds allChapters once as 1 through the
 * count. filterChapters then refills filteredChapters in place and notifies the adapter, which
 * holds that same list object. The search view's query listener and the back button both drive
 * that filter. Tapping a number goes through the adapter's listener to openChapter, which starts
 * BibleReader.
 */
package com.pelvatro;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miguelcatalan.materialsearchview.MaterialSearchView;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandportuguesebible.R;

import app.bible.support.PreferencesManager;
import app.callbacks.ChaptersSearchListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the chapter numbers of the book chosen in a book list. BookListAdapter passes the book
 * through Constants.BookTitleEnglish, BookTitleTwi and BookNumberOfChapters. A chapter opens the
 * reader; the search bar narrows the numbers.
 */
public class Chapters extends AppCompatActivity {

    public Toolbar toolbar;
    public MaterialSearchView searchView;
    public RecyclerView chaptersRecycler;
    public ChapterNumbersAdapter chaptersAdapter;
    public TextView noChapterFound;
    /**
     * Built once in onCreate and never changed afterwards; filterChapters compares against it.
     */
    public List<Integer> allChapters = new ArrayList<>();
    /**
     * The adapter keeps a reference to this exact list, so it must be cleared and refilled, never
     * replaced, or the grid would stop following the filter.
     */
    public List<Integer> filteredChapters = new ArrayList<>();
    public String bookTitleEnglish;
    public String bookTitleTwi;
    public int numberOfChapters;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chapters);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // These are read from shared static state rather than from intent extras, so a caller must
        // set them before starting this activity.
        bookTitleEnglish = Constants.BookTitleEnglish;
        bookTitleTwi = Constants.BookTitleTwi;
        numberOfChapters = Constants.BookNumberOfChapters;
        setTitle(bookTitleEnglish);
        if (bookTitleTwi != null && !bookTitleTwi.trim().equals("")) {
            toolbar.setSubtitle(Constants.capitalizeWord(bookTitleTwi.trim()));
        }

        // With a count of 5 this yields [1, 2, 3, 4, 5]; a count of zero or less leaves the list
        // empty, and the first filter then shows the not-found message.
        for (int i = 1; i <= numberOfChapters; i++) {
            allChapters.add(i);
        }

        noChapterFound = findViewById(R.id.no_chapter_found);
        chaptersRecycler = findViewById(R.id.chapters_recycler);
        chaptersRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        chaptersAdapter = new ChapterNumbersAdapter(this, filteredChapters, this::openChapter);
        chaptersRecycler.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.chapters_animation_layout));
        chaptersRecycler.setAdapter(chaptersAdapter);

        searchView = findViewById(R.id.search_view);
        searchView.setOnQueryTextListener(new ChaptersSearchListener(this));

        if (PreferencesManager.getInstance().getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            findViewById(R.id.chapters_root).setBackgroundColor(getResources().getColor(R.color.darkModeTwi));
        }

        // This must run after the adapter and noChapterFound are assigned, because filterChapters
        // uses both.
        filterChapters(this, "", true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chapters_menu, menu);
        // This depends on searchView having been found in onCreate, which runs before the menu is
        // created.
        searchView.setMenuItem(menu.findItem(R.id.action_search_chapter));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back works in three stages: it first closes an open search bar, then restores a narrowed
        // grid (the sizes differ only while a filter is active), and only then leaves the screen.
        if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else if (filteredChapters.size() != allChapters.size()) {
            filterChapters(this, "", true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Opens the reader at the chapter with the extras every reader opener sends.
     */
    public void openChapter(int chapter) {
        Intent intent = new Intent(this, BibleReader.class);
        // The English title is sent twice, under "title" and under the English-title key, along
        // with the chapter count so the reader can move between chapters.
        intent.putExtra("title", bookTitleEnglish);
        intent.putExtra(Constants.bookTitleEnglishKey, bookTitleEnglish);
        intent.putExtra(Constants.bookTitleTwiKey, bookTitleTwi);
        intent.putExtra(Constants.bookChapterKey, chapter);
        intent.putExtra(Constants.numberOfChaptersKey, numberOfChapters);
        startActivity(intent);
    }

    /**
     * Keeps the chapters whose number contains the digits of the query ("1" keeps 1, 10-19, 21...).
     * A blank query, or showAll, keeps every chapter; a query without digits keeps none.
     */
    public static void filterChapters(Chapters chapters, String query, boolean showAll) {
        String text = query == null ? "" : query.trim();
        // Every non-digit is stripped, so "ch 1-2" becomes "12". In a 150-chapter book that keeps
        // 12, 112 and 120 through 129.
        String digits = text.replaceAll("[^0-9]", "");

        chapters.filteredChapters.clear();
        for (Integer number : chapters.allChapters) {
            // A query made only of non-digits, such as "abc", is not blank but leaves digits
            // empty, so no number passes and the message reads "No chapter (abc) found in"
            // followed by the title.
            if (showAll || text.equals("") || (!digits.equals("") && String.valueOf(number).contains(digits))) {
                chapters.filteredChapters.add(number);
            }
        }

        if (chapters.filteredChapters.isEmpty()) {
            chapters.noChapterFound.setText("No chapter (" + text + ") found in " + chapters.bookTitleEnglish);
            chapters.noChapterFound.setVisibility(View.VISIBLE);
        } else {
            chapters.noChapterFound.setVisibility(View.GONE);
        }
        // A full refresh is needed because the list was changed in place without any per-item
        // notifications.
        chapters.chaptersAdapter.notifyDataSetChanged();
    }

    /**
     * A grid of chapter numbers; a tap hands the number to the listener. Used here and by the
     * reader's built-in book picker.
     */
    public static class ChapterNumbersAdapter extends RecyclerView.Adapter<ChapterNumbersAdapter.ChapterViewHolder> {

        public interface OnChapterClick {
            void onChapterClick(int chapter);
        }

        public final Context context;
        public final List<Integer> chapters;
        public final OnChapterClick listener;

        public ChapterNumbersAdapter(Context context, List<Integer> chapters, OnChapterClick listener) {
            this.context = context;
            // The list is stored by reference, not copied, so later changes by the owner show up
            // at the next refresh.
            this.chapters = chapters;
            this.listener = listener;
        }

        @Override
        public ChapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.chapter_single_row, parent, false);
            return new ChapterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(ChapterViewHolder holder, int position) {
            final int chapter = chapters.get(position);
            holder.number.setText(String.valueOf(chapter));
            // Each bind captures the chapter held at that position and sets a fresh listener, so a
            // recycled row never reports the number it showed before.
            holder.number.setOnClickListener(v -> listener.onChapterClick(chapter));
        }

        @Override
        public int getItemCount() {
            return chapters.size();
        }

        public static class ChapterViewHolder extends RecyclerView.ViewHolder {
            public final TextView number;

            public ChapterViewHolder(View itemView) {
                super(itemView);
                number = itemView.findViewById(R.id.chapter_number);
            }
        }
    }
}
