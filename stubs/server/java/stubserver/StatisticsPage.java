/* Part of the stub API server (see StubServer): the statistics chart page of two players that the
   quiz screens open in a WebView. */
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

/**
 * statisticscharts.php?opponentname=&me=&opponent=&packagecode= where me and opponent are Base64 of
 * the two statistics objects of users@getUsersStatistics. The page names both players, draws
 * their records as bars, computed again from the stored plays, and their record against each
 * other.
 */
public class StatisticsPage {
    static String html(Map<String, String> query, StubServer server) {
        String me;
        String opponent;
        JsonObject mine;
        JsonObject theirs;
        try {
            me = decode(query.get("me")).get("user_uid").getAsString();
            opponent = decode(query.get("opponent")).get("user_uid").getAsString();
            mine = QuizActions.statisticsOf(server, QuizActions.user(server, me));
            theirs = QuizActions.statisticsOf(server, QuizActions.user(server, opponent));
        } catch (RuntimeException e) {
            return page("<p>No statistics to show.</p>");
        }
        int won = 0, lost = 0, drew = 0;
        for (com.google.gson.JsonElement c : QuizActions.challenges(server)) {
            JsonObject challenge = c.getAsJsonObject();
            if (!QuizActions.isParty(challenge, me) || !QuizActions.isParty(challenge, opponent)
                    || !QuizActions.completed(challenge)) continue;
            int difference = QuizActions.score(challenge, me) - QuizActions.score(challenge, opponent);
            if (difference > 0) won++;
            else if (difference < 0) lost++;
            else drew++;
        }
        String name = escape(query.getOrDefault("opponentname", "Opponent"));
        return page("<h3>You vs " + name + "</h3>"
                + "<p>Between you: " + won + " won, " + lost + " lost, " + drew + " drawn</p>"
                + chart("You", mine) + chart(name, theirs));
    }

    /** Base64 as it arrives in the query: a '+' turned into a space, line breaks kept or dropped. */
    static JsonObject decode(String value) {
        String base64 = value.replace(' ', '+').replaceAll("[\\r\\n]", "");
        return JsonParser.parseString(new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String chart(String who, JsonObject stats) {
        int plays = Math.max(1, stats.get("total_plays").getAsInt());
        return "<h4>" + who + ": " + stats.get("total_plays").getAsInt() + " plays</h4>"
                + bar("Wins", stats.get("num_won").getAsInt(), plays, "#00695C")
                + bar("Losses", stats.get("num_loss").getAsInt(), plays, "#ff1744")
                + bar("Draws", stats.get("num_drew").getAsInt(), plays, "#FFA000");
    }

    static String bar(String label, int value, int plays, String colour) {
        return "<div>" + label + " " + value + "<div style='background:" + colour + ";height:12px;width:"
                + (100 * value / plays) + "%'></div></div>";
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    static String page(String body) {
        return "<!DOCTYPE html><html><head><meta name='viewport' content='width=device-width'></head>"
                + "<body style='font-family:sans-serif;background:transparent'>" + body + "</body></html>";
    }
}
