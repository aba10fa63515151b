/*
 * Lets the user pick a Bible version and a set of books, shows the estimated audio download size,
 * then starts DownloadBooksActivity with that choice. onCreate fills the screen and asks the
 * server for versions through BulkDownloadCallback; populateVersions adds one radio button per
 * version, whose check events reach onVersionChecked. The filter choices (all, range dialog or
 * book list dialog) set booksToDownload. Every change of version, books or overwrite setting goes
 * through calculateSize, which reads verse ids from BibleDatabase on a worker thread and asks the
 * server for the size via BulkSizeCallback. A native ad is reloaded on a 70-second timer only
 * while the screen is visible.
 */
package com.pelvatro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.BooksToDownload;
import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.ReferrerActivatedUserInfo;
import com.pelvatro.dataModels.Versions;
import com.pelvatro.superenglishandportuguesebible.R;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;

import androidx.appcompat.app.AppCompatActivity;
import app.util.AdHelper;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.adapters.BookSelectionAdapter;
import app.adapters.BookSpinnerAdapter;
import app.ads.BookListFragment;
import app.bible.BibleDatabase;
import app.bible.support.PreferencesManager;
import app.callbacks.BulkDownloadCallback;
import app.callbacks.BulkSizeCallback;
import app.callbacks.VersionsTypeToken;
import app.dialogs.PopupDialogFragment;
import app.dialogs.WaitDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BulkAudioDownload extends AppCompatActivity implements Config.OnNativeAdLoaded, View.OnClickListener  {

    public FrameLayout adContainer;
    /**
     * Countdown that replaces the native ad; null while none runs, set by startAdTimer and cleared
     * by onPause, onDestroy and its own finish.
     */
    public CountDownTimer adTimer;
    /**
     * Latest ad handed to onLoad; destroyed when the timer ends and in onDestroy.
     */
    public NativeAd nativeAd;
    public WaitDialog progressDialog;

    /**
     * Holds whichever filter dialog is current, range or book list, so its buttons and showDialog
     * can reach it.
     */
    public PopupDialogFragment rangeDialog;
    public RadioGroup versionGroup;
    public RadioGroup filterGroup;

    public BibleDatabase database;
    public List<Versions> versionList;

    /**
     * True between onResume and onPause; startAdTimer and the timer's finish check it, so ads are
     * only reloaded while the screen is shown.
     */
    public boolean isVisible = true;
    public BookSelectionAdapter bookAdapter;
    /**
     * Set by the continue-settings group: when true, verses that already have audio are not
     * gathered as skips and their audio column is blanked before downloading.
     */
    public  boolean overwriteAudios = false;


    /**
     * Null until a version button is checked; the filters, calculateSize and onDownloadClick all
     * need it.
     */
    public Versions selectedVersion;

    public TextView audioSizeText;

    public TextView internalMemText;

    /**
     * Books the user may pick from; starts as all of Constants.allBooks and is narrowed in
     * onCreate and onVersionChecked.
     */
    public Book[] books = Constants.allBooks;

    public LinearLayout progressBar;

    /**
     * Current selection, replaced whole by each filter; null means nothing chosen yet, and
     * onDownloadClick refuses to start then.
     */
    public BooksToDownload booksToDownload;

    public PreferencesManager preferences;

    public ReferrerActivatedUserInfo referrerInfo;

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bulk_download_layout);



        Toolbar toolbar = findViewById(R.id.toolbar);
        adContainer = findViewById(R.id.template_ad);
        progressBar =  findViewById(R.id.progress_bar);
        preferences = PreferencesManager.getInstance();
        // Null here means no activated referrer.
        referrerInfo = preferences.getReferrerActivatedUserInfo();
        ((TextView)findViewById(R.id.referer_txt)).setText(preferences.getString("audio_download_referrer_message"));
        // When this setting is on and no referrer is activated, the caution stays visible and the
        // book list starts at index 39; in every other case the caution is hidden and all books
        // remain.
        if(preferences.getBoolean("old_audio_referrer_enabled")){
            if(referrerInfo != null){
                findViewById(R.id.referrer_caution).setVisibility(View.GONE);
            }else{
                books =  Arrays.copyOfRange(Constants.allBooks, 39, Constants.allBooks.length);
            }
        }else{
            findViewById(R.id.referrer_caution).setVisibility(View.GONE);
        }

        setSupportActionBar(toolbar);
        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        progressDialog = new WaitDialog(this);


        audioSizeText = findViewById(R.id.audio_size);
        internalMemText = findViewById(R.id.internal_mem_size);

        // Total size of the internal storage, shown with the largest unit that fits
        File dataDirectory = Environment.getDataDirectory();
        StatFs stat = new StatFs(dataDirectory.getPath());
        // Block count times block size gives bytes. Example: 64,000,000,000 bytes is below 2^40
        // but at least 2^30, so it is divided to about 59.6 and formatted as "59.6 GB".
        long totalBytes = stat.getBlockCountLong() * stat.getBlockSizeLong();
        // Units are powers of 1024 from largest to smallest, paired by index with unitNames; the
        // loop takes the first unit not larger than the total.
        long[] units = {1099511627776L, 1073741824L, 1048576L, 1024L, 1L};
        String[] unitNames = {"TB", "GB", "MB", "KB", "B"};
        // A total below 1 would match no unit and leave fileSize null, so it is rejected before
        // the loop.
        if (totalBytes < 1L) {
            throw new IllegalArgumentException("Invalid file size: " + totalBytes);
        }
        String fileSize = null;
        for (int index = 0; index < units.length; index++) {
            long unit = units[index];
            if (totalBytes >= unit) {
                double value = unit > 1L ? (double) totalBytes / (double) unit : (double) totalBytes;
                fileSize = new DecimalFormat("#,##0.#").format(value) + " " + unitNames[index];
                break;
            }
        }
        internalMemText.setText("" + fileSize);

        this.database = BibleDatabase.getInstance(this);

        findViewById(R.id.btn_download).setOnClickListener(this::onDownloadClick);

        // The adapter starts on the list as narrowed above; showBooksDialog later refreshes it
        // with setBooks.
        bookAdapter = new BookSelectionAdapter(this, Arrays.asList(books));

        // The loaded ad comes back through onLoad, which starts the refresh timer.
        AdHelper.loadNativeAd(this, adContainer, null, null,false,false,  this, BookListFragment.class );

        versionGroup = findViewById(R.id.versions);
        filterGroup = findViewById(R.id.filter);


        filterGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {

            // Without a chosen version the three filter buttons are unchecked and a message shown,
            // since the book titles and the table used by calculateSize come from the version.
            if(selectedVersion != null){
                if(checkedId == R.id.filter_all){
                    // All offered books become the selection.
                    booksToDownload = new BooksToDownload(Arrays.asList(books));
                    calculateSize();
                }else if(checkedId == R.id.filter_by_range){
                    showRangeDialog();
                }else if(checkedId == R.id.filter_by_books){
                    showBooksDialog();
                }
            }else {
                ((RadioButton)findViewById(R.id.filter_all)).setChecked(false);
                ((RadioButton)findViewById(R.id.filter_by_range)).setChecked(false);
                ((RadioButton)findViewById(R.id.filter_by_books)).setChecked(false);
                AdHelper.showMessage(BulkAudioDownload.this, "Select version first");
            }


        });

        RadioGroup continueSettings = findViewById(R.id.c_settings);
        continueSettings.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            if(checkedId == R.id.no){
                overwriteAudios = false;
            }
            if(checkedId == R.id.yes){
                overwriteAudios = true;
            }
            // Any change of this setting recalculates, because overwriting stops already stored
            // verses from being sent as skips.
            calculateSize();
        });


        // The wait dialog is shown first; the versions reply goes to BulkDownloadCallback, built
        // with this activity.
        progressDialog.showProgress("Loading versions...");
        AdHelper.sendGetRequest("?action=bible@getBooks",  new BulkDownloadCallback(this) );
    }

    /**
     * Builds the range dialog; the lambda receives the dialog's view and wires its spinners and
     * buttons.
     */
    public final void showRangeDialog() {
        this.rangeDialog = PopupDialogFragment.newInstance(
                R.layout.bulk_download_filter_by_range_layout,

                (view, savedInstanceState)-> {
                    // Each spinner gets its own adapter over the current books, so a spinner
                    // position is an index into books.
                    BookSpinnerAdapter bookAdapter = new BookSpinnerAdapter(BulkAudioDownload.this, books);
                    Spinner from  = view.findViewById(R.id.from_spinner);
                    Spinner to = view.findViewById(R.id.to_spinner);
                    to.setAdapter(bookAdapter);

                    from.setAdapter(new BookSpinnerAdapter(BulkAudioDownload.this, books));

                    view.findViewById(R.id.btn_cancel).setOnClickListener((v) -> {
                        rangeDialog.dismiss();
                    });

                    view.findViewById(R.id.btn_ok).setOnClickListener((v) -> {
                        // Example: from at position 5 and to at position 2 copy indices 2 to 5,
                        // four books; picking the same book in both gives one.
                        int fromBook = from.getSelectedItemPosition();
                        int toBook = to.getSelectedItemPosition();
                        // The range runs from the earlier to the later of the two books, both included
                        Book[] _books = Arrays.copyOfRange(books, Math.min(fromBook, toBook), Math.max(fromBook, toBook) + 1);
                        booksToDownload = new BooksToDownload(Arrays.asList(_books));
                        rangeDialog.dismiss();
                        calculateSize();
                    });


                }, R.style.DeleteDialogAnimation);
        showDialog();
    }

    /**
     * Shows the per-book checklist on the shared bookAdapter, from which onBooksSelected reads the
     * ticked books.
     */
    public final void showBooksDialog() {

        this.rangeDialog = PopupDialogFragment.newInstance(
                R.layout.bulk_download_filter_by_specific_books_layout,

                (view, savedInstanceState)-> {

                    RecyclerView rView = view.findViewById(R.id.recyclerview);
                    rView.setLayoutManager(new LinearLayoutManager(BulkAudioDownload.this, RecyclerView.VERTICAL, false));
                    rView.setHasFixedSize(true);
                    // books may have changed with the version since onCreate, so the adapter list
                    // is replaced before binding.
                    bookAdapter.setBooks(books);
                    rView.setAdapter(bookAdapter);


                    view.findViewById(R.id.btn_cancel).setOnClickListener((v)-> rangeDialog.dismiss());
                    view.findViewById(R.id.btn_ok).setOnClickListener(this::onBooksSelected);


                }, R.style.DeleteDialogAnimation);
        showDialog();
    }

    /**
     * Updates audioSizeText for the current version, selection and overwrite setting.
     */
    public final void calculateSize(){
        if(selectedVersion != null ){
            // With no books chosen and no overwrite, the version's own size text is shown without
            // any query.
            if((this.booksToDownload == null && this.overwriteAudios == false)){
               this.audioSizeText.setText(selectedVersion.size_in);
            }else{
                // The database is opened on the calling thread before the worker uses database.db.
                if(!this.database.isDatabaseOpen()){
                    this.database.openDatabase();
                }
                // Queries run on a separate thread; only showSizeLoading is posted back to the
                // main thread, and the size request is sent from the worker.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Finds the first and last verse of the chosen books and, unless
                        // overwriting, the verses in between that already have audio
                        BibleDatabase.VerseRange range = null;
                        JSONArray skips = new JSONArray();
                        // When booksToDownload is null (overwrite on) or empty, range stays null
                        // and no request is sent, so the size text is left as it was.
                        if (booksToDownload != null && booksToDownload.books.size() >= 1) {
                            // The two english tables are looked up by bookTitleEnglish and all
                            // others by bookTitleYoruba.
                            boolean english = selectedVersion.table_name.equals("niv_english") || selectedVersion.table_name.equals("kjv_english");
                            List<Book> chosen = booksToDownload.books;
                            String firstBook = english
                                    ? chosen.get(0).bookTitleEnglish
                                    : chosen.get(0).bookTitleYoruba;
                            String lastBook = english
                                    ? chosen.get(chosen.size() - 1).bookTitleEnglish
                                    : chosen.get(chosen.size() - 1).bookTitleYoruba;
                            try {
                                // The span runs from the lowest verseid of the first chosen book
                                // to the highest verseid of the last chosen book, so every verseid
                                // between those ends is covered.
                                Cursor first = database.db.rawQuery("SELECT verseid FROM " + selectedVersion.table_name
                                        + " WHERE book=? ORDER BY verseid ASC LIMIT 1", new String[]{firstBook});
                                Cursor last = database.db.rawQuery("SELECT verseid FROM " + selectedVersion.table_name
                                        + " WHERE book=? ORDER BY verseid DESC LIMIT 1", new String[]{lastBook});
                                // If either book has no rows, no range is built.
                                if (first != null && first.getCount() > 0 && last != null && last.getCount() > 0) {
                                    first.moveToFirst();
                                    last.moveToFirst();
                                    if (!overwriteAudios) {
                                        // Without overwrite, verses in the span whose audio1Url is
                                        // already filled are gathered into skips and sent with the
                                        // range.
                                        Cursor existing = database.db.rawQuery("SELECT verseid FROM " + selectedVersion.table_name
                                                + " WHERE verseid between " + first.getInt(0) + " AND "
                                                + last.getInt(0) + " AND (audio1Url!='' AND audio1Url IS NOT NULL)",
                                                null);
                                        if (existing != null && existing.getCount() > 0) {
                                            existing.moveToFirst();
                                            while (!existing.isAfterLast()) {
                                                skips.put(existing.getInt(0));
                                                existing.moveToNext();
                                            }
                                        }
                                        if (existing != null) existing.close();
                                    }
                                    range = database.new VerseRange();
                                    range.from = first.getInt(0);
                                    range.to = last.getInt(0);
                                    range.skips = skips;
                                }
                                if (first != null) first.close();
                                if (last != null) last.close();
                            } catch (SQLException e) {
                                // A failed query leaves range null, so nothing is sent.
                                e.printStackTrace();
                            }
                        }

                        if(range != null){
                            JSONObject data = new JSONObject();
                            Handler uiHandler = new Handler(Looper.getMainLooper());
                            // Views may only be changed on the main thread, so the loading state
                            // is posted there.
                            uiHandler.post(()->{
                                showSizeLoading();
                            });
                            try {
                                // The request body holds the action and a data object with
                                // tablename, from, to and skips.
                                data.put("action", "audioprocessor@calculateBulkAudioDownloadSize");
                                JSONObject obj = new JSONObject();
                                obj.put("tablename", selectedVersion.table_name);
                                obj.put("from", range.from);
                                obj.put("to", range.to);
                                obj.put("skips", range.skips);
                                data.put("data", obj);


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The reply is handled by BulkSizeCallback, built with this activity.
                            AdHelper.sendRequest(
                                    data,
                                    new BulkSizeCallback(BulkAudioDownload.this)
                            );

                        }
                    }
                }).start();
            }

        }
    }

    /**
     * Puts the size area into its loading state, progress bar shown and "---" as the size;
     * hideProgress hides the bar again.
     */
    public void showSizeLoading(){
        progressBar.setVisibility(TextView.VISIBLE);
        audioSizeText.setText("---");
    }

    /**
     * Called by a version button's listener on both checking and unchecking, so calculateSize runs
     * on both events; only a check changes selectedVersion and books, and booksToDownload keeps
     * the earlier selection.
     */
    public void onVersionChecked(Versions version, CompoundButton button, boolean checked){

        if(checked){
            selectedVersion = version;
            // The english tables offer every book; the others follow the same referrer rule as
            // onCreate.
            if(version.table_name.equals("niv_english") || version.table_name.equals("kjv_english")){
                books = Constants.allBooks;
            }
            else{
                // Without an activated referrer, the first 39 books are left out
                if(preferences.getBoolean("old_audio_referrer_enabled")){
                    if(referrerInfo != null){
                        books = Constants.allBooks;
                    }else{
                        books = Arrays.copyOfRange(Constants.allBooks, 39, Constants.allBooks.length);
                    }
                }else{
                    books = Constants.allBooks;
                }

            }
        }
        calculateSize();
    }

    public final void startAdTimer(){
        // A timer still running (from onResume or the previous ad) is cancelled, so only one runs.
        if (adTimer != null) adTimer.cancel();
        if(isVisible){
            // Runs 70,000 ms with unused 1,000 ms ticks; on finish the old ad is destroyed and, if
            // still visible, a new one is loaded, whose onLoad call starts the next timer.
            adTimer = new CountDownTimer(70000, 1000) {
                public void onTick(long millisUntilFinished) { }
                public void onFinish() {
                    if (nativeAd != null){
                        nativeAd.destroy();
                    }
                    if(isVisible){
                        // The finished timer is dropped so the next startAdTimer has nothing to
                        // cancel.
                        adTimer.cancel();
                        adTimer = null;
                        AdHelper.loadNativeAd(BulkAudioDownload.this,
                                adContainer,
                                null,
                                null,
                                false,false,
                                BulkAudioDownload.this,
                                BookListFragment.class);
                    }
                }
            }.start();
        }

    }

    @Override
    public void onDestroy() {
        // Releases the ad, empties the adapter list and stops the timer before the activity goes
        // away.
        if(nativeAd != null)
        {
            nativeAd.destroy();
        }
        if(bookAdapter != null){
            bookAdapter.books = new ArrayList<>();
            bookAdapter.notifyDataSetChanged();
        }
        if(adTimer != null){
            adTimer.cancel();
            adTimer = null;
        }
        isVisible = false;
        super.onDestroy();
    }

    @Override
    public void onLoad(NativeAd nativeAd) {
        // Keeps the ad so it can be destroyed later, then starts the refresh cycle.
        this.nativeAd = nativeAd;
        startAdTimer();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the screen; every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }


    @Override
    public void onPause() {
        // The refresh timer stops while the screen is hidden; onResume starts a new one.
        isVisible = false;
        if(adTimer != null){
            adTimer.cancel();
            adTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        isVisible = true;
        startAdTimer();
        super.onResume();

    }

    @Override
    public void onClick(View view) {

    }
    /**
     * OK handler of the book list dialog: the books whose isBookSelected flag is set become the
     * selection, in adapter order. With none ticked the selection is empty, which calculateSize
     * treats as no range.
     */
    public void onBooksSelected(View view){
        ArrayList<Book> _books = new ArrayList<>();
        for (Book book : bookAdapter.books){
            if(book.isBookSelected){
                _books.add(book);
            }
        }
        booksToDownload = new BooksToDownload(_books);
        rangeDialog.dismiss();
        calculateSize();
    }

    public void onDownloadClick(View view){
        // Both a version and a selection are required.
        if(selectedVersion == null || booksToDownload == null){
            Toast.makeText(this, "Select version and books to download", Toast.LENGTH_LONG).show();
        }else{
            // When overwriting, the audio column of every chosen book is blanked before the
            // download screen starts, then the database is closed.
            if(overwriteAudios){
                database.openDatabase();
                for (Book book: booksToDownload.books) {
                    String bookName = selectedVersion.table_name.equals("niv_english") || selectedVersion.table_name.equals("kjv_english")
                            ? book.bookTitleEnglish
                            : book.bookTitleYoruba;
                    // Every version keeps its downloaded audio in audio1Url: DownloadBooksActivity
                    // fetches the verses whose audio1Url is empty and writes the files there.
                    String column = "audio1Url";
                    try {
                        // A failing update is ignored and the loop goes on to the next book.
                        database.db.execSQL("UPDATE " + selectedVersion.table_name + " SET " + column + "='' WHERE book=?",
                                new Object[]{bookName});
                    } catch (SQLException e) {
                    }
                }
                database.closeDatabase();
            }


            // The version, the selection and the overwrite flag travel as extras to
            // DownloadBooksActivity.
            Intent intent = new Intent(this, DownloadBooksActivity.class);
            intent.putExtra("selected_version", selectedVersion);
            intent.putExtra("selected_books", booksToDownload);
            intent.putExtra("overwrite_current_audios", overwriteAudios);
            startActivity(intent);
        }

    }

    /**
     * Shows rangeDialog under the tag "dialog", replacing any earlier dialog with that tag; the
     * transaction goes on the back stack so Back removes the dialog.
     */
    public final void showDialog() {
        if(rangeDialog != null)
        {
            rangeDialog.setCancelable(true);
            // DialogFragment.show() will take care of adding the fragment
            // in a transaction.  We also want to remove any currently showing
            // dialog, so make our own transaction and take care of that here.
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("dialog");
            if (fragment != null) {
                transaction.remove(fragment);
            }
            transaction.addToBackStack(null);

            // Create and show the dialog fragment.

            rangeDialog.show(transaction, "dialog");
        }
    }


    /**
     * These static helpers take the activity explicitly, for callers that hold a reference to it.
     */
    public static void hideProgress(BulkAudioDownload activity){
        activity.progressBar.setVisibility(View.GONE);
    }

    public static void populateVersions(BulkAudioDownload context, JSONArray versions){
        // Parses the versions JSON into Versions objects with Gson, using the type from
        // VersionsTypeToken; a null result adds no buttons.
        context.versionList = new Gson().fromJson(versions.toString(), new VersionsTypeToken(context).getType());
        if(context.versionList != null){
            for (Versions version : context.versionList) {
                RadioButton button = new RadioButton(context);
                // Each label shows the version's book text followed by its size in red.
                button.setText(Html.fromHtml(version.book + " <span style='color:#ff0000;'>(" + version.size_in +")</span>"));
                // Buttons added to the RadioGroup are mutually exclusive, so checking one unchecks
                // the previous, and both events reach onVersionChecked.
                button.setOnCheckedChangeListener((buttonView, checked) -> {
                    context.onVersionChecked(version, buttonView, checked);
                });
                context.versionGroup.addView(button);
            }
        }
    }

    public static TextView getAudioSizeText(BulkAudioDownload context) {
        return context.audioSizeText;
    }

    public static Versions getSelectedVersion(BulkAudioDownload context) {
        return context.selectedVersion;
    }


}
