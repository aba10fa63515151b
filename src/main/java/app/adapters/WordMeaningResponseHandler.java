/*
 * Finishes a server dictionary lookup for one EnglishTextAdapter row. A meaning fills the panel,
 * while a network failure, a negative status or a malformed reply closes the panel, restyles the
 * verse through styleVerseText and shows a short message. The spinner is hidden on every path.
 */
package app.adapters;

import android.view.View;

import com.pelvatro.dataModels.BibleTextModel;

import app.util.AdHelper;

import com.android.volley.VolleyError;
import app.bible.support.ApiCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class WordMeaningResponseHandler implements ApiCallback {

    public final EnglishTextAdapter adapter;
    public final EnglishTextAdapter.EnglishTextViewHolder holder;
    public final BibleTextModel model;

    public WordMeaningResponseHandler(EnglishTextAdapter adapter,
                               EnglishTextAdapter.EnglishTextViewHolder holder,
                               BibleTextModel model){
        this.adapter = adapter;
        this.holder = holder;
        this.model = model;
    }

    @Override
    public void onFailure(VolleyError error) {
        // Any Volley error, not only a lost connection, produces this message.
        AdHelper.showMessage(adapter.context,"Make sure you have internet");
        adapter.styleVerseText(model,holder);
        holder.dictionaryContent.setVisibility(View.GONE);
        holder.dictionarySpinner.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess(JSONObject response) {

        try {
            // A missing or false "status" counts as not found; status true without "meaning"
            // throws JSONException and lands in the catch, which closes the panel the same way.
            if (response.has("status") && response.getBoolean("status")) {
                // Only this branch leaves the panel open, now showing the server's meaning.
                String wordMeaning = response.getString("meaning");
                holder.wordMeaningView.setText(wordMeaning);

            }else{
                holder.dictionaryContent.setVisibility(View.GONE);
                AdHelper.showMessage(adapter.context,"Word not found");
                adapter.styleVerseText(model,holder);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            holder.dictionaryContent.setVisibility(View.GONE);
            adapter.styleVerseText(model,holder);
            AdHelper.showMessage(adapter.context,"Word not found");
        }
        // Runs after the try or its catch, so the spinner hides whether or not the meaning was
        // shown.
        holder.dictionarySpinner.setVisibility(View.GONE);
    }
}
