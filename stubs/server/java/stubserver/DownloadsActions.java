// Part of the stub API server: the downloads area (Bible versions, cross references, titles, bulk audio).
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Data: downloads-versions.json (the versions offered), downloads-verses.json (rows
 * [bookCode, book, chapter, verse, text] per downloadable table), downloads-cross-references.json
 * (rows [book, chapter, verse, referenceBook, "chapter:verses"]), downloads-titles.json (per
 * package, "local" and "english" rows [book, chapter, verse, title]) and downloads-audio.json (the
 * audio versions, the audio file every verse is recorded in, and the verse index: under
 * "bookCode*1000+chapter", the verse count of each chapter that has audio, the chapters the app
 * ships text for). A verse id is bookCode*1000000 + chapter*1000 + verse.
 */
public class DownloadsActions {

    public static JsonObject bible_getBibleVersions(JsonObject data, StubServer server) {
        return StubServer.ok("Bible versions", server.data("downloads-versions").deepCopy());
    }

    /** {tablename} → the verses of that version as rows {verseid, book, chapternum, versenum, verse, titles}. */
    public static JsonObject bible_downloadBibleVersion(JsonObject data, StubServer server) {
        String table = StubServer.required(data, "tablename");
        JsonObject version = version(server, table);
        if (version == null) return StubServer.error("Unknown version " + table);
        if (version.get("isinbuiltbook").getAsBoolean()) return StubServer.error("This version comes with the app");
        JsonElement verses = server.data("downloads-verses").getAsJsonObject().get(table);
        if (verses == null) return StubServer.error("No text for " + table);
        JsonArray rows = new JsonArray();
        for (JsonElement element : verses.getAsJsonArray()) {
            JsonArray verse = element.getAsJsonArray();
            JsonObject row = new JsonObject();
            row.addProperty("verseid", verseId(verse.get(0).getAsInt(), verse.get(2).getAsInt(), verse.get(3).getAsInt()));
            row.addProperty("book", verse.get(1).getAsString());
            row.addProperty("chapternum", verse.get(2).getAsInt());
            row.addProperty("versenum", verse.get(3).getAsInt());
            row.addProperty("verse", verse.get(4).getAsString());
            row.addProperty("titles", "");
            rows.add(row);
        }
        return StubServer.ok(version.get("title").getAsString(), rows);
    }

    /** → every cross reference as rows of the cross_references table. */
    public static JsonObject biblecrossreferences_downloadCrossReferences(JsonObject data, StubServer server) {
        JsonArray rows = new JsonArray();
        int id = 0;
        for (JsonElement element : server.data("downloads-cross-references").getAsJsonArray()) {
            JsonArray reference = element.getAsJsonArray();
            JsonObject row = new JsonObject();
            row.addProperty("reference_id", ++id);
            row.addProperty("book", reference.get(0).getAsString());
            row.addProperty("book_chapter", reference.get(1).getAsInt());
            row.addProperty("book_verse", reference.get(2).getAsInt());
            row.addProperty("reference_book", reference.get(3).getAsString());
            row.addProperty("reference_chapter_verse", reference.get(4).getAsString());
            rows.add(row);
        }
        return StubServer.ok("Cross references", rows);
    }

    /** {packagename} → {local: [...], english: [...]}, rows {book, chapternum, versenum, titles}. */
    public static JsonObject bible_loadTitles(JsonObject data, StubServer server) {
        String packageName = StubServer.required(data, "packagename");
        JsonElement titles = server.data("downloads-titles").getAsJsonObject().get(packageName);
        if (titles == null) return StubServer.error("No titles for " + packageName);
        JsonObject reply = new JsonObject();
        for (String language : new String[]{"local", "english"}) {
            JsonArray rows = new JsonArray();
            for (JsonElement element : titles.getAsJsonObject().getAsJsonArray(language)) {
                JsonArray title = element.getAsJsonArray();
                JsonObject row = new JsonObject();
                row.addProperty("book", title.get(0).getAsString());
                row.addProperty("chapternum", title.get(1).getAsInt());
                row.addProperty("versenum", title.get(2).getAsInt());
                row.addProperty("titles", title.get(3).getAsString());
                rows.add(row);
            }
            reply.add(language, rows);
        }
        return StubServer.ok("Titles", reply);
    }

    /** GET → the audio versions {table_name, book, size_in, total_verses}, the size of all their verses. */
    public static JsonObject bible_getBooks(JsonObject data, StubServer server) {
        JsonObject audio = server.data("downloads-audio").getAsJsonObject();
        int verses = verseIndex(audio).size();
        JsonArray list = new JsonArray();
        for (JsonElement element : audio.getAsJsonArray("versions")) {
            JsonObject version = element.getAsJsonObject().deepCopy();
            version.addProperty("size_in", size(verses * fileSize(audio)));
            version.addProperty("total_verses", verses);
            list.add(version);
        }
        return StubServer.ok("Audio versions", list);
    }

    /**
     * {tablename, from, to, skips} → total_size and total_verses of the verses with an id from
     * "from" to "to" that are not among the skips.
     */
    public static JsonObject audioprocessor_calculateBulkAudioDownloadSize(JsonObject data, StubServer server) {
        JsonObject audio = server.data("downloads-audio").getAsJsonObject();
        String table = StubServer.required(data, "tablename");
        if (!hasAudio(audio, table)) return StubServer.error("No audio for " + table);
        long from, to;
        try {
            from = Long.parseLong(StubServer.required(data, "from"));
            to = Long.parseLong(StubServer.required(data, "to"));
        } catch (NumberFormatException e) {
            return StubServer.error("Bad range");
        }
        Set<Long> skips = new HashSet<>();
        if (data.has("skips") && data.get("skips").isJsonArray()) {
            for (JsonElement skip : data.getAsJsonArray("skips")) skips.add(skip.getAsLong());
        }
        int count = 0;
        for (long id : verseIndex(audio)) {
            if (id >= from && id <= to && !skips.contains(id)) count++;
        }
        JsonObject reply = StubServer.ok("Audio size");
        reply.addProperty("total_size", size(count * fileSize(audio)));
        reply.addProperty("total_verses", count);
        return reply;
    }

    /** {tableName, info: [{verseid, ...}]} → {verseid, url} for each of those verses that has audio. */
    public static JsonObject bible_downloadBulkMP3(JsonObject data, StubServer server) {
        JsonObject audio = server.data("downloads-audio").getAsJsonObject();
        String table = StubServer.required(data, "tableName");
        if (!hasAudio(audio, table)) return StubServer.error("No audio for " + table);
        if (!data.has("info") || !data.get("info").isJsonArray()) return StubServer.error("Missing info");
        Set<Long> index = new HashSet<>(verseIndex(audio));
        JsonArray rows = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("info")) {
            long id = element.getAsJsonObject().get("verseid").getAsLong();
            if (!index.contains(id)) continue;
            JsonObject row = new JsonObject();
            row.addProperty("verseid", id);
            row.addProperty("url", server.fileUrl(audio.get("file").getAsString()));
            rows.add(row);
        }
        return StubServer.ok("Audio", rows);
    }

    private static JsonObject version(StubServer server, String table) {
        for (JsonElement element : server.data("downloads-versions").getAsJsonArray()) {
            if (table.equals(element.getAsJsonObject().get("tablename").getAsString())) return element.getAsJsonObject();
        }
        return null;
    }

    private static boolean hasAudio(JsonObject audio, String table) {
        for (JsonElement element : audio.getAsJsonArray("versions")) {
            if (table.equals(element.getAsJsonObject().get("table_name").getAsString())) return true;
        }
        return false;
    }

    private static long verseId(int book, int chapter, int verse) {
        return book * 1000000L + chapter * 1000L + verse;
    }

    private static List<Long> verseIndex(JsonObject audio) {
        List<Long> ids = new ArrayList<>();
        JsonObject verses = audio.getAsJsonObject("verses");
        for (String chapter : verses.keySet()) {
            int code = Integer.parseInt(chapter);
            for (int verse = 1; verse <= verses.get(chapter).getAsInt(); verse++) {
                ids.add(verseId(code / 1000, code % 1000, verse));
            }
        }
        return ids;
    }

    private static long fileSize(JsonObject audio) {
        try {
            return Files.size(StubServer.dataDir.resolve("files").resolve(audio.get("file").getAsString()));
        } catch (IOException e) {
            throw new IllegalStateException("audio file missing", e);
        }
    }

    /** Bytes in the largest unit of 1024 that fits, e.g. "1 MB", "41.2 KB". */
    public static String size(long bytes) {
        String[] units = {"TB", "GB", "MB", "KB"};
        for (int i = 0; i < units.length; i++) {
            double unit = Math.pow(1024, units.length - i);
            if (bytes >= unit) return new DecimalFormat("#,##0.#").format(bytes / unit) + " " + units[i];
        }
        return bytes + " B";
    }
}
