/*
 * Runs a keyword search over the verses in one database table and shows the matches in a list
 * whose second row is a native ad. onCreate reads the book group, keyword and table name from the
 * intent extras, turns the group into a quoted SQL list with buildBookFilter, and calls runSearch.
 * runSearch queries on a background thread and hands the rows to DeepSearchAdapter on the UI
 * thread. reloadResults, fired by pull-to-refresh, empties the list and searches again. The
 * adapter and the activity share one ad: onLoad stores each loaded NativeAd in the activity's
 * field, so the replaced ad and, in onDestroy, the last ad are destroyed.
 */
package com.pelvatro;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.DeepSearch;
import com.pelvatro.dataModels.DeepSearchModel;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.superenglishandportuguesebible.R;
import com.google.android.gms.ads.nativead.NativeAd;

import app.util.AdHelper;

import app.callbacks.DeepSearchClickListener;
import app.bible.BibleDatabase;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DeepSearchResults extends AppCompatActivity {
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public DeepSearchAdapter adapter;
    public BibleDatabase database;
    /**
     * Parenthesised list built by buildBookFilter and pasted as-is after "book IN" in runSearch's
     * query; it stays "" when the extras lack "book" or "keyword".
     */
    public String bookFilter = "";
    public Resources resources;
    public Context context;
    /**
     * Wrapped in % on both sides for the LIKE test, so it matches anywhere inside a verse.
     */
    public String keyword = "";
    public TextView emptyView;
    public NativeAd nativeAd;
    /**
     * The adapter's first list; runSearch later gives the adapter a new list instead of filling
     * this one.
     */
    public List<DeepSearchModel> results = new ArrayList<>();
    /**
     * Used both as the table name in the query and to choose the title field in buildBookFilter;
     * only "niv_english" selects bookTitleEnglish.
     */
    public String language = "";

    /**
     * Quotes a name as an SQL identifier, doubling any inner double quote: niv_english becomes
     * "niv_english" and a"b becomes "a""b".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Joins the chosen title of each book into a quoted, comma-separated list in brackets: two
     * books titled Genesis and Exodus give ('Genesis','Exodus'), and an empty array gives ().
     */
    public final String buildBookFilter(Book[] input) {
        String inputFilter = "(";
        for (int i = 0; i < input.length; i++) {
            if (language.equals("niv_english")) {
                // The last element gets no trailing comma; every earlier one is followed by a
                // comma.
                inputFilter = inputFilter + (i >= input.length - 1 ? "'" + input[i].bookTitleEnglish + "'" : "'" + input[i].bookTitleEnglish + "',");
            } else {
                inputFilter = inputFilter + (i >= input.length - 1 ? "'" + input[i].bookTitleYoruba + "'" : "'" + input[i].bookTitleYoruba + "',");
            }
        }

        return inputFilter + ")";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.deep_search_results_layout);
        this.refreshLayout = this.findViewById(R.id.swipeToRefresh);
        // Pull-to-refresh clears the shown rows and runs the whole query again.
        this.refreshLayout.setOnRefreshListener(this::reloadResults);
        this.emptyView = this.findViewById(R.id.no_math);
        this.context = this;
        this.recyclerView = this.findViewById(R.id.deepsearchResultRecyclerView);
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The adapter is attached with the empty list before any query runs, so the screen starts
        // blank until runSearch posts its rows.
        this.adapter = new DeepSearchAdapter(this, this.results);
        this.recyclerView.setAdapter(this.adapter);
        this.resources = this.getResources();
        this.database = BibleDatabase.getInstance(this);
        this.setSupportActionBar(this.findViewById(R.id.voiceNoteListsToolbar));
        // Throws NullPointerException if no action bar was set by the line above.
        Objects.requireNonNull(this.getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // Both keys are needed before anything is read; without them keyword and language keep
            // their "" defaults.
            if (extras.containsKey("book") && extras.containsKey("keyword")) {
                String book = extras.getString("book");
                this.keyword = extras.getString("keyword");
                this.language = extras.getString("language");
                Log.d("book", book);
                if (book != null) {
                    // Any value other than "All" and "Old" searches the New Testament.
                    switch (book) {
                        case "All":
                            this.bookFilter = this.buildBookFilter(Constants.allBooks);
                            break;
                        case "Old":
                            this.bookFilter = this.buildBookFilter(Constants.oldBooks);
                            break;
                        default:
                            this.bookFilter = this.buildBookFilter(Constants.newBooks);
                    }
                }
            }

            Log.d("where_in_is", this.bookFilter);
        }

        // Runs even when no extras arrived, using whatever defaults the fields still hold.
        this.runSearch();
    }

    /**
     * Shows the refresh spinner and opens the database on the UI thread, then queries on a new
     * thread; the spinner stops only inside the posted UI runnable.
     */
    public final void runSearch() {
        this.refreshLayout.setRefreshing(true);
        this.refreshLayout.setColorSchemeColors(this.resources.getColor(R.color.colorPrimaryLight), this.resources.getColor(R.color.book_9), this.resources.getColor(R.color.confirmYesButtonColor));
        this.database.openDatabase();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // The fields are copied into locals when the thread starts, so the query uses the
                // values present at that moment.
                BibleDatabase database = DeepSearchResults.this.database;
                String language = DeepSearchResults.this.language;
                String keyword = DeepSearchResults.this.keyword;
                String bookFilter = DeepSearchResults.this.bookFilter;
                ArrayList<DeepSearchModel> list = new ArrayList<>();
                try {
                    // The table name passes through quoteIdentifier and the keyword is a bound
                    // argument, while the book list is concatenated as produced; rows come back in
                    // verseid order.
                    Cursor cursor = database.db.rawQuery("SELECT * FROM " + quoteIdentifier(language) + " WHERE book IN " + bookFilter
                            + " AND verse LIKE ? ORDER BY verseid ASC", new String[]{"%" + keyword + "%"});
                    // On an empty result the cursor is already after the last row, so the loop
                    // body never runs and the list stays empty.
                    cursor.moveToFirst();
                    int position = 0;
                    while (!cursor.isAfterLast()) {
                        // Columns are looked up by name on each row, so their order in the table
                        // does not matter.
                        DeepSearchModel model = new DeepSearchModel(cursor.getString(cursor.getColumnIndex("book")),
                                cursor.getInt(cursor.getColumnIndex("chapternum")),
                                cursor.getInt(cursor.getColumnIndex("versenum")),
                                cursor.getString(cursor.getColumnIndex("verse")));
                        list.add(model);
                        // row 1 of the list shows an ad, so the second result is added twice
                        if (position == 1) {
                            list.add(model);
                        }
                        cursor.moveToNext();
                        position++;
                    }
                    cursor.close();
                } catch (SQLException exception) {
                    exception.printStackTrace();
                    DeepSearchResults.this.runOnUiThread(() -> AdHelper.showMessage(context, "An unknown error has occurred"));
                } catch (Exception ignored) {
                    DeepSearchResults.this.runOnUiThread(() -> AdHelper.showMessage(context, "An unknown error has occurred"));
                }
                // Wraps the finished list in a final variable that the UI-thread runnable can
                // read.
                final DeepSearch deepSearch = new DeepSearch("Yes", list);
                while (!deepSearch.done.equals("Yes")) {
                }

                // Views may only be touched on the main thread, so the spinner, list, title and
                // empty view are all updated in this posted runnable.
                DeepSearchResults.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DeepSearchResults.this.refreshLayout.setRefreshing(false);
                        // The adapter now holds the thread's new list; the activity's results list
                        // is left as it was.
                        DeepSearchResults.this.adapter.models = deepSearch.deepSearchModelList;
                        DeepSearchResults.this.adapter.notifyDataSetChanged();
                        // The count leaves out the ad slot's copy: three matches show "Results: 3".
                        DeepSearchResults.this.setTitle("Results: " + (deepSearch.deepSearchModelList.size() - (deepSearch.deepSearchModelList.size() > 1 ? 1 : 0)));
                        // The "no match" view is shown only when the query returned no rows at
                        // all.
                        if (deepSearch.deepSearchModelList.size() > 0) {
                            DeepSearchResults.this.emptyView.setVisibility(View.GONE);
                        } else {
                            DeepSearchResults.this.emptyView.setVisibility(View.VISIBLE);
                        }

                    }
                });
                Log.d("search_result", DeepSearchResults.this.results.toString());
            }
        })).start();
    }

    /**
     * Empties the visible list before querying, so old rows do not stay on screen while the
     * spinner runs.
     */
    public void reloadResults() {
        this.results.clear();
        this.adapter.models = this.results;
        this.adapter.notifyDataSetChanged();
        this.runSearch();
    }

    @Override
    public void onDestroy() {
        // Releases the last ad handed to onLoad.
        if (this.nativeAd != null) {
            this.nativeAd.destroy();
        }

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; every item reports itself handled by returning
        // true.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return true;
    }

    /**
     * Each row's view type is its own position, so onCreateViewHolder can recognise row 1 as the
     * ad, and holders are never shared between positions.
     */
    public class DeepSearchAdapter extends RecyclerView.Adapter implements Config.OnNativeAdLoaded {
        public DeepSearchResults activity;
        public List<DeepSearchModel> models;

        public DeepSearchAdapter(DeepSearchResults activity, List<DeepSearchModel> models) {
            this.activity = activity;
            this.models = models;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // View type 1 occurs only at position 1, which gets the ad layout with a 5 dp top
            // margin.
            if (viewType == 1) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_teplate_ad_layout, parent, false);
                ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.topMargin = MyApplication.dpToPx(5, DeepSearchResults.this);
                view.setLayoutParams(params);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.deep_search_single_row, parent, false);
            }

            return new ResultViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A single holder class serves both layouts, so its ad field or its text fields are
            // null depending on which layout was inflated.
            ResultViewHolder resultViewHolder = (ResultViewHolder) holder;
            // Each bind of row 1 requests a fresh medium ad into adTemplate, with this adapter as
            // the callback that receives it in onLoad.
            if (position == 1) {
                AdHelper.loadMediumAd(this.activity, this, resultViewHolder.adTemplate, NotificationsActivity.class);
            } else {
                final DeepSearchModel current = this.models.get(resultViewHolder.getAdapterPosition());
                resultViewHolder.bookView.setText(current.book);
                String text = current.verseText;
                // Verses longer than 100 characters are cut to their first 100 plus "...", so a
                // 150-character verse shows as 103 characters.
                resultViewHolder.verseView.setText(text.length() > 100 ? text.substring(0, 100) + "..." : text);
                // Two leading spaces separate the reference from the book name, e.g. "  3:16".
                resultViewHolder.referenceView.setText("  " + current.chapterNumber + ":" + current.verseNumber);
                // The click listener gets the adapter and this row's model.
                resultViewHolder.rootLayout.setOnClickListener(new DeepSearchClickListener(this, current));
            }

        }

        @Override
        public void onLoad(NativeAd nativeAd) {
            // A rebind of position 1 loads a new ad, so the one it replaces is destroyed first.
            if (DeepSearchResults.this.nativeAd != null) DeepSearchResults.this.nativeAd.destroy();
            DeepSearchResults.this.nativeAd = nativeAd;
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position makes every row its own view type, which onCreateViewHolder
            // relies on to find row 1.
            return position;
        }

        @Override
        public int getItemCount() {
            // The count includes the duplicated second row, so three matches give four rows.
            return this.models.size();
        }

        /**
         * Holds the views of either a result row or the ad row.
         */
        public class ResultViewHolder extends RecyclerView.ViewHolder {
            public TextView bookView;
            public TextView referenceView;
            public TextView verseView;
            public RelativeLayout rootLayout;
            public ImageView goIcon;
            public TemplateView adTemplate;

            public ResultViewHolder(View itemView) {
                super(itemView);

                // findViewById returns null for ids missing from the inflated layout: ad rows lack
                // the text views and result rows lack medium_ad.
                try {
                    this.bookView = itemView.findViewById(R.id.book);
                    this.referenceView = itemView.findViewById(R.id.quot);
                    this.verseView = itemView.findViewById(R.id.text);
                    this.rootLayout = itemView.findViewById(R.id.deepSearchRoot);
                    this.goIcon = itemView.findViewById(R.id.iconGo);
                } catch (NullPointerException exception) {
                    exception.printStackTrace();
                }

                try {
                    this.adTemplate = itemView.findViewById(R.id.medium_ad);
                } catch (NullPointerException exception) {
                    exception.printStackTrace();
                }

            }
        }
    }
}
