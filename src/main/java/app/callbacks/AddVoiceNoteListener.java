/*
 * Saves a recorded voice note under a title the user types. When the popup's view is ready, this
 * wires its button. An empty title shows an error and stops. Otherwise a row is built from the
 * title, two time values, and the file name and hours/minutes/seconds held on the VoiceNotesLists
 * screen, and inserted into my_voice_notes. On success the list reloads, the title dialog closes
 * and the counters reset.
 */
package app.callbacks;

import android.content.ContentValues;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.pelvatro.superenglishandportuguesebible.R;

import app.bible.DatabaseHelper;
import app.dialogs.PopupDialogFragment;
import app.dialogs.MessageDialogs;

public class AddVoiceNoteListener implements PopupDialogFragment.ViewCallback {

    public final com.pelvatro.VoiceNotesLists lists;
    public AddVoiceNoteListener(com.pelvatro.VoiceNotesLists lists){
        this.lists=lists;
    }

    @Override
    public void onViewReady(View view, Bundle savedInstanceState) {
        EditText title = view.findViewById(R.id.voice_note_title);
        Button addVoiceNote = view.findViewById(R.id.voice_note_button);
        addVoiceNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newTitle = title.getText().toString();

                if(newTitle.equals("")){
                    MessageDialogs.showMessage(lists.getApplicationContext(), lists.getSupportFragmentManager(), "Enter voice note title", 0);
                    return;
                }

                ContentValues v = new ContentValues();
                v.put("title",newTitle);
                // voice_code takes the current timestamp at save time, so each saved note gets its
                // own code value.
                v.put("voice_code", DatabaseHelper.currentTimestamp());
                v.put("filename", lists.fileName);
                // The parts are joined without padding, e.g. hours=0, minutes=5, seconds=3 is
                // stored as "0:5:3".
                v.put("duration", lists.hours+":"+lists.minutes+":"+lists.seconds);
                v.put("dateCreated", DatabaseHelper.currentDateTime());

                // A fresh writable handle is kept on the screen and closed at the end of this
                // click, whichever branch runs.
                lists.database = lists.dbHelper.getWritableDatabase();
                // SQLiteDatabase.insert returns the new row id, or -1 on error, so only -1 counts
                // as a failure.
                if(lists.database.insert("my_voice_notes", null, v) > -1){


                    // The list is reloaded off the UI thread so the click handler returns without
                    // waiting for the query.
                    new Thread(() -> lists.loadNotes()).start();
                    lists.titleDialog.dismiss();
                    // Zeroing the counters makes the next recording's duration start from 0:0:0.
                    lists.hours=0;
                    lists.minutes=0;
                    lists.seconds=0;

                    MessageDialogs.showMessage(lists.getApplicationContext(), lists.getSupportFragmentManager(), "Voice note added successfully", 1);

                }else{

                    MessageDialogs.showMessage(lists.getApplicationContext(), lists.getSupportFragmentManager(), "Unable to add voice note", 0);

                }

                lists.database.close();
            }
        });
    }
}
