/*
 * Fills a home-screen widget with one randomly chosen verse in English and in a second language,
 * and connects its taps to activities of the app. updateWidget does the whole job for one widget
 * id. It creates the shared database and preferences singletons if needed, opens the database,
 * reads a random row from the English table chosen by the stored version, and fetches the paired
 * verse with the same chapter and verse. It then applies the theme and language settings to a
 * RemoteViews and pushes it to the AppWidgetManager. onUpdate calls it once per id, and the
 * configure activity calls it right after writing the three preference keys it reads.
 */
package com.pelvatro;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandportuguesebible.R;

import app.bible.BibleDatabase;
import app.bible.support.PreferencesManager;

/**
 * Implementation of App Widget functionality.
 */
public class SuperEnglishAndTwiBibleWidget extends AppWidgetProvider {

    /**
     * Shared by every call and every widget id; it is created on the first update and reused
     * afterwards, while each update opens it and closes it before returning.
     */
    public static BibleDatabase db;
    public static PreferencesManager settingsStore;

    public static void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {

        if (db == null){
             db = BibleDatabase.getInstance(context);
        }

        if (settingsStore == null){
            settingsStore = PreferencesManager.getInstance();
        }

        db.open();
        // Any stored string other than exactly "NIV" selects the KJV table, so an unexpected value
        // falls back to KJV.
        String englishVersion = settingsStore.getString("englishVersionWidget").equals("NIV") ? "niv_english" : "kjv_english";

        // Construct the RemoteViews object
        final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.super_english_and_twi_bible_widget);

        //Based on preferences, change the background color

        if (settingsStore.getString("themeSettingsWidget").equals("false")){
            // "false" marks light mode, as the configure activity stores it; for any other value
            // no colors are set here and the layout's own colors apply.
            views.setInt(R.id.quotation, "setBackgroundColor", context.getResources().getColor(R.color.widget_light_mode_header));
            views.setInt(R.id.root, "setBackgroundColor", context.getResources().getColor(R.color.widget_light_mode));
            int color = context.getResources().getColor(R.color.deepBlack);
            views.setTextColor(R.id.TwiText, color);
            views.setTextColor(R.id.englishText, color);
            views.setTextColor(R.id.quotation, color);
            views.setTextColor(R.id.one_view_text, color);
        }

        //Pick a random verse from the selected English version
        BibleTextModel englishModel = null;
        try {
            // The table name is always one of the two literals chosen above; order by random()
            // limit 1 makes SQLite return a single arbitrary row, so each update can show a
            // different verse.
            Cursor cursor = db.database.rawQuery("select * from " + englishVersion + " order by random() limit 1", null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Columns go to the model in constructor order; the last argument asks the
                // database for extra detail on the same book, chapter and verse, passing true.
                englishModel = new BibleTextModel(cursor.getString(cursor.getColumnIndex("bookMarkCode")),
                        cursor.getString(cursor.getColumnIndex("book")),
                        cursor.getInt(cursor.getColumnIndex("chapternum")),
                        cursor.getInt(cursor.getColumnIndex("versenum")),
                        cursor.getString(cursor.getColumnIndex("verse")),
                        cursor.getString(cursor.getColumnIndex("audio1Url")),
                        cursor.getString(cursor.getColumnIndex("audio2Url")),
                        cursor.getString(cursor.getColumnIndex("bookMarkColor")),
                        cursor.getString(cursor.getColumnIndex("titles")),
                        db.getVerseDetail(cursor.getString(cursor.getColumnIndex("book")),
                                cursor.getInt(cursor.getColumnIndex("chapternum")),
                                cursor.getInt(cursor.getColumnIndex("versenum")), true));
                // Closed only after the last column read, because the detail lookup above still
                // reads values from the cursor.
                cursor.close();
            }
        } catch (SQLException e) {
            // A failed query is logged and leaves englishModel null, which makes the update below
            // end without touching the widget.
            e.printStackTrace();
        }
        BibleTextModel twiModel = null;

        if (englishModel != null){
            try {
                // Finds the English book title in the shared book list to get the other-language
                // title, then fetches that book's verse with the same chapter and verse numbers;
                // the loop stops at the first match, so the earliest entry wins.
                for (Book book: Constants.allBooks){
                    if (book.bookTitleEnglish.equals(englishModel.book)){
                        twiModel  = db.getVerse(book.bookTitleYoruba, englishModel.chapterNumber, englishModel.verseNumber);
                        Log.d("twi_tt", englishModel.chapterNumber + " " + englishModel.verseNumber);
                        break;
                    }
                }
            }catch (NullPointerException e){
                // A null met during the lookup is logged and twiModel stays null, so this update
                // is skipped.
                e.printStackTrace();
            }
        }

        // Without the verse in the local table, or with a book the list lacks, there is no pair to
        // show, so this update is skipped and the widget keeps its views.
        if (twiModel == null) {
            db.close();
            return;
        }
        //Intent to open the app from the splash screen
        Intent mainActivityIntent = new Intent(context, SplashScreen.class);

        // Opens the splash screen from the header and the quotation; recent Android releases
        // require a mutability flag such as FLAG_IMMUTABLE on every PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, mainActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Intent verseIntent = new Intent(context,MainActivity.class);
        // These extras tell MainActivity which book, chapter and verse to open; the verse number
        // is sent as a string under "verses" while the chapter stays an int.
        verseIntent.putExtra("isQuickVerse", "yes");
        verseIntent.putExtra("title",englishModel.book);
        verseIntent.putExtra(Constants.bookTitleEnglishKey,englishModel.book);
        verseIntent.putExtra(Constants.bookTitleTwiKey,twiModel.book);
        verseIntent.putExtra(Constants.bookChapterKey,englishModel.chapterNumber);
        verseIntent.putExtra("verses",String.valueOf(englishModel.verseNumber));
        // With request code 10 and FLAG_UPDATE_CURRENT, each update rewrites this intent's extras
        // to the verse just picked.
        PendingIntent verseIntentPendingIntent = PendingIntent.getActivity(context, 10, verseIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //Pending intents
        views.setOnClickPendingIntent(R.id.go_to_settings, PendingIntent.getActivity(context, 0, new Intent(context, Settings.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Settings, notes and voice notes share request code 0 but target different activities, so
        // each resolves to its own PendingIntent.
        views.setOnClickPendingIntent(R.id.go_to_notes, PendingIntent.getActivity(context, 0, new Intent(context, NotesLists.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.go_to_voice_note, PendingIntent.getActivity(context, 0, new Intent(context, VoiceNotesLists.class), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // This intent targets the same activity as the header intent. Extras do not count when
        // matching, so it takes request code 1: with the header's code 0 both would resolve to one
        // PendingIntent carrying the extras of whichever was created last.
        Intent bookmarksPendingIntent = new Intent(context, SplashScreen.class);
        bookmarksPendingIntent.putExtra("go_to", "bookmarks");
        views.setOnClickPendingIntent(R.id.go_to_bookmarks, PendingIntent.getActivity(context, 1, bookmarksPendingIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        views.setOnClickPendingIntent(R.id.quotation, pendingIntent);
        views.setOnClickPendingIntent(R.id.widgetHeader, pendingIntent);
        views.setOnClickPendingIntent(R.id.TwiText, verseIntentPendingIntent);
        views.setOnClickPendingIntent(R.id.englishText, verseIntentPendingIntent);
        views.setOnClickPendingIntent(R.id.one_view_text, verseIntentPendingIntent);

        //Check if the view should be English Only or Twi only
        if (!settingsStore.getString("languageSettingsWidget").equals("Both")){
            // Any value other than "Both" hides the two-column grid and shows the single text
            // view; "English Only" picks the English text and every other value, such as "Twi
            // Only", picks the second language.
            views.setViewVisibility(R.id.gridLayout, View.GONE);
            views.setViewVisibility(R.id.oneView, View.VISIBLE);
            String text = (settingsStore.getString("languageSettingsWidget").equals("English Only")) ? englishModel.verseText : twiModel.verseText;
            Log.d("both_settings", "wwowowo");
            views.setTextViewText(R.id.one_view_text, text);
        }

        //Set the texts now
        views.setTextViewText(R.id.englishText, englishModel.verseText);
        views.setTextViewText(R.id.TwiText, twiModel.verseText);
        // Chapter and verse come from the English row, the same numbers used to fetch the other
        // verse; for English book Genesis, chapter 1, verse 3 the text is "Genesis | ", then the
        // capitalized second-language title, then " 1:3".
        String quotation = englishModel.book + " | " + Constants.capitalizeWord(twiModel.book) + " " + englishModel.chapterNumber + ":" + englishModel.verseNumber;
        views.setTextViewText(R.id.quotation, quotation);

        //Close and clean up db
        if (db != null) {
            db.close();
        }

        // Reached only when both verses were found; replaces the widget's whole view with this
        // RemoteViews.
        appWidgetManager.updateAppWidget(appWidgetId, views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // There may be multiple widgets active, so update all of them
        for (int appWidgetId : appWidgetIds) {
            // Each id is handled on its own: it opens and closes the database and picks its own
            // random verse.
            updateWidget(context, appWidgetManager, appWidgetId);
        }

        Log.d("update_widget_ui", "method called");
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Only calls the base class, so resizing the widget does not redraw the verse.
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        //When the user deletes the widget, delete the preference associated with it.
        for (int appWidgetId : appWidgetIds) {
            // Removes this id's entry from its own preferences file, under the same name
            // clearWidgetPref uses.
            SuperEnglishAndTwiBibleWidgetConfigureActivity.clearWidgetPref(context, appWidgetId);

            // settingsStore is set only after an update has run in this process; the three display
            // keys are not tied to an id, so they are removed on any deletion and apply to every
            // widget.
            if (settingsStore != null) {
                settingsStore.removeKey("englishVersionWidget");
                settingsStore.removeKey("languageSettingsWidget");
                settingsStore.removeKey("themeSettingsWidget");
            }
        }
    }
}
