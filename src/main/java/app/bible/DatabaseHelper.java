/*
 * Opens the app's local SQLite file, creates the bookmark, note, voice note, notification and
 * dictionary tables when the file is first made, and offers read, insert, update and delete calls
 * on them. Each data method takes the SQLiteDatabase to use as a parameter instead of opening one
 * itself, so callers own the handle and its lifetime. Bookmark inserts and updates also write to
 * the BibleDatabase singleton, opening it first when it is not ready. The sync-state updates find
 * rows by their code column and write the server id, status, owner and sync time back.
 */
package app.bible;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.dataModels.Note;
import com.pelvatro.dataModels.Notification;
import com.pelvatro.dataModels.VoiceNote;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "data.db";
    /** Sync columns shared by the three user tables: server id, state, owner and time. */
    private static final String[] SYNC_COLUMNS = {"_uid TEXT NULL", "sync_status INTEGER NOT NULL DEFAULT 0", "user_uid TEXT NULL", "sync_date TEXT NULL"};

    public DatabaseHelper(Context context) {
        // Schema version 1 with no cursor factory; SQLiteOpenHelper calls onCreate when the file
        // is new and calls onUpgrade only when this number is raised above the stored one.
        super(context, DATABASE_NAME, null, 1);
    }

    /**
     * Returns the current time in the default time zone as two-digit year, month, day, hour,
     * minute and second followed by the zone offset, such as +0000 in UTC, giving 17 characters;
     * below API level 24 the android.icu formatter is skipped and the empty string is returned.
     */
    static public String currentTimestamp(){
        String f = "";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SimpleDateFormat dateFormatEbible = new SimpleDateFormat("yyMMddHHmmssZ");

            Date date = new Date();
            f = dateFormatEbible.format(date);
        }

        return f;
    }

    /**
     * Follows the same API-level rule as currentTimestamp, but gives a 19-character yyyy-MM-dd
     * HH:mm:ss form with no zone offset, in the default time zone.
     */
    static public String currentDateTime(){
        String f = "";
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            SimpleDateFormat dateFormatEbible = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            f = dateFormatEbible.format(date);
        }

        return f;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every CREATE uses IF NOT EXISTS. The ALTER TABLE lines below add the sync columns and
        // would fail on tables that already have them; SQLiteOpenHelper runs this once, on a new
        // file.
        db.execSQL("CREATE TABLE IF NOT EXISTS `my_bookmarks` (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "title VARCHAR(100) NOT NULL," +
                "bookEnglish VARCHAR(30) NOT NULL," +
                "bookTwi VARCHAR(30) NOT NULL," +
                "chapterNum INTEGER NOT NULL," +
                "bookMarkColor CHAR(2) NULL DEFAULT ''," +
                "bookMarkCode VARCHAR(255) NULL DEFAULT ''," +
                "verseNum VARCHAR(4) NOT NULL," +
                "dateCreated DATETIME NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `my_notes` (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "title VARCHAR(200) NOT NULL," +
                "note TEXT NULL DEFAULT NULL," +
                "dateCreated DATETIME NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `my_voice_notes` (" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "title VARCHAR(100) NOT NULL," +
                "filename TEXT NOT NULL," +
                "duration VARCHAR(10) NOT NULL," +
                "dateCreated DATETIME NOT NULL)");
        // Adds the four SYNC_COLUMNS to each of the three user tables, twelve ALTER statements in
        // all; each column definition is spliced in as raw SQL text.
        for (String table : new String[]{"my_bookmarks", "my_notes", "my_voice_notes"}) {
            for (String column : SYNC_COLUMNS) {
                db.execSQL("ALTER TABLE `" + table + "` ADD COLUMN " + column);
            }
        }
        // note_code and voice_code are the keys that updateNoteSyncState, updateVoiceNoteSyncState
        // and getNoteByCode match on; bookmarks use their own bookMarkCode column instead.
        db.execSQL("ALTER TABLE `my_notes` ADD COLUMN note_code TEXT NULL");
        db.execSQL("ALTER TABLE `my_voice_notes` ADD COLUMN voice_code TEXT NULL");

        // Several rows may share a code; getNotifications groups by code, so each code shows up
        // once per page. viewed starts at 0 and is set to 1 on every row whenever a page is read.
        db.execSQL("CREATE TABLE IF NOT EXISTS `app_notifications`(\n" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,\n" +
                "code VARCHAR NOT NULL,\n" +
                "title VARCHAR NOT NULL DEFAULT '',\n" +
                "description TEXT NOT NULL DEFAULT '',\n" +
                "imageurl TEXT NULL DEFAULT '',\n" +
                "buttontext VARCHAR NULL DEFAULT '',\n" +
                "playstoreurl NULL DEFAULT '',\n" +
                "appstoreurl NULL DEFAULT '',\n" +
                "tstamp VARCHAR DEFAULT NULL,\n" +
                "viewed INTEGER NOT NULL DEFAULT 0\n" +
                ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS `super_bile_dictionary`(" +
                "_id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT," +
                "word TEXT NOT NULL DEFAULT ''," +
                "desc TEXT NOT NULL DEFAULT ''" +
                ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Writes the bookmark to BibleDatabase first and to my_bookmarks second. data must hold
     * verseNum and chapterNum: a missing verseNum makes parseVerseNumbers throw a
     * NullPointerException, and a missing chapterNum fails when the null from getAsInteger is
     * unboxed to int. The result is the new row id from db.insert, or -1 if SQLite rejects the
     * row; the addBookmark call has already run in either case.
     */
    public long insertBookmark(Context context, SQLiteDatabase db, ContentValues data, String date) {
        String verse = parseVerseNumbers(data.getAsString("verseNum"));
        BibleDatabase bibleDb = BibleDatabase.getInstance(context);
        if(!bibleDb.isReady()) bibleDb.open();

        String code = data.getAsString("bookMarkCode");
        String book = data.getAsString("bookEnglish");
        int chapter = data.getAsInteger("chapterNum");

        // Sends the expanded verse list, such as 3,4,5 for a verseNum of 3-5, not the raw text,
        // together with the caller's date.
        bibleDb.addBookmark(code, book, chapter, verse, date);

        return db.insert("my_bookmarks", null, data);
    }

    public long insertNote(SQLiteDatabase db, ContentValues data) {
        return db.insert("my_notes", null, data);
    }

    /**
     * Parses verse string into comma separated verse numbers
     * @param v The verse string
     * @return String comma separated verse numbers
     */
    public String parseVerseNumbers(String v) {
        // v must not be null, because the first contains call would throw a NullPointerException.
        List<Integer> list = new ArrayList<>();
        // The hyphen test comes first, so any input with a hyphen takes this path, and only the
        // first and last pieces are read: 3-5 gives 3,4,5 and 3-4-7 gives 3 through 7. trim allows
        // 3 - 5. A start above the end adds nothing and yields the empty string. Input like 1-3,5
        // throws NumberFormatException because the last piece is 3,5.
        if(v.contains("-")) {
            String[] range = v.split("-");
            int start = Integer.parseInt(range[0].trim());
            int end = Integer.parseInt(range[range.length-1].trim());
            for (int i = start; i <= end; i++) {
                list.add(i);
            }
        }
        else if(v.contains(",")) {
            // Each piece is parsed without trimming, so 2,4,6 gives 2,4,6, but 2, 4 throws
            // NumberFormatException on the piece with a leading space.
            String[] verses = v.split(",");
            for (int i = 0, len = verses.length; i < len; i++) {
                list.add(Integer.parseInt(verses[i]));
            }
        }
        else {
            // A single number such as 7 returns 7; any other non-empty text that is not a number
            // throws NumberFormatException.
            if(!v.equals(""))
                list.add(Integer.parseInt(v));
            else {
                //adds all verse numbers (1-200)
                for (int i = 1; i <= 200; i++) {
                    list.add(i);
                }
            }
        }
        // TextUtils.join writes each Integer with toString and no spaces, so an empty list gives
        // the empty string.
        return TextUtils.join(",",list);
    }

    public int deleteNote(SQLiteDatabase db, Note note) {
        // Deletes by the note's local _id, which is concatenated into the WHERE clause; returns
        // the number of rows removed, 0 when no row has that id.
        return db.delete("my_notes", "_id=" + note.id, null);
    }

    public int deleteVoiceNote(SQLiteDatabase db, int id) {
        return db.delete("my_voice_notes", "_id=" + id, null);
    }

    /**
     * Returns every bookmark newest first, since AUTOINCREMENT makes _id grow with each insert; an
     * empty table gives an empty list. Each column named below must exist in my_bookmarks,
     * including the four sync columns that onCreate adds.
     */
    public List<Bookmark> getAllBookmarks(SQLiteDatabase db) {
        List<Bookmark> list = new ArrayList<>();
        Cursor data = db.rawQuery("SELECT * FROM my_bookmarks ORDER BY _id DESC", null);

        if(data != null && data.getCount() > 0) {
            data.moveToFirst();
            while(!data.isAfterLast()) {
                list.add(new Bookmark(
                        data.getInt(data.getColumnIndex("_id")),
                        data.getString(data.getColumnIndex("bookMarkCode")),
                        data.getString(data.getColumnIndex("title")),
                        data.getString(data.getColumnIndex("bookEnglish")),
                        data.getString(data.getColumnIndex("bookTwi")),
                        data.getInt(data.getColumnIndex("chapterNum")),
                        data.getString(data.getColumnIndex("verseNum")),
                        data.getString(data.getColumnIndex("dateCreated")),
                        data.getString(data.getColumnIndex("bookMarkColor")),
                        data.getString(data.getColumnIndex("_uid")),
                        data.getInt(data.getColumnIndex("sync_status")),
                        data.getString(data.getColumnIndex("user_uid")),
                        data.getString(data.getColumnIndex("sync_date"))
                ));
                data.moveToNext();
            }
            data.close();
        }

        return list;
    }

    /**
     * Returns at once and runs the UPDATE on a new thread, so the caller gets no result or error,
     * and the row may not be updated yet when this returns. bm's fields are read on that thread
     * when it runs, not at the time of this call. SQLite column names are case-insensitive, so
     * bookmarkCode names the bookMarkCode column. String.valueOf turns a null _uid or userUID into
     * the text null.
     */
    public void updateBookmarkSyncStateAsync(final SQLiteDatabase db, final Bookmark bm) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    db.execSQL(
                            "UPDATE my_bookmarks SET _uid=?, sync_date=?,sync_status=?," +
                                    "user_uid=? WHERE bookmarkCode=?",
                            new Object[]{String.valueOf(bm._uid), String.valueOf(bm.syncDate), bm.syncStatus,
                                    String.valueOf(bm.userUID), String.valueOf(bm.bookmarkCode)}
                    );
                }
                catch(SQLiteException ex) {
                    // Failures are only printed; nothing is retried or reported back to the
                    // caller.
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /** Runs on the caller's thread: stores the bookmark's sync status and owner. */
    public void updateUserSyncValue(SQLiteDatabase db, Bookmark bm, int status) {
        // Unlike the async variant, status and userUID are bound directly without String.valueOf,
        // and nothing is caught here, so SQL errors reach the caller.
        db.execSQL("UPDATE my_bookmarks SET sync_status=?,user_uid=? WHERE bookMarkCode=?",
                new Object[]{status, bm.userUID, bm.bookmarkCode});
    }

    /**
     * Static and synchronous. The isOpen check skips the update on a closed handle, and the
     * IllegalStateException catch covers a handle that gets closed after that check; SQL errors
     * are printed and swallowed. Rows are matched on note_code, so a note whose code is not in the
     * table changes nothing.
     */
    public static void updateNoteSyncState(final SQLiteDatabase db, final Note note) {
        try {
            if(db.isOpen()) {
                db.execSQL(
                        "UPDATE my_notes SET _uid=?, sync_date=?,sync_status=?" +
                                ",user_uid=? WHERE note_code=?",
                        new Object[]{String.valueOf(note._uid), String.valueOf(note.syncDate), note.syncStatus,
                                String.valueOf(note.userUID), String.valueOf(note.noteCode)}
                );
            }
        }
        catch(SQLiteException ex) {
            ex.printStackTrace();
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does the same update as updateNoteSyncState for voice notes, matched on voice_code, but has
     * no isOpen check and no IllegalStateException catch, so a closed handle throws to the caller.
     */
    public static void updateVoiceNoteSyncState(final SQLiteDatabase db, final VoiceNote note) {
        try {
            db.execSQL(
                    "UPDATE my_voice_notes SET _uid=?, sync_date=?,sync_status=?," +
                            "user_uid=? WHERE voice_code=?",
                    new Object[]{String.valueOf(note._uid), String.valueOf(note.syncDate), note.syncStatus,
                            String.valueOf(note.userUID), String.valueOf(note.voiceCode)}
            );
        }
        catch(SQLiteException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * COUNT(*) always returns exactly one row, so count takes its value. The result is 0 for an
     * empty table and also when the query throws; SQLiteException is a subclass of the
     * SQLException caught here.
     */
    public int countDictionaryWords(SQLiteDatabase db) {
        int count = 0;

        try {
            Cursor data = db.rawQuery("SELECT COUNT(*) FROM super_bile_dictionary", null);
            if(data != null) {
                if(data.getCount() > 0) {
                    data.moveToFirst();
                    count = data.getInt(0);
                }
                data.close();
            }
        }
        catch (SQLException ex) {ex.printStackTrace();}

        return count;
    }

    /**
     * Reads notes newest first in the same way as getAllBookmarks, with note_code as each note's
     * code.
     */
    public List<Note> getAllNotes(SQLiteDatabase db) {
        List<Note> list = new ArrayList<>();
        Cursor data = db.rawQuery("SELECT * FROM my_notes ORDER BY _id DESC", null);

        if(data != null && data.getCount() > 0) {
            data.moveToFirst();
            while(!data.isAfterLast()) {
                list.add(new Note(
                        data.getInt(data.getColumnIndex("_id")),
                        data.getString(data.getColumnIndex("note_code")),
                        data.getString(data.getColumnIndex("title")),
                        data.getString(data.getColumnIndex("note")),
                        data.getString(data.getColumnIndex("dateCreated")),
                        data.getString(data.getColumnIndex("_uid")),
                        data.getInt(data.getColumnIndex("sync_status")),
                        data.getString(data.getColumnIndex("user_uid")),
                        data.getString(data.getColumnIndex("sync_date"))
                ));
                data.moveToNext();
            }
            data.close();
        }

        return list;
    }

    /**
     * Returns a list of zero or one notes; LIMIT 1 keeps only the first match when several rows
     * share a code. The code is bound as a parameter, and String.valueOf turns a null code into
     * the text null.
     */
    public List<Note> getNoteByCode(SQLiteDatabase db, String code) {
        List<Note> list = new ArrayList<>();
        Cursor data = db.rawQuery("SELECT * FROM my_notes WHERE note_code=? LIMIT 1",
                new String[]{String.valueOf(code)});

        if(data != null && data.getCount() > 0) {
            data.moveToFirst();
            list.add(new Note(
                    data.getInt(data.getColumnIndex("_id")),
                    data.getString(data.getColumnIndex("note_code")),
                    data.getString(data.getColumnIndex("title")),
                    data.getString(data.getColumnIndex("note")),
                    data.getString(data.getColumnIndex("dateCreated")),
                    data.getString(data.getColumnIndex("_uid")),
                    data.getInt(data.getColumnIndex("sync_status")),
                    data.getString(data.getColumnIndex("user_uid")),
                    data.getString(data.getColumnIndex("sync_date"))
            ));
            data.close();
        }

        return list;
    }

    /**
     * A non-static inner class, so creating one needs an enclosing DatabaseHelper, as in
     * helper.new NotificationWrapper(...).
     */
    public class NotificationWrapper {
        public Notification notification;

        public NotificationWrapper(Notification notification, int viewType) {
            this.notification = notification;
        }
    }

    /**
     * Sends the bookmark's old code, book and chapter and its expanded old verse list to
     * BibleDatabase, with the new bookMarkColor from data as the fifth argument where
     * insertBookmark passes a date. It then calls refresh before updating the local row. Returns
     * the number of my_bookmarks rows changed for that _id, 0 if none.
     */
    public int updateBookmark(Context context, SQLiteDatabase db, ContentValues data, int id,
                              String oldBookmarkCode, String oldBook, String bookTwi, int oldChapter, String oldVerse){
        BibleDatabase bibleDb = BibleDatabase.getInstance(context);
        if(!bibleDb.isReady()) bibleDb.open();

        String verseNumbers = parseVerseNumbers(oldVerse);
        bibleDb.addBookmark(oldBookmarkCode, oldBook,oldChapter, verseNumbers,
                data.getAsString("bookMarkColor"));
        bibleDb.refresh();

        Log.d("id_bk", "" + id);
        return db.update("my_bookmarks", data, "_id=" + id, null);
    }

    /**
     * Reads one page of up to 10 notifications, newest first. LIMIT offset,size skips offset rows
     * and takes size rows, so offset 20 returns the 21st through 30th codes. GROUP BY code folds
     * rows that share a code into one; SQLite takes the other columns from one row of each group,
     * and that row is not guaranteed to be the newest.
     */
    public List<Notification> getNotifications(int offset, SQLiteDatabase db) {
        List<Notification> list = new ArrayList<>();
        int size = 10;
        try {
            Cursor data = db.rawQuery("SELECT * FROM app_notifications " +
                    "GROUP BY code " +
                    "ORDER BY _id DESC LIMIT "+ offset +"," + size, null);
            if(data != null && data.getCount() > 0) {
                int loopPos = -1;
                data.moveToFirst();
                while(!data.isAfterLast()) {
                    loopPos ++;
                    Notification current = new Notification();
                    current.id = data.getInt(data.getColumnIndex("_id"));
                    current.code = data.getString(data.getColumnIndex("code"));
                    current.title = data.getString(data.getColumnIndex("title"));
                    current.description = data.getString(data.getColumnIndex("description"));
                    current.imageurl = data.getString(data.getColumnIndex("imageurl"));
                    current.buttontext = data.getString(data.getColumnIndex("buttontext"));
                    current.playstoreurl = data.getString(data.getColumnIndex("playstoreurl"));
                    current.appstoreurl = data.getString(data.getColumnIndex("appstoreurl"));
                    current.timestamp = data.getString(data.getColumnIndex("tstamp"));
                    current.viewed = data.getInt(data.getColumnIndex("viewed"));

                    list.add(current);

                    if(loopPos == 1)
                        list.add(current);

                    data.moveToNext();
                }
                data.close();
            }
            // Mark as read
            db.execSQL("UPDATE app_notifications SET viewed=1");
        }
        catch (SQLException ex) {ex.printStackTrace();}

        return list;
    }

    public int updateNote(SQLiteDatabase db, ContentValues data, int id) {
        // Updates by local _id; returns the number of rows changed, 0 if none.
        return db.update("my_notes", data, "_id=" + id, null);
    }

    /**
     * Reads voice notes newest first in the same way as getAllBookmarks, with voice_code as each
     * voice note's code.
     */
    public List<VoiceNote> getAllVoiceNotes(SQLiteDatabase db) {
        List<VoiceNote> list = new ArrayList<>();
        Cursor data = db.rawQuery("SELECT * FROM my_voice_notes ORDER BY _id DESC", null);

        if(data != null && data.getCount() > 0) {
            data.moveToFirst();
            while(!data.isAfterLast()) {
                list.add(new VoiceNote(
                        data.getInt(data.getColumnIndex("_id")),
                        data.getString(data.getColumnIndex("voice_code")),
                        data.getString(data.getColumnIndex("title")),
                        data.getString(data.getColumnIndex("filename")),
                        data.getString(data.getColumnIndex("duration")),
                        data.getString(data.getColumnIndex("dateCreated")),
                        data.getString(data.getColumnIndex("_uid")),
                        data.getInt(data.getColumnIndex("sync_status")),
                        data.getString(data.getColumnIndex("user_uid")),
                        data.getString(data.getColumnIndex("sync_date"))
                ));
                data.moveToNext();
            }
            data.close();
        }

        return list;
    }
}
