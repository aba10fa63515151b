/*
 * Handles each reply to a book audio download request sent by DownloadBooksActivity, retrying
 * failures and chaining the next request after a successful install. A failed request is resent
 * with the same JSON, counted in activity.downloadCount, until an error is shown on the main
 * thread. A success resets that counter and hands the "data" array to AdHelper.installAudio. The
 * install callbacks then either advance the progress display, finish the download, or send the
 * next request. The counters, the selected version, the book list and the audio data source all
 * live on the activity.
 */
package app.callbacks;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelvatro.DownloadBooksActivity;
import com.pelvatro.dataModels.Config;
import com.pelvatro.superenglishandportuguesebible.R;

import app.util.AdHelper;

import com.android.volley.VolleyError;

import app.bible.support.ApiCallback;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class BookDownloadCallback implements ApiCallback {
    public final DownloadBooksActivity activity;
    public final JSONObject json;

    public BookDownloadCallback(DownloadBooksActivity activity, JSONObject request) {
        this.activity = activity;
        this.json = request;
    }

    @Override
    public void onFailure(VolleyError error) {

        // Starting from 0 after a success, failures one to three each increment downloadCount and
        // resend; the fourth finds 3, gives up and resets the counter so a later attempt gets
        // fresh retries.
        if (activity.downloadCount >= 3) {
            activity.downloadCount = 0;
            // Views are changed by posting to the main looper, since view updates must run on the
            // UI thread.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                activity.statusText.setTextColor(activity.getResources().getColor(R.color.colorRed));
                activity.progressBar.setVisibility(View.GONE);
                activity.statusText.setText("Download failed");
            });
            return;
        }

        activity.downloadCount += 1;
        activity.sendRequest(json);

    }

    @Override
    public void onSuccess(final JSONObject response) {
        // A success clears the retry count, so each request gets its own set of retries.
        activity.downloadCount = 0;

        try {
            // The separator is used to build the audios directory path under getFilesDir and is
            // also passed to installAudio as its own argument.
            String backSlash = File.separator;

            // start database insertion
            AdHelper.installAudio(activity.audioDataSource, response.getJSONArray("data"), activity.selectedVersion.table_name, "0",
                    activity.getFilesDir() + backSlash + "audios",
                    backSlash, new Config.OnInstallFinished() {
                        @Override
                        public void finished(boolean value) {
                            // A failed install shows an error through postError and sends no
                            // further request, which ends the chain.
                            if (!value) {
                                DownloadBooksActivity.postError(activity);
                                return;
                            }
                            try {
                                // The chain ends only when the current book is the last in
                                // selectedBooks and the server returned an empty data array; in
                                // every other case buildDownloadRequest supplies the next request.
                                if ((activity.currentBookIndex >= (activity.selectedBooks.books.size() - 1)) && (response.getJSONArray("data").length() < 1)) {
                                    new Handler(Looper.getMainLooper()).post(() -> activity.showAllDownloaded());
                                    activity.audioDataSource.close();
                                } else {
                                    activity.sendRequest(activity.buildDownloadRequest());
                                }
                            } catch (JSONException jsonException) {
                                jsonException.printStackTrace();
                                // If the data array cannot be read again, a request from
                                // buildRequestFor keeps the download going instead of stopping.
                                activity.sendRequest(DownloadBooksActivity.buildRequestFor(activity));
                            }
                        }

                        @Override
                        public void onInsert(int index) {
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @SuppressLint("SetTextI18n")
                                @Override
                                public void run() {
                                    // errorCount serves here as the running count of inserted
                                    // verses and drives the progress display.
                                    activity.errorCount += 1;
                                    // Progress bar
                                    double count = activity.errorCount;
                                    count *= 100;
                                    double total = activity.selectedVersion.total_verses;
                                    // Example: 150 inserts out of 3000 total verses gives
                                    // ceil(15000 / 3000) = 5%, and one more insert gives
                                    // ceil(15100 / 3000) = 6%, so the display rounds up.
                                    int progress = (int) (Math.ceil(count / total));
                                    activity.progressBar.setProgress(progress);
                                    activity.percentageText.setText(progress + "%");
                                }
                            });
                        }
                    });
        } catch (JSONException exception) {
            exception.printStackTrace();
            // A response without a data array is treated as a finished step, and the next request
            // is sent.
            activity.sendRequest(activity.buildDownloadRequest());
        }

    }
}
