// Part of the stub API server: the Bible reader's actions (dictionary, cross-reference feedback, chapter audio).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class ReaderActions {

    /** GET ?action=dictionary@getWordMeaning&word=...: {status, meaning} of the word in the dictionary. */
    public static JsonObject dictionary_getWordMeaning(JsonObject data, StubServer server) {
        String word = StubServer.required(data, "word").trim();
        for (JsonElement entry : server.data("reader-dictionary").getAsJsonArray()) {
            JsonObject row = entry.getAsJsonObject();
            if (row.get("word").getAsString().equalsIgnoreCase(word)) {
                JsonObject reply = StubServer.ok("Word found");
                reply.addProperty("word", row.get("word").getAsString());
                reply.addProperty("meaning", row.get("desc").getAsString());
                return reply;
            }
        }
        return StubServer.error("Word not found");
    }

    /** The whole dictionary as data [{word, desc}], which the reader stores in its own table. */
    public static JsonObject dictionary_downloadDictionary(JsonObject data, StubServer server) {
        JsonArray words = server.data("reader-dictionary").getAsJsonArray().deepCopy();
        return StubServer.ok(words.size() + " words", words);
    }

    /** Stores a comment on a cross-reference; the stored record (with its id and date) comes back. */
    public static JsonObject biblecrossreferences_saveFeedback(JsonObject data, StubServer server) {
        String comment = StubServer.required(data, "comment");
        JsonArray stored = server.data("reader-feedback").getAsJsonArray();
        JsonObject record = new JsonObject();
        record.addProperty("id", stored.size() + 1);
        for (String key : new String[]{"book", "book_chapter", "book_verse", "reference_book", "reference_chapter_verse"}) {
            record.addProperty(key, StubServer.required(data, key));
        }
        for (String key : new String[]{"user_uid", "player_id"}) {
            record.addProperty(key, data.has(key) && !data.get(key).isJsonNull() ? data.get(key).getAsString() : "");
        }
        record.addProperty("comment", comment);
        record.addProperty("date", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        stored.add(record);
        return StubServer.ok("Feedback saved", record);
    }

    /**
     * {tableName, book, chapter}: the chapter's audio as data [{verseid, url}] (verseid =
     * book number * 1000000 + chapter * 1000 + verse), with tablename and isAkuapem "0" (the files
     * are the table's first audio, audio1Url); empty data when the chapter has no audio.
     */
    public static JsonObject bible_downloadChapterMP3(JsonObject data, StubServer server) {
        String table = StubServer.required(data, "tableName");
        String book = StubServer.required(data, "book");
        int chapter;
        try {
            chapter = Integer.parseInt(StubServer.required(data, "chapter"));
        } catch (NumberFormatException e) {
            return StubServer.error("Invalid chapter");
        }
        JsonArray rows = new JsonArray();
        for (JsonElement entry : server.data("reader-audio").getAsJsonArray()) {
            JsonObject audio = entry.getAsJsonObject();
            if (!audio.get("tableName").getAsString().equals(table) || !audio.get("book").getAsString().equalsIgnoreCase(book)
                    || audio.get("chapter").getAsInt() != chapter) continue;
            int first = audio.get("bookNumber").getAsInt() * 1000000 + chapter * 1000;
            for (int verse = 1; verse <= audio.get("verses").getAsInt(); verse++) {
                JsonObject row = new JsonObject();
                row.addProperty("verseid", first + verse);
                row.addProperty("url", server.fileUrl(audio.get("file").getAsString()));
                rows.add(row);
            }
        }
        JsonObject reply = StubServer.ok(rows.size() == 0 ? "No audio for this chapter" : "Audio found", rows);
        reply.addProperty("tablename", table);
        reply.addProperty("isAkuapem", "0");
        return reply;
    }
}
