/*
 * Handles the server's answer to a request for a chapter's audio on the BibleReader screen, and
 * each path first dismisses the loading dialog. A success carrying a non-empty "data" array is
 * passed on to AdHelper.installAudio, together with the response's tablename and isAkuapem values
 * and the reader's audio folder and path separator. BibleReaderInstallListener gets the install
 * result. An empty array, a missing "data" key or a request failure shows a message instead. Where
 * a dialog message throws IllegalStateException, AdHelper.showMessage shows the text another way.
 */
package app.callbacks;

import com.pelvatro.BibleReader;

import app.util.AdHelper;

import app.bible.support.ApiCallback;
import app.dialogs.MessageDialogs;
import com.android.volley.VolleyError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AudioFetchCallback implements ApiCallback {
    public final BibleReader reader;
    public AudioFetchCallback(BibleReader reader){
        this.reader=reader;
    }

    @Override
    public void onFailure(VolleyError error) {
        reader.loadingDialog.dismiss();

        try{

            // If MessageDialogs.showMessage throws IllegalStateException, the same error text goes
            // through AdHelper.showMessage instead.
            MessageDialogs.showMessage(reader, reader.getSupportFragmentManager(), AdHelper.getErrorMessage(error), 0);

        }catch(IllegalStateException e){

            AdHelper.showMessage(reader, AdHelper.getErrorMessage(error));

        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        reader.loadingDialog.dismiss();

        if(response.has("data")){
            try {
                JSONArray chaptersArray = response.getJSONArray("data");

                // An empty array means the server has no audio for this chapter, so nothing is
                // installed.
                if(chaptersArray.length() < 1){

                    MessageDialogs.showMessage(reader, reader.getSupportFragmentManager(), "Sorry!! Audio is not available for this chapter at the moment.", 0);

                    return;
                }

                // getString throws JSONException when tablename or isAkuapem is missing, which
                // lands in the catch below and shows the data error.
                AdHelper.installAudio(reader.bibleRepository, chaptersArray, response.getString("tablename"), response.getString("isAkuapem"), reader.audioFolderPath, reader.pathSeparator, new BibleReaderInstallListener(reader));

            } catch (JSONException e) {

                MessageDialogs.showMessage(reader, reader.getSupportFragmentManager(), "There was a problem when getting data", 0);

            } catch (IllegalStateException ise) {

                AdHelper.showMessage(reader, "There was a problem when getting data");
            }
        }else{
            String message;

            // A present, non-null "message" is shown as the server wrote it; otherwise, or if
            // reading it fails, a fixed text is used.
            if(response.has("message") && !response.isNull("message")){
                try {
                    message = response.getString("message");
                } catch (JSONException e) {
                    e.printStackTrace();
                    message = "Audio is not available at the moment";
                }
            }else message = "Audio is not available at the moment";

            try{

                MessageDialogs.showMessage(reader, reader.getSupportFragmentManager(), message, 0);

            }catch (IllegalStateException ise){

                // This fallback always shows the fixed text, not the server's message.
                AdHelper.showMessage(reader, "Audio is not available at the moment");
            }
        }
    }

}
