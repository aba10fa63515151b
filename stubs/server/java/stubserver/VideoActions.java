/* Part of the stub API server (see StubServer): the video rooms (conference@*), kept in video-rooms. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.UUID;

public class VideoActions {
    static final SecureRandom RANDOM = new SecureRandom();
    static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** The stored rooms: {group_uid, group_name, group_description, group_joining_code, user_uid, date_created, bible_*}. */
    static JsonArray rooms(StubServer server) {
        return server.data("video-rooms").getAsJsonArray();
    }

    static String knownUser(JsonObject data, StubServer server) {
        String userUid = StubServer.required(data, "user_uid");
        if (!server.data("users").getAsJsonObject().has(userUid)) throw new IllegalArgumentException("Unknown user");
        return userUid;
    }

    static JsonObject room(StubServer server, String groupUid) {
        for (JsonElement room : rooms(server)) {
            if (room.getAsJsonObject().get("group_uid").getAsString().equals(groupUid)) return room.getAsJsonObject();
        }
        return null;
    }

    /** The rooms of a user, the newest first. */
    public static JsonObject conference_getRooms(JsonObject data, StubServer server) {
        String userUid = knownUser(data, server);
        JsonArray list = new JsonArray();
        JsonArray rooms = rooms(server);
        for (int i = rooms.size() - 1; i >= 0; i--) {
            JsonObject room = rooms.get(i).getAsJsonObject();
            if (room.get("user_uid").getAsString().equals(userUid)) list.add(room);
        }
        return StubServer.ok(list.size() + " room(s)", list);
    }

    /** A new room of the user, with a uid and a joining code the server gives; a name the user already has is refused with code 1. */
    public static JsonObject conference_createRoom(JsonObject data, StubServer server) {
        String userUid = knownUser(data, server);
        String name = StubServer.required(data, "group_name").trim();
        String description = StubServer.required(data, "group_description").trim();
        for (JsonElement other : rooms(server)) {
            JsonObject room = other.getAsJsonObject();
            if (room.get("user_uid").getAsString().equals(userUid) && room.get("group_name").getAsString().equalsIgnoreCase(name)) {
                JsonObject reply = StubServer.error("You already have the room " + room.get("group_name").getAsString()
                        + " (code " + room.get("group_joining_code").getAsString() + ")");
                reply.addProperty("code", 1);
                return reply;
            }
        }
        JsonObject room = new JsonObject();
        room.addProperty("group_uid", UUID.randomUUID().toString());
        room.addProperty("group_name", name);
        room.addProperty("group_description", description);
        room.addProperty("group_joining_code", newCode(server));
        room.addProperty("user_uid", userUid);
        room.addProperty("date_created", java.time.LocalDateTime.now().withNano(0).toString().replace('T', ' '));
        rooms(server).add(room);
        return StubServer.ok("Room " + name + " created. Its joining code is " + room.get("group_joining_code").getAsString(), room);
    }

    static String newCode(StubServer server) {
        while (true) {
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < 6; i++) code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
            boolean taken = false;
            for (JsonElement room : rooms(server)) {
                taken |= room.getAsJsonObject().get("group_joining_code").getAsString().equals(code.toString());
            }
            if (!taken) return code.toString();
        }
    }

    /** One room, with the passage its members read now (if any). */
    public static JsonObject conference_getRoomDetails(JsonObject data, StubServer server) {
        JsonObject room = room(server, StubServer.required(data, "group_uid"));
        return room == null ? StubServer.error("No such room") : StubServer.ok("Room found", room);
    }

    /** Stores the passage a member opened for the room; no bible_book clears it (the panel was closed). */
    public static JsonObject conference_changeBibleText(JsonObject data, StubServer server) {
        JsonObject room = room(server, StubServer.required(data, "group_uid"));
        if (room == null) return StubServer.error("No such room");
        if (!data.has("bible_book") || data.get("bible_book").isJsonNull()) {
            room.remove("bible_book");
            room.remove("bible_chapter");
            room.remove("bible_verses");
            return StubServer.ok("Bible closed", room);
        }
        String book = StubServer.required(data, "bible_book");
        int chapter;
        try {
            chapter = Integer.parseInt(StubServer.required(data, "bible_chapter"));
        } catch (NumberFormatException e) {
            return StubServer.error("Invalid bible_chapter");
        }
        room.addProperty("bible_book", book);
        room.addProperty("bible_chapter", chapter);
        room.addProperty("bible_verses", data.has("bible_verses") && !data.get("bible_verses").isJsonNull()
                ? data.get("bible_verses").getAsString() : "");
        return StubServer.ok("Bible text changed", room);
    }
}
