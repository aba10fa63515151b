/*
 * Turns a statistics response into two HTML-formatted summaries, one for the player and one for
 * the opponent. It writes them into the ChallengeDecision screen's my_stats and opponent_stats
 * views, then hands both JSON objects to ChallengeDecision.loadStatisticsChart. The progress bar
 * is hidden first on both success and failure.
 */
package app.network;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.pelvatro.quiz.ChallengeDecision;
import com.pelvatro.superenglishandportuguesebible.R;

import app.bible.support.ApiCallback;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeStatsCallback implements ApiCallback {

    public final ChallengeDecision decision;

    public ChallengeStatsCallback(ChallengeDecision decision) {
        this.decision = decision;
    }

    @Override
    public void onSuccess(JSONObject response) {
        decision.progressBar.setVisibility(View.GONE);
        try {
            // Nothing beyond hiding the progress bar happens unless status is true and data
            // exists. getBoolean throws JSONException when status is not a boolean, and the catch
            // below swallows it.
            if (response.has("status") && response.getBoolean("status") && response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                // Both start empty, so the chart call receives non-null objects even when the
                // response omits one side.
                JSONObject me = new JSONObject();
                JSONObject opponent = new JSONObject();

                if (data.has("me")) {
                    me = data.getJSONObject("me");
                    StringBuilder myStats = new StringBuilder();
                    // Each getInt throws JSONException if its count is missing, which also skips
                    // the opponent block and the chart. For example, 12 plays renders as Total
                    // Play:, two non-breaking spaces, then 12.
                    myStats.append("<span style='color:#BA68C8;'>Total Play:&nbsp;&nbsp; ").append(me.getInt("total_plays")).append("</span><br>");
                    myStats.append("<span style='color:#00695C;'>Wins:&nbsp;&nbsp; ").append(me.getInt("num_won")).append("</span><br>");
                    myStats.append("<span style='color:#ff1744'>Losses:&nbsp;&nbsp; ").append(me.getInt("num_loss")).append("</span><br>");
                    myStats.append("<span style='color:#FFA000'>Draws:&nbsp;&nbsp; ").append(me.getInt("num_drew")).append("</span>");

                    TextView myStatsView = decision.findViewById(R.id.my_stats);
                    myStatsView.setText(Html.fromHtml(myStats.toString()));
                }
                if (data.has("opponent")) {
                    opponent = data.getJSONObject("opponent");
                    StringBuilder opponentStats = new StringBuilder();
                    opponentStats.append("<span style='color:#BA68C8;'>Total Play:&nbsp;&nbsp; ").append(opponent.getInt("total_plays")).append("</span><br>");
                    opponentStats.append("<span style='color:#00695C;'>Wins:&nbsp;&nbsp; ").append(opponent.getInt("num_won")).append("</span><br>");
                    opponentStats.append("<span style='color:#ff1744'>Losses:&nbsp;&nbsp; ").append(opponent.getInt("num_loss")).append("</span><br>");
                    opponentStats.append("<span style='color:#FFA000'>Draws:&nbsp;&nbsp; ").append(opponent.getInt("num_drew")).append("</span>");

                    TextView opponentStatsView = decision.findViewById(R.id.opponent_stats);
                    opponentStatsView.setText(Html.fromHtml(opponentStats.toString()));
                }
                // Runs only if both stats blocks above finished without an exception.
                ChallengeDecision.loadStatisticsChart(decision, me, opponent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        decision.progressBar.setVisibility(View.GONE);
    }
}
