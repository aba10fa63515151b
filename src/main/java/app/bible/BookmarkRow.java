/*
 * Builds a Bookmark from a cursor already positioned on a row, keeping the cursor and helper and
 * copying columns 0 and 1 into _uid and userUID.
 */
package app.bible;

import android.database.Cursor;

import com.pelvatro.dataModels.Bookmark;

public class BookmarkRow extends Bookmark {
    public final Cursor cursor;
    public final DatabaseHelper helper;

    public BookmarkRow(DatabaseHelper helper, Cursor cursor) {
        super();
        this.helper = helper;
        this.cursor = cursor;
        _uid = cursor.getString(0);
        userUID = cursor.getString(1);
    }
}
