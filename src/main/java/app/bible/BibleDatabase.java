package app.bible;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelvatro.Settings;
import com.pelvatro.dataModels.BibleTextModel;
import com.pelvatro.dataModels.BibleVersion;
import com.pelvatro.dataModels.Book;
import com.pelvatro.dataModels.BookMarkFetchModel;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.CrossReference;
import com.pelvatro.dataModels.Versions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bible.support.ApiCallback;
import app.callbacks.OnFinishListener;
import app.util.AdHelper;

/**
 * The Bible text in bibleDB.db (shipped in assets/databases, copied on first open by
 * BibleDatabaseHelper). One verse table per version, named in bible_versions, with the columns
 * verseid, book, chapternum, versenum, verse, titles, audio1Url, audio2Url, bookMarkColor and
 * bookMarkCode. English tables name books by their English title, local-language tables
 * (is_local_lang) by the local title. cross_references holds, per English book, chapter and verse,
 * the referred passages (reference_book, reference_chapter_verse "chapter:verses").
 * <p>
 * One instance serves the whole app; db and database are the same handle, opened by open() or
 * openDatabase() and closed by close() or closeDatabase(). A read on a closed handle opens it.
 */
public class BibleDatabase {

    public static final String LOCAL_TABLE = "niv_portuguese";
    public static final String CROSS_REFERENCES_TABLE = "cross_references";

    private static BibleDatabase instance;

    public final Context context;
    public final BibleDatabaseHelper helper;
    public SQLiteDatabase db;
    public SQLiteDatabase database;

    /** Receives the outcome of sendRequest: status 1 when the server accepted it, else 0. */
    public interface RequestListener {
        void onResult(String messageId, int status);
    }

    /** The first and last verseid of a span of books and the verseids to leave out. */
    public class VerseRange {
        public int from;
        public int to;
        public JSONArray skips;
    }

    private BibleDatabase(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.helper = new BibleDatabaseHelper(this.context);
    }

    public static synchronized BibleDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BibleDatabase(context);
        }
        return instance;
    }

    public static BibleDatabase getDatabase(Context context) {
        return getInstance(context);
    }

    public synchronized void open() {
        db = helper.getWritableDatabase();
        database = db;
    }

    public void openDatabase() {
        open();
    }

    public synchronized void close() {
        helper.close();
    }

    public void closeDatabase() {
        close();
    }

    public boolean isOpen() {
        return db != null && db.isOpen();
    }

    public boolean isDatabaseOpen() {
        return isOpen();
    }

    public boolean isReady() {
        return isOpen();
    }

    /** Takes up the helper's current handle again, so writes made through it are seen. */
    public void refresh() {
        open();
    }

    public void execute(Context context, String sql) {
        handle().execSQL(sql);
    }

    private SQLiteDatabase handle() {
        if (!isOpen()) open();
        return db;
    }

    /** The Book whose English title this is (its bookTitleYoruba is the local title), or null. */
    public static Book getBookForYoruba(String englishTitle) {
        for (Book book : Constants.allBooks) {
            if (book.bookTitleEnglish.equalsIgnoreCase(englishTitle)) return book;
        }
        return null;
    }

    /** The Book whose local title this is (its bookTitleEnglish is the English title), or null. */
    public static Book getBookForEnglish(String localTitle) {
        for (Book book : Constants.allBooks) {
            if (book.bookTitleYoruba.equalsIgnoreCase(localTitle)) return book;
        }
        return null;
    }

    private static String quote(String table) {
        return "\"" + String.valueOf(table).replace("\"", "\"\"") + "\"";
    }

    /**
     * Verse numbers of "16", "16-18", "1,4,7" (or a mix such as "1-3,5"); null for "" (the whole
     * chapter). A part that is not a number gives an empty list.
     */
    static List<Integer> parseVerses(String verses) {
        if (verses == null || verses.trim().isEmpty()) return null;
        List<Integer> list = new ArrayList<>();
        try {
            for (String part : verses.split(",")) {
                String[] range = part.split("-");
                int start = Integer.parseInt(range[0].trim());
                int end = Integer.parseInt(range[range.length - 1].trim());
                for (int v = start; v <= end; v++) list.add(v);
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            list.clear();
        }
        return list;
    }

    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < count; i++) builder.append(i == 0 ? "?" : ",?");
        return builder.toString();
    }

    /**
     * Cross references of one chapter by verse number. The book may be given by either title; the
     * referred books come back under titles of the same language.
     */
    private Map<Integer, List<CrossReference>> chapterReferences(String book, int chapter, Integer verse, boolean bookIsEnglish) {
        Map<Integer, List<CrossReference>> map = new HashMap<>();
        Book found = bookIsEnglish ? getBookForYoruba(book) : getBookForEnglish(book);
        if (found == null) found = bookIsEnglish ? getBookForEnglish(book) : getBookForYoruba(book);
        String english = found != null ? found.bookTitleEnglish : book;
        String sql = "SELECT book_verse, reference_book, reference_chapter_verse FROM " + CROSS_REFERENCES_TABLE
                + " WHERE book=? AND book_chapter=?" + (verse != null ? " AND book_verse=?" : "") + " ORDER BY reference_id";
        String[] args = verse != null
                ? new String[]{english, String.valueOf(chapter), String.valueOf(verse)}
                : new String[]{english, String.valueOf(chapter)};
        try (Cursor cursor = handle().rawQuery(sql, args)) {
            while (cursor.moveToNext()) {
                String refBook = cursor.getString(1);
                if (!bookIsEnglish) {
                    Book refFound = getBookForYoruba(refBook);
                    if (refFound != null) refBook = refFound.bookTitleYoruba;
                }
                List<CrossReference> list = map.get(cursor.getInt(0));
                if (list == null) map.put(cursor.getInt(0), list = new ArrayList<>());
                list.add(new CrossReference(refBook, cursor.getString(2)));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * The passages the verse refers to. bookIsEnglish tells whether book is an English title or a
     * local one; the references name their books the same way.
     */
    public List<CrossReference> getCrossReferences(String book, int chapter, int verse, boolean bookIsEnglish) {
        List<CrossReference> list = chapterReferences(book, chapter, verse, bookIsEnglish).get(verse);
        return list != null ? list : new ArrayList<>();
    }

    public List<CrossReference> getVerseDetail(String book, int chapter, int verse, boolean bookIsEnglish) {
        return getCrossReferences(book, chapter, verse, bookIsEnglish);
    }

    private boolean isLocalTable(String table) {
        if (LOCAL_TABLE.equals(table)) return true;
        try (Cursor cursor = handle().rawQuery("SELECT is_local_lang FROM bible_versions WHERE table_name=?", new String[]{table})) {
            return cursor.moveToFirst() && cursor.getInt(0) == 1;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Verses of one chapter in verse order: those listed in verses (null for all), and with
     * query in their text (null for any). Each carries its cross references.
     */
    private List<BibleTextModel> readVerses(String table, String book, int chapter, List<Integer> verses, String query) {
        List<BibleTextModel> list = new ArrayList<>();
        if (verses != null && verses.isEmpty()) return list;
        List<String> args = new ArrayList<>();
        args.add(book);
        args.add(String.valueOf(chapter));
        String sql = "SELECT * FROM " + quote(table) + " WHERE book=? AND chapternum=?";
        if (verses != null) {
            sql += " AND versenum IN (" + placeholders(verses.size()) + ")";
            for (Integer v : verses) args.add(String.valueOf(v));
        }
        if (query != null) {
            sql += " AND verse LIKE ?";
            args.add("%" + query + "%");
        }
        sql += " ORDER BY verseid";
        try (Cursor cursor = handle().rawQuery(sql, args.toArray(new String[0]))) {
            Map<Integer, List<CrossReference>> references = null;
            while (cursor.moveToNext()) {
                if (references == null) references = chapterReferences(book, chapter, null, !isLocalTable(table));
                int verse = cursor.getInt(cursor.getColumnIndexOrThrow("versenum"));
                List<CrossReference> refs = references.get(verse);
                list.add(new BibleTextModel(
                        cursor.getString(cursor.getColumnIndexOrThrow("bookMarkCode")),
                        cursor.getString(cursor.getColumnIndexOrThrow("book")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("chapternum")),
                        verse,
                        cursor.getString(cursor.getColumnIndexOrThrow("verse")),
                        cursor.getString(cursor.getColumnIndexOrThrow("audio1Url")),
                        cursor.getString(cursor.getColumnIndexOrThrow("audio2Url")),
                        cursor.getString(cursor.getColumnIndexOrThrow("bookMarkColor")),
                        cursor.getString(cursor.getColumnIndexOrThrow("titles")),
                        refs != null ? refs : new ArrayList<>()));
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    private static BookMarkFetchModel result(List<BibleTextModel> verses) {
        boolean found = false;
        for (BibleTextModel verse : verses) {
            if (verse.verseText != null && !verse.verseText.isEmpty()) found = true;
        }
        return new BookMarkFetchModel(found, verses);
    }

    /** The verses ("16", "16-18", "1,4,7", "" for the whole chapter) of a chapter in a table. */
    public BookMarkFetchModel getVerses(String table, String book, int chapter, String verses) {
        return result(readVerses(table, book, chapter, parseVerses(verses), null));
    }

    public BookMarkFetchModel findVerses(String table, String book, int chapter, String verses) {
        return getVerses(table, book, chapter, verses);
    }

    public BookMarkFetchModel fetchVerses(String table, String book, int chapter, String verses) {
        return getVerses(table, book, chapter, verses);
    }

    /** The verses of the chapter whose text contains query (all of them for a null query). */
    public BookMarkFetchModel searchChapterText(String table, String book, int chapter, String query) {
        return result(readVerses(table, book, chapter, null, query));
    }

    public List<BibleTextModel> getChapterText(String table, String book, int chapter) {
        return readVerses(table, book, chapter, null, null);
    }

    public List<BibleTextModel> getChapterVerses(String table, String bookEnglish, int chapter) {
        return readVerses(table, bookEnglish, chapter, null, null);
    }

    public List<BibleTextModel> getLocalChapterVerses(String bookLocal, int chapter) {
        return readVerses(LOCAL_TABLE, bookLocal, chapter, null, null);
    }

    /** One verse of the local-language table, or null. */
    public BibleTextModel getVerse(String bookLocal, int chapter, int verse) {
        List<BibleTextModel> list = readVerses(LOCAL_TABLE, bookLocal, chapter, java.util.Collections.singletonList(verse), null);
        return list.isEmpty() ? null : list.get(0);
    }

    private static BibleVersion versionOf(Cursor cursor) {
        BibleVersion version = new BibleVersion();
        version.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        version.tablename = cursor.getString(cursor.getColumnIndexOrThrow("table_name"));
        version.isinbuiltbook = cursor.getInt(cursor.getColumnIndexOrThrow("is_in_built")) == 1;
        version.isLocalLang = cursor.getInt(cursor.getColumnIndexOrThrow("is_local_lang")) == 1;
        version.bookdownloaded = true;
        return version;
    }

    /**
     * The installed versions (rows of bible_versions) in the order they were added; only the
     * English ones when englishOnly is set.
     */
    public List<BibleVersion> getBibleVersions(boolean englishOnly) {
        List<BibleVersion> list = new ArrayList<>();
        String sql = "SELECT * FROM bible_versions" + (englishOnly ? " WHERE is_local_lang=0" : "") + " ORDER BY _id";
        try (Cursor cursor = handle().rawQuery(sql, null)) {
            while (cursor.moveToNext()) list.add(versionOf(cursor));
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The English version chosen in the settings (Settings.ENGLISH_VERSION_KEY is "KJV" for kjv_english;
     * anything else means niv_english).
     */
    public BibleVersion getSelectedVersion() {
        String chosen = context.getSharedPreferences("settings", Context.MODE_PRIVATE).getString(Settings.ENGLISH_VERSION_KEY, "");
        String table = "KJV".equals(chosen) ? "kjv_english" : "niv_english";
        try (Cursor cursor = handle().rawQuery("SELECT * FROM bible_versions WHERE table_name=?", new String[]{table})) {
            if (cursor.moveToFirst()) return versionOf(cursor);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        BibleVersion version = new BibleVersion();
        version.title = "KJV".equals(chosen) ? "KJV" : "English";
        version.tablename = table;
        return version;
    }

    /**
     * The verses of a book in the version's table that have no audio yet in the column
     * (audio1Url or audio2Url), as {verseid, book, chapternum, versenum} in verse order.
     */
    public JSONArray getAudioInfo(Versions version, String audioColumn, String bookTitle) {
        JSONArray info = new JSONArray();
        String column = "audio2Url".equals(audioColumn) ? "audio2Url" : "audio1Url";
        try (Cursor cursor = handle().rawQuery("SELECT verseid, book, chapternum, versenum FROM " + quote(version.table_name)
                + " WHERE book=? AND (" + column + "='' OR " + column + " IS NULL) ORDER BY verseid", new String[]{bookTitle})) {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                row.put("verseid", cursor.getInt(0));
                row.put("book", cursor.getString(1));
                row.put("chapternum", cursor.getInt(2));
                row.put("versenum", cursor.getInt(3));
                info.put(row);
            }
        } catch (SQLException | JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * Marks the verses (a comma-separated list of numbers) of a chapter with the bookmark's code
     * and colour in every installed version. book is the English title; local-language tables
     * get the local one.
     */
    public void addBookmark(String code, String book, int chapter, String verses, String colour) {
        List<Integer> numbers = new ArrayList<>();
        for (String part : String.valueOf(verses).split(",")) {
            try {
                numbers.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        if (numbers.isEmpty()) return;
        Book found = getBookForYoruba(book);
        for (BibleVersion version : getBibleVersions(false)) {
            String title = version.isLocalLang && found != null ? found.bookTitleYoruba : book;
            Object[] args = new Object[4 + numbers.size()];
            args[0] = colour == null ? "" : colour;
            args[1] = code == null ? "" : code;
            args[2] = title;
            args[3] = chapter;
            for (int i = 0; i < numbers.size(); i++) args[4 + i] = numbers.get(i);
            try {
                handle().execSQL("UPDATE " + quote(version.tablename) + " SET bookMarkColor=?, bookMarkCode=?"
                        + " WHERE book=? AND chapternum=? AND versenum IN (" + placeholders(numbers.size()) + ")", args);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean isVersionTable(String table) {
        try (Cursor cursor = handle().rawQuery("SELECT _id FROM bible_versions WHERE table_name=?", new String[]{table})) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Corrections from the server: each row {table_name, book, chapternum, versenum} with the new
     * "verse" and/or "titles". Rows for tables that are not installed are skipped.
     */
    public void applyTextUpdates(JSONArray rows) {
        SQLiteDatabase handle = handle();
        handle.beginTransaction();
        try {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = rows.getJSONObject(i);
                String table = row.getString("table_name");
                if (!isVersionTable(table)) continue;
                ContentValues values = new ContentValues();
                if (row.has("verse")) values.put("verse", row.getString("verse"));
                if (row.has("titles")) values.put("titles", row.getString("titles"));
                if (values.size() == 0) continue;
                handle.update(quote(table), values, "book=? AND chapternum=? AND versenum=?",
                        new String[]{row.getString("book"), String.valueOf(row.getInt("chapternum")), String.valueOf(row.getInt("versenum"))});
            }
            handle.setTransactionSuccessful();
        } catch (JSONException | SQLException e) {
            e.printStackTrace();
        } finally {
            handle.endTransaction();
        }
    }

    /**
     * Writes the section headings, rows {book, chapternum, versenum, titles}: the local ones into
     * the local-language tables, the English ones into the English tables. Runs on the caller's
     * (worker) thread; progress and the outcome reach the views and the callback on the main
     * thread.
     */
    public void saveTitles(JSONArray local, OnFinishListener callback, int total, TextView percentage,
                           ProgressBar progressBar, JSONArray english) {
        Handler main = new Handler(Looper.getMainLooper());
        SQLiteDatabase handle = handle();
        List<BibleVersion> versions = getBibleVersions(false);
        int done = 0;
        int shown = -1;
        handle.beginTransaction();
        try {
            for (JSONArray rows : new JSONArray[]{local, english}) {
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    ContentValues values = new ContentValues();
                    values.put("titles", row.getString("titles"));
                    String[] args = {row.getString("book"), String.valueOf(row.getInt("chapternum")), String.valueOf(row.getInt("versenum"))};
                    for (BibleVersion version : versions) {
                        if (version.isLocalLang == (rows == local)) {
                            handle.update(quote(version.tablename), values, "book=? AND chapternum=? AND versenum=?", args);
                        }
                    }
                    done++;
                    int percent = total > 0 ? done * 100 / total : 100;
                    if (percent != shown) {
                        shown = percent;
                        main.post(new ProgressUpdateTask(this, done, total, percentage, progressBar));
                    }
                }
            }
            handle.setTransactionSuccessful();
            handle.endTransaction();
            main.post(new NotifyFinishTrueRunnable(callback));
        } catch (JSONException e) {
            handle.endTransaction();
            main.post(new NotifyFinishFalseRunnable(callback));
        } catch (SQLException e) {
            handle.endTransaction();
            main.post(new NotifyFinishFalseRunnable(callback));
        }
    }

    /** Shows current of max as a percentage on the bar and the label. */
    public void updateProgress(int current, int max, TextView label, ProgressBar progressBar) {
        int percent = max > 0 ? Math.min(100, current * 100 / max) : 100;
        if (progressBar != null) {
            progressBar.setMax(100);
            progressBar.setProgress(percent);
        }
        if (label != null) label.setText(percent + "%");
    }

    /**
     * Posts {action, data} to the API and reports status 1 when the reply's status is true,
     * else 0 (also for a failed request), with the reply's message.
     */
    public static void sendRequest(JSONObject payload, final RequestListener listener) {
        AdHelper.sendRequest(payload, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                listener.onResult(response.optString("message"), response.optBoolean("status") ? 1 : 0);
            }

            @Override
            public void onFailure(VolleyError error) {
                listener.onResult(AdHelper.getErrorMessage(error), 0);
            }
        });
    }
}
