/*
 * Handles the server's list of versions offered for bulk audio download. Each outcome first
 * dismisses the progress dialog. A true "status" hands the "data" array to
 * BulkAudioDownload.populateVersions.
 */
package app.callbacks;

import com.pelvatro.BulkAudioDownload;

import app.util.AdHelper;

import app.bible.support.ApiCallback;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class BulkDownloadCallback implements ApiCallback {

    public final BulkAudioDownload download;
    public BulkDownloadCallback(BulkAudioDownload download){
        this.download = download;
    }

    @Override
    public void onFailure(VolleyError error) {

        download.progressDialog.dismiss();
    }

    @Override
    public void onSuccess(JSONObject response) {
        download.progressDialog.dismiss();


        // Only a missing "status" key shows the error and finishes the activity. A false status or
        // a JSON error falls through with just the dialog dismissed.
        if (response.has("status"))
        {

            try {

                if (response.getBoolean("status"))
                {
                    BulkAudioDownload.populateVersions(download, response.getJSONArray("data"));
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        else
        {
            AdHelper.showMessage(download, "Error has happen. Please try again");
            download.finish();
        }
    }

}
