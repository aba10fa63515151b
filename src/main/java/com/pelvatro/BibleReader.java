/*
 * Runs the two-language reader screen. onCreate reads the opener's extras into the reading fields:
 * the book, the chapter, the verses and the quick-verse, deep-search and bookmark flags. It then
 * builds the two lists and the book picker, and loadVerses fills both lists from BibleDatabase.
 * The next and previous buttons, the picker and the whole-chapter button each reach loadVerses
 * through goToChapter, which resets those fields first. The selection lives in the static
 * selectedVerses, next to the static current, and updateMenuVisibility has to run after a change
 * so the selection actions match it. Audio, dictionary and ad results come back through callbacks
 * that work on this activity's public fields and methods, such as refreshData.
 */
package com.pelvatro;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.tabs.TabLayout;
import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.ShareModel;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;

import app.adapters.EnglishTextAdapter;
import app.adapters.VerseAdapter;
import app.ads.NewTestamentFragment;
import app.ads.OldTestamentFragment;
import app.bible.BibleDatabase;
import app.bible.DatabaseHelper;
import app.bible.support.ApiCallback;
import app.bible.support.BibleViewController;
import app.bible.support.PreferencesManager;
import app.bible.support.ScrollSyncListener;
import app.callbacks.AudioFetchCallback;
import app.callbacks.InterstitialAdCallback;
import app.callbacks.RecyclerScrollListener;
import app.callbacks.RewardedAdCallback;
import app.callbacks.Interactor;
import app.dialogs.WaitDialog;

import app.util.AdHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads a chapter, or some verses of it, in the local language (left list) and in English (right
 * list). The lists scroll together. Long-pressed verses collect in the static selectedVerses and
 * the menu then offers share, copy and bookmark. The reader also hosts the built-in book picker
 * (Old/New Testament tabs and a chapter grid), the version comparison panel, the chapter audio and
 * the dictionary download.
 */
public class BibleReader extends AppCompatActivity implements Interactor {

    /**
     * Verses selected by long press in either list. The adapters add and remove entries.
     */
    public static List<ShareModel> selectedVerses = new ArrayList<>();
    /**
     * The reader on screen, whose menu updateMenuVisibility updates.
     */
    public static BibleReader current;

    public Toolbar toolbar;
    public Menu menu;
    public RecyclerView englishRecycler;
    public RecyclerView twiRecycler;
    public RecyclerScrollListener englishScrollListener;
    public EnglishTextAdapter englishAdapter;
    public VerseAdapter twiAdapter;
    /**
     * loadVerses replaces these lists and hands the new ones to the adapters with setVerses.
     * Selection text, bookmark codes and verse scrolling look verses up here, so they match the
     * rows on screen.
     */
    public List<BibleTextModel> englishVerses = new ArrayList<>();
    public List<BibleTextModel> twiVerses = new ArrayList<>();
    public TextView noVerseFound;
    public View wholeChapterButton;

    // What is being read, from the extras and later from navigation
    public String title;
    public String bookTitleEnglish;
    public String bookTitleTwi;
    public Book readingBook;
    public int chapter;
    public int numberOfChapters;
    /**
     * The trimmed "verses" extra, or the deep-search verse number as text. An empty string means
     * no verses were given, which loadVerses reads as the whole chapter.
     */
    public String verses = "";
    public boolean isQuickVerse;
    public boolean isDeepSearch;
    /**
     * -1 means the reader was not opened from a bookmark. loadVerses and bookmarkSelectedVerses
     * test it with > -1, and goToChapter sets it back to -1.
     */
    public int bookmarkId = -1;
    public String englishTable;
    public String localTable = "niv_portuguese";
    /**
     * Counts goToChapter calls so that every third one can show an interstitial.
     */
    public int chapterChanges = 0;

    public BibleDatabase bibleRepository;
    public DatabaseHelper dbHelper;
    public WaitDialog loadingDialog;
    public PreferencesManager settings;
    public Resources resources;

    // Chapter audio
    public String audioFolderPath;
    public String pathSeparator = File.separator;
    public SimpleExoPlayer player;
    public View audioBar;
    public TextView audioStatus;

    // Ads, stored by InterstitialAdCallback and RewardedAdCallback
    public InterstitialAd interstitialAd;
    public RewardedAd rewardedAd;

    // Built-in book picker; BookListAdapter fills the chapter grid through these fields
    public View bookPicker;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public OldTestamentFragment oldTestamentFragment;
    public NewTestamentFragment newTestamentFragment;
    public RecyclerView chapterRecycler;
    public RecyclerView.Adapter chapterAdapter;
    /**
     * allChapterNumbers holds every chapter of the picked book. searchPicker rebuilds
     * filteredChapterNumbers in place, because the grid adapter was given that same list in
     * setUpBookPicker.
     */
    public List<Integer> allChapterNumbers = new ArrayList<>();
    public List<Integer> filteredChapterNumbers = new ArrayList<>();
    /**
     * The book chosen in the picker (at first the book being read).
     */
    public Book currentBook;
    public View backImage;
    public EditText searchField;

    // Version comparison panel
    public BibleViewController versionController;
    /**
     * Non-empty while the panel shows search results; it then holds the search as one entry.
     */
    public List<ShareModel> versionSearch = new ArrayList<>();
    /**
     * The table of the version chip chosen last. searchVersionPanel reloads the panel from it.
     */
    public String versionTable;
    public EditText versionSearchField;
    public TextView versionPrimaryLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bible_reader);
        // current is set before anything can call updateMenuVisibility. The static selection
        // outlives a single activity, so it is emptied of verses from an earlier reader.
        current = this;
        selectedVerses.clear();
        resources = getResources();
        settings = PreferencesManager.getInstance();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        loadingDialog = new WaitDialog(this);
        dbHelper = new DatabaseHelper(this);
        bibleRepository = BibleDatabase.getInstance(this);
        audioFolderPath = getFilesDir().getAbsolutePath() + pathSeparator + Constants.audiosFolderName;
        // The English text follows the default version chosen in the settings, as in the
        // conference screen.
        englishTable = settings.getString(Settings.ENGLISH_VERSION_KEY).equals("KJV") ? "kjv_english" : "niv_english";

        // readExtras must come before loadVerses, which reads the book, chapter and flags it sets.
        // setUpLists must also come first, because it creates the adapters that loadVerses fills.
        readExtras(getIntent().getExtras());
        setUpLists();
        setUpBookPicker();

        noVerseFound = findViewById(R.id.no_verse_found);
        audioBar = findViewById(R.id.audio_bar);
        audioStatus = findViewById(R.id.audio_status);
        findViewById(R.id.audio_stop).setOnClickListener(v -> stopAudio());
        findViewById(R.id.previous_chapter).setOnClickListener(v -> previousChapter());
        findViewById(R.id.next_chapter).setOnClickListener(v -> nextChapter());
        wholeChapterButton = findViewById(R.id.whole_chapter);
        // Swaps a quick-verse or bookmark view for the whole chapter. goToChapter also drops the
        // verse and bookmark state, so the button hides itself on that reload.
        wholeChapterButton.setOnClickListener(v -> goToChapter(readingBook, chapter));

        // Runs last because it writes to the adapters, noVerseFound, wholeChapterButton and the
        // toolbar, all of which are set above.
        loadVerses();
        // Both ads load in the background. interstitialAd and rewardedAd stay null until the
        // callbacks store them, so early chapter changes or audio requests simply go without an
        // ad.
        loadInterstitialAd();
        loadRewardedAd();
    }

    /**
     * Reads the extras of every opener: the two book titles and the chapter (always), the number
     * of chapters, "title", "isQuickVerse"="yes" with "verses", "isDeepSearch" with an int
     * "verses", and a bookmark "id".
     */
    public void readExtras(Bundle extras) {
        // A missing bundle is read as an empty one, so every default below applies: the first book
        // in Constants.allBooks, chapter 1, no verses and no bookmark.
        if (extras == null) extras = new Bundle();
        bookTitleEnglish = extras.getString(Constants.bookTitleEnglishKey, Constants.allBooks[0].bookTitleEnglish);
        bookTitleTwi = extras.getString(Constants.bookTitleTwiKey, "");
        chapter = extras.getInt(Constants.bookChapterKey, 1);
        // When a book matches, its own English title replaces the one passed in, so later table
        // queries use the book's spelling. A non-empty local title that was passed in is kept.
        readingBook = findBook(bookTitleEnglish, bookTitleTwi);
        if (readingBook != null) {
            bookTitleEnglish = readingBook.bookTitleEnglish;
            if (bookTitleTwi == null || bookTitleTwi.equals("")) bookTitleTwi = readingBook.bookTitleYoruba;
        }
        currentBook = readingBook;
        numberOfChapters = extras.getInt(Constants.numberOfChaptersKey, 0);
        // A missing or zero count falls back to the book's own count. When no book matched, it
        // falls back to the chapter itself, so nextChapter finds no higher chapter and
        // bookIndex(null) gives -1, which shows the last-chapter message.
        if (numberOfChapters < 1) numberOfChapters = readingBook != null ? readingBook.numberOfChapters : chapter;

        // "verses" is a String from every opener except deep search, which puts an int.
        Object versesExtra = extras.get("verses");
        // String.valueOf turns a deep-search int such as 12 into "12", which loadVerses parses
        // back to scroll to it. trim drops any spaces around a quick-verse list.
        verses = versesExtra == null ? "" : String.valueOf(versesExtra).trim();
        // Calling equals on Constants.YES avoids a null string; a missing flag reads as false.
        isQuickVerse = Constants.YES.equals(extras.getString("isQuickVerse"));
        isDeepSearch = extras.getBoolean("isDeepSearch", false);
        bookmarkId = extras.getInt("id", -1);
        title = extras.getString("title");
    }

    /**
     * The book whose English or local title matches, or null.
     */
    public static Book findBook(String english, String local) {
        // Prefixing "" turns a null argument into the text "null" rather than throwing, so a null
        // title compares without an exception.
        for (Book book : Constants.allBooks) {
            if (book.bookTitleEnglish.equalsIgnoreCase("" + english)) return book;
        }
        // This second pass runs only when no English title matched, so English matches win. It
        // also checks the local title field against the English argument, so an opener that put a
        // local title in the English slot still finds the book.
        for (Book book : Constants.allBooks) {
            if (book.bookTitleYoruba.equalsIgnoreCase("" + local) || book.bookTitleYoruba.equalsIgnoreCase("" + english)) return book;
        }
        return null;
    }

    public void setUpLists() {
        englishRecycler = findViewById(R.id.englishRecycler);
        twiRecycler = findViewById(R.id.twiRecycler);
        englishRecycler.setLayoutManager(new LinearLayoutManager(this));
        twiRecycler.setLayoutManager(new LinearLayoutManager(this));
        englishAdapter = new EnglishTextAdapter(this, englishVerses);
        twiAdapter = new VerseAdapter(this, twiVerses);

        // Colour and size are set on the adapters before setAdapter, so the first rows bound
        // already use them.
        boolean dark = isDarkMode();
        int textColor = resources.getColor(dark ? R.color.darkModeTwiTextColor : R.color.darkColor);
        englishAdapter.textColor = textColor;
        twiAdapter.textColor = textColor;
        int textSize = readingTextSize();
        englishAdapter.textSize = textSize;
        twiAdapter.textSize = textSize;
        // Only dark mode sets backgrounds; in light mode the layout's own backgrounds stay.
        if (dark) {
            findViewById(R.id.reader_root).setBackgroundColor(resources.getColor(R.color.darkModeTwi));
            englishRecycler.setBackgroundColor(resources.getColor(R.color.darkModeEnglish));
            twiRecycler.setBackgroundColor(resources.getColor(R.color.darkModeTwi));
        }
        englishRecycler.setAdapter(englishAdapter);
        twiRecycler.setAdapter(twiAdapter);

        // Scrolling the English list moves the local list by the same amount. A scroll the user
        // makes on the local list moves the English list, with the mirror detached meanwhile so
        // the local list is not moved twice.
        englishScrollListener = new RecyclerScrollListener(this);
        englishRecycler.addOnScrollListener(englishScrollListener);
        twiRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // A scroll made by code, such as the mirror's scrollBy, leaves this list idle and
                // is skipped here, so that movement is not echoed back to the English list.
                if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE) {
                    englishRecycler.removeOnScrollListener(englishScrollListener);
                    englishRecycler.scrollBy(dx, dy);
                    englishRecycler.addOnScrollListener(englishScrollListener);
                }
            }
        });
    }

    public boolean isDarkMode() {
        // Either the saved "darkModeKey" string being exactly "true" or the global Constants flag
        // turns dark mode on.
        return settings.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled;
    }

    /**
     * The text size saved by the settings' size bar under "versionDefault", or 16.
     */
    public int readingTextSize() {
        try {
            // A missing, blank or non-numeric value throws NumberFormatException, and zero or a
            // negative value falls through, so each of these gives 16. For example, "20" gives 20
            // and "0" gives 16.
            int size = Integer.parseInt(settings.getString("versionDefault"));
            if (size > 0) return size;
        } catch (NumberFormatException ignored) {
        }
        return 16;
    }

    public void openBibleDatabase() {
        // Opens the shared database only when it is closed, so each query path can call this first
        // without reopening it.
        if (!bibleRepository.isDatabaseOpen()) bibleRepository.openDatabase();
    }

    /**
     * Loads the current chapter in both languages: only the given verses for a quick verse or a
     * bookmark, otherwise the whole chapter (scrolled to the verse for a deep-search hit).
     */
    public void loadVerses() {
        openBibleDatabase();
        // A partial view needs a source (a quick verse or a bookmark) and a non-empty verse
        // string. A deep-search hit also carries verses but still loads the whole chapter. For
        // example, a bookmark with "3-6" loads verses 3 to 6, while a bookmark with "" loads the
        // whole chapter.
        boolean someVerses = (isQuickVerse || bookmarkId > -1) && !verses.equals("");
        List<BibleTextModel> english;
        List<BibleTextModel> local;
        if (someVerses) {
            // English rows are read by the English title from englishTable, and local rows by the
            // local title from localTable.
            english = bibleRepository.getVerses(englishTable, bookTitleEnglish, chapter, verses).bibleTextModels;
            local = bibleRepository.getVerses(localTable, bookTitleTwi, chapter, verses).bibleTextModels;
        } else {
            english = bibleRepository.getChapterText(englishTable, bookTitleEnglish, chapter);
            local = bibleRepository.getChapterText(localTable, bookTitleTwi, chapter);
        }

        // The fields take the new lists, so selection, bookmark and scroll code look up the verses
        // that are now shown.
        englishVerses = english;
        twiVerses = local;
        englishAdapter.setVerses(englishVerses);
        twiAdapter.setVerses(twiVerses);

        // The notice shows only when both languages came back empty. One empty side alone still
        // shows the other list.
        noVerseFound.setVisibility(english.isEmpty() && local.isEmpty() ? View.VISIBLE : View.GONE);
        wholeChapterButton.setVisibility(someVerses ? View.VISIBLE : View.GONE);
        showTitle(someVerses);

        if (isDeepSearch && !someVerses) {
            // Only the first load scrolls to the verse found.
            isDeepSearch = false;
            try {
                // parseInt fails quietly when verses is not a single number, and the lists then
                // stay where they are.
                scrollToVerse(Integer.parseInt(verses));
            } catch (NumberFormatException ignored) {
            }
        }
        // Every reload path ends here, so the selection actions are brought in line after each
        // load.
        updateMenuVisibility();
    }

    public void showTitle(boolean someVerses) {
        // place is the chapter alone, or chapter:verses for a partial view, for example "3" or
        // "3:16-18".
        String place = chapter + (someVerses ? ":" + verses : "");
        // A non-blank title from the opener wins. Otherwise the English title and the chapter are
        // shown, such as "John 3".
        setTitle(title != null && !title.trim().equals("") ? title : bookTitleEnglish + " " + chapter);
        String local = bookTitleTwi == null || bookTitleTwi.trim().equals("") ? "" : " | " + Constants.capitalizeWord(bookTitleTwi.trim());
        // The subtitle joins the English title, then the capitalized local title after " | " when
        // there is one, then place.
        toolbar.setSubtitle(bookTitleEnglish + local + " " + place);
    }

    public void scrollToVerse(int verse) {
        scrollListToVerse(englishRecycler, englishVerses, verse);
        scrollListToVerse(twiRecycler, twiVerses, verse);
    }

    public static void scrollListToVerse(RecyclerView list, List<BibleTextModel> models, int verse) {
        for (int i = 0; i < models.size(); i++) {
            if (models.get(i).verseNumber == verse) {
                ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }

    /**
     * Reads the whole chapter of a book. Every third change shows an interstitial when one is
     * loaded; the new chapter is already on screen behind it.
     */
    public void goToChapter(Book book, int chapterNumber) {
        // A null book leaves the reader as it is. currentBook and readingBook are null when the
        // opener's book was not found.
        if (book == null) return;
        readingBook = book;
        bookTitleEnglish = book.bookTitleEnglish;
        bookTitleTwi = book.bookTitleYoruba;
        numberOfChapters = book.numberOfChapters;
        chapter = chapterNumber;
        // Clears the quick-verse, deep-search and bookmark state so loadVerses reads the whole
        // chapter. A bookmark made afterwards is therefore inserted as new instead of updating the
        // one the reader was opened from.
        isQuickVerse = false;
        isDeepSearch = false;
        bookmarkId = -1;
        verses = "";
        title = null;
        // The selection holds verse numbers of the old chapter, so it is dropped before the
        // reload.
        selectedVerses.clear();
        // The old chapter's audio stops before the new text loads.
        stopAudio();
        loadVerses();
        englishRecycler.scrollToPosition(0);
        twiRecycler.scrollToPosition(0);

        // Counts 3, 6, 9 and so on try to show an ad. The count rises even when no ad is loaded,
        // so a missed turn waits for the next multiple of three.
        chapterChanges++;
        if (chapterChanges % 3 == 0) showInterstitialAd();
    }

    public void nextChapter() {
        // Inside the book it moves one chapter. At the book's end it opens chapter 1 of the next
        // book in Constants.allBooks. At the last book, or when readingBook is not in that array
        // (index -1), it only shows a message.
        if (chapter < numberOfChapters) {
            goToChapter(readingBook, chapter + 1);
            return;
        }
        int index = bookIndex(readingBook);
        if (index > -1 && index + 1 < Constants.allBooks.length) {
            goToChapter(Constants.allBooks[index + 1], 1);
        } else {
            AdHelper.showMessage(this, "This is the last chapter");
        }
    }

    public void previousChapter() {
        // At chapter 1 it opens the last chapter of the previous book. Index 0 (the first book)
        // and -1 (an unknown book) both lead to the message.
        if (chapter > 1) {
            goToChapter(readingBook, chapter - 1);
            return;
        }
        int index = bookIndex(readingBook);
        if (index > 0) {
            Book previous = Constants.allBooks[index - 1];
            goToChapter(previous, previous.numberOfChapters);
        } else {
            AdHelper.showMessage(this, "This is the first chapter");
        }
    }

    public static int bookIndex(Book book) {
        // Compares English titles, not references, so any Book with the same title matches; a null
        // book gives -1.
        for (int i = 0; i < Constants.allBooks.length; i++) {
            if (book != null && Constants.allBooks[i].bookTitleEnglish.equals(book.bookTitleEnglish)) return i;
        }
        return -1;
    }

    /**
     * Reloads the chapter after the chapter audio was installed, then plays it.
     */
    public void refreshData(boolean installed) {
        // runOnUiThread lets this work from whichever thread the audio callback calls it on, since
        // it touches views and the player.
        runOnUiThread(() -> {
            if (!installed) {
                AdHelper.showMessage(BibleReader.this, "Unable to install the audio of this chapter");
                return;
            }
            loadVerses();
            // false stops a second server request. If the files still fail chapterAudioFiles'
            // check, the not-available message shows instead.
            playChapterAudio(false);
        });
    }

    // ---------------------------------------------------------------- menu and selection

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bible_reader_menu, menu);
        // Stored so the static updateMenuVisibility can reach the items. Until this runs, menu is
        // null and those updates are skipped.
        this.menu = menu;
        updateMenuVisibility();
        return true;
    }

    /**
     * Shows the selection actions while verses are selected.
     */
    public static void updateMenuVisibility() {
        // Static and run through current, so it can be called without holding a reader; it does
        // nothing before the menu exists.
        if (current == null || current.menu == null) return;
        boolean hasSelection = !selectedVerses.isEmpty();
        // Only these four items change; the other menu items keep their visibility whatever the
        // selection.
        int[] selectionItems = {R.id.action_share_verses, R.id.action_copy_verses, R.id.action_bookmark_verses, R.id.action_clear_selection};
        for (int id : selectionItems) {
            MenuItem item = current.menu.findItem(id);
            if (item != null) item.setVisible(hasSelection);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        } else if (id == R.id.action_share_verses) {
            shareSelectedVerses();
        } else if (id == R.id.action_copy_verses) {
            copySelectedVerses();
        } else if (id == R.id.action_bookmark_verses) {
            chooseBookmarkColor();
        } else if (id == R.id.action_clear_selection) {
            clearSelection();
        } else if (id == R.id.action_play_audio) {
            // true allows a server request when the chapter audio is not installed yet.
            playChapterAudio(true);
        } else if (id == R.id.action_compare_versions) {
            openVersionPanel();
        } else if (id == R.id.action_download_dictionary) {
            downloadDictionary();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    public void clearSelection() {
        selectedVerses.clear();
        // Both adapters rebind every row from the emptied selection.
        englishAdapter.notifyDataSetChanged();
        twiAdapter.notifyDataSetChanged();
        updateMenuVisibility();
    }

    /**
     * The distinct selected verse numbers in order; English or local selections of one verse count
     * once.
     */
    public static List<Integer> selectedVerseNumbers(boolean english, boolean local) {
        List<Integer> numbers = new ArrayList<>();
        for (ShareModel model : selectedVerses) {
            // For example, with English 5 and 3 and local 5 selected, (true, true) gives [3, 5],
            // (true, false) gives [3, 5] and (false, true) gives [5]. contains keeps each number
            // once.
            if (((model.isEnglish && english) || (!model.isEnglish && local)) && !numbers.contains(model.versenum)) {
                numbers.add(model.versenum);
            }
        }
        Collections.sort(numbers);
        return numbers;
    }

    /**
     * "5" for one verse, "3-6" for a run, "1,4,7" otherwise: the forms parseVerseNumbers reads.
     */
    public static String verseString(List<Integer> numbers) {
        // An empty list gives "", and bookmarkSelectedVerses returns before reaching this in that
        // case.
        if (numbers.isEmpty()) return "";
        // A single number is not a run, so it takes the comma branch and gives just "5". Traces:
        // [3,4,5,6] steps by one each time and gives "3-6"; [1,4,7] gives "1,4,7"; [2,3,5] breaks
        // at 5 and gives "2,3,5".
        boolean run = numbers.size() > 1;
        for (int i = 1; i < numbers.size(); i++) {
            if (numbers.get(i) != numbers.get(i - 1) + 1) run = false;
        }
        if (run) return numbers.get(0) + "-" + numbers.get(numbers.size() - 1);
        StringBuilder builder = new StringBuilder();
        for (Integer number : numbers) {
            if (builder.length() > 0) builder.append(",");
            builder.append(number);
        }
        return builder.toString();
    }

    /**
     * The selected verses as text: the English verses under their reference, then the local ones.
     */
    public String selectedText() {
        StringBuilder text = new StringBuilder();
        // English verses go under the English title and local ones under the local title. A
        // language with nothing selected adds no block, and trim drops the blank line after the
        // last block.
        appendVerses(text, bookTitleEnglish, englishVerses, selectedVerseNumbers(true, false));
        appendVerses(text, bookTitleTwi, twiVerses, selectedVerseNumbers(false, true));
        return text.toString().trim();
    }

    public void appendVerses(StringBuilder text, String book, List<BibleTextModel> models, List<Integer> numbers) {
        // Writes a header such as "John 3:16-18", then one "number. text" line for each selected
        // verse found in models, then a blank line. A number with no matching row still appears in
        // the header but has no body line.
        if (numbers.isEmpty()) return;
        text.append(book).append(" ").append(chapter).append(":").append(verseString(numbers)).append("\n");
        for (Integer number : numbers) {
            for (BibleTextModel model : models) {
                if (model.verseNumber == number) {
                    text.append(number).append(". ").append(model.verseText).append("\n");
                    break;
                }
            }
        }
        text.append("\n");
    }

    public void shareSelectedVerses() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, selectedText());
        // The selection is cleared right after the chooser opens, whether or not the user goes on
        // to share.
        startActivity(Intent.createChooser(intent, "Share verses"));
        clearSelection();
    }

    public void copySelectedVerses() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service nothing is copied and no message shows, but the selection is
        // still cleared below.
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("verses", selectedText()));
            AdHelper.showMessage(this, "Verses copied");
        }
        clearSelection();
    }

    public void chooseBookmarkColor() {
        // In the order of the bookmark colours "1" to "5"
        String[] colors = {"Yellow", "Green", "Blue", "Pink", "Orange"};
        new AlertDialog.Builder(this)
                .setTitle("Bookmark colour")
                .setItems(colors, (dialog, which) -> bookmarkSelectedVerses(String.valueOf(which + 1)))
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Saves the selected verses as a bookmark of the given colour ("1" to "5"). Opened from a
     * bookmark whose verses are selected, the reader changes that bookmark's colour instead.
     */
    public void bookmarkSelectedVerses(String color) {
        // Both languages count, so verse 4 selected in English and in the local list is saved
        // once.
        List<Integer> numbers = selectedVerseNumbers(true, true);
        if (numbers.isEmpty()) return;
        String verseNumbers = verseString(numbers);
        // A non-empty code means every selected verse already belongs to one bookmark.
        String code = selectedBookmarkCode();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues data = new ContentValues();
        data.put("bookMarkColor", color);
        long result;
        // This updates when the reader came from a bookmark and the selection shares one code,
        // passing the reader's original verses string along with it. Any other case inserts a new
        // bookmark.
        if (bookmarkId > -1 && !code.equals("")) {
            result = dbHelper.updateBookmark(this, db, data, bookmarkId, code, bookTitleEnglish, bookTitleTwi, chapter, verses);
        } else {
            // The new code is a timestamp from DatabaseHelper, or the current time in milliseconds
            // when that comes back empty.
            code = DatabaseHelper.currentTimestamp();
            if (code.equals("")) code = String.valueOf(System.currentTimeMillis());
            data.put("title", bookTitleEnglish + " " + chapter + ":" + verseNumbers);
            data.put("bookEnglish", bookTitleEnglish);
            data.put("bookTwi", bookTitleTwi);
            data.put("chapterNum", chapter);
            data.put("bookMarkCode", code);
            data.put("verseNum", verseNumbers);
            data.put("dateCreated", DatabaseHelper.currentDateTime());
            data.put("sync_status", 0);
            User user = settings.getUser();
            // user_uid is left out when the settings hold no user.
            if (user != null) data.put("user_uid", user.uid);
            // The colour is what the bible tables take for these verses.
            result = dbHelper.insertBookmark(this, db, data, color);
        }
        // Only a result above 0 counts as saved; 0 or -1 show the failure message.
        if (result > 0) {
            AdHelper.showMessage(this, "Bookmark saved");
        } else {
            AdHelper.showMessage(this, "Unable to save bookmark");
        }
        // The selection is emptied and the chapter reloaded so the rows pick up the bookmark data.
        // loadVerses then updates the menu.
        selectedVerses.clear();
        loadVerses();
    }

    /**
     * The bookmark code all selected verses share, or "".
     */
    public String selectedBookmarkCode() {
        String code = null;
        for (ShareModel model : selectedVerses) {
            // Each selected entry looks up its verse in its own language's list; a verse without a
            // code counts as "".
            List<BibleTextModel> models = model.isEnglish ? englishVerses : twiVerses;
            String verseCode = "";
            for (BibleTextModel verse : models) {
                if (verse.verseNumber == model.versenum) verseCode = verse.bookmarkCode == null ? "" : verse.bookmarkCode;
            }
            // The first code becomes the target, and any later mismatch returns "". For example,
            // "a","a" gives "a", "a","" gives "" and an empty selection gives "".
            if (code == null) code = verseCode;
            else if (!code.equals(verseCode)) return "";
        }
        return code == null ? "" : code;
    }

    // ---------------------------------------------------------------- chapter audio

    /**
     * The audio files of the whole chapter in the English table (English tables keep audio in
     * audio1Url), in verse order; empty unless every verse has its file.
     */
    public List<String> chapterAudioFiles() {
        openBibleDatabase();
        List<String> files = new ArrayList<>();
        List<BibleTextModel> models = bibleRepository.getChapterText(englishTable, bookTitleEnglish, chapter);
        for (BibleTextModel model : models) {
            String path = model.audio1Url;
            // One missing file empties the whole result, so playback only starts with every verse
            // present. A chapter with no rows also gives an empty list.
            if (path == null || path.equals("") || !new File(path).exists()) return new ArrayList<>();
            files.add(path);
        }
        return files;
    }

    /**
     * Plays the chapter audio. When it is not installed yet and fetch is true, it is asked from
     * the server (after a rewarded ad when one is loaded); AudioFetchCallback installs it and
     * refreshData plays it.
     */
    public void playChapterAudio(boolean fetch) {
        List<String> files = chapterAudioFiles();
        if (!files.isEmpty()) {
            startPlayer(files);
        } else if (fetch) {
            if (rewardedAd != null) {
                // The ad is taken out of the field before it shows, so it is shown once. A fresh
                // one is requested whether it is dismissed or fails to show.
                RewardedAd ad = rewardedAd;
                rewardedAd = null;
                ad.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        loadRewardedAd();
                        // The audio request goes out only once the ad is gone, whatever the
                        // reward.
                        requestChapterAudio();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError error) {
                        loadRewardedAd();
                        requestChapterAudio();
                    }
                });
                // The reward listener is empty, because the dismissal callback continues the flow.
                ad.show(this, reward -> { });
            } else {
                requestChapterAudio();
            }
        } else {
            AdHelper.showMessage(this, "Audio is not available for this chapter");
        }
    }

    /**
     * Asks the server for the audio of this chapter; the reply goes to AudioFetchCallback.
     */
    public void requestChapterAudio() {
        JSONObject request = new JSONObject();
        // A JSONException is only printed, and the request is still sent with the fields set
        // before it.
        try {
            request.put("action", "bible@downloadChapterMP3");
            JSONObject data = new JSONObject();
            data.put("tableName", englishTable);
            data.put("book", bookTitleEnglish);
            data.put("chapter", chapter);
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The dialog shows before the request is sent, so it is up while the reply is awaited.
        loadingDialog.showProgress("Getting the audio of " + bookTitleEnglish + " " + chapter + "...");
        AdHelper.sendRequest(request, new AudioFetchCallback(this));
    }

    public void startPlayer(List<String> files) {
        // Any earlier player is released first, so only one plays at a time.
        stopAudio();
        player = new SimpleExoPlayer.Builder(this).build();
        for (String file : files) {
            // Each verse file becomes one playlist item, in the order chapterAudioFiles returned
            // them.
            player.addMediaItem(MediaItem.fromUri(Uri.fromFile(new File(file))));
        }
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // Reaching the end of the playlist releases the player and hides the bar.
                if (state == Player.STATE_ENDED) stopAudio();
            }
        });
        player.prepare();
        player.play();
        audioStatus.setText("Playing " + bookTitleEnglish + " " + chapter);
        audioBar.setVisibility(View.VISIBLE);
    }

    public void stopAudio() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        // The null check lets this run before onCreate has found the bar.
        if (audioBar != null) audioBar.setVisibility(View.GONE);
    }

    // ---------------------------------------------------------------- ads

    public void loadInterstitialAd() {
        InterstitialAd.load(this, getString(R.string.interstitial_add_unit_id), new AdRequest.Builder().build(), new InterstitialAdCallback(this));
    }

    public void loadRewardedAd() {
        RewardedAd.load(this, getString(R.string.rewareded_add_unit), new AdRequest.Builder().build(), new RewardedAdCallback(this));
    }

    public void showInterstitialAd() {
        // Does nothing when no ad is loaded. The field is cleared before showing so the same ad is
        // never shown twice, and a new one is requested when this one is dismissed or fails.
        if (interstitialAd == null) return;
        InterstitialAd ad = interstitialAd;
        interstitialAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                loadInterstitialAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError error) {
                loadInterstitialAd();
            }
        });
        ad.show(this);
    }

    // ---------------------------------------------------------------- built-in book picker

    public void setUpBookPicker() {
        bookPicker = findViewById(R.id.book_picker);
        viewPager = findViewById(R.id.reader_pager);
        tabLayout = findViewById(R.id.reader_tablayout);
        chapterRecycler = findViewById(R.id.chapter_recycler);
        backImage = findViewById(R.id.picker_back);
        searchField = findViewById(R.id.chapter_search);

        // Five chapter numbers per row.
        chapterRecycler.setLayoutManager(new GridLayoutManager(this, 5));
        // The adapter is given filteredChapterNumbers, so searchPicker's in-place edits show after
        // notifyDataSetChanged. A tapped number comes back through openPickedChapter.
        chapterAdapter = new Chapters.ChapterNumbersAdapter(this, filteredChapterNumbers, this::openPickedChapter);
        chapterRecycler.setAdapter(chapterAdapter);

        // The fragments hand a tapped book to this reader instead of opening Chapters.
        oldTestamentFragment = new OldTestamentFragment();
        oldTestamentFragment.host = this;
        newTestamentFragment = new NewTestamentFragment();
        newTestamentFragment.host = this;
        // The pager adapter returns these two instances, so host is set before either fragment is
        // shown.
        viewPager.setAdapter(new TestamentPagerAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

        findViewById(R.id.open_books).setOnClickListener(v -> showBookPicker());
        findViewById(R.id.picker_close).setOnClickListener(v -> hideBookPicker());
        backImage.setOnClickListener(v -> showBookTabs());
        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including showBookTabs' setText(""), which resets the
                // book filter.
                searchPicker(s.toString());
            }
        });
    }

    public void showBookPicker() {
        bookPicker.setVisibility(View.VISIBLE);
        showBookTabs();
    }

    public void hideBookPicker() {
        hideKeyboard();
        bookPicker.setVisibility(View.GONE);
    }

    public void showBookTabs() {
        // The chapter grid is hidden before the search text is reset, so the reset filters books
        // and not chapters.
        chapterRecycler.setVisibility(View.GONE);
        backImage.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        searchField.setInputType(InputType.TYPE_CLASS_TEXT);
        searchField.setHint("Search book");
        searchField.setText("");
    }

    /**
     * Filters the chapter numbers while a book's chapters show (numeric search), otherwise the
     * books of both tabs.
     */
    public void searchPicker(String text) {
        if (chapterRecycler.getVisibility() == View.VISIBLE) {
            // Non-digits are dropped, and a chapter stays when its number contains the remaining
            // digits. For example, "ch 2" keeps 2, 12 and 20 to 29, while "" keeps every chapter.
            String digits = text.replaceAll("[^0-9]", "");
            filteredChapterNumbers.clear();
            for (Integer number : allChapterNumbers) {
                if (digits.equals("") || String.valueOf(number).contains(digits)) filteredChapterNumbers.add(number);
            }
            chapterAdapter.notifyDataSetChanged();
        } else {
            // The whole text goes to both fragments as one word. The null checks skip a tab whose
            // book list is not built yet.
            List<String> words = Arrays.asList(text);
            if (oldTestamentFragment.bookAdapter != null) oldTestamentFragment.filterBooks(words);
            if (newTestamentFragment.booksAdapter != null) newTestamentFragment.filterBooks(words);
        }
    }

    public void openPickedChapter(int chapterNumber) {
        hideBookPicker();
        // The grid shows the chapters of currentBook, the book picked in the picker, which may
        // differ from the book being read.
        goToChapter(currentBook, chapterNumber);
    }

    public void hideKeyboard() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Falls back to the search field when nothing has focus; any view's window token is enough
        // to close the keyboard.
        View focus = getCurrentFocus() != null ? getCurrentFocus() : searchField;
        if (manager != null && focus != null) manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    /**
     * Serves the two fragments built in setUpBookPicker: position 0 is the Old Testament and
     * position 1 the New Testament.
     */
    public class TestamentPagerAdapter extends FragmentPagerAdapter {

        public TestamentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? oldTestamentFragment : newTestamentFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "Old Testament" : "New Testament";
        }
    }

    // ---------------------------------------------------------------- version comparison panel

    /**
     * Shows this chapter in a chosen English version beside the selected version. The chips pick
     * the version, the search box narrows both to matching verses.
     */
    public void openVersionPanel() {
        openBibleDatabase();
        // The panel reads every version by the English title, so it offers the English ones.
        List<BibleVersion> versions = bibleRepository.getBibleVersions(true);
        // The panel does not open when no version comes back.
        if (versions.isEmpty()) {
            AdHelper.showMessage(this, "No other version is installed");
            return;
        }
        LinearLayout panel = findViewById(R.id.version_panel);
        RecyclerView primary = findViewById(R.id.version_primary);
        RecyclerView secondary = findViewById(R.id.version_secondary);
        ImageView closeIcon = findViewById(R.id.version_close);
        TextView subtitle = findViewById(R.id.version_subtitle);
        versionPrimaryLabel = findViewById(R.id.version_primary_label);
        versionSearchField = findViewById(R.id.version_search);
        // The search box and versionSearch are cleared on each opening, so the panel starts on the
        // whole chapter.
        versionSearchField.setText("");
        versionSearch.clear();

        versionController = new BibleViewController(versionSearch, bookTitleEnglish, chapter, this,
                findViewById(R.id.version_title), subtitle, panel,
                findViewById(R.id.version_top_bar), primary, secondary, closeIcon);
        // With no selected version the panel is hidden again, and none of the lists or chips below
        // are built.
        if (versionController.version == null) {
            versionController.hidePanel(null);
            AdHelper.showMessage(this, "No version is selected");
            return;
        }
        primary.setLayoutManager(new LinearLayoutManager(this));
        secondary.setLayoutManager(new LinearLayoutManager(this));
        // The adapters read the controller's primaryTexts and secondaryTexts, and their text
        // colour follows dark mode as in the main lists.
        versionController.adapterPrimary = new EnglishTextAdapter(this, versionController.primaryTexts, true);
        versionController.adapterSecondary = new EnglishTextAdapter(this, versionController.secondaryTexts, true);
        int textColor = resources.getColor(isDarkMode() ? R.color.darkModeTwiTextColor : R.color.darkColor);
        versionController.adapterPrimary.textColor = textColor;
        versionController.adapterSecondary.textColor = textColor;
        primary.setAdapter(versionController.adapterPrimary);
        secondary.setAdapter(versionController.adapterSecondary);
        // Listeners from an earlier opening are removed first, so only one sync listener stays on
        // the secondary list.
        secondary.clearOnScrollListeners();
        secondary.addOnScrollListener(new ScrollSyncListener(versionController));
        subtitle.setText(bookTitleEnglish + " " + chapter);
        closeIcon.setOnClickListener(versionController::hidePanel);
        findViewById(R.id.version_search_button).setOnClickListener(v -> searchVersionPanel(versionSearchField.getText().toString()));

        LinearLayout chips = findViewById(R.id.version_chips);
        chips.removeAllViews();
        versionController.versionViews.clear();
        int selected = 0;
        for (int i = 0; i < versions.size(); i++) {
            final BibleVersion version = versions.get(i);
            final int position = i;
            View row = LayoutInflater.from(this).inflate(R.layout.refs_single_row_layout, chips, false);
            final TextView chip = row.findViewById(R.id.reference_quotation);
            chip.setText(version.title);
            chip.setOnClickListener(v -> chooseVersion(version, position, chip, v));
            versionController.versionViews.add(chip);
            chips.addView(row);
            // The chip whose table is the reader's English table starts selected; when none
            // matches, the first chip does.
            if (version.tablename.equals(englishTable)) selected = i;
        }

        panel.setVisibility(View.VISIBLE);
        BibleVersion first = versions.get(selected);
        versionTable = first.tablename;
        // The starting version's text is loaded before its chip is highlighted.
        versionController.loadBibleText(versionTable, true);
        chooseVersion(first, selected, versionController.versionViews.get(selected), null);
    }

    public void chooseVersion(BibleVersion version, int position, TextView chip, View view) {
        openBibleDatabase();
        // versionTable follows the chip, so a later search reloads this version.
        versionTable = version.tablename;
        versionPrimaryLabel.setText(version.title + " Version");
        versionController.highlightVersion(version, position, chip, view);
    }

    public void searchVersionPanel(String text) {
        if (versionController == null) return;
        String query = text.trim();
        versionSearch.clear();
        // A blank query leaves versionSearch empty. Otherwise the query is its only entry, a
        // ShareModel built with true, 0, the query, 0 and "". The controller also gets the query
        // before reloading from versionTable.
        if (!query.equals("")) versionSearch.add(new ShareModel(true, 0, query, 0, ""));
        versionController.query = query;
        openBibleDatabase();
        versionController.loadBibleText(versionTable, true);
        hideKeyboard();
    }

    // ---------------------------------------------------------------- dictionary download

    /**
     * Fills the local dictionary (super_bile_dictionary) with the words the server sends, which
     * the dictionary lookup of the English verses reads first.
     */
    public void downloadDictionary() {
        JSONObject request = new JSONObject();
        try {
            request.put("action", "dictionary@downloadDictionary");
            request.put("data", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadingDialog.showProgress("Downloading dictionary...");
        AdHelper.sendRequest(request, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                loadingDialog.dismiss();
                JSONArray words = response.optJSONArray("data");
                // A reply counts only with a true status and a data array. Otherwise the server's
                // message is shown, or a default one when it has none.
                if (!response.optBoolean("status") || words == null) {
                    AdHelper.showMessage(BibleReader.this, response.optString("message", "Unable to download dictionary"));
                    return;
                }
                // Saving runs on a new thread so the inserts stay off the UI thread, and the count
                // is posted back to it.
                new Thread(() -> {
                    int saved = saveDictionary(words);
                    runOnUiThread(() -> AdHelper.showMessage(BibleReader.this, "Dictionary downloaded: " + saved + " words"));
                }).start();
            }

            @Override
            public void onFailure(VolleyError error) {
                loadingDialog.dismiss();
                AdHelper.showMessage(BibleReader.this, AdHelper.getErrorMessage(error));
            }
        });
    }

    /**
     * Replaces the dictionary with the given {word, desc} rows; returns the number saved.
     */
    public int saveDictionary(JSONArray words) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int saved = 0;
        // The delete and the inserts share one transaction. If anything throws before
        // setTransactionSuccessful, endTransaction rolls it all back and the old dictionary stays.
        db.beginTransaction();
        try {
            db.delete("super_bile_dictionary", null, null);
            for (int i = 0; i < words.length(); i++) {
                JSONObject word = words.optJSONObject(i);
                // Entries that are not objects are skipped, and optString saves missing fields as
                // "".
                if (word == null) continue;
                ContentValues values = new ContentValues();
                values.put("word", word.optString("word"));
                values.put("desc", word.optString("desc"));
                // insert returns -1 on failure, so only rows actually added are counted.
                if (db.insert("super_bile_dictionary", null, values) > -1) saved++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return saved;
    }

    // ---------------------------------------------------------------- lifecycle

    @Override
    public void onBackPressed() {
        View versionPanel = findViewById(R.id.version_panel);
        // Back closes the innermost open layer first: the version panel, then the chapter grid
        // (back to the tabs), then the picker, then the selection, and only then the screen.
        if (versionPanel.getVisibility() == View.VISIBLE && versionController != null) {
            versionController.hidePanel(versionPanel);
        } else if (bookPicker.getVisibility() == View.VISIBLE) {
            if (chapterRecycler.getVisibility() == View.VISIBLE) showBookTabs();
            else hideBookPicker();
        } else if (!selectedVerses.isEmpty()) {
            clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another reader may have become current while this one was hidden, so it takes current
        // back and refreshes its menu from the shared selection.
        current = this;
        updateMenuVisibility();
    }

    @Override
    protected void onDestroy() {
        stopAudio();
        loadingDialog.dismiss();
        // Only the reader that is still current clears the shared state, so a reader destroyed
        // after another took over leaves that reader's selection alone.
        if (current == this) {
            current = null;
            selectedVerses.clear();
        }
        super.onDestroy();
    }
}
