/*
 * Runs one download per visit and installs its rows. onCreate finds the views, reads the optional
 * BibleVersion and calls startDownload. That posts a request whose reply comes back to onSuccess
 * or onFailure. onSuccess hands the rows to install on a new thread, which writes them in one
 * transaction and posts progress and the final result back to the main thread. showFinished then
 * offers OK to close or Retry, which runs startDownload again. bibleVersion picks both the request
 * action and the target table throughout.
 */
package com.pelvatro;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.superenglishandportuguesebible.R;

import app.util.AdHelper;

import app.bible.BibleDatabase;
import app.bible.support.ApiCallback;
import app.callbacks.ReferenceProgressUpdater;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Downloads either a whole Bible version (extra "download_type_key" holds its BibleVersion) into a
 * verse table of its own, recorded in bible_versions, or, with no extra, the cross-reference data
 * that the reader's reference popup reads. Each reply row is one table row: its keys that name a
 * column of the table are stored, the others are left out.
 */
public class CrossReferenceDownloadActivity extends AppCompatActivity implements ApiCallback {

    public ProgressBar progressBar;
    public TextView percentageValue, percentageLabel;
    public Button doneButton;
    // null when the cross references are downloaded
    public BibleVersion bibleVersion;
    /**
     * Shared instance from getInstance; install opens it only when it is closed, and then closes
     * it again afterwards.
     */
    public BibleDatabase database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cross_reference_download_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        progressBar = findViewById(R.id.progress_bar);
        percentageValue = findViewById(R.id.percentage_value);
        percentageLabel = findViewById(R.id.percentage_label);
        doneButton = findViewById(R.id.done_button);

        // May be null. With no extra the screen handles cross references, and every later branch
        // tests bibleVersion against null to choose.
        bibleVersion = getIntent().getParcelableExtra("download_type_key");
        database = BibleDatabase.getInstance(this);

        // Each run of onCreate starts a new download.
        startDownload();
    }

    /**
     * Sends {"action":"bible@downloadBibleVersion","data":{"tablename":...}} for a version, or
     * {"action":"biblecrossreferences@downloadCrossReferences","data":{}} for the cross references.
     * The reply is {"status":true,"data":[rows]}.
     */
    public final void startDownload() {
        // Resets the views to the downloading state; on Retry this undoes what showFinished hid,
        // recoloured or relabelled.
        doneButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(0);
        percentageValue.setTextColor(getResources().getColor(R.color.won_color));
        percentageValue.setText("Downloading " + (bibleVersion != null ? bibleVersion.title + " version" : "Bible Cross Reference data") + "...");
        percentageLabel.setText("0%");

        JSONObject request = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            if (bibleVersion != null) {
                request.put("action", "bible@downloadBibleVersion");
                data.put("tablename", bibleVersion.tablename);
            } else {
                request.put("action", "biblecrossreferences@downloadCrossReferences");
            }
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This activity is passed as the ApiCallback, so the reply arrives in onSuccess or
        // onFailure below.
        AdHelper.sendRequest(request, this);
    }

    @Override
    public void onSuccess(JSONObject response) {
        JSONArray rows = response.optJSONArray("data");
        // A false status, or a missing or empty data array, counts as failure, so install never
        // runs with zero rows and total is never 0 in the percentage division.
        if (response.optBoolean("status") && rows != null && rows.length() > 0) {
            // Database work runs on a new thread; install returns every UI change to the main
            // thread through runOnUiThread.
            new Thread(() -> install(rows)).start();
        } else {
            showFinished(false, "Couldn't find the data. Please try again");
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        showFinished(false, "Internet connectivity error");
    }

    /**
     * Runs off the main thread. All rows go in one transaction, so a failure leaves the table as
     * it was. Progress is posted through ReferenceProgressUpdater each time the percentage moves.
     */
    public final void install(JSONArray rows) {
        // Remembers the open state so the finally block closes the database only if install opened
        // it.
        boolean wasOpen = database.isDatabaseOpen();
        if (!wasOpen) {
            database.openDatabase();
        }
        SQLiteDatabase db = database.db;
        String table = bibleVersion != null ? bibleVersion.tablename : BibleDatabase.CROSS_REFERENCES_TABLE;
        // Quotes the name as an SQL identifier, doubling any double quote inside it: a name a"b
        // becomes "a""b". String.valueOf turns a null name into the text null.
        String quoted = "\"" + String.valueOf(table).replace("\"", "\"\"") + "\"";
        int total = rows.length();
        boolean installed = false;

        db.beginTransaction();
        try {
            if (bibleVersion != null) {
                // Only a version table is created here; the cross-reference table must already
                // exist, or the column check below finds nothing.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + quoted + " (verseid INTEGER PRIMARY KEY, book TEXT NOT NULL DEFAULT '',"
                        + " chapternum INTEGER NOT NULL DEFAULT 0, versenum INTEGER NOT NULL DEFAULT 0, verse TEXT NOT NULL DEFAULT '',"
                        + " titles TEXT NOT NULL DEFAULT '', audio1Url TEXT NOT NULL DEFAULT '', audio2Url TEXT NOT NULL DEFAULT '',"
                        + " bookMarkColor TEXT NOT NULL DEFAULT '', bookMarkCode TEXT NOT NULL DEFAULT '')");
            }
            Set<String> columns = new HashSet<>();
            try (Cursor cursor = db.rawQuery("PRAGMA table_info(" + quoted + ")", null)) {
                while (cursor.moveToNext()) {
                    columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")));
                }
            }
            // No columns means no table; throwing here skips the insert and ends with failure.
            if (columns.isEmpty()) {
                throw new SQLException("No table " + table);
            }
            // A re-download replaces the previous data.
            db.delete(quoted, null, null);

            // -1 equals no percentage, so the first row always posts an update.
            int shown = -1;
            for (int index = 0; index < total; index++) {
                JSONObject row = rows.getJSONObject(index);
                ContentValues values = new ContentValues();
                Iterator<String> keys = row.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    Object value = row.get(key);
                    // Keys with no matching column and JSON null values are skipped, so those
                    // columns keep their table default.
                    if (!columns.contains(key) || value == JSONObject.NULL) {
                        continue;
                    }
                    // Integral JSON numbers are stored as long and other numbers as double;
                    // anything else, booleans and nested objects included, is stored as its string
                    // form.
                    if (value instanceof Integer || value instanceof Long) {
                        values.put(key, ((Number) value).longValue());
                    } else if (value instanceof Number) {
                        values.put(key, ((Number) value).doubleValue());
                    } else {
                        values.put(key, String.valueOf(value));
                    }
                }
                // insertOrThrow turns a rejected row, such as a repeated verseid, into an
                // SQLException, which abandons the whole transaction.
                db.insertOrThrow(quoted, null, values);

                // Rounds up so the last row gives exactly 100. Example with 250 rows: index 0
                // gives ceil(0.4)=1, index 1 gives ceil(0.8)=1 and posts nothing new, and index 2
                // gives ceil(1.2)=2.
                int percent = (int) Math.ceil((index + 1) * 100.0 / total);
                if (percent != shown) {
                    shown = percent;
                    JSONObject progress = new JSONObject();
                    // reference_id is the 1-based count of rows inserted so far, not a value taken
                    // from the row.
                    progress.put("reference_id", index + 1);
                    progress.put("book", row.optString("book"));
                    runOnUiThread(new ReferenceProgressUpdater(this, progress, total));
                }
            }

            if (bibleVersion != null) {
                ContentValues version = new ContentValues();
                version.put("title", bibleVersion.title);
                version.put("table_name", table);
                version.put("is_local_lang", bibleVersion.isLocalLang ? 1 : 0);
                // CONFLICT_REPLACE replaces an existing row that clashes on a unique key instead
                // of failing the insert.
                db.insertWithOnConflict("bible_versions", null, version, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Reached only when every row went in. Without this call, endTransaction rolls
            // everything back, the delete included.
            db.setTransactionSuccessful();
            installed = true;
        } catch (SQLException | JSONException e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
            if (!wasOpen) {
                database.closeDatabase();
            }
        }

        String message = !installed ? "Error has occured"
                : bibleVersion != null ? bibleVersion.title + " version installed successfully"
                : "Bible Cross Reference data installed successfully";
        // installed is assigned twice, so the lambda needs this effectively final copy.
        boolean success = installed;
        runOnUiThread(() -> showFinished(success, message));
    }

    /**
     * Success shows "OK", which closes the screen; failure shows the message in red and "Retry",
     * which downloads again.
     */
    public final void showFinished(boolean success, String message) {
        // On failure the bar is hidden; on success it stays visible and is filled to 100 below.
        progressBar.setVisibility(success ? View.VISIBLE : View.GONE);
        percentageValue.setTextColor(getResources().getColor(success ? R.color.won_color : R.color.colorRed));
        percentageValue.setText(message);
        if (success) {
            progressBar.setProgress(100);
            percentageLabel.setText("100%");
        }
        doneButton.setText(success ? "OK" : "Retry");
        doneButton.setVisibility(View.VISIBLE);
        // Setting the listener replaces the previous one, so the button acts only on the latest
        // result.
        doneButton.setOnClickListener(v -> {
            if (success) {
                finish();
            } else {
                startDownload();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every item is reported as handled, but only Up closes the screen.
        return true;
    }
}
