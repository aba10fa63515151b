/*
 * Receives the church list response for ChurchPickerActivity, parses it into the activity's full
 * and filtered lists, and binds the filtered list to the recycler view through a new
 * ChurchAdapter. The loading dialog is dismissed on both success and failure.
 */
package app.network;

import android.util.Log;

import com.pelvatro.quiz.ChurchPickerActivity;

import app.bible.network.adapters.ChurchAdapter;
import app.bible.support.ApiCallback;
import app.util.AdHelper;

import com.android.volley.VolleyError;

import org.json.JSONObject;

public class ChurchPickerCallback implements ApiCallback {

    public final ChurchPickerActivity activity;

    public ChurchPickerCallback(ChurchPickerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.loadingDialog.dismiss();
        activity.allChurches = AdHelper.parseChurches(response);
        activity.filteredChurches = AdHelper.parseChurches(response);
        activity.churchAdapter = new ChurchAdapter(activity, activity.filteredChurches, activity);
        activity.churchesRecyclerView.setAdapter(activity.churchAdapter);
    }

    @Override
    public void onFailure(VolleyError error) {
        // On failure the lists and the adapter are left untouched.
        Log.d("error_response", error.toString());
        activity.loadingDialog.dismiss();
    }
}
