// Part of the stub API server: document sync of notes, voice notes and bookmarks, sync packages.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;

/**
 * documentsync@*: a signed-in user's notes, voice notes (with their audio as Base64) and bookmarks
 * are kept per kind in the state "notes-documents", keyed by the _uid the server gives. Syncing
 * needs a user in the user store ("users", errorCode 0 otherwise) whose sync package is active
 * (errorCode 1 otherwise). The server never activates a package: activation comes with a payment
 * that this server does not take.
 */
public class NotesActions {
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public static JsonObject documentsync_syncNotes(JsonObject data, StubServer server) {
        StubServer.required(data, "title");
        return sync("note", "noteCode", "Note synced", data, server);
    }

    public static JsonObject documentsync_syncVoiceNote(JsonObject data, StubServer server) {
        StubServer.required(data, "voiceFileName");
        try {
            // the app sends the audio with line breaks (Base64.DEFAULT)
            int size = Base64.getMimeDecoder().decode(StubServer.required(data, "base64")).length;
            if (size == 0) return StubServer.error("Empty audio file");
            data.addProperty("fileSize", size);
        } catch (IllegalArgumentException e) {
            return StubServer.error("Invalid audio file");
        }
        JsonObject reply = sync("voice", "voiceCode", "Voice note synced", data, server);
        if (reply.has("data")) reply.getAsJsonObject("data").remove("base64");
        return reply;
    }

    public static JsonObject documentsync_syncBookmark(JsonObject data, StubServer server) {
        StubServer.required(data, "bookEnglish");
        return sync("bookmark", "bookmarkCode", "Bookmark synced", data, server);
    }

    /** {_uid, userUID, type}: removes the user's stored document of that type. */
    public static JsonObject documentsync_deleteDocument(JsonObject data, StubServer server) {
        String uid = StubServer.required(data, "_uid");
        String owner = StubServer.required(data, "userUID");
        JsonObject store = store(server, StubServer.required(data, "type"));
        if (store == null) return StubServer.error("Unknown document type");
        JsonElement record = store.get(uid);
        if (record == null || !owner.equals(record.getAsJsonObject().get("userUID").getAsString())) {
            return StubServer.error("Document not found");
        }
        store.remove(uid);
        JsonObject deleted = new JsonObject();
        deleted.addProperty("_uid", uid);
        return StubServer.ok("Document deleted", deleted);
    }

    /** The sync packages on offer. */
    public static JsonObject documentsync_getPackages(JsonObject data, StubServer server) {
        return StubServer.ok("Packages", server.data("notes-packages").deepCopy());
    }

    /**
     * Stores the document for its owner: the one with the same _uid, or else the same code from the
     * app, is replaced (keeping its _uid); any other gets a new _uid. The stored record comes back
     * with its _uid, sync date and sync status 1.
     */
    static JsonObject sync(String type, String codeKey, String message, JsonObject data, StubServer server) {
        String owner = StubServer.required(data, "userUID");
        String code = StubServer.required(data, codeKey);
        JsonElement user = users(server).get(owner);
        if (user == null || !user.isJsonObject()) {
            return refused(0, "Register an account to keep your documents on the server", "Create Account");
        }
        if (!activePackage(user.getAsJsonObject(), server)) {
            return refused(1, "Choose a sync package to keep your documents on the server", "Choose Package");
        }
        JsonObject store = store(server, type);
        String uid = null;
        JsonElement given = data.get("_uid");
        if (given != null && given.isJsonPrimitive() && ownedBy(store.get(given.getAsString()), owner)) {
            uid = given.getAsString();
        }
        for (Map.Entry<String, JsonElement> entry : store.entrySet()) {
            if (uid == null && ownedBy(entry.getValue(), owner)
                    && code.equals(entry.getValue().getAsJsonObject().get(codeKey).getAsString())) {
                uid = entry.getKey();
            }
        }
        if (uid == null) uid = UUID.randomUUID().toString();
        JsonObject record = data.deepCopy();
        record.addProperty("_uid", uid);
        record.addProperty("syncDate", LocalDateTime.now().format(DATE));
        record.addProperty("syncStatus", 1);
        store.add(uid, record);
        return StubServer.ok(message, record.deepCopy());
    }

    static boolean ownedBy(JsonElement record, String owner) {
        return record != null && owner.equals(record.getAsJsonObject().get("userUID").getAsString());
    }

    /** The user's sync_info names a package on offer and says it is activated (paid). */
    static boolean activePackage(JsonObject user, StubServer server) {
        JsonElement info = user.get("sync_info");
        if (info == null || !info.isJsonObject()) return false;
        JsonObject sync = info.getAsJsonObject();
        if (!sync.has("activated") || !sync.get("activated").getAsBoolean() || !sync.has("package_code")) return false;
        for (JsonElement offered : (JsonArray) server.data("notes-packages")) {
            if (offered.getAsJsonObject().get("id").getAsInt() == sync.get("package_code").getAsInt()) return true;
        }
        return false;
    }

    static JsonObject refused(int errorCode, String message, String buttonText) {
        JsonObject reply = StubServer.error(message);
        reply.addProperty("errorCode", errorCode);
        reply.addProperty("button_text", buttonText);
        return reply;
    }

    static JsonObject store(StubServer server, String type) {
        JsonElement store = server.data("notes-documents").getAsJsonObject().get(type);
        return store == null ? null : store.getAsJsonObject();
    }

    /** The user store of the quiz part; empty until a user registers (or a test puts one in). */
    static JsonObject users(StubServer server) {
        if (!server.state.containsKey("users") && !java.nio.file.Files.exists(StubServer.dataDir.resolve("users.json"))) {
            server.state.put("users", new JsonObject());
        }
        return server.data("users").getAsJsonObject();
    }
}
