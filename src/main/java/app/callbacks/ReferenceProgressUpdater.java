/*
 * Updates the cross-reference install screen for one installed record, and because it touches
 * views it must run on the UI thread. The record's reference_id measured against total gives the
 * percent for the bar and label. The record's book name, plus the Bible version title if one is
 * set, forms the status text.
 */
package app.callbacks;

import android.annotation.SuppressLint;

import com.pelvatro.CrossReferenceDownloadActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ReferenceProgressUpdater implements Runnable{

    public final CrossReferenceDownloadActivity activity;
    public final JSONObject json;
    public final int total;

    public ReferenceProgressUpdater(CrossReferenceDownloadActivity activity, JSONObject json, int total) {
        this.activity = activity;
        this.json = json;
        this.total = total;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void run() {
        try {
            int count = json.getInt("reference_id");
            // Example: reference_id 250 of total 1000 gives ceil(25000.0 / 1000) = 25%;
            // multiplying by 100.0 first keeps the fraction, so 251 rounds up to 26%.
            double val = count * 100.0;
            int percent = (int) Math.ceil(val / total);
            activity.progressBar.setProgress(percent);

            String book = json.getString("book");
            if (activity.bibleVersion != null) {
                book += "(" + activity.bibleVersion.title + ")...";
            } else {
                book += " References...";
            }

            activity.percentageValue.setText("Installing " + book);
            activity.percentageLabel.setText(percent + "%");
        } catch (JSONException jsonException) {
            // A missing reference_id changes nothing on screen, while a missing book leaves the
            // bar updated but both texts unchanged.
            jsonException.printStackTrace();
        }
    }
}
