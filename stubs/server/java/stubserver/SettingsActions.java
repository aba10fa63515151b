// Part of the stub API server: the settings area (update check with the remote settings, daily-verse notification).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

public class SettingsActions {

    /**
     * notifications@checkUpdate {player_id, app_version, device_name, environment}: the remote
     * settings, the newest release's version as "data" with what is new in the releases after the
     * app's version, and the text corrections this player has not had yet.
     */
    public static JsonObject notifications_checkUpdate(JsonObject data, StubServer server) {
        String playerId = StubServer.required(data, "player_id");
        int appVersion = number(data, "app_version");
        JsonObject player = player(server, playerId);
        player.addProperty("app_version", appVersion);
        if (data.has("device_name")) player.add("device_name", data.get("device_name"));
        JsonObject app = server.data("settings-app").getAsJsonObject();

        int latest = 0;
        StringBuilder whatsNew = new StringBuilder();
        for (JsonElement element : app.getAsJsonArray("releases")) {
            JsonObject release = element.getAsJsonObject();
            int version = release.get("version").getAsInt();
            latest = Math.max(latest, version);
            if (version > appVersion) {
                whatsNew.append(whatsNew.length() > 0 ? "<br>" : "").append(release.get("whats_new").getAsString());
            }
        }

        int delivered = player.has("text_updates_to") ? player.get("text_updates_to").getAsInt() : 0;
        int upTo = delivered;
        JsonArray updates = new JsonArray();
        for (JsonElement element : app.getAsJsonArray("text_updates")) {
            JsonObject row = element.getAsJsonObject().deepCopy();
            int id = row.remove("id").getAsInt();
            if (id > delivered) updates.add(row);
            upTo = Math.max(upTo, id);
        }
        player.addProperty("text_updates_to", upTo);

        JsonObject reply = StubServer.ok(latest > appVersion ? "A newer version is available" : "Up to date", new JsonPrimitive(latest));
        reply.addProperty("whats_new", whatsNew.toString());
        reply.add("text_updates", updates);
        JsonObject settings = app.getAsJsonObject("settings");
        for (String key : settings.keySet()) reply.add(key, settings.get(key));
        return reply;
    }

    /**
     * notifications@setDailyVerseNotification {player_id, enabled, timezone (minutes from UTC)}:
     * stores the player's choice and replies with what is stored.
     */
    public static JsonObject notifications_setDailyVerseNotification(JsonObject data, StubServer server) {
        String playerId = StubServer.required(data, "player_id");
        String enabled = StubServer.required(data, "enabled");
        if (!enabled.equals("true") && !enabled.equals("false")) throw new IllegalArgumentException("Invalid enabled");
        int timezone = number(data, "timezone");
        JsonObject player = player(server, playerId);
        player.addProperty("daily_verse_enabled", Boolean.parseBoolean(enabled));
        player.addProperty("daily_verse_timezone", timezone);
        JsonObject reply = StubServer.ok(Boolean.parseBoolean(enabled) ? "Daily verse notification turned on" : "Daily verse notification turned off");
        reply.addProperty("enabled", Boolean.parseBoolean(enabled));
        reply.addProperty("timezone", timezone);
        return reply;
    }

    private static JsonObject player(StubServer server, String playerId) {
        JsonObject players = server.data("settings-players").getAsJsonObject();
        if (!players.has(playerId)) players.add(playerId, new JsonObject());
        return players.getAsJsonObject(playerId);
    }

    private static int number(JsonObject data, String key) {
        try {
            return Integer.parseInt(StubServer.required(data, key));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Invalid " + key);
        }
    }
}
