/*
 * Fills RegistrationActivity's title spinner from a list of name/code entries, replacing
 * titleModels and setting a new adapter. When both currentUser and selectedPackage are set, the
 * first entry whose title matches the user's title, ignoring case, is selected.
 */
package app.network;

import com.pelvatro.dataModels.ListSpinnerModel;
import com.pelvatro.quiz.RegistrationActivity;

import app.adapters.ListSpinnerAdapter;
import app.bible.support.ApiCallback;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationSpinnerCallback implements ApiCallback {

    public final RegistrationActivity activity;

    public RegistrationSpinnerCallback(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Built outside the try so the spinner is always reset. A false status yields an empty
        // list, and a parse error keeps the entries read before it.
        ArrayList<ListSpinnerModel> titles = new ArrayList<>();
        try {
            if (response.has("status") && response.getBoolean("status")) {
                JSONArray data = response.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    // name is required, while code falls back to optString's default when absent.
                    titles.add(new ListSpinnerModel(item.getString("name"), item.optString("code")));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        activity.titleModels = titles;
        activity.titleSpinner.setAdapter(new ListSpinnerAdapter(activity, activity.titleModels));
        if (activity.currentUser != null && activity.selectedPackage != null) {
            for (int x = 0; x < activity.titleModels.size(); x++) {
                if (activity.titleModels.get(x).title.equalsIgnoreCase(activity.currentUser.title)) {
                    activity.titleSpinner.setSelection(x);
                    break;
                }
            }
        }
    }

    /**
     * A failure leaves the spinner untouched.
     */
    @Override
    public void onFailure(VolleyError error) {

    }
}
