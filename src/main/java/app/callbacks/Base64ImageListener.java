/*
 * Receives the Base64 text of a voice note's file and continues that note's sync. onFinish puts
 * the text into the payload's "data" object as "base64" and sends the payload through
 * AdHelper.sendRequest. NoteSyncCallback then updates the note's icon and animation from the
 * answer. onError only shows a toast.
 */
package app.callbacks;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelvatro.dataModels.Config;

import app.util.AdHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class Base64ImageListener implements Config.OnFileBase64Listener {
    public final JSONObject payload;
    public final ImageView imageView;
    public final Animation animation;
    public final com.pelvatro.VoiceNotesLists.NotesAdapter parent;
    public Base64ImageListener(com.pelvatro.VoiceNotesLists.NotesAdapter parent, JSONObject payload, ImageView imageView, Animation animation){
        this.parent=parent;
        this.payload=payload;
        this.imageView=imageView;
        this.animation=animation;
    }

    @Override
    public void onError(String err) {
        // The toast is posted to the main looper, so it is shown on the UI thread whichever thread
        // reports the error.
        Handler h = new Handler(Looper.getMainLooper());
        h.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(parent.lists,"Error has occured", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public void onFinish(String result) {
        try {
            // If the payload has no "data" object, getJSONObject throws, no request is sent and
            // only the stack trace is printed.
            payload.getJSONObject("data").put("base64",result);

            AdHelper.sendRequest(payload, new NoteSyncCallback(parent, imageView, animation));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
