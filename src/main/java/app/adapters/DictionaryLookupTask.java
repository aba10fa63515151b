/*
 * Looks a word's meaning up in the local SQLite dictionary, then passes the outcome to the main
 * thread to fill an EnglishTextAdapter row's dictionary panel. The query runs on whichever thread
 * calls run, while every view change is posted through a Handler on the main looper. When no
 * meaning is found, the spinner is shown again and the request goes to the server, where
 * WordMeaningResponseHandler finishes the update.
 */
package app.adapters;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.Constants;

import app.util.AdHelper;

import app.bible.DatabaseHelper;

public class DictionaryLookupTask implements Runnable {

    public final DatabaseHelper dbHelper;
    public final SQLiteDatabase  database;
    public final String word;
    public final EnglishTextAdapter.EnglishTextViewHolder holder;
    public final BibleTextModel model;
    public final EnglishTextAdapter adapter;

    public DictionaryLookupTask(EnglishTextAdapter adapter,
                         DatabaseHelper dbHelper,
                         SQLiteDatabase db,
                         String word,
                         EnglishTextAdapter.EnglishTextViewHolder holder,
                         BibleTextModel model) {
        this.adapter = adapter;
        this.dbHelper = dbHelper;
        this.database = db;
        this.word = word;
        this.holder = holder;
        this.model = model;
    }

    @Override
    public void run() {
        String meaning = null;
        try {
            // Look the word up in the local dictionary first
            Cursor cursor = database.rawQuery("SELECT desc FROM super_bile_dictionary WHERE lower(word)=? LIMIT 1",
                    new String[]{("" + word).toLowerCase()});
            // Matching is case-insensitive on both sides, so "Grace" finds a row stored as
            // "grace", and LIMIT 1 keeps only the first match. A null cursor, an empty result or
            // an SQLException all leave meaning null, which sends the lookup to the server.
            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    meaning = cursor.getString(0);
                }
                cursor.close();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Copied into a variable that is never reassigned so the anonymous Runnable below can
        // capture it; meaning itself is assigned twice and so is not effectively final.
        String result = meaning;

        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {

                holder.wordView.setText(Constants.capitalizeWord(word));
                holder.dictionaryContent.setVisibility(View.VISIBLE);
                holder.dictionarySpinner.setVisibility(View.GONE);

                if (result != null) {
                       holder.wordMeaningView.setText(result);
                }else {
                    // Not in the local dictionary: ask the server
                    holder.dictionarySpinner.setVisibility(View.VISIBLE);
                    AdHelper.sendGetRequest("?action=dictionary@getWordMeaning&word=" + android.net.Uri.encode(word),
                            new WordMeaningResponseHandler(adapter, holder, model));
                }

            }
        });
    }

}
