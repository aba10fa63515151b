package com.pelvatro;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvatro.superenglishandportuguesebible.R;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import app.bible.DatabaseHelper;
import app.bible.support.PreferencesManager;
import app.dialogs.MessageDialogs;
import stubserver.StubServer;

/** Users, rows and views for the notes tests. */
public final class NotesFixtures {
    private NotesFixtures() {}

    /** A user record as registration stores it, with package 1, paid or not. */
    public static JsonObject user(String uid, boolean paid) {
        JsonObject user = new JsonObject();
        for (String key : new String[]{"name", "email", "mobile", "title", "country", "assembly", "gender", "church", "photo", "player_id"}) {
            user.addProperty(key, key + " of " + uid);
        }
        user.addProperty("user_uid", uid);
        user.addProperty("token", "token-" + uid);
        JsonObject sync = new JsonObject();
        sync.addProperty("package_code", 1);
        sync.addProperty("activated", paid);
        user.add("sync_info", sync);
        return user;
    }

    /** Fresh preferences for this test's application (the manager keeps them in a static). */
    public static PreferencesManager freshPreferences() {
        PreferencesManager.instance = null;
        return PreferencesManager.getInstance();
    }

    public static void signIn(JsonObject user) {
        freshPreferences().setString("user_data_key", user.toString());
    }

    /** Puts the user into the server's user store (test code alone decides whether it is paid). */
    public static void register(StubServer server, JsonObject user) {
        ((JsonObject) server.state.computeIfAbsent("users", k -> new JsonObject()))
                .add(user.get("user_uid").getAsString(), user.deepCopy());
    }

    public static void setPaid(StubServer server, String uid, boolean paid) {
        ((JsonObject) server.state.get("users")).getAsJsonObject(uid)
                .getAsJsonObject("sync_info").addProperty("activated", paid);
    }

    /** The server's stored documents of a kind: note, voice or bookmark. */
    public static JsonObject stored(StubServer server, String type) {
        return server.data("notes-documents").getAsJsonObject().getAsJsonObject(type);
    }

    public static JsonObject onlyStored(StubServer server, String type) {
        JsonObject store = stored(server, type);
        if (store.size() != 1) throw new AssertionError(type + " store: " + store);
        for (java.util.Map.Entry<String, JsonElement> e : store.entrySet()) return e.getValue().getAsJsonObject();
        return null;
    }

    public static SQLiteDatabase db() {
        return new DatabaseHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    public static long insertNote(String title, String code, int syncStatus, String owner, String uid) {
        ContentValues v = new ContentValues();
        v.put("title", title);
        v.put("note", "Text of " + title);
        v.put("dateCreated", "2024-03-01 10:00:00");
        v.put("note_code", code);
        v.put("sync_status", syncStatus);
        v.put("user_uid", owner);
        v.put("_uid", uid);
        return db().insert("my_notes", null, v);
    }

    public static final byte[] AUDIO = {35, 33, 65, 77, 82, 10, 1, 2, 3};

    /** A recorded file under files/recordings and its row. */
    public static File insertVoice(String code, String file, String duration, int syncStatus, String uid) throws Exception {
        File audio = new File(RuntimeEnvironment.getApplication().getFilesDir(), "recordings/" + file);
        audio.getParentFile().mkdirs();
        Files.write(audio.toPath(), AUDIO);
        ContentValues v = new ContentValues();
        v.put("title", "Voice " + code);
        v.put("voice_code", code);
        v.put("filename", file);
        v.put("duration", duration);
        v.put("dateCreated", "2024-03-01 10:00:00");
        v.put("sync_status", syncStatus);
        v.put("_uid", uid);
        db().insert("my_voice_notes", null, v);
        return audio;
    }

    /** One column of the first row the query finds, or null. */
    public static String value(String sql, String... args) {
        try (android.database.Cursor c = db().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return shown(list, position);
    }

    /** Lays the list out at once, before any queued work (such as a sync reply) runs. */
    public static RecyclerView.ViewHolder shown(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** The icon's tint, as ImageView.setColorFilter(int) sets it. */
    public static void assertTint(int color, android.widget.ImageView icon) {
        int value = RuntimeEnvironment.getApplication().getResources().getColor(color);
        org.junit.Assert.assertEquals(new android.graphics.PorterDuffColorFilter(value, android.graphics.PorterDuff.Mode.SRC_ATOP), icon.getColorFilter());
    }

    /** The text of the message popup (MessageDialogs) on screen. */
    public static String message() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) MessageDialogs.currentDialog.getView().findViewById(R.id.message_title)).getText().toString();
    }
}
