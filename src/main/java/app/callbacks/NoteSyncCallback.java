/*
 * Handles the server's answer to a voice note sync request and updates that note's sync icon.
 * Every path stops the icon's animation on the main thread and tints it: Genesis when a note came
 * back, book_2 otherwise. On success the returned note is read with Gson, and updateNoteState
 * saves its sync state to the database on another thread. It also copies the server's ids and
 * status into the list rows with the same voiceCode. A false status with an errorCode opens the
 * screen's sync panel with the server's message. Its button opens the account dialog for code 0 or
 * the package chooser for code 1.
 */
package app.callbacks;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvatro.NotesLists;
import com.pelvatro.VoiceNotesLists;
import com.pelvatro.dataModels.VoiceNote;
import com.pelvatro.quiz.components.CustomButton;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.sync.SyncChoosePackage;

import com.android.volley.VolleyError;
import app.bible.DatabaseHelper;
import app.bible.support.ApiCallback;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteSyncCallback implements ApiCallback {

    public final ImageView imageView;
    public final Animation animation;
    public final VoiceNotesLists.NotesAdapter parent;

    public NoteSyncCallback(VoiceNotesLists.NotesAdapter parent, ImageView imageView, Animation animation){
        this.parent=parent;
        this.imageView=imageView;
        this.animation=animation;
    }

    /**
     * mVoiceNote is null when the response had no "data" object to parse; only then is the book_2
     * tint used here.
     */
    public void updateNoteState(VoiceNote mVoiceNote, ImageView imageView, Animation animation) {

        if(mVoiceNote != null){

            // The update runs through a helper and handle of its own, as the notes list's does, so
            // a delete closing the shared database meanwhile can't close it.
            Thread th = new Thread(()-> {
                SQLiteDatabase database = new DatabaseHelper(parent.lists).getWritableDatabase();
                DatabaseHelper.updateVoiceNoteSyncState(database, mVoiceNote);
                database.close();
            });
            th.start();
            // the listed row takes the server's id and state too, for a later delete or rebind
            for (VoiceNote row : parent.items) {
                // Rows are matched by voiceCode, so rows without a code are skipped and every row
                // sharing the code is updated.
                if (row.voiceCode != null && row.voiceCode.equals(mVoiceNote.voiceCode)) {
                    row._uid = mVoiceNote._uid;
                    row.userUID = mVoiceNote.userUID;
                    row.syncStatus = mVoiceNote.syncStatus;
                }
            }

            imageView.setColorFilter(parent.lists.resources.getColor(R.color.Genesis));

        }else imageView.setColorFilter(parent.lists.resources.getColor(R.color.book_2));

        // The animation is stopped on both branches, so the icon never keeps spinning after an
        // answer.
        imageView.clearAnimation();
        animation.cancel();
    }

    @Override
    public void onFailure(VolleyError error) {

        // The reset is posted to the main looper because it changes views.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                imageView.clearAnimation();
                animation.cancel();
                imageView.setColorFilter(parent.lists.resources.getColor(R.color.book_2));

            }
        });

    }

    @Override
    public void onSuccess(JSONObject obj) {
        try {
            if(obj.has("status") && obj.getBoolean("status")){
                VoiceNote mVoiceNote=null;
                try{
                    // Gson maps the "data" object's fields onto a VoiceNote.
                    mVoiceNote=new Gson().fromJson(obj.getJSONObject("data").toString(),VoiceNote.class);
                }catch (JSONException e){
                    e.printStackTrace();

                }

                Handler mainHandler = new Handler(Looper.getMainLooper());
                // The final copy is needed because mVoiceNote is reassigned above, so the lambda
                // can't capture it.
                final VoiceNote mVoiceNoteFinal=mVoiceNote;
                mainHandler.post(() -> updateNoteState(mVoiceNoteFinal, imageView, animation));
            }else{
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(() -> {
                    imageView.clearAnimation();
                    animation.cancel();
                    imageView.setColorFilter(parent.lists.resources.getColor(R.color.book_2));

                    try {
                        imageView.setColorFilter(parent.lists.resources.getColor(R.color.book_2));
                        // Without an errorCode only the icon is reset and the sync panel stays as
                        // it was.
                        if(obj.has("errorCode")){
                            final int errCode = obj.getInt("errorCode");
                            final View contentView = parent.lists.findViewById(R.id.sync_content);
                            contentView.setVisibility(View.VISIBLE);

                            TextView title = parent.lists.findViewById(R.id.sync_message);
                            CustomButton synButton = parent.lists.findViewById(R.id.sync_button);

                            // The button keeps its current text unless the server sends
                            // button_text.
                            if(obj.has("button_text"))
                                synButton.setText(obj.getString("button_text"));

                            // Codes other than 0 and 1 still show the panel and message but leave
                            // the button's listener and the title colour as they were.
                            if(errCode==0){
                                synButton.setOnClickListener(view -> NotesLists.showAccountDialog(parent.lists));

                                title.setTextColor(parent.lists.resources.getColor(R.color.colorPrimary));
                            }else if(errCode==1){
                                synButton.setOnClickListener(view -> {
                                    Intent intent = new Intent(parent.lists, SyncChoosePackage.class);
                                    parent.lists.startActivity(intent);
                                });
                                title.setTextColor(parent.lists.resources.getColor(R.color.colorRed));
                            }

                            // If error_message is missing, getString throws after the panel is
                            // already visible, and the exception is only logged.
                            title.setText(obj.getString("error_message"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                });
            }
        } catch (JSONException e) {
            // Reached when "status" isn't a boolean; the icon is reset as in a failed request.
            e.printStackTrace();

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(() -> {
                imageView.clearAnimation();
                animation.cancel();
                imageView.setColorFilter(parent.lists.resources.getColor(R.color.book_2));

            });
        }

    }

}
