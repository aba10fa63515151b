/*
 * Fills HeadOnActivity's statistics panel from a server response. For each side present under data
 * ('me' and 'opponent') it builds four coloured HTML lines (plays, wins, losses, draws) and sets
 * them on the matching TextView. It then passes both objects to HeadOnActivity.loadStatistics. The
 * progress bar is hidden first on both success and failure.
 */
package app.network;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pelvatro.quiz.HeadOnActivity;
import com.pelvatro.superenglishandportuguesebible.R;

import app.bible.support.ApiCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadOnStatsCallback implements ApiCallback {

    public final HeadOnActivity activity;

    public HeadOnStatsCallback(HeadOnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject response) {
        activity.progressBar.setVisibility(View.GONE);
        try {
            // A false or absent status, or missing data, leaves the views unchanged after the
            // progress bar is hidden.
            if (response.has("status") && response.getBoolean("status") && response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                // These are the defaults loadStatistics receives when a side is absent from data.
                JSONObject me = new JSONObject();
                JSONObject opponent = new JSONObject();

                if (data.has("me")) {
                    me = data.getJSONObject("me");
                    StringBuilder myStats = new StringBuilder();
                    // Counts are appended in the order total_plays, num_won, num_loss, num_drew. A
                    // missing key throws JSONException, caught below, which also skips the
                    // opponent block and loadStatistics.
                    myStats.append("<span style='color:#BA68C8;'>Total Play:&nbsp;&nbsp; ").append(me.getInt("total_plays")).append("</span><br>");
                    myStats.append("<span style='color:#00695C;'>Wins:&nbsp;&nbsp; ").append(me.getInt("num_won")).append("</span><br>");
                    myStats.append("<span style='color:#ff1744'>Losses:&nbsp;&nbsp; ").append(me.getInt("num_loss")).append("</span><br>");
                    // The last line has no trailing <br>. For example, 3 draws renders as Draws:,
                    // two non-breaking spaces, then 3.
                    myStats.append("<span style='color:#FFA000'>Draws:&nbsp;&nbsp; ").append(me.getInt("num_drew")).append("</span>");

                    TextView myStatsView = activity.findViewById(R.id.my_stats);
                    myStatsView.setText(Html.fromHtml(myStats.toString()));
                }
                if (data.has("opponent")) {
                    opponent = data.getJSONObject("opponent");
                    StringBuilder opponentStats = new StringBuilder();
                    opponentStats.append("<span style='color:#BA68C8;'>Total Play:&nbsp;&nbsp; ").append(opponent.getInt("total_plays")).append("</span><br>");
                    opponentStats.append("<span style='color:#00695C;'>Wins:&nbsp;&nbsp; ").append(opponent.getInt("num_won")).append("</span><br>");
                    opponentStats.append("<span style='color:#ff1744'>Losses:&nbsp;&nbsp; ").append(opponent.getInt("num_loss")).append("</span><br>");
                    opponentStats.append("<span style='color:#FFA000'>Draws:&nbsp;&nbsp; ").append(opponent.getInt("num_drew")).append("</span>");

                    TextView opponentStatsView = activity.findViewById(R.id.opponent_stats);
                    opponentStatsView.setText(Html.fromHtml(opponentStats.toString()));
                }
                // Reached only when neither stats block threw.
                HeadOnActivity.loadStatistics(activity, me, opponent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        activity.progressBar.setVisibility(View.GONE);
    }
}
