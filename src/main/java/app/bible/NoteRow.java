/*
 * Builds a Note from the cursor's current row, keeping cursor and helper, copying columns 0 and 1
 * into _uid and userUID.
 */
package app.bible;

import android.database.Cursor;

import com.pelvatro.dataModels.Note;

public class NoteRow extends Note {
    public final Cursor cursor;
    public final DatabaseHelper helper;

    public NoteRow(DatabaseHelper helper, Cursor cursor) {
        super();
        this.helper = helper;
        this.cursor = cursor;
        _uid = cursor.getString(0);
        userUID = cursor.getString(1);
    }
}
