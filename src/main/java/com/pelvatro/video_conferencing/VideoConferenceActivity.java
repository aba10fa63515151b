/*
 * Runs a group video conference in a WebView and lets members open a Bible passage side by side
 * with the conference and keep a personal note. onCreate reads a Room from the intent, adds the
 * group and user identifiers to the conference URL, loads that page, and exposes this activity to
 * the page as "SuperBibleApp" so the page can hide the loading bar, show toasts, close the screen
 * and open a passage. A passage picked in the search dialog is checked, read on a worker thread
 * into an English and a local verse list, shown on the UI thread, and announced to the group
 * through sendBibleChange. Notes go to the my_notes table: the first save inserts a row, and later
 * saves update that row through noteCode and editingNote.
 */
package com.pelvatro.video_conferencing;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.Settings;
import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Note;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.video_conferencing.models.Room;
import com.google.android.gms.ads.nativead.NativeAd;

import app.util.AdHelper;

import app.conference.ConferenceChromeClient;
import app.conference.ConferenceScrollListener;
import app.conference.ConferenceWebViewClient;
import app.conference.ChapterSelectionListener;
import app.adapters.EnglishTextAdapter;
import app.adapters.BookSpinnerAdapter;
import app.adapters.ChapterSpinnerAdapter;
import app.adapters.VerseAdapter;
import app.bible.DatabaseHelper;
import app.bible.BibleDatabase;
import app.bible.support.PreferencesManager;
import app.dialogs.MessageDialogs;
import app.dialogs.PopupDialogFragment;
import app.dialogs.WaitDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the loaded native ad through onLoad so that onDestroy can release it.
 */
public class VideoConferenceActivity extends AppCompatActivity implements Config.OnNativeAdLoaded {

    public Room room;
    public WaitDialog progressDialog;
    /** The bar shown above the conference page while it loads. */
    public static View progressView;
    public WebView webView;
    public LinearLayout bibleRoot;
    public TextView titleText;
    public EnglishTextAdapter englishVerseAdapter;
    public VerseAdapter localVerseAdapter;
    public PopupDialogFragment noteDialog;
    public DatabaseHelper noteDbHelper;
    public SQLiteDatabase sqLiteDatabase;
    public NativeAd nativeAd;

    /**
     * Base page address resolved through Constants.serverUrl; onCreate appends the room's query
     * parameters to it once, when a room is present.
     */
    public String conferenceUrl = Constants.serverUrl("https://203.0.113.10:1200/demos/multipart_demo.html");

    /**
     * Null until the first save, when saveNote sets it to a timestamp; after that, the add-note
     * menu item uses it to look up the saved note, so later saves edit that note.
     */
    public String noteCode;
    /**
     * Non-null switches the note dialog and saveNote from insert to update mode.
     */
    public Note editingNote = null;

    /**
     * fetchBibleText replaces these lists on a worker thread, and showBibleText then hands them to
     * the adapters on the UI thread.
     */
    public List<BibleTextModel> englishVerses = new ArrayList<>(), localVerses = new ArrayList<>();
    public BibleDatabase bibleDatabase;
    /**
     * Overwritten in onCreate from the user's English version setting.
     */
    public String bibleVersion = "niv_english";
    public PopupDialogFragment searchDialog;
    public BookSpinnerAdapter bookListAdapter;
    public ChapterSpinnerAdapter chapterListAdapter;
    public PreferencesManager userSession;
    public RecyclerView englishBibleList, localBibleList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_conferencing_layout);

        Toolbar toolBar = findViewById(R.id.video_toolbar);
        progressDialog = new WaitDialog(this);
        progressView = findViewById(R.id.progress_view);
        titleText = findViewById(R.id.text_title);
        noteDbHelper = new DatabaseHelper(this);

        setSupportActionBar(toolBar);
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        FrameLayout frameLayout = findViewById(R.id.template_ad);
        // Passes this activity as the load callback, so the loaded ad arrives in onLoad.
        AdHelper.loadNativeAd(this, frameLayout, null, null, true, false, this, VideoConferenceActivity.class);

        // read the room passed in with the intent
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("room")) {
                room = extras.getParcelable("room");
            }
        }

        // Without a room, nothing below runs, so the WebView, Bible panel and user session all
        // stay unset.
        if (room != null) {

            setTitle(room.groupName);

            userSession = PreferencesManager.getInstance();

            // Example: with join code J, group uid G and user uid U, the page is loaded with
            // ?group_joining_code=J&group_uid=G&user_uid=U appended.
            conferenceUrl += "?group_joining_code=" + room.groupJoinCode + "&group_uid=" + room.groupUID + "&user_uid=" + userSession.getUser().uid;

            webView = findViewById(R.id.webview);

            Log.d("url", conferenceUrl);

            // Stays up until the page calls hideProgressBar.
            progressDialog.showProgress("Connecting. Please wait...");

            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportMultipleWindows(true);
            webSettings.setAllowContentAccess(true);
            webSettings.setPluginState(WebSettings.PluginState.ON);
            webSettings.setAllowFileAccess(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setBuiltInZoomControls(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setMediaPlaybackRequiresUserGesture(false);
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webSettings.setSafeBrowsingEnabled(true);
            }
            webSettings.setDomStorageEnabled(true);
            webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
            webView.setBackgroundColor(0x00000000);
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

            // Makes the methods marked @JavascriptInterface below callable from the page as
            // SuperBibleApp.
            webView.addJavascriptInterface(this, "SuperBibleApp");
            webView.setWebViewClient(new ConferenceWebViewClient(this));
            webView.setWebChromeClient(new ConferenceChromeClient(this));
            webView.loadUrl(conferenceUrl);

            bibleRoot = findViewById(R.id.bible_root);

            View closeBible = findViewById(R.id.bible_close);
            // Closing the panel also sends a change with no book, chapter or verses. Null values
            // are not kept by JSONObject.put, so the data carries only group_uid.
            closeBible.setOnClickListener(view -> {
                bibleRoot.setVisibility(View.GONE);
                try {
                    sendBibleChange(null, null, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });

            // use the KJV text only when it is the chosen default version

            if (!(userSession.getString(Settings.ENGLISH_VERSION_KEY).equals("KJV"))) {
                // Any setting other than exactly "KJV" falls back to the NIV text.
                bibleVersion = "niv_english";
            } else {
                bibleVersion = "kjv_english";
            }

            englishBibleList = findViewById(R.id.bible_english);
            localBibleList = findViewById(R.id.bible_local);

            englishBibleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            localBibleList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

            englishBibleList.setHasFixedSize(true);
            localBibleList.setHasFixedSize(true);

            englishBibleList.setOnScrollListener(new ConferenceScrollListener(this));
            // Opened here for the note lookup. saveNote closes it after every save, and both the
            // add-note item and saveNote reopen it when needed.
            sqLiteDatabase = noteDbHelper.getReadableDatabase();
            englishVerseAdapter = new EnglishTextAdapter(this, englishVerses, true);
            localVerseAdapter = new VerseAdapter(this, localVerses, true);

            englishBibleList.setAdapter(englishVerseAdapter);
            localBibleList.setAdapter(localVerseAdapter);

            bibleDatabase = BibleDatabase.getInstance(this);
            bookListAdapter = new BookSpinnerAdapter(this, Constants.oldBooks);
            // The chapter list starts with the chapter count of the first book in
            // Constants.allBooks.
            chapterListAdapter = new ChapterSpinnerAdapter(this, Constants.allBooks[0].numberOfChapters);
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.video_conference_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            // Builds a plain-text invitation with the group name, description and join link, then
            // lets the user pick the app to send it with.
            case R.id.share_group_link:

                try {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Join Bible Study Group");
                    String shareBody = "*" + room.groupName + "*\n\n";

                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody + room.groupDescription + " \n\n\n Join Group \nhttps://join.example/" + room.groupJoinCode + "\n\n Please if you don't have *" + getResources().getString(R.string.app_name) + "* installed, please click \n\n https://play.google.com/store/apps/details?id=com.pelvatro.superenglishandportuguesebible\n to install it.");

                    startActivity(Intent.createChooser(shareIntent, "Share Group Link Via"));
                } catch (Exception e) {

                }


                break;
            case R.id.action_voice:


                // A one-time flag: on the first tap the explanation is shown and the flag is
                // stored as "yes", so later taps go straight to the search dialog.
                String alreadyClickedOnStreamingBibleButton = userSession.getString("streaming_bible_quation");

                if (alreadyClickedOnStreamingBibleButton.equalsIgnoreCase("yes")) {
                    showSearchDialog();
                } else {
                    // remember that the explanation has been shown

                    userSession.setString("streaming_bible_quation", "yes");

                    // set the custom dialog message and button
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage("When you open Bible from here, the other members don't have to worry themselves. It will automatically open the same Quotation on their sides too.")
                            .setPositiveButton("Ok", (dialog, which) -> {
                                dialog.cancel();
                                // The search dialog opens only after the explanation is
                                // acknowledged.
                                showSearchDialog();
                            });

                    //create the alert box
                    AlertDialog alert = builder.create();
                    alert.setTitle("Very important!");
                    alert.show();
                }


                break;

            case R.id.add_note:
                // bring up the add note dialog...
                if (sqLiteDatabase == null) {
                    sqLiteDatabase = noteDbHelper.getReadableDatabase();
                } else if (!sqLiteDatabase.isOpen()) {
                    sqLiteDatabase = noteDbHelper.getReadableDatabase();
                }

                if (noteCode != null) {

                    // Query the existence of the note before displaying it

                    try {
                        List<Note> noteList = noteDbHelper.getNoteByCode(sqLiteDatabase, noteCode);

                        try {
                            // When no note matches, get(0) throws on the empty list and the
                            // exception is caught, so editingNote keeps its previous value.
                            editingNote = noteList.get(0);
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }

                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    } catch (IndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

                // bindNoteDialog fills the layout, pre-filling the fields when editingNote is set.
                noteDialog = PopupDialogFragment.newInstance(R.layout.add_note_layout, this::bindNoteDialog, R.style.DialogAnimation);
                noteDialog.setCancelable(true);

                // Shares the "dialog" tag with the search dialog, so showSearchDialog removes this
                // one if it is still shown.
                noteDialog.show(getSupportFragmentManager(), "dialog");
                break;
        }

        return true;
    }

    @Override
    public void onDestroy() {
        // Releases the ad received in onLoad.
        if (nativeAd != null) {
            nativeAd.destroy();
        }

        finish();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pauses the page's processing while the activity is not in the foreground; onResume
        // restarts it.
        if (webView != null) webView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (webView != null) webView.onResume();
        super.onResume();
    }

    /**
     * Page callbacks run off the UI thread, so the view change is posted through runOnUiThread.
     */
    @JavascriptInterface
    public void hideProgressBar() {
        // Called by the conference page through the SuperBibleApp interface
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        runOnUiThread(() -> progressView.setVisibility(View.GONE));
    }

    /**
     * Posted to the UI thread for the same reason as hideProgressBar.
     */
    @JavascriptInterface
    public void toastMessage(String message) {
        runOnUiThread(() -> AdHelper.showMessage(this, message));
    }

    @JavascriptInterface
    public void finishActivity() {
        finish();
    }

    @Override
    public void onLoad(NativeAd ad) {
        nativeAd = ad;
    }

    /**
     * Rejects input that is blank after trimming, then inserts when editingNote is null or updates
     * editingNote's row otherwise. The database is closed after either result, and the dialog is
     * dismissed only on success.
     */
    public void saveNote(EditText noteTitle, EditText noteDetails, View v) {
        String title = noteTitle.getText().toString(), note = noteDetails.getText().toString();

        if (title.trim().equals("") || note.trim().equals("")) {
            MessageDialogs.showMessage(getApplicationContext(), getSupportFragmentManager(), "Fill all the forms", 0);
        } else {
            if (!sqLiteDatabase.isOpen()) {
                // Reopened for writing because each earlier save closes it.
                sqLiteDatabase = noteDbHelper.getWritableDatabase();
            }

            if (noteCode == null) {
                noteCode = DatabaseHelper.currentTimestamp();
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put("title", title);
            contentValues.put("note", note);

            // Creation date, note code and owner are written only on insert, so an update changes
            // just the title and text.
            if (editingNote == null) {
                contentValues.put("dateCreated", DatabaseHelper.currentDateTime());
                contentValues.put("dateCreated", DatabaseHelper.currentDateTime());
                contentValues.put("note_code", noteCode);
            }

            // The owner uid is stored only when a user exists and the uid is not empty.
            if (userSession.getUser() != null && !(userSession.getUser().uid).equals("")) {
                if (editingNote == null) contentValues.put("user_uid", userSession.getUser().uid);
            }

            if (editingNote == null) {
                // SQLiteDatabase.insert returns -1 on failure, so any row id of zero or above
                // counts as added.
                if (sqLiteDatabase.insert("my_notes", null, contentValues) > -1) {
                    sqLiteDatabase.close();
                    MessageDialogs.showMessage(getApplicationContext(), getSupportFragmentManager(), "Note added successfully", 1);
                    noteDialog.dismiss();
                    noteDialog = null;
                } else {
                    sqLiteDatabase.close();
                    MessageDialogs.showMessage(getApplicationContext(), getSupportFragmentManager(), "Unable to add note", 0);
                }
            } else {
                // UPDATE NOTE

                if (noteDbHelper.updateNote(sqLiteDatabase, contentValues, editingNote.id) > 0) {
                    sqLiteDatabase.close();
                    MessageDialogs.showMessage(getApplicationContext(), getSupportFragmentManager(), "Note updated successfully", 1);
                    noteDialog.dismiss();
                    noteDialog = null;
                } else {
                    sqLiteDatabase.close();
                    MessageDialogs.showMessage(getApplicationContext(), getSupportFragmentManager(), "Unable to add note", 0);
                }
            }
        }
    }

    /**
     * Called by PopupDialogFragment to bind the note layout. Both buttons act on the noteDialog
     * field, so this expects noteDialog to be the dialog being bound.
     */
    public void bindNoteDialog(View dialogView, Bundle savedInstanceState) {
        Button closeButton = dialogView.findViewById(R.id.closeButton);

        closeButton.setOnClickListener((v) -> {
            noteDialog.dismiss();
            noteDialog = null;
        });

        Button save = dialogView.findViewById(R.id.saveNote);
        EditText noteTitle = dialogView.findViewById(R.id.note_title);
        EditText noteDetails = dialogView.findViewById(R.id.note_details);

        if (editingNote != null) {
            // Appending "" turns a null title or note into the text "null" rather than failing.
            noteTitle.setText(editingNote.title + "");
            noteDetails.setText(editingNote.note + "");

            save.setText("Update");
        }

        save.setOnClickListener((v) -> {
            saveNote(noteTitle, noteDetails, v);
        });
    }


    /**
     * Builds the book, chapter and verse picker. It cannot be cancelled by tapping outside it, so
     * it closes only through its cancel button or a successful search.
     */
    public final void showSearchDialog() {
        searchDialog = PopupDialogFragment.newInstance(R.layout.search_dialog_layout, (dialogView, savedInstanceState) -> {
            Spinner books = dialogView.findViewById(R.id.books);
            Spinner chapters = dialogView.findViewById(R.id.chapters);

            // The listener receives this activity, which gives it access to the adapters it needs
            // when the book changes.
            books.setOnItemSelectedListener(new ChapterSelectionListener(this));
            books.setAdapter(bookListAdapter);
            chapters.setAdapter(chapterListAdapter);

            RadioButton oldTestament = dialogView.findViewById(R.id.oldTestament);
            RadioButton newTestament = dialogView.findViewById(R.id.newTestament);

            Button search = dialogView.findViewById(R.id.searchButton),
                    cancel = dialogView.findViewById(R.id.cancelButton);

            EditText verseList = dialogView.findViewById(R.id.verses);

            TestamentClickListener testamentClickListener = new TestamentClickListener();

            oldTestament.setOnClickListener(testamentClickListener);
            newTestament.setOnClickListener(testamentClickListener);

            cancel.setOnClickListener((v) -> {
                searchDialog.dismiss();
            });

            search.setOnClickListener((v) -> {
                searchVerses(verseList, books, chapters, v);
            });
        }, R.style.DialogAnimation);

        searchDialog.setCancelable(false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Look for a dialog already shown under the same tag
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            fragmentTransaction.remove(prev);
        }

        fragmentTransaction.addToBackStack(null);
        searchDialog.show(fragmentTransaction, "dialog");
    }

    /**
     * Spinner positions are zero-based, so position 0 is chapter 1. The verse text is checked
     * against the "niv_english" table whatever bibleVersion is. On success the passage is shown
     * here and sent to the group; on failure the database is closed and an error is shown.
     */
    public void searchVerses(EditText bibleVerses, Spinner books, Spinner chapters, View v) {
        String verses = bibleVerses.getText().toString();
        progressDialog.showProgress("Please wait...");

        // Indexes whichever testament list the adapter currently holds, which
        // TestamentClickListener switches.
        Book selectedBook = bookListAdapter.books[books.getSelectedItemPosition()];

        bibleDatabase.openDatabase();

        boolean found = bibleDatabase.findVerses("niv_english", selectedBook.bookTitleEnglish, chapters.getSelectedItemPosition() + 1, verses).isFound;

        if (!found) {
            bibleDatabase.closeDatabase();
            progressDialog.dismiss();

            MessageDialogs.showMessage(this, getSupportFragmentManager(), "Invalid verse or verses", 0);
        } else {
            progressDialog.dismiss();
            searchDialog.dismiss();

            int chapter = chapters.getSelectedItemPosition() + 1;
            // loadBibleText opens the database again, and showBibleText closes it after display.
            loadBibleText(chapter, selectedBook.bookTitleEnglish, selectedBook.bookTitleYoruba, verses);

            // transmit the verse to all the members in this conference
            try {
                sendBibleChange(selectedBook.bookTitleEnglish, chapter, verses);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The database is opened on the calling thread, then the queries run on a new thread so the UI
     * is not blocked.
     */
    public final void loadBibleText(int chapter, String bookEnglish, String bookLocal, String verses) {
        bibleDatabase.openDatabase();

        new Thread(() -> {
            fetchBibleText(bookEnglish, chapter, bookLocal, verses);
        }).start();
    }

    /**
     * Lets the page open a passage by English book title, matched case-insensitively against all
     * books. An unknown title does nothing. Unlike searchVerses, it sends nothing back to the
     * group.
     */
    @JavascriptInterface
    public void autoOpenBibleText(String bookTitle, int chapter, String verses) {
        Book selectedBook = null;
        for (Book book : Constants.allBooks) {
            if ((book.bookTitleEnglish).equalsIgnoreCase(bookTitle)) {
                selectedBook = book;
                break;
            }
        }

        if (selectedBook != null) {
            loadBibleText(chapter, selectedBook.bookTitleEnglish, selectedBook.bookTitleYoruba, verses);
        }
    }

    /**
     * Runs on a worker thread. The lists that reach the screen are the findVerses results, because
     * they are assigned last. The English side uses bibleVersion and the local side uses
     * "niv_portuguese" with the local book title.
     */
    public void fetchBibleText(String bookEnglish, int chapter, String bookLocal, String verses) {
        englishVerses = bibleDatabase.getChapterVerses(bibleVersion, bookEnglish, chapter);

        localVerses = bibleDatabase.getLocalChapterVerses(bookLocal, chapter);

        englishVerses = bibleDatabase.findVerses(bibleVersion, bookEnglish, chapter, verses).bibleTextModels;
        localVerses = bibleDatabase.findVerses("niv_portuguese", bookLocal, chapter, verses).bibleTextModels;

        // View calls must happen on the UI thread. Both posted tasks run in order, so the scroll
        // reset comes before the new lists are shown.
        runOnUiThread(() -> {
            englishBibleList.smoothScrollToPosition(0);
            localBibleList.smoothScrollToPosition(0);
        });

        runOnUiThread(() -> showBibleText(bookEnglish, chapter, verses));
    }

    /**
     * Runs on the UI thread. It swaps the adapters' lists, replays the slide-in animations, shows
     * the panel and closes the database opened by loadBibleText.
     */
    public void showBibleText(String bookEnglish, int chapter, String verses) {
        titleText.setText(bookEnglish + " " + chapter + ":" + verses);

        LayoutAnimationController rightAnim = AnimationUtils.loadLayoutAnimation(this, R.anim.slide_from_right_animlayout);
        LayoutAnimationController leftAnim = AnimationUtils.loadLayoutAnimation(this, R.anim.slide_from_left_animlayout);

        englishBibleList.setLayoutAnimation(leftAnim);
        localBibleList.setLayoutAnimation(rightAnim);

        // The adapters keep their own list reference, so the new lists must be assigned before
        // notifying.
        englishVerseAdapter.verses = englishVerses;
        englishVerseAdapter.notifyDataSetChanged();

        localVerseAdapter.verses = localVerses;
        localVerseAdapter.notifyDataSetChanged();

        englishBibleList.scheduleLayoutAnimation();
        localBibleList.scheduleLayoutAnimation();

        bibleRoot.setVisibility(View.VISIBLE);

        bibleDatabase.closeDatabase();
    }

    /**
     * Switches the book spinner between the Old and New Testament lists. The shared adapter is
     * changed in place and then notified.
     */
    public class TestamentClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.newTestament:
                    bookListAdapter.books = Constants.newBooks;
                    break;
                case R.id.oldTestament:
                    bookListAdapter.books = Constants.oldBooks;
                    break;
            }

            bookListAdapter.notifyDataSetChanged();
        }
    }



    /**
     * Sends the passage to the group as an action named conference@changeBibleText, keyed by the
     * room's group uid. Null arguments are left out of data, which is how closing the panel is
     * sent.
     */
    public void sendBibleChange(String bibleBook, Integer bibleChapterInt, String bibleVerseParams) throws JSONException {

        JSONObject map = new JSONObject();
        map.put("action", "conference@changeBibleText");

        JSONObject data = new JSONObject();
        data.put("group_uid", room.groupUID);
        data.put("bible_book", bibleBook);
        data.put("bible_chapter", bibleChapterInt);
        data.put("bible_verses", bibleVerseParams);

        map.put("data", data);

        AdHelper.sendRequest(map, null);
    }
}
