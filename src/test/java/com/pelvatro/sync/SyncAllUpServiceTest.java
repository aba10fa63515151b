/*
 * Exercises the background upload of local notes, voice notes and bookmarks against the stub
 * server, checking which rows reach the server and how their local sync_status and _uid columns
 * change. Each test signs a fixture user in, registers that user on the stub server, seeds local
 * rows through the NotesFixtures helpers and then drives the service through run. The first test
 * takes the Intent that MainActivity's setup starts, so it covers how the service gets started as
 * well as what it sends. The second starts the service itself and runs it twice, once on each side
 * of a setPaid call.
 */
package com.pelvatro.sync;

import static com.pelvatro.NotesFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.pelvatro.MainActivity;
import com.pelvatro.sync.services.SyncAllUpService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class SyncAllUpServiceTest {
    /**
     * The server the fixtures register users on and the service uploads to; stored and onlyStored
     * read back what it received.
     */
    @Rule public StubServerRule api = new StubServerRule();

    /**
     * Builds the service with the given Intent and delivers one start command, then polls until
     * the shadow reports that the service stopped itself.
     */
    static void run(Intent start) {
        SyncAllUpService service = Robolectric.buildService(SyncAllUpService.class, start).create().startCommand(0, 1).get();
        StubServerRule.await(() -> shadowOf(service).isStoppedBySelf());
    }

    /**
     * Writes a bookmark row straight into my_bookmarks; sync_status and _uid are not put here, so
     * they start from the table's own defaults.
     */
    static void insertBookmark(String code) {
        ContentValues v = new ContentValues();
        v.put("title", "John 3:16");
        v.put("bookEnglish", "John");
        v.put("bookTwi", "Joao");
        v.put("chapterNum", 3);
        v.put("verseNum", "16");
        v.put("bookMarkCode", code);
        v.put("bookMarkColor", "1");
        v.put("dateCreated", "2024-03-01 10:00:00");
        db().insert("my_bookmarks", null, v);
    }

    @Test
    public void mainActivityStartsItAndItSendsTheUserUnsyncedRowsThenStops() throws Exception {
        // The second argument is the flag the unpaid test passes as false and later turns on with
        // setPaid.
        JsonObject user = user("u7", true);
        signIn(user);
        register(api.server, user);
        // The notes cover three cases: n1 is already synced with a _uid, n2 is unsynced but owned
        // by u9, and n3 is unsynced with no owner, so only n3 should be sent.
        insertNote("Synced", "n1", 1, "u7", "kept-uid");
        insertNote("Another user's", "n2", 0, "u9", null);
        insertNote("Mine", "n3", 0, null, null);
        insertVoice("v1", "a.3gp", "0:0:3", 0, null);
        insertBookmark("b1");

        // Setting up MainActivity must itself request this service, or getNextStartedService
        // returns nothing to run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(SyncAllUpService.class.getName(), started.getComponent().getClassName());
        run(started);
        // The bookmark's sync_status is polled after run rather than read once.
        StubServerRule.await(() -> "1".equals(value("SELECT sync_status FROM my_bookmarks WHERE bookMarkCode=?", "b1")));

        // n3 is the only note stored, stamped with the signed-in uid, and the _uid the server gave
        // it is copied back to the local row.
        assertEquals("n3", onlyStored(api.server, "note").get("noteCode").getAsString());
        assertEquals("u7", onlyStored(api.server, "note").get("userUID").getAsString());
        assertEquals(onlyStored(api.server, "note").get("_uid").getAsString(), value("SELECT _uid FROM my_notes WHERE note_code=?", "n3"));
        // n2 belongs to u9, so it stays at 0; n1 keeps the _uid it already had.
        assertEquals("0", value("SELECT sync_status FROM my_notes WHERE note_code=?", "n2"));
        assertEquals("kept-uid", value("SELECT _uid FROM my_notes WHERE note_code=?", "n1"));
        // The uploaded voice note records a fileSize equal to the fixture audio's byte length.
        assertEquals(AUDIO.length, onlyStored(api.server, "voice").get("fileSize").getAsInt());
        assertEquals("1", value("SELECT sync_status FROM my_voice_notes WHERE voice_code=?", "v1"));
        assertEquals(onlyStored(api.server, "bookmark").get("_uid").getAsString(), value("SELECT _uid FROM my_bookmarks"));
    }

    @Test
    public void anUnpaidPackageLeavesTheRowsUnsyncedUntilTestCodeMarksItPaid() {
        JsonObject user = user("u8", false);
        signIn(user);
        register(api.server, user);
        insertNote("Mine", "n1", 0, null, null);
        // One explicit Intent is built here and reused for both runs.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SyncAllUpService.class);

        // With the user unpaid, nothing reaches the server and the note keeps sync_status 0 and a
        // null _uid.
        run(start);
        assertEquals(0, stored(api.server, "note").size());
        assertEquals("0", value("SELECT sync_status FROM my_notes"));
        assertNull(value("SELECT _uid FROM my_notes"));

        // Once the server marks u8 paid, a second run with the same Intent uploads the note and
        // writes back the _uid the server stored.
        setPaid(api.server, "u8", true);
        run(start);
        assertEquals("1", value("SELECT sync_status FROM my_notes"));
        assertEquals(onlyStored(api.server, "note").get("_uid").getAsString(), value("SELECT _uid FROM my_notes"));
    }
}
