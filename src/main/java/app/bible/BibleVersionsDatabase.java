package app.bible;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.pelvatro.dataModels.BibleVersion;

import java.util.List;

/**
 * The installed Bible versions (bible_versions in bibleDB.db). database is the handle of the
 * app's one BibleDatabase, so the verse tables can be written through it too.
 */
public class BibleVersionsDatabase {

    private static BibleVersionsDatabase instance;

    public final BibleDatabase bible;
    public SQLiteDatabase database;

    private BibleVersionsDatabase(Context context) {
        bible = BibleDatabase.getInstance(context);
    }

    public static synchronized BibleVersionsDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BibleVersionsDatabase(context);
        }
        return instance;
    }

    public void open() {
        bible.open();
        database = bible.db;
    }

    public boolean isOpen() {
        return database != null && database.isOpen();
    }

    public void close() {
        bible.close();
    }

    /** Every installed version, or only the English ones when englishOnly is set. */
    public List<BibleVersion> getBibleVersions(boolean englishOnly) {
        if (!isOpen()) open();
        return bible.getBibleVersions(englishOnly);
    }
}
