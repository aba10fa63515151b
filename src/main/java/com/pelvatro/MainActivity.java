/*
 * Runs the home screen of the reader app. It shows four tabs (all books, Old Testament, New
 * Testament and bookmarks) in a pager, plus a navigation drawer whose items open dialogs or other
 * screens. Voice results and typed searches go one of two ways: to a parser that turns a sentence
 * into book, chapter and verse and opens BibleReader, or to a filter for the current tab. A native
 * ad reloads on a 70 s countdown that onLoad, onResume, onPause and onDestroy start and stop
 * through the shared adTimer and adEnabled fields. Most other methods read fields that onCreate
 * sets, so onCreate must run first: userSession, viewPager, the fragments, both spinner adapters
 * and the notification database handle.
 */
package com.pelvatro;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.BookMarkFetchModel;
import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Notification;
import com.pelvatro.quiz.ChooseOpponentActivity;
import com.pelvatro.quiz.CountryPicker;
import com.pelvatro.quiz.MyQuizPlays;
import com.pelvatro.quiz.RegistrationOverviewActivity;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.sync.services.SyncAllUpService;
import com.pelvatro.video_conferencing.RoomLists;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import app.callbacks.ChapterSpinnerListener;
import app.callbacks.DialogRunnable;
import app.callbacks.FeedbackCallback;
import app.callbacks.UpdateCheckTask;
import app.adapters.BookSpinnerAdapter;
import app.adapters.ChapterSpinnerAdapter;
import app.bible.BibleDatabase;
import app.bible.DatabaseHelper;
import app.dialogs.MessageDialogs;
import app.dialogs.PopupDialogFragment;
import app.dialogs.WaitDialog;
import app.ads.BookListFragment;
import app.ads.BookmarksFragment;
import app.ads.NewTestamentFragment;
import app.ads.OldTestamentFragment;
import app.keywords.BookSearchEntry;
import app.keywords.BookSearchIndex;
import app.bible.support.PreferencesManager;
import app.util.AdHelper;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.facebook.appevents.AppEventsLogger;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseView implements NavigationView.OnNavigationItemSelectedListener, Config.OnNativeAdLoaded {

    /**
     * Static so it stays reachable outside this instance. onCreate assigns it, onCreateOptionsMenu
     * binds it to the search action, and onBackPressed closes it before the activity is allowed to
     * finish.
     */
    public static MaterialSearchView searchView;
    public LinearLayout ratingRoot;
    public Button laterButton;
    public Button rateAppButton;
    /**
     * Backs the book spinner in the verse-search dialog and starts with the Old Testament array.
     * TestamentSelectListener swaps its books array, and searchVerses reads the selected book by
     * spinner position from whatever array it holds at that moment.
     */
    public BookSpinnerAdapter allBooksAdapter;
    /**
     * Backs the chapter spinner. Its chapterCount starts from the first book in Constants.allBooks
     * and is updated by TestamentSelectListener and, through ChapterSpinnerListener, when a book
     * is chosen.
     */
    public ChapterSpinnerAdapter chaptersAdapter;
    public NavigationView navigationView;
    public BookListFragment allBooksFragment;
    public OldTestamentFragment oldTestamentFragment;
    public NewTestamentFragment newTestamentFragment;
    public WaitDialog loadingDialog;
    public Context appContext;
    /**
     * Static and assigned only when a signed-in user with an auth token exists at onCreate;
     * otherwise it keeps whatever value it already had.
     */
    public static Intent syncIntent;
    public BibleDatabase bibleDao;
    public DatabaseHelper notificationDbHelper;
    /**
     * Writable handle from notificationDbHelper. It serves the app_notifications table (read in
     * onCreate, updated by dismissNotification) and the my_bookmarks count shown on the fourth
     * tab.
     */
    public SQLiteDatabase database;
    public LinearLayout notificationContainer;
    public RelativeLayout notificationPopup;
    public final String pathSeparator = File.separator;
    public NativeAd nativeAd;
    public FrameLayout templateAdContainer;
    /**
     * Non-null only while a countdown is pending. onPause, onDestroy and the timer's own onFinish
     * cancel it and set it to null, and startAdTimer cancels any older instance before making a
     * new one.
     */
    public CountDownTimer adTimer;
    /**
     * Set by the rating banner in onCreate and when the night-mode dialog view is built. In
     * onCreate it stops the page-like dialog from opening on the same launch that shows the rating
     * banner.
     */
    public boolean ratingShown = false;
    /**
     * False from onPause until the next onResume, and for good after onDestroy. startAdTimer
     * checks it before creating a timer, and onFinish checks it again before loading a new ad.
     */
    public boolean adEnabled = true;
    /**
     * Each dialog field holds the latest instance it created, so that the dialog's own button
     * listeners, and handleSpokenBookQuery for searchDialog, can dismiss it later.
     */
    public PopupDialogFragment deepSearchDialog;
    public PopupDialogFragment feedbackDialog;
    public PopupDialogFragment searchDialog;
    public PopupDialogFragment aboutDialog;
    public PopupDialogFragment nightModeDialog;

    /**
     * Static handle to the floating action menu. The share, quiz and play-quiz actions close it
     * with animation before they act.
     */
    public static FloatingActionMenu fabMenu;
    public PopupDialogFragment likePagesDialog;
    public PackageInfo appPackageInfo = null;
    public Toolbar toolbar;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public PreferencesManager userSession;
    /**
     * Written by the radio group in the night-mode dialog and read when its switch button is
     * pressed.
     */
    public boolean darkModeChosen = false;


    /**
     * Returns true only when PreferencesManager has a user. Otherwise it shows a dialog and
     * returns false at once, without waiting for the user's choice, so callers go ahead only on
     * true. If the user picks "Create Account", CountryPicker opens with requester passed as the
     * "from" extra.
     */
    public static boolean requireAccount(Context context, String requester){
        if (PreferencesManager.getInstance().getUser() == null){
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(context);
            builder.setMessage("To use this feature, please create an account first")
                    .setPositiveButton("Create Account", (dialogInterface, i) -> {
                        Intent countryPicker = new Intent(context, CountryPicker.class);
                        countryPicker.putExtra("from", requester);
                        context.startActivity(countryPicker);
                    })
                    .setNegativeButton("Not Now", (dialogInterface, i) -> dialogInterface.cancel());
            //Creating dialog box
            AlertDialog alert = builder.create();
            //Setting the title manually
            alert.setTitle("Register A Free Account");
            alert.show();
            return false;
        } else{
            return true;
        }
    }

    /**
     * Closes the menu, then routes only signed-in users. A user without a nickname (null or empty)
     * goes to RegistrationOverviewActivity first, and one with a nickname goes to MyQuizPlays.
     */
    public void openMyQuiz(View view) {

        fabMenu.close(true);

        if (requireAccount(MainActivity.this, "MainActivity")){
            if (userSession.getUser() != null){
                if (userSession.getUser().nickname == null || userSession.getUser().nickname.equals("")){
                    Intent intent = new Intent(getApplicationContext(), RegistrationOverviewActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(getApplicationContext(), MyQuizPlays.class);
                    startActivity(intent);
                }

            } else {
                // Runs only if getUser() returns null here after requireAccount has just seen a
                // user.
                Intent intent = new Intent(getApplicationContext(), RegistrationOverviewActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Same routing as openMyQuiz, except that a user with a nickname goes to
     * ChooseOpponentActivity.
     */
    public void openPlayQuiz(View view) {
        fabMenu.close(true);
        if (requireAccount(MainActivity.this, "MainActivity")) {
            if (userSession.getUser() != null) {
                if (userSession.getUser().nickname == null || userSession.getUser().nickname.equals("")) {
                    Intent intent = new Intent(getApplicationContext(), RegistrationOverviewActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getApplicationContext(), ChooseOpponentActivity.class);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getApplicationContext(), RegistrationOverviewActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * key indexes Constants.allBooks, and the book's bookCode minus one selects the folder name.
     * Under each of the four roots it makes the book folder and then one folder per chapter, named
     * 1 to numberOfChapters. For a book with 3 chapters that gives root/<book>/1, /2 and /3 under
     * every root. mkdir makes only the last path element, so each root must already exist;
     * onCreate creates the four audio roots before it starts its per-book threads.
     */
    public void createBookFolders(int key, String loc1,String loc2,String loc3,String loc4) {
        try {
            //a bible book folder name
            String bookFolderName = Constants.getBookFolderName(Constants.allBooks[key].bookCode - 1);
            String deawloc = loc1 + pathSeparator + bookFolderName;
            String mahloc = loc2 + pathSeparator + bookFolderName;
            String tlwloc = loc3 + pathSeparator + bookFolderName;
            String twiloc = loc4 + pathSeparator + bookFolderName;
            //folder creation paths starting from the root folder
            File dirF_deaw = new File(deawloc);
            File dirF_twile = new File(tlwloc);
            File dirF_twi = new File(twiloc);
            File dirF_mah = new File(mahloc);
            // Each folder is created only when missing, so running this again for the same book
            // leaves existing folders and their contents alone.
            if (!dirF_deaw.exists()) {
                dirF_deaw.mkdir();
            }
            if (!dirF_twile.exists()) {
                dirF_twile.mkdir();
            }
            if (!dirF_twi.exists()) {
                dirF_twi.mkdir();
            }
            if (!dirF_mah.exists()) {
                dirF_mah.mkdir();
            }
            //chapter folders creation

            for (int i = 0; i < Constants.allBooks[key].numberOfChapters; i++) {
                //get the names of the paths that lead to the chapter folders
                String deawChapterLoc = deawloc + pathSeparator + (i + 1);
                String mahChapterLoc = mahloc + pathSeparator + (i + 1);
                String tlwChapterLoc = tlwloc + pathSeparator + (i + 1);
                String twiChapterLoc = twiloc + pathSeparator + (i + 1);
                //one chapter folder inside each book folder
                dirF_deaw = new File(deawChapterLoc);
                dirF_twile = new File(tlwChapterLoc);
                dirF_twi = new File(twiChapterLoc);
                dirF_mah = new File(mahChapterLoc);
                //then create the the folders
                if (!dirF_deaw.exists()) {
                    dirF_deaw.mkdir();
                }
                if (!dirF_twile.exists()) {
                    dirF_twile.mkdir();
                }
                if (!dirF_twi.exists()) {
                    dirF_twi.mkdir();
                }
                if (!dirF_mah.exists()) {
                    dirF_mah.mkdir();
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
            Log.d("null_pointer_exception_when_creating_folders", e.toString());
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            Log.d("Array_index_out_of_bounds", e.toString());
        }

        //at this point we are done with the folder creation so we set the folder created value to yes
        userSession.setString("foldercreated", "yes");

    }

    /**
     * onCreate moved the container one screen width to the left, so animating translationX to 0
     * slides it in from the left edge while it fades to full opacity over 500 ms. The title is cut
     * to 30 characters with "..." added, so a 45-character title shows its first 30. The
     * description is cut to 40 characters, and "..." is added whether or not it was cut. Both
     * strings go through Html.fromHtml, so markup in the stored text is rendered.
     */
    public void showNotification(DatabaseHelper.NotificationWrapper wrapper) {
        notificationContainer.setVisibility(View.VISIBLE);
        notificationContainer.animate()
                .alpha(1.0f)
                .setDuration(500)
                .translationX(0);
        final TextView notificationTitle = findViewById(R.id.notification_title);
        String title = wrapper.notification.title;
        if (wrapper.notification.title.length() > 30) {
            title = wrapper.notification.title.substring(0, 30) + "...";
        }

        notificationTitle.setText(Html.fromHtml(title));
        final TextView shortDescription = findViewById(R.id.short_description);
        String description = wrapper.notification.description;
        if (description.length() > 40) {
            description = description.substring(0, 40);
        }
        shortDescription.setText(Html.fromHtml(description + "..."));
    }

    /**
     * The UPDATE has no WHERE clause, so it marks every stored notification viewed, not only the
     * one on screen. onCreate's query for viewed=0 then finds nothing until new rows arrive.
     */
    public void dismissNotification(View view) {
        notificationContainer.setVisibility(View.GONE);
        database.execSQL("UPDATE app_notifications SET viewed=1");

    }

    /**
     * Builder callback that PopupDialogFragment calls with the inflated deep-search layout. The
     * radio buttons become two strings: "All", "Old" or "New" for the testament, and a table name,
     * "niv_english" or "niv_portuguese", for the language.
     */
    public void setupDeepSearchDialog(View root, Bundle extras) {
        final RadioButton allTestament = root.findViewById(R.id.allTestament);
        final RadioButton oldTestament = root.findViewById(R.id.oldTestament);
        final Button cancelButton = root.findViewById(R.id.cancelButton);
        final Button searchButton = root.findViewById(R.id.searchButton);
        final RadioButton radioButton = root.findViewById(R.id.searchInEnglish);
        final EditText keyWord = root.findViewById(R.id.keyWord);
        searchButton.setOnClickListener(v -> {
            String whichbook = "All";
            if (allTestament.isChecked()) {
                whichbook = "All";
            } else if (oldTestament.isChecked()) {
                whichbook = "Old";
            } else {
                whichbook = "New";
            }
            String v_trans = "niv_english";
            if (radioButton.isChecked()) {
                v_trans = "niv_english";
            } else {
                v_trans = "niv_portuguese";
            }
            String word = keyWord.getText().toString();
            // An empty keyword shows an error and keeps the dialog open. Only a non-empty keyword
            // dismisses it and starts DeepSearchResults.
            if (word.equals("")) {
                MessageDialogs.showMessage(appContext, getSupportFragmentManager(), "Enter a keyword", MessageDialogs.errorMode);
            } else {
                deepSearchDialog.dismiss();
                Intent intent = new Intent(appContext, DeepSearchResults.class);
                intent.putExtra("book", whichbook);
                intent.putExtra("keyword", word);
                intent.putExtra("language", v_trans);
                startActivity(intent);
            }
        });

        cancelButton.setOnClickListener(v -> deepSearchDialog.dismiss());
    }

    /**
     * This turns the first recognition result into a book, chapter and optional verse, then opens
     * BibleReader. vresults must not be empty; onActivityResult checks that before calling. Two
     * words ending in a number read as "<book> <chapter>". Otherwise a leading ordinal word becomes a digit joined to
     * the next word, e.g. "second Kings 4" gives the code "2 Kings". If no title matches,
     * BookSearchIndex terms are tried against the first word of every result.
     */
    public final void handleSpokenBookQuery(List<String> vresults) {
        // The progress dialog is used only once the verse-search dialog has been created, and each
        // exit path below dismisses both together.
        if (searchDialog != null) {
            loadingDialog.showProgress("Wait a moment....");
        }
        // Splits on single spaces, so two spaces in a row produce an empty token.
        String[] data = vresults.get(0).split(" ");
        String book_code = "";
        int chapter_num = 0;
        int verse_num = 0;
        boolean isQuickLink = false;
        // Handles "<book> <number>", for example "John 3", which gives book code "John" and
        // chapter 3. A spoken "psalm" is turned into "Psalms" before the title lookup.
        if (data.length == 2 && data[1].matches("\\d+")) {
            book_code = data[0];
            try {
                chapter_num = Integer.parseInt(data[1]);
                if (book_code.trim().toLowerCase().equals("psalm")) {
                    book_code = "Psalms";
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                Log.d("chapter_number_exception", e.getMessage());
            }
        } else {
            // The tests are substring checks on these space-separated strings. A first word found
            // in firstWords gives "1", one found in secondWords gives "2", and any other word in
            // numberWords gives "3". For example "third John 1" gives "3 John".
            String firstWords = "one first 1st 1";
            String secondWords = "two second 2nd 2";
            String numberWords = "one first 1st 1 two second 2nd 2 3 third three 3rd 3";
            if (numberWords.contains(data[0])) {
                book_code = firstWords.contains(data[0]) ? "1" : secondWords.contains(data[0]) ? "2" : "3";
                book_code += " " + data[1];
            } else {
                book_code = data[0];
            }
        }
        Book myBook = null;
        //now search for a book in all the arrays that contain that book code
        for (int i = 0; i < Constants.allBooks.length; i++) {
            if (Constants.allBooks[i].bookTitleEnglish.
                    toLowerCase().contains(book_code.toLowerCase())) {
                myBook = Constants.allBooks[i];
                break;
            }

        }
        if (myBook == null) {
            //search from index to find the correct search term then grab the matching book
            for (int i = 0; i < BookSearchIndex.entries.length; i++) {
                BookSearchEntry item = BookSearchIndex.entries[i];
                for (int x = 0; x < vresults.size(); x++) {
                    try {

                        // split on a result made only of spaces returns an empty array, so [0]
                        // throws, and the catch skips that result.
                        if (item.terms.toLowerCase().contains(vresults.get(x).split(" ")[0])) {
                            myBook = item.book;
                            break;
                        }
                    } catch (ArrayIndexOutOfBoundsException e) {
                        e.printStackTrace();
                    }
                }

            }
        }

        //if we have a book we search for chapter number
        if (myBook != null) {
            Log.d("bookgotten", myBook.bookTitleEnglish);


            // A ":" or "verse" anywhere in the first result switches to chapter-and-verse parsing.
            // "chapter" is stripped first so it is not taken as a token, and the spaces around
            // "verse" are dropped so "3 verse 16" reads as the one token "3verse16".
            if (vresults.get(0).contains("verse") || vresults.get(0).contains(":")) {
                String[] mydata = vresults.get(0).replace("chapter", "").replaceAll(" *verse *", "verse").split(" ");

                // Only the first token holding ":" or "verse" is tried, and the loop breaks after
                // it even if parsing fails. "John chapter 3 verse 16" becomes "John  3verse16"
                // after the replacements, so the tokens are "John", "" and "3verse16", giving
                // chapter 3 and verse 16.
                for (String item : mydata) {
                    Log.d("newarraysplit", item);
                    if (item.contains(":") || item.contains("verse")) {
                        String[] chapterAndVerse;
                        if (item.contains(":")) {
                            chapterAndVerse = item.split(":");
                        } else {
                            chapterAndVerse = item.split("verse");
                        }
                        try {
                            // If either number fails to parse, chapter_num keeps its earlier value
                            // (0 unless the two-word branch set it) and isQuickLink stays false,
                            // so no verse is passed on.
                            chapter_num = Integer.parseInt(chapterAndVerse[0].trim());
                            verse_num = Integer.parseInt(chapterAndVerse[1].trim());
                            isQuickLink = true;
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                            Log.d("chapter_verse_number_exception", e.getMessage());
                        } catch (ArrayIndexOutOfBoundsException e) {
                            e.printStackTrace();
                            Log.d("array_index_out_of_bounds_exception", e.getMessage());
                        }
                        break;
                    }
                }
            } else {
                String[] mydata = vresults.get(0).split(" ");
                // Skips the word or words that named the book. For "first John 5" the code "1
                // John" has two parts, so the search starts at index 2 and finds 5. For "John 5"
                // it starts at index 1.
                int loc_to_begin_at = book_code.split(" ").length > 1 ? 2 : 1;
                // The first token that parses as an integer becomes the chapter. Tokens that are
                // not numbers are logged and skipped.
                for (int x = loc_to_begin_at; x < mydata.length; x++) {
                    Log.d("loopedItem", mydata[x]);
                    try {
                        chapter_num = Integer.parseInt(mydata[x].trim());
                        break;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Log.d("chapter_number_exception", e.getMessage());
                    }
                }
            }


        } else {
            //we have no book and we inform the user
            Log.d("dfgbhnj", book_code);
            // No title or index entry matched: the dialogs close and a message quoting the book
            // code is shown, and the method returns without opening the reader.
            if (searchDialog != null) {
                searchDialog.dismiss();
                loadingDialog.dismiss();
            }
            MessageDialogs.showMessage(MainActivity.this, getSupportFragmentManager(),
                    "No book with name (" + book_code + ") found",
                    0);
            return;
        }

        // A chapter of 0 means none was found in the sentence, and the user gets a message instead
        // of the reader.
        if (chapter_num != 0) {
            String dd = "Book =>" + myBook.bookTitleEnglish + " Chapter=>" + chapter_num + " Verse=>" + verse_num;
            Log.d("wowowowiyaow", dd);
            if (searchDialog != null) {
                searchDialog.dismiss();
                loadingDialog.dismiss();
            }
            // BibleReader gets the English title, the Yoruba title under the Twi key, the chapter
            // and the book's chapter count. The "isQuickVerse" and "verses" extras are added only
            // when a verse was parsed.
            Intent intent = new Intent(MainActivity.this, BibleReader.class);
            intent.putExtra(Constants.bookTitleEnglishKey, myBook.bookTitleEnglish);
            intent.putExtra(Constants.bookTitleTwiKey, myBook.bookTitleYoruba);
            intent.putExtra(Constants.bookChapterKey, chapter_num);
            intent.putExtra(Constants.numberOfChaptersKey, myBook.numberOfChapters);
            if (isQuickLink) {
                intent.putExtra("isQuickVerse", "yes");
                intent.putExtra("verses", verse_num + "");
            }
            startActivity(intent);
        } else {
            if (searchDialog != null) {
                searchDialog.dismiss();
                loadingDialog.dismiss();
            }
            MessageDialogs.showMessage(MainActivity.this, getSupportFragmentManager(), "Chapter not found in your sentence", 0);
        }

    }

    /**
     * Opens the system chooser with a plain-text subject and message. Any exception, for example
     * when no app can take the share, is caught and ignored.
     */
    public final void shareApp() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT,"Super English and Yoruba Bible");
            intent.putExtra(Intent.EXTRA_TEXT,"Download the #1 Bible App and and read it in your own native language. The App designs will make you say WOOOOOW. \n" +
                    "https://play.google.com/store/apps/details?id=" + "com.example.superenglishandportuguesebible" + "\n\n");
            startActivity(Intent.createChooser(intent, "Choose App To Share"));
        } catch(Exception e) {
        }
    }

    /**
     * Acts only when there is no user or the user has no auth token. The sync prompt is shown on
     * the main screen and hidden elsewhere, and its button opens the account dialog from
     * NotesLists. For a signed-in user nothing is changed.
     */
    public void setupSyncButton(boolean isMainScreen){
        //show user button if they are logged out
        if (userSession.getUser() == null || userSession.getUser().authToken == null){
            //notify users if main screen
            if (isMainScreen){
                findViewById(R.id.sync_content).setVisibility(View.VISIBLE);
            } else{
                findViewById(R.id.sync_content).setVisibility(View.GONE);
            }
            findViewById(R.id.sync_button).setOnClickListener(v ->{
                NotesLists.showAccountDialog(MainActivity.this);
            });
        }
    }

    /**
     * Styles the window for dark mode: it clears the translucent status flag, lets the window draw
     * the system bar backgrounds, colors the status bar with darkModeStatusBar, and gives the
     * toolbar and tabs the toolbarLight color. Both version checks guard window APIs added in
     * Lollipop. onResume and the night-mode dialog call it whenever dark mode is on.
     */
    public final void applyLightTheme() {
        Log.d("IsNight", "" + Constants.isNight());
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.darkModeStatusBar));
        }
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbarLight));
        tabLayout.setBackgroundColor(getResources().getColor(R.color.toolbarLight));
    }

    /**
     * Tries the market: scheme first. If no installed app handles it, ActivityNotFoundException is
     * caught and the web store page for the same package opens instead.
     */
    public final void openPlayStore() {
        final String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    /**
     * The tab index chooses the filter. Tab 0 filters here, tabs 1 and 2 hand the results to their
     * fragments' filterBooks, and any other index, including the bookmarks tab 3, does nothing.
     */
    public final void handleVoiceResult(int booksCurrentItem, List<String> vresults) {

        switch (booksCurrentItem) {
            case 0:
                // The fragment's list is cleared and refilled in place, so its adapter only needs
                // notifyDataSetChanged.
                allBooksFragment.books.clear();

                // A blank first result puts back the full book list. Otherwise books whose English
                // or Yoruba title contains the first result, ignoring case, are kept.
                if (!vresults.get(0).trim().equals("")) {

                    for (int i = 0; i < Constants.allBooks.length; i++) {
                        if (Constants.allBooks[i].bookTitleEnglish.trim().toLowerCase().contains(vresults.get(0).trim().toLowerCase())
                                || Constants.allBooks[i].bookTitleYoruba.trim().toLowerCase().contains(vresults.get(0).trim().toLowerCase())) {
                            allBooksFragment.books.add(Constants.allBooks[i]);
                        }
                    }

                    // Index fallback when no title matched. Each entry whose terms contain any
                    // result is added once; this check is case-sensitive, unlike the lowercased
                    // check in handleSpokenBookQuery.
                    if (allBooksFragment.books.size()<1){
                        for (int h=0;h<BookSearchIndex.entries.length;h++){
                            for (int i=0;i<vresults.size();i++){
                                if (BookSearchIndex.entries[h].terms.contains(vresults.get(i))){
                                    allBooksFragment.books.add(BookSearchIndex.entries[h].book);
                                    break;
                                }
                            }
                        }
                    }

                } else {
                    allBooksFragment.books.addAll(Arrays.asList(Constants.allBooks));

                }
                // The fragment's views may not exist yet if its tab has never been created, so the
                // empty view and the adapter are each used only when present.
                if (allBooksFragment.emptyView != null) {
                    if (allBooksFragment.books.size() < 1) {
                        allBooksFragment.emptyView.setVisibility(View.VISIBLE);
                        allBooksFragment.emptyView.setText("No book with name (" + vresults.get(0) + ") found");
                    } else {
                        allBooksFragment.emptyView.setVisibility(View.GONE);
                    }

                }
                if (allBooksFragment.adapter != null) {
                    allBooksFragment.adapter.notifyDataSetChanged();
                }

                break;
            case 1:
                oldTestamentFragment.filterBooks(vresults);
                break;
            case 2:
                newTestamentFragment.filterBooks(vresults);
                break;
        }
    }

    /**
     * Nothing happens when ads are off. After 70000 ms, with empty 1000 ms ticks, the current
     * native ad is destroyed and a new load starts. A running timer is cancelled first, so when
     * onLoad starts a fresh one each delivered ad gets its own 70 s.
     */
    public final void startAdTimer() {
        if (adTimer != null) adTimer.cancel();
        if (adEnabled) {
            // Ticks every 1000 ms but does nothing on them; only onFinish matters.
            adTimer = new CountDownTimer(70000, 1000) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    // The shown ad is destroyed before a new one is requested, so the old one is
                    // not kept once it is replaced.
                    if (nativeAd != null) {
                        nativeAd.destroy();
                    }

                    // Checked again because the flag can change while the countdown runs. When the
                    // next ad arrives through onLoad, a new 70 s timer starts.
                    if (adEnabled) {
                        adTimer.cancel();
                        adTimer = null;
                        AdHelper.loadNativeAd(MainActivity.this, templateAdContainer, null, null, Constants.isDarkModeEnabled, false, MainActivity.this, BibleReader.class);
                    }
                }
            }.start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            List<String> vresults = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // An empty result list does nothing, so both handlers below can assume index 0 exists.
            if (vresults.size() > 0) {
                String d = vresults.get(0);
                Log.d("oygtyhuji", vresults.toString());
                // Anything with more than two words, or with a ":", goes to the book/chapter
                // parser. Two words go there when the second parses as a number ("John 3") or the
                // first is an ordinal ("first John"). Anything else filters the current tab.
                if (d.split(" ").length > 2 || d.contains(":")) {
                    handleSpokenBookQuery(vresults);
                } else if (d.split(" ").length == 2) {
                    // -1 marks "second word is not a number". "John three" fails the parse and
                    // does not start with an ordinal, so the current tab is filtered with it.
                    // "John 3" parses and goes to the book and chapter parser.
                    int my_chap_num = -1;
                    //get the only chapter number if possible
                    try {
                        my_chap_num = Integer.parseInt(d.split(" ")[1]);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    //a chapter number was spoken, so open the book chapter screen
                    if (my_chap_num != -1 || Arrays.asList("one,first,1st,1,two,second,2nd,2,3,third,three,3rd,3".split(",")).contains(d.split(" ")[0])) {
                        handleSpokenBookQuery(vresults);
                    } else {
                        handleVoiceResult(viewPager.getCurrentItem(), vresults);
                    }

                } else {
                    handleVoiceResult(viewPager.getCurrentItem(), vresults);
                }
            }

        }
    }

    @Override
    public void onBackPressed() {

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (searchView.isSearchOpen()) {
            searchView.closeSearch();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatus();
        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        hideNavigationBar();
        templateAdContainer = findViewById(R.id.template_ad);
        notificationContainer = findViewById(R.id.notification_container);
        userSession = PreferencesManager.getInstance();

        // The install event is logged only while the stored flag is empty. Setting it to "yes"
        // afterwards keeps later launches from logging it again.
        if (userSession.getString("fb_app_install_event").equals("")) {
            AppEventsLogger.newLogger(this).logEvent("App Install", null);
            userSession.setString("fb_app_install_event", "yes");
        }

        final Display display = getWindowManager().getDefaultDisplay();
        // Moves the notification banner one screen width off to the left, where showNotification
        // later slides it in from.
        notificationContainer.setTranslationX(-display.getWidth());
        notificationPopup = findViewById(R.id.notification_popup);
        // Tapping the banner hides it and opens the full notifications screen, without marking
        // anything viewed.
        findViewById(R.id.notification_popup_click).setOnClickListener(v -> {
            notificationContainer.setVisibility(View.GONE);
            startActivity(new Intent(MainActivity.this, NotificationsActivity.class));
        });
        ratingRoot = findViewById(R.id.rating_root);
        laterButton = findViewById(R.id.later);
        rateAppButton = findViewById(R.id.rate_app);
        // root + separtor +audios
        final String audios_loc = getFilesDir().getAbsolutePath() + pathSeparator + "audios";

        //root + separtor + audios + separator +  (NIV, KJV, ASANTETWI, AKUAPEMTWI)
        final String loc_NIV = getFilesDir().getAbsolutePath() + pathSeparator + "audios" +
                pathSeparator + "NIV";
        final String loc_KJV = getFilesDir().getAbsolutePath() + pathSeparator + "audios" +
                pathSeparator + "KJV";
        final String loc_twile = getFilesDir().getAbsolutePath() + pathSeparator + "audios" +
                pathSeparator + "ASANTETWI";
        final String loc_twi = getFilesDir().getAbsolutePath() + pathSeparator + "audios" +
                pathSeparator + "AKUAPEMTWI";
//        IMPORTANT  ---- These are all folder paths inside the root folder


        //create all the important folders inside the root folder
        File dirR = new File(audios_loc);
        File dirNIV = new File(loc_NIV);
        File dirKJV = new File(loc_KJV);
        File dirTWILE = new File(loc_twile);
        File dirTWI = new File(loc_twi);
        // The audios root is created before its four subfolders because mkdir makes only one level
        // and would fail if the parent were missing.
        if (!dirR.exists()) {
            dirR.mkdir();
        }
        if (!dirNIV.exists()) {
            dirNIV.mkdir();
        }
        if (!dirKJV.exists()) {
            dirKJV.mkdir();
        }
        if (!dirTWILE.exists()) {
            dirTWILE.mkdir();
        }
        if (!dirTWI.exists()) {
            dirTWI.mkdir();
        }

        // Assigned before the menu's click listeners below, which close it after acting.
        fabMenu = findViewById(R.id.fab_menu);
        userSession = PreferencesManager.getInstance();

        findViewById(R.id.action_share).setOnClickListener(v -> {
            shareApp();
            fabMenu.close(true);
        });

        findViewById(R.id.my_quiz).setOnClickListener(this::openMyQuiz);
        findViewById(R.id.play_quiz).setOnClickListener(this::openPlayQuiz);

        //create the book and chapter folders in the background
        for (int X = 0; X < Constants.allBooks.length; X++) {
            // Starts one thread per book index, each given the activity, the index and the four
            // audio roots. They run at the same time and in no set order.
            new Thread(new DialogRunnable(MainActivity.this, X, loc_NIV, loc_KJV, loc_twile, loc_twi)).start();
        }
        setTitle(getResources().getString(R.string.app_title));

        loadingDialog = new WaitDialog(MainActivity.this);
        // The database is opened, and opened again if the handle reports closed, before the probe
        // query below.
        bibleDao = BibleDatabase.getInstance(MainActivity.this);
        bibleDao.openDatabase();
        if (!bibleDao.database.isOpen()) {
            bibleDao.openDatabase();
        }
        //probe the bible table once, then close the connection
        try {
            // The probe result is not read; the cursor is closed and the connection closed
            // straight after. Later readers therefore reopen it: searchVerses calls openDatabase
            // before fetchVerses. An SQLException is only printed.
            Cursor probeCursor = bibleDao.database.rawQuery("SELECT book FROM niv_english WHERE verse=''", null);
            if (probeCursor != null) {
                probeCursor.close();
            }
            bibleDao.database.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // create notification database instance and open it
        notificationDbHelper = new DatabaseHelper(MainActivity.this);

        // This handle stays open for the activity's life, and onDestroy closes it. dismissNotification
        // and the bookmark count below use it.
        database = notificationDbHelper.getWritableDatabase();

        //check for notification and slide in left if there are any
        DatabaseHelper.NotificationWrapper wrapper = null;
        try {
            // Ordered by _id descending, so only the newest unviewed notification is read, from
            // the cursor's first row.
            Cursor notificationCursor = database.rawQuery("SELECT * FROM app_notifications WHERE viewed=0 ORDER BY _id DESC", null);
            if (notificationCursor != null && notificationCursor.getCount() > 0) {
                notificationCursor.moveToFirst();
                Notification notification = new Notification();
                notification.title = notificationCursor.getString(notificationCursor.getColumnIndex("title"));
                notification.description = notificationCursor.getString(notificationCursor.getColumnIndex("description"));
                wrapper = notificationDbHelper.new NotificationWrapper(notification, notificationCursor.getColumnCount());
            }
            if (notificationCursor != null) notificationCursor.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The banner is shown only when a notification was read, through a Handler post 1000 ms
        // later on the main thread.
        if (wrapper != null && wrapper.notification != null) {
            final DatabaseHelper.NotificationWrapper foundWrapper = wrapper;
            (new Handler()).postDelayed(() -> showNotification(foundWrapper), 1000);
        }

        // The close button marks every notification viewed through dismissNotification, whereas
        // tapping the banner only hides it.
        findViewById(R.id.notification_close_button).setOnClickListener(this::dismissNotification);
        // create adapter for books and chapter
        allBooksAdapter = new BookSpinnerAdapter(MainActivity.this, Constants.oldBooks);
        chaptersAdapter = new ChapterSpinnerAdapter(MainActivity.this, Constants.allBooks[0].numberOfChapters);

        // Later dialogs, messages and intents use this as their context.
        appContext = this;

        searchView = findViewById(R.id.search_view);
        // A submitted query is wrapped as a one-item list and filters the current tab through the
        // same path as a short voice result. Blank queries are ignored.
        searchView.setOnQueryTextListener(new MaterialSearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                if (!query.trim().equals("")) {
                    List<String> vresults = new ArrayList<>();
                    vresults.add(query);
                    handleVoiceResult(viewPager.getCurrentItem(), vresults);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        viewPager = findViewById(R.id.appPager);
        allBooksFragment = new BookListFragment();
        oldTestamentFragment = new OldTestamentFragment();
        newTestamentFragment = new NewTestamentFragment();

        // The order fragments are added in fixes the tab indices: 0 all books, 1 Old Testament, 2
        // New Testament, 3 bookmarks. handleVoiceResult, the "go_to" extra and the bookmarks
        // drawer item depend on it. Each title must be added right after its fragment so the two
        // lists stay aligned.
        BiblePagerAdapter adapter = new BiblePagerAdapter(getSupportFragmentManager());
        //adding all pages to the list to be used by adapeter
        adapter.fragments.add(allBooksFragment);
        adapter.titles.add("All Books");
        adapter.fragments.add(oldTestamentFragment);
        adapter.titles.add("Old Testament");
        adapter.fragments.add(newTestamentFragment);
        adapter.titles.add("New Testament");
        BookmarksFragment mybmFragment= new BookmarksFragment();
        adapter.fragments.add(mybmFragment);
        adapter.titles.add("Bookmarks");
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tablayout);
        tabLayout.setupWithViewPager(viewPager);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        //register the toggle as a drawer listener and sync its indicator with the drawer state
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // allTitles and counts are in the same order as the pager's tabs. Only index 3 shows its
        // count, which is the number of rows in my_bookmarks, or 0 if the cursor is null.
        String[] allTitles = {"All Books", "Old Testament", "New Testament", "Bookmarks"};
        Cursor bookmarkCursor = database.rawQuery("SELECT _id FROM my_bookmarks", null);
        int bookmarkCount;
        if (bookmarkCursor != null) {
            bookmarkCount = bookmarkCursor.getCount();
            bookmarkCursor.close();
        } else {
            bookmarkCount = 0;
        }
        String[] counts = {Constants.allBooks.length + "", Constants.oldBooks.length + "",
                Constants.newBooks.length + "", bookmarkCount + ""};
        // Each tab gets an inflated custom view in place of its plain title. The title text is
        // upper-cased and gets the dark-mode color when either the stored preference or the static
        // flag is on.
        for (int index = 0; index < tabLayout.getTabCount(); index++) {
            //creating a new tab title view
            View mView = LayoutInflater.from(MainActivity.this).inflate(R.layout.viewpager_titles, null);
            TextView myTitle = mView.findViewById(R.id.appBarTitle);
            TextView view_pager_notice = mView.findViewById(R.id.viewPagerNotification);
            if (userSession.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
                myTitle.setTextColor(getResources().getColor(R.color.darkLight2));
            }
            if (index == 3) {
                if (view_pager_notice != null) {
                    view_pager_notice.setVisibility(View.VISIBLE);
                    view_pager_notice.setText(counts[index]);
                }
            }
            myTitle.setText(allTitles[index].toUpperCase());

            (Objects.requireNonNull(tabLayout.getTabAt(index))).setCustomView(mView);

        }

        //handle app rating
        String has_rated = userSession.getString("RatingsPreferenceKey");
        int app_launches = userSession.getInt("NumberOfAppLaunchePrefKey");
        //update app launches
        if (has_rated.equals("")) {
            userSession.setInt("NumberOfAppLaunchePrefKey", app_launches + 1);
        }

        if (has_rated.equals("") && app_launches != 0 && app_launches % 5 == 0) {
            ratingShown = true;

            final AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(1000);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            alphaAnimation.setRepeatCount(0);
            ratingRoot.startAnimation(alphaAnimation);
            ratingRoot.setVisibility(View.VISIBLE);
            // "Later" only hides the banner, so it returns five launches on. Rating sets the
            // preference, which stops both the counter and the banner.
            laterButton.setOnClickListener(v -> ratingRoot.setVisibility(View.GONE));
            rateAppButton.setOnClickListener(v -> {
                ratingRoot.setVisibility(View.GONE);
                userSession.setString("RatingsPreferenceKey", "Yes");
                openPlayStore();
            });

        }

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // All six keys must be present for the quick-verse extras to be forwarded unchanged to
            // BibleReader; the chapter is read as an int and the rest as strings.
            if (extras.containsKey("isQuickVerse") && extras.containsKey("title")
                    && extras.containsKey(Constants.bookTitleEnglishKey)
                    && extras.containsKey(Constants.bookTitleTwiKey)
                    && extras.containsKey(Constants.bookChapterKey)
                    && extras.containsKey("verses")) {
                Intent intent = new Intent(appContext, BibleReader.class);
                Log.d("string_extr_d", extras.getString("isQuickVerse"));
                intent.putExtra("isQuickVerse", extras.getString("isQuickVerse"));
                intent.putExtra("title", extras.getString("title"));
                intent.putExtra(Constants.bookTitleEnglishKey, extras.getString(Constants.bookTitleEnglishKey));
                intent.putExtra(Constants.bookTitleTwiKey, extras.getString(Constants.bookTitleTwiKey));
                intent.putExtra(Constants.bookChapterKey, extras.getInt(Constants.bookChapterKey));
                intent.putExtra("verses", extras.getString("verses"));
                startActivity(intent);
            } else if (extras.containsKey("go_to")){
                String goingTo = "" + extras.getString("go_to");
                switch (goingTo){
                    case "old":
                        break;
                    case "bookmarks":
                        viewPager.setCurrentItem(3);
                        break;
                }
            }
        }

        // The update check runs on its own thread. The sync service starts only when a signed-in
        // user with an auth token exists.
        new Thread(new UpdateCheckTask(MainActivity.this)).start();
        if (userSession.getUser() != null && userSession.getUser().authToken != null){
            //start syncing now that we have a user signed in
            syncIntent = new Intent(MainActivity.this, SyncAllUpService.class);
            startService(syncIntent);
        }


        // Read after this launch's increment. The page-like dialog shows once the counter passes
        // 4, the rating banner did not show on this launch, and the user has not pressed "like". A
        // rated app keeps its counter above 4, so the dialog keeps appearing until "like" is
        // pressed.
        int app_open_num = userSession.getInt("NumberOfAppLaunchePrefKey");
        int click_like = userSession.getInt("fb_page_like");
        if (app_open_num > 4 && !ratingShown && click_like != 1) {
            likePagesDialog = PopupDialogFragment.newInstance(R.layout.like_pages_layout, (view, bundle) -> {
                // The page URL comes from resources and loads in the WebView itself, because a
                // plain WebViewClient keeps navigation inside it; JavaScript is turned off.
                WebView wev = view.findViewById(R.id.page_id);
                wev.setWebViewClient(new WebViewClient());
                wev.loadUrl(getResources().getString(R.string.facebook_page_url));
                wev.getSettings().setJavaScriptEnabled(false);

                // Pressing "like" stores 1 so the dialog never shows again, closes it, and tries
                // the intent from AdHelper; if no app handles that intent, the error is printed.
                view.findViewById(R.id.like_it).setOnClickListener(v -> {
                    userSession.setInt("fb_page_like", 1);

                    if (likePagesDialog != null) {
                        likePagesDialog.dismiss();
                    }
                    try {
                        startActivity(AdHelper.getOpenFacebookIntent(MainActivity.this));
                    } catch (android.content.ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                });
                view.findViewById(R.id.not_now).setOnClickListener(v -> {
                    if (likePagesDialog != null) {
                        likePagesDialog.dismiss();
                    }
                });
            }, R.style.DialogAnimation);

            // An existing fragment tagged "dialog" is removed in the same transaction, and the
            // transaction goes on the back stack so Back removes the new dialog.
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            likePagesDialog.setCancelable(true);
            likePagesDialog.show(ft, "dialog");
        }

        // First ad request. When an ad is delivered, onLoad keeps it and starts the refresh timer.
        AdHelper.loadNativeAd(MainActivity.this, templateAdContainer, null, null, Constants.isDarkModeEnabled, false, MainActivity.this, BibleReader.class);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        MenuItem item = menu.findItem(R.id.action_search);
        searchView.setMenuItem(item);

        return true;
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
        adEnabled = false;
        if (notificationDbHelper != null) notificationDbHelper.close();
        super.onDestroy();
    }

    @Override
    public void onLoad(NativeAd nAd) {
        nativeAd = nAd;
        startAdTimer();
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_search) {
            // The verse-search dialog cannot be cancelled from outside, so only its buttons close
            // it. Choosing a book updates the chapters through ChapterSpinnerListener, the
            // testament radio buttons swap the book list, and Search calls searchVerses with the
            // three inputs.
            searchDialog = PopupDialogFragment.newInstance(R.layout.search_dialog_layout, (view, bundle) -> {
                final Spinner bookSpinner = view.findViewById(R.id.books);
                final Spinner chapterSpinner = view.findViewById(R.id.chapters);
                bookSpinner.setOnItemSelectedListener(new ChapterSpinnerListener(MainActivity.this));
                bookSpinner.setAdapter(allBooksAdapter);
                chapterSpinner.setAdapter(chaptersAdapter);
                final RadioButton oldT = view.findViewById(R.id.oldTestament);
                final RadioButton newT = view.findViewById(R.id.newTestament);
                final Button searchButton = view.findViewById(R.id.searchButton);
                final Button cancelButton = view.findViewById(R.id.cancelButton);
                final EditText verses = view.findViewById(R.id.verses);

                TestamentSelectListener listener = new TestamentSelectListener();
                oldT.setOnClickListener(listener);
                newT.setOnClickListener(listener);
                cancelButton.setOnClickListener(v -> searchDialog.dismiss());
                searchButton.setOnClickListener(v -> searchVerses(verses, bookSpinner, chapterSpinner, v));
            }, R.style.DialogAnimation);

            searchDialog.setCancelable(false);
            searchDialog.show(getSupportFragmentManager(), "dialog");
        }  else if (id == R.id.bulk_audio_download) {
            // Bulk downloads open only for signed-in users; other users get the account dialog
            // from requireAccount.
            if (requireAccount(MainActivity.this, "MainActivity")){
                startActivity(new Intent(MainActivity.this, DownloadsActivity.class));
            }
        } else if (id == R.id.nav_deep_search) {
            // setupDeepSearchDialog fills this dialog once its layout is inflated.
            deepSearchDialog = PopupDialogFragment.newInstance(R.layout.deep_search_dialog_layout, this::setupDeepSearchDialog, R.style.DialogAnimation);
            deepSearchDialog.setCancelable(false);
            deepSearchDialog.show(getSupportFragmentManager(), "dialog");
        } else if (id == R.id.notes) {
            startActivity(new Intent(MainActivity.this, NotesLists.class));

        } else if (id == R.id.nav_voice_note) {
            startActivity(new Intent(MainActivity.this, VoiceNotesLists.class));
        } else if (id == R.id.nav_bookmark) {
            viewPager.setCurrentItem(3);
        } else if (id == R.id.nav_settings) {
            startActivity(new Intent(MainActivity.this, Settings.class));

        } else if (id == R.id.nav_sdcard) {
            startActivity(new Intent(MainActivity.this, ManageMedias.class));
        }  else if (id == R.id.privacy_policy) {
            AdHelper.openBrowserLink(MainActivity.this, getResources().getString(R.string.privacy_policy_link) + "?package_name=com.example.superenglishandportuguesebible");

        } else if (id == R.id.nav_about) {
            // The version label is fixed text, and the description is stored HTML read from the
            // "about_us" preference. The store button marks the app as rated, which stops the
            // launch-count banner, before opening the store page.
            aboutDialog = PopupDialogFragment.newInstance(R.layout.about_us_dialog_layout, (view, bundle) -> {
                Button playStore = view.findViewById(R.id.openPlayStore);
                Button appShare = view.findViewById(R.id.appShare);
                TextView version = view.findViewById(R.id.version_name);
                TextView desc = view.findViewById(R.id.description);
                version.setText("Version 0.05");
                desc.setText(Html.fromHtml(userSession.getString("about_us")));
                playStore.setOnClickListener(v -> {
                    aboutDialog.dismiss();
                    aboutDialog = null;
                    userSession.setString("RatingsPreferenceKey", "Yes");
                    openPlayStore();
                });
                appShare.setOnClickListener(v -> {
                    shareApp();
                });

            }, R.style.DeleteDialogAnimation);

            aboutDialog.setCancelable(true);
            aboutDialog.show(getSupportFragmentManager(), "dialog");
        } else if (id == R.id.nav_feedback) {
            feedbackDialog = PopupDialogFragment.newInstance(R.layout.feedback_layout, (view, bundle) -> {
                final Button cancel = view.findViewById(R.id.cancelFeedBack);
                final Button submit = view.findViewById(R.id.sendFeedBack);
                final EditText name = view.findViewById(R.id.feedbackName);
                final EditText number = view.findViewById(R.id.feedbackNumber);
                final EditText feedback = view.findViewById(R.id.feedbackContent);

                cancel.setOnClickListener(v -> {
                    if (feedbackDialog != null) {
                        feedbackDialog.dismiss();
                    }
                });

                // All three fields must be non-empty. The request is JSON with action
                // "feedback@saveComment" and a data object holding fullname, mobile, content and
                // player_id. A JSONException is printed and the request is still sent. The dialog
                // stays open while FeedbackCallback gets the reply.
                submit.setOnClickListener(v -> {
                    String username = name.getText().toString();
                    String callNumber = number.getText().toString();
                    String callFeedback = feedback.getText().toString();
                    if (username.equals("") || callNumber.equals("") || callFeedback.equals("")) {
                        MessageDialogs.showMessage(MainActivity.this, getSupportFragmentManager(), "All fields are required", MessageDialogs.errorMode);
                    } else {
                        JSONObject json = new JSONObject();
                        JSONObject payload = new JSONObject();
                        try {
                            json.put("action", "feedback@saveComment");
                            payload.put("fullname", username);
                            payload.put("mobile", callNumber);
                            payload.put("content", callFeedback);
                            payload.put("player_id", Constants.getPlayerId());
                            json.put("data", payload);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        loadingDialog.showProgress("Sending feedback...");
                        AdHelper.sendRequest(json,new FeedbackCallback(MainActivity.this));

                    }

                });

            }, R.style.DialogAnimation);

            feedbackDialog.setCancelable(false);
            feedbackDialog.show(getSupportFragmentManager(), "dialog");
        } else if (id == R.id.nav_notification) {
            startActivity(new Intent(MainActivity.this, NotificationsActivity.class));
        } else if (id == R.id.video_conference) {
            // Signed-in users go to the room list; others go straight to CountryPicker without the
            // dialog that requireAccount shows.
            if (userSession.getUser() != null) {
                startActivity(new Intent(MainActivity.this, RoomLists.class));
            } else {
                startActivity(new Intent(MainActivity.this, CountryPicker.class));
            }
        } else if (id == R.id.nav_help) {
            AdHelper.openBrowserLink(MainActivity.this,"https://bibleapp.example/apps/bible/"+"help_bible?package_name="+"com.example.superenglishandportuguesebible");
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_voice) {
            PackageManager pm = getPackageManager();
            List<ResolveInfo> activities = pm.queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH),0);
            if (activities.size() > 0) {
                final Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, Locale.getDefault());
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Search a book, chapter or a verse");
                try {
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {

                }
            } else {
                MessageDialogs.showMessage(MainActivity.this,
                        getSupportFragmentManager(), "Phone does not support voice search. Please install google play services", 0);
            }


        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        adEnabled = false;
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
        super.onPause();
    }

    @Override
    public void onResume() {

        // Dark mode is on when the stored preference is "true" or the static flag is already set.
        // The flag is set here so later checks in this app process see it.
        if (userSession.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            Constants.isDarkModeEnabled = true;
            applyLightTheme();
        } else {
            // In the light theme at night, the night-mode dialog is offered unless the user ticked
            // "do not show again", which stores 1.
            if (Constants.isNight()) {
                if (userSession.getInt("show_night_mode_dialog") != 1) {
                    // onResume runs on every return to this screen, so a visible earlier
                    // night-mode dialog is dismissed before a new one replaces it.
                    if (nightModeDialog != null) {
                        if (nightModeDialog.isVisible()) {
                            nightModeDialog.dismiss();
                        }
                    }
                    nightModeDialog = PopupDialogFragment.newInstance(R.layout.night_mode_dialog, (view, bundle) -> {
                        final Button cancelD = view.findViewById(R.id.cancel);
                        final Button switchD = view.findViewById(R.id.switch_mode);
                        final RadioGroup radioGroup = view.findViewById(R.id.default_button_group);
                        // Set when the dialog's view is built. In onCreate this keeps the
                        // page-like dialog from showing, but onCreate has already run by the time
                        // onResume first builds this dialog.
                        ratingShown = true;
                        final RadioButton doNotShow = view.findViewById(R.id.do_not_show_again);
                        doNotShow.setOnCheckedChangeListener((compoundButton, isChecked) -> {
                            if (isChecked) {
                                userSession.setInt("show_night_mode_dialog", 1);
                            } else {
                                userSession.setInt("show_night_mode_dialog", 0);
                            }
                        });

                        radioGroup.setOnCheckedChangeListener((radioGroup1, i) -> {
                            switch (i) {
                                case R.id.yes_default:
                                    darkModeChosen = true;
                                    break;
                                case R.id.no_default:
                                    darkModeChosen = false;
                                    break;
                            }
                        });

                        cancelD.setOnClickListener(v -> {
                            nightModeDialog.dismiss();
                        });

                        // The stored key follows the radio choice. The dark styling, the
                        // fragments' dark-mode calls and the static flag being set to true happen
                        // in both cases.
                        switchD.setOnClickListener(v -> {
                            Log.d("your_mother_say_what!!!",""+darkModeChosen);
                            if (darkModeChosen) {
                                userSession.setString("darkModeKey", "true");
                            } else {
                                userSession.setString("darkModeKey", "false");
                            }
                            applyLightTheme();
                            if (allBooksFragment != null) {
                                allBooksFragment.applyDarkMode();
                            }
                            if (oldTestamentFragment != null) {
                                oldTestamentFragment.applyDarkTheme();
                            }
                            Constants.isDarkModeEnabled = true;
                            nightModeDialog.dismiss();

                        });
                    }, R.style.DialogAnimation);
                    nightModeDialog.setCancelable(true);

                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    nightModeDialog.show(ft, "dialog");
                }
            }
        }

        // Checked after the dialog code. With neither the preference nor the flag on, the window,
        // toolbar and tabs get the primary colors; otherwise the dark styling is applied again.
        if (!userSession.getString("darkModeKey").equals("true") && !Constants.isDarkModeEnabled) {
            Constants.isDarkModeEnabled = false;
            Log.d("IsNight", "" + Constants.isNight());
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(MainActivity.this, R.color.colorPrimaryDark));
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }
            toolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            tabLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        } else {
            Constants.isDarkModeEnabled = true;
            applyLightTheme();
        }
        // Ads are turned on again before the countdown starts, because startAdTimer does nothing
        // while adEnabled is false.
        adEnabled = true;
        startAdTimer();

        super.onResume();
    }

    /**
     * The spinner position is 0-based, so position 0 opens chapter 1. The verses text goes to
     * BibleReader exactly as typed, and both dialogs are dismissed first.
     */
    public void openQuickVerse(Book book, Spinner chapterSpinner, String verses) {

        loadingDialog.dismiss();
        searchDialog.dismiss();
        Intent intent = new Intent(appContext, BibleReader.class);
        intent.putExtra("isQuickVerse", "yes");
        intent.putExtra("title", book.bookTitleEnglish);
        intent.putExtra(Constants.bookTitleEnglishKey, book.bookTitleEnglish);
        intent.putExtra(Constants.bookTitleTwiKey, book.bookTitleYoruba);
        intent.putExtra(Constants.bookChapterKey, chapterSpinner.getSelectedItemPosition() + 1);
        intent.putExtra("verses", verses);
        startActivity(intent);
    }

    /**
     * The book is read from whichever array allBooksAdapter holds now, at the spinner's position,
     * so TestamentSelectListener's last swap decides which book is searched. The database is
     * opened around fetchVerses on niv_english with the 1-based chapter and the raw verse text,
     * then closed.
     */
    public void searchVerses(EditText verses, Spinner bookSpinner, Spinner chapterSpinner, View v) {
        String versesString = verses.getText().toString();
        loadingDialog.showProgress("Please wait...");
        BookSpinnerAdapter adapter = allBooksAdapter;
        int bookIndex = bookSpinner.getSelectedItemPosition();
        final Book book = adapter.books[bookIndex];

//CAN try using executor or handler to perform the database read
        bibleDao.openDatabase();
        BookMarkFetchModel model = bibleDao.fetchVerses("niv_english", book.bookTitleEnglish,
                chapterSpinner.getSelectedItemPosition() + 1, versesString);
        bibleDao.closeDatabase();
        // When the verses exist, the reader opens 500 ms later with the progress dialog still
        // showing, and openQuickVerse then dismisses it. Otherwise the progress is dismissed at
        // once and an error message is shown.
        if (model.isFound) {
            new Handler().postDelayed(() -> {
                openQuickVerse(book, chapterSpinner, versesString);
            }, 500);

        } else {
            loadingDialog.dismiss();
            MessageDialogs.showMessage(appContext, getSupportFragmentManager(), "Invalid verse or verses", 0);
        }
    }

    /**
     * Pager adapter backed by two parallel lists: fragments.get(i) and titles.get(i) describe the
     * same tab. Both must be filled before setAdapter, as onCreate does.
     */
    public class BiblePagerAdapter extends FragmentPagerAdapter {

        public final List<Fragment> fragments = new ArrayList<>();
        public final List<String> titles = new ArrayList<>();


        public BiblePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Swaps the book spinner's array for the chosen testament and recomputes the chapter count.
     * The spinner position is clamped to the new array's last index, so a position of 30 with an
     * array of 27 uses index 26. Clicks from other views skip the swap but still recompute the
     * count.
     */
    public class TestamentSelectListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.oldTestament:
                    allBooksAdapter.books = Constants.oldBooks;
                    break;
                case R.id.newTestament:
                    allBooksAdapter.books = Constants.newBooks;
                    break;
            }
            allBooksAdapter.notifyDataSetChanged();
            Spinner bookSpinner = view.getRootView().findViewById(R.id.books);
            chaptersAdapter.chapterCount = allBooksAdapter.books[Math.min(bookSpinner.getSelectedItemPosition(), allBooksAdapter.books.length - 1)].numberOfChapters;
            chaptersAdapter.notifyDataSetChanged();

        }
    }
}
