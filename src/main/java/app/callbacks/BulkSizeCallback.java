/*
 * Shows the total audio size for a bulk download. Both callbacks post their work to the main
 * looper because they change views. A failure hides the progress and shows a message. A success
 * with a true "status" writes total_size into the size text and, when a version is selected,
 * total_verses into that version.
 */
package app.callbacks;

import android.os.Handler;
import android.os.Looper;

import com.pelvatro.BulkAudioDownload;

import app.util.AdHelper;

import app.bible.support.ApiCallback;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class BulkSizeCallback implements ApiCallback {

    public final BulkAudioDownload download;
    public BulkSizeCallback(BulkAudioDownload download){
        this.download = download;
    }

    @Override
    public void onFailure(VolleyError error) {
        Handler h = new Handler(Looper.getMainLooper());

        h.post(() -> {
            BulkAudioDownload.hideProgress(download);
            AdHelper.showMessage(download, "Couldn't calculate audio size");
        });
    }

    @Override
    public void onSuccess(JSONObject response) {
        Handler h = new Handler(Looper.getMainLooper());

        h.post(() -> {

            try {

                // A missing or false status, or a JSON error, leaves the size text unchanged; the
                // progress is hidden afterwards in every case.
                if (response.has("status") && response.getBoolean("status"))
                {
                    BulkAudioDownload.getAudioSizeText(download).setText(response.getString("total_size"));
                    // getSelectedVersion is checked for null first because no version may be
                    // selected yet.
                    if(BulkAudioDownload.getSelectedVersion(download) != null) BulkAudioDownload.getSelectedVersion(download).setTotal_verses(response.getInt("total_verses"));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            BulkAudioDownload.hideProgress(download);

        });
    }

}
