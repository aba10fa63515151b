/*
 * Wraps the cursor's current row as a VoiceNote: column 0 becomes _uid, column 1 becomes userUID,
 * and the cursor and helper stay referenced.
 */
package app.bible;

import android.database.Cursor;

import com.pelvatro.dataModels.VoiceNote;

public class VoiceNoteRow extends VoiceNote {
    public final Cursor cursor;
    public final DatabaseHelper helper;

    public VoiceNoteRow(DatabaseHelper helper, Cursor cursor) {
        super();
        this.helper = helper;
        this.cursor = cursor;
        _uid = cursor.getString(0);
        userUID = cursor.getString(1);
    }
}
