// Part of the stub API server: the home screen's actions (feedback).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;

public class HomeActions {

    /** feedback@saveComment: stores {fullname, mobile, content, player_id}; all three texts required. */
    public static JsonObject feedback_saveComment(JsonObject data, StubServer server) {
        String fullname = StubServer.required(data, "fullname");
        String mobile = StubServer.required(data, "mobile");
        String content = StubServer.required(data, "content");
        // The new record is appended to this array, the same one whose size gives the next id.
        JsonArray stored = server.data("home-feedback").getAsJsonArray();
        JsonObject record = new JsonObject();
        // The id is one more than the number of stored records, so the first feedback gets 1 and
        // the tenth gets 10.
        record.addProperty("id", stored.size() + 1);
        record.addProperty("fullname", fullname);
        record.addProperty("mobile", mobile);
        record.addProperty("content", content);
        // player_id is copied as sent, whatever its JSON type; when it is absent, Gson's add
        // stores a JSON null instead of leaving the key out.
        record.add("player_id", data.get("player_id"));
        record.addProperty("date_created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        stored.add(record);
        return StubServer.ok("Feedback received", record);
    }
}
