package com.pelvatro.sync.services;

import android.app.Service;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pelvatro.dataModels.Bookmark;
import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.Note;
import com.pelvatro.dataModels.VoiceNote;
import com.pelvatro.quiz.models.User;

import app.bible.DatabaseHelper;
import app.bible.support.ApiCallback;
import app.bible.support.PreferencesManager;

import app.util.AdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Started by MainActivity for a signed-in user. Sends every note, voice note and bookmark that is
 * not synced yet (syncStatus 0 or below, owned by this user or by nobody) with the same requests
 * the lists send row by row, writes each stored reply back into its row, and stops once every
 * reply is in.
 */
public class SyncAllUpService extends Service {
    public DatabaseHelper dbHelper;
    public SQLiteDatabase database;
    public AtomicInteger pending = new AtomicInteger();
    public int startId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        new Thread(this::syncAll).start();
        return START_NOT_STICKY;
    }

    /**
     * A row is sent when it is not synced and has no owner or belongs to this user; a row missing
     * its owner or server id is stamped with the user's uid first, as the lists do.
     */
    public static boolean needsSync(int syncStatus, String owner, String uid) {
        return syncStatus <= 0 && (owner == null || owner.equals("") || owner.equals(uid));
    }

    public static boolean isMissing(String value) {
        return value == null || value.equals("");
    }

    public void syncAll() {
        User user = PreferencesManager.getInstance().getUser();
        if (user == null) {
            stopSelf(startId);
            return;
        }
        dbHelper = new DatabaseHelper(this);
        database = dbHelper.getWritableDatabase();

        List<Note> notes = new ArrayList<>();
        for (Note note : dbHelper.getAllNotes(database)) {
            if (needsSync(note.syncStatus, note.userUID, user.uid)) {
                if (isMissing(note.userUID) || isMissing(note._uid)) note.userUID = user.uid;
                notes.add(note);
            }
        }
        List<VoiceNote> voiceNotes = new ArrayList<>();
        for (VoiceNote voiceNote : dbHelper.getAllVoiceNotes(database)) {
            if (needsSync(voiceNote.syncStatus, voiceNote.userUID, user.uid)) {
                if (isMissing(voiceNote.userUID) || isMissing(voiceNote._uid)) voiceNote.userUID = user.uid;
                voiceNotes.add(voiceNote);
            }
        }
        List<Bookmark> bookmarks = new ArrayList<>();
        for (Bookmark bookmark : dbHelper.getAllBookmarks(database)) {
            if (needsSync(bookmark.syncStatus, bookmark.userUID, user.uid)) {
                if (isMissing(bookmark.userUID) || isMissing(bookmark._uid)) bookmark.userUID = user.uid;
                bookmarks.add(bookmark);
            }
        }

        pending.set(notes.size() + voiceNotes.size() + bookmarks.size());
        if (pending.get() == 0) {
            stopSelf(startId);
            return;
        }

        Gson gson = new Gson();
        try {
            for (Note note : notes) {
                AdHelper.sendRequest(request("documentsync@syncNotes", gson.toJson(note)), new SyncReply(Note.class));
            }
            for (Bookmark bookmark : bookmarks) {
                AdHelper.sendRequest(request("documentsync@syncBookmark", gson.toJson(bookmark)), new SyncReply(Bookmark.class));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The audio goes along as Base64 in data.base64, read here on this worker thread.
        File recordings = new File(getFilesDir(), "recordings");
        for (VoiceNote voiceNote : voiceNotes) {
            new Config.FileBase64Reader(new File(recordings, voiceNote.voiceFileName), new VoiceNoteReader(gson.toJson(voiceNote))).run();
        }
    }

    public static JSONObject request(String action, String json) throws JSONException {
        JSONObject request = new JSONObject();
        request.put("action", action);
        request.put("data", new JSONObject(json));
        return request;
    }

    /**
     * Counts one row as done; the last one stops the service.
     */
    public void rowDone() {
        if (pending.decrementAndGet() <= 0) {
            stopSelf(startId);
        }
    }

    public class VoiceNoteReader implements Config.OnFileBase64Listener {
        public final String voiceNoteJson;

        public VoiceNoteReader(String voiceNoteJson) {
            this.voiceNoteJson = voiceNoteJson;
        }

        @Override
        public void onError(String err) {
            rowDone();
        }

        @Override
        public void onFinish(String result) {
            try {
                JSONObject payload = request("documentsync@syncVoiceNote", voiceNoteJson);
                payload.getJSONObject("data").put("base64", result);
                AdHelper.sendRequest(payload, new SyncReply(VoiceNote.class));
            } catch (JSONException e) {
                e.printStackTrace();
                rowDone();
            }
        }
    }

    /**
     * A reply with status true carries the stored row in "data"; its _uid, sync date, status and
     * owner are written back into the local row. Any other reply leaves the row unsynced.
     */
    public class SyncReply implements ApiCallback {
        public final Class<?> type;

        public SyncReply(Class<?> type) {
            this.type = type;
        }

        @Override
        public void onSuccess(JSONObject response) {
            try {
                if (response.has("status") && response.getBoolean("status")) {
                    String data = response.getJSONObject("data").toString();
                    Gson gson = new Gson();
                    if (!database.isOpen()) database = dbHelper.getWritableDatabase();
                    if (type == Note.class) {
                        DatabaseHelper.updateNoteSyncState(database, gson.fromJson(data, Note.class));
                    } else if (type == VoiceNote.class) {
                        DatabaseHelper.updateVoiceNoteSyncState(database, gson.fromJson(data, VoiceNote.class));
                    } else {
                        dbHelper.updateBookmarkSyncStateAsync(database, gson.fromJson(data, Bookmark.class));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            rowDone();
        }

        @Override
        public void onFailure(VolleyError errorData) {
            rowDone();
        }
    }
}
