/*
 * Covers the video-room screens against the stub server: the drawer entry opens RoomLists, a
 * dialog form creates rooms, RoomDetails shows one room and starts VideoConferenceActivity. The
 * conference loads a page from the stub server built from the room and user, and registers itself
 * as the page's SuperBibleApp JavaScript interface. It hands camera and microphone only to the
 * stub server's origin, answers SSL and load errors, and opens a Bible panel whose passage is
 * written to the stored room. It also keeps a room note. Before every test user u1001 is stored in
 * preferences from the server's users data. Helpers run bridge calls off the main thread, fill the
 * room and note dialogs, and read the latest message dialog.
 */
package com.pelvatro.video_conferencing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelvatro.MainActivity;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.video_conferencing.components.RoomsRecyclerView;
import com.pelvatro.video_conferencing.models.Room;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.bible.support.PreferencesManager;
import app.dialogs.MessageDialogs;
import testsupport.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class VideoRoomsTest {
    /**
     * Its address and its users and video-rooms data are read by the tests, and the tests poll
     * those stores to see what the screens wrote.
     */
    @Rule
    public StubServerRule api = new StubServerRule();

    /** The signed-in user (users.json) and the room stored for them in video-rooms.json. */
    static final String ME = "u1001";
    /**
     * Must match the group_uid of the room stored in the server's video-rooms data; storedRoom
     * looks it up by this, and startConference puts it in the Room it sends.
     */
    static final String ROOM_UID = "5f0c2a7e-0b1d-4c52-9a63-3e0f6d2b7a10";
    /**
     * Kept so roomCreateRepliesOtherThanCreated can remove ME from it and then expect the server
     * to answer Unknown user.
     */
    JsonObject users;

    @Before
    public void signIn() {
        users = api.server.data("users").getAsJsonObject();
        // Every screen in every test starts signed in as ME, because the user's JSON is stored
        // here before each test.
        PreferencesManager.getInstance().setString("user_data_key", users.get(ME).toString());
    }

    /**
     * Runs everything already queued on the main looper without moving the clock forward.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs a call of the conference page on its own thread, as the WebView's JavaScript bridge does. */
    static void fromPage(Runnable call) throws InterruptedException {
        // join waits until the call has returned before idling, so the idle then runs whatever the
        // call posted to the main thread and the assertions see its effect.
        Thread bridge = new Thread(call);
        bridge.start();
        bridge.join();
        idle();
    }

    JsonObject storedRoom() {
        // Reads the server's array anew on each call, so polling sees the latest write; if no
        // entry has ROOM_UID, it fails with room gone.
        for (JsonElement room : api.server.data("video-rooms").getAsJsonArray()) {
            if (room.getAsJsonObject().get("group_uid").getAsString().equals(ROOM_UID)) return room.getAsJsonObject();
        }
        throw new AssertionError("room gone");
    }

    /** The conference of the stored room, started as RoomDetails' "Join Room" starts it. */
    VideoConferenceActivity startConference() {
        // The join code and uid end up in the page URL, and the name in the toolbar title and the
        // shared text, as the conference test and the note test check.
        Room room = new Room();
        room.groupUID = ROOM_UID;
        room.groupName = "Morning Psalms";
        room.groupDescription = "We read a psalm together before work.";
        room.groupJoinCode = "PSA23K";
        return Robolectric.buildActivity(VideoConferenceActivity.class,
                new Intent().putExtra("room", room)).setup().get();
    }

    /**
     * alertDialog is cleared first, so the wait below ends on this creation's reply and not on an
     * earlier one; the form's view exists only after the idle lets the dialog show.
     */
    static AlertDialog createRoom(RoomLists lists, String name, String description) {
        lists.alertDialog = null;
        lists.findViewById(R.id.create_room).performClick();
        idle();
        View form = lists.createRoomDialog.getView();
        ((EditText) form.findViewById(R.id.room_name_input)).setText(name);
        ((EditText) form.findViewById(R.id.room_description_input)).setText(description);
        form.findViewById(R.id.create_room_button).performClick();
        // The reply arrives from the server in the background, so the test polls until the screen
        // has set its reply dialog, then returns that dialog.
        StubServerRule.await(() -> lists.alertDialog != null);
        return lists.alertDialog;
    }

    /**
     * The idle lets a just-shown message dialog build its view before its title text is read from
     * MessageDialogs.currentDialog.
     */
    static String message() {
        idle();
        return ((TextView) MessageDialogs.currentDialog.getView().findViewById(R.id.message_title)).getText().toString();
    }

    @Test
    public void drawerListsCreatesOpensAndJoinsRooms() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Choosing the drawer's video_conference item must start RoomLists; the captured Intent is
        // what builds it on the next line.
        main.navigationView.getMenu().performIdentifierAction(R.id.video_conference, 0);
        RoomLists lists = Robolectric.buildActivity(RoomLists.class, shadowOf(main).getNextStartedActivity()).setup().get();
        RoomsRecyclerView list = lists.findViewById(R.id.rooms_recyclerview);
        // The list loads in the background and at first holds only the stored Morning Psalms room.
        StubServerRule.await(() -> list.rooms.size() == 1);
        assertEquals("Morning Psalms", list.rooms.get(0).groupName);

        // The server answers a new name with a Success dialog whose message begins with the room's
        // name.
        AlertDialog reply = createRoom(lists, "Evening Gospel", "John, a chapter a night.");
        assertEquals("Success", shadowOf(reply).getTitle().toString());
        assertTrue(shadowOf(reply).getMessage().toString().startsWith("Room Evening Gospel created"));
        // Confirming the reply reloads the list, and the test polls until it holds two rooms, with
        // the new one at position 0.
        reply.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StubServerRule.await(() -> list.rooms.size() == 2);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Evening Gospel", ((TextView) row.findViewById(R.id.room_name)).getText().toString());

        Room created = list.rooms.get(0);
        // The server generates the join code, six characters long like PSA23K.
        assertEquals(6, created.groupJoinCode.length());
        // Clicking the row starts RoomDetails, which shows the code, the description and the name;
        // its join_room button then starts the conference with the same room uid.
        row.performClick();
        RoomDetails details = Robolectric.buildActivity(RoomDetails.class, shadowOf(lists).getNextStartedActivity()).setup().get();
        assertEquals("Code: " + created.groupJoinCode, details.codeText.getText().toString());
        assertEquals("John, a chapter a night.", details.descriptionText.getText().toString());
        assertEquals(created.groupName, ((Toolbar) details.findViewById(R.id.room_details_toolbar)).getTitle().toString());
        details.findViewById(R.id.join_room).performClick();
        Intent join = shadowOf(details).getNextStartedActivity();
        assertEquals(VideoConferenceActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(created.groupUID, ((Room) join.getParcelableExtra("room")).groupUID);
    }

    @Test
    public void roomCreateRepliesOtherThanCreated() {
        // Opened directly, without going through the drawer.
        RoomLists lists = Robolectric.buildActivity(RoomLists.class).setup().get();
        // A name that differs from Morning Psalms only in case still counts as a room the user
        // has: the reply is titled Success and names the room with its stored spelling.
        AlertDialog duplicate = createRoom(lists, "morning psalms", "Again");
        assertEquals("Success", shadowOf(duplicate).getTitle().toString());
        assertTrue(shadowOf(duplicate).getMessage().toString().contains("already have the room Morning Psalms"));

        // With ME gone from the server's users, creation is refused with an Error titled dialog,
        // though preferences still hold ME.
        users.remove(ME);
        AlertDialog refused = createRoom(lists, "Night Watch", "Prayer");
        assertEquals("Error", shadowOf(refused).getTitle().toString());
        assertEquals("Unknown user", shadowOf(refused).getMessage().toString());
    }

    @Test
    public void conferenceLoadsTheRoomPageAndObeysIt() throws Exception {
        VideoConferenceActivity conference = startConference();
        WebView web = conference.findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The URL is the server address, the multipart_demo page and three query parameters in a
        // fixed order; the match is exact, so the order matters.
        assertEquals(api.server.address() + "/demos/multipart_demo.html?group_joining_code=PSA23K&group_uid="
                + ROOM_UID + "&user_uid=" + ME, url);
        // Fetching that URL from the stub server returns a page that names the room.
        assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("Morning Psalms"));
        // While the page loads, both the progress dialog and the static progressView are showing.
        assertTrue(conference.progressDialog.dialog.isShowing());
        assertEquals(View.VISIBLE, VideoConferenceActivity.progressView.getVisibility());
        assertEquals("Morning Psalms", ((Toolbar) conference.findViewById(R.id.video_toolbar)).getTitle().toString());

        // The interface registered as SuperBibleApp is the activity itself, so calling it here
        // calls what the page would call.
        VideoConferenceActivity page = (VideoConferenceActivity) shadowOf(web).getJavascriptInterface("SuperBibleApp");
        // hideProgressBar hides both loading indicators, toastMessage shows its text as a toast,
        // and finishActivity finishes the conference.
        fromPage(page::hideProgressBar);
        assertFalse(conference.progressDialog.dialog.isShowing());
        assertEquals(View.GONE, VideoConferenceActivity.progressView.getVisibility());
        fromPage(() -> page.toastMessage("Welcome, Ama"));
        assertEquals("Welcome, Ama", ShadowToast.getTextOfLatestToast());
        fromPage(page::finishActivity);
        assertTrue(conference.isFinishing());
    }

    /** What the conference's chrome client answers a page that asks for the resources. */
    static String ask(WebView web, String origin, String... resources) {
        // The answer starts as none, so a request that is neither granted nor denied shows up; it
        // is an array so the anonymous request can write it.
        String[] answer = {"none"};
        shadowOf(web).getWebChromeClient().onPermissionRequest(new PermissionRequest() {
            public Uri getOrigin() { return Uri.parse(origin); }
            public String[] getResources() { return resources; }
            public void grant(String[] granted) { answer[0] = String.join(",", granted); }
            public void deny() { answer[0] = "denied"; }
        });
        // Lets a grant or deny that the client posted to the main thread run before the answer is
        // read.
        idle();
        return answer[0];
    }

    @Test
    public void cameraAndMicrophoneGoOnlyToTheConferencePage() {
        WebView web = startConference().findViewById(R.id.webview);
        String page = api.server.address() + "/";
        // From the stub server's origin, video and audio are granted in the order asked; an
        // unsupported resource such as MIDI sysex is dropped while audio is still granted; any
        // other origin is denied.
        assertEquals(PermissionRequest.RESOURCE_VIDEO_CAPTURE + "," + PermissionRequest.RESOURCE_AUDIO_CAPTURE,
                ask(web, page, PermissionRequest.RESOURCE_VIDEO_CAPTURE, PermissionRequest.RESOURCE_AUDIO_CAPTURE));
        assertEquals(PermissionRequest.RESOURCE_AUDIO_CAPTURE,
                ask(web, page, PermissionRequest.RESOURCE_MIDI_SYSEX, PermissionRequest.RESOURCE_AUDIO_CAPTURE));
        assertEquals("denied", ask(web, "https://ads.example/", PermissionRequest.RESOURCE_VIDEO_CAPTURE));
    }

    @Test
    public void conferenceWithoutARoomPausesAndResumes() {
        // Without a room extra, the conference must go through pause, resume, stop and destroy
        // without throwing; there are no assertions.
        Robolectric.buildActivity(VideoConferenceActivity.class, new Intent()).setup().pause().resume().pause().stop().destroy();
    }

    /**
     * Records which choice the SSL dialog passed on to the handler.
     */
    static class Handler extends SslErrorHandler {
        String answer;

        @Override
        public void proceed() {
            answer = "proceed";
        }

        @Override
        public void cancel() {
            answer = "cancel";
        }
    }

    @Test
    public void sslErrorAsksAndLoadErrorTellsOfInternet() {
        VideoConferenceActivity conference = startConference();
        WebView web = conference.findViewById(R.id.webview);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // Each pass uses a new handler and a null SslError, and the progress dialog must be hidden
        // while the question shows; continuing calls proceed and shows it again, and cancelling
        // calls cancel and leaves it hidden.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            Handler handler = new Handler();
            client.onReceivedSslError(web, handler, null);
            AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Connection may not be secure. Do you want to continue?", shadowOf(ask).getMessage().toString());
            assertFalse(conference.progressDialog.dialog.isShowing());
            ask.getButton(button).performClick();
            idle();
            assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "proceed" : "cancel", handler.answer);
            assertEquals(button == DialogInterface.BUTTON_POSITIVE, conference.progressDialog.dialog.isShowing());
        }

        // A load error, even with a null request and error, toasts about the internet and hides
        // both progress indicators.
        client.onReceivedError(web, null, null);
        assertEquals("Make sure you have internet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, VideoConferenceActivity.progressView.getVisibility());
        assertFalse(conference.progressDialog.dialog.isShowing());
    }

    @Test
    public void biblePanelSharesTheChosenPassageInBothLanguages() {
        VideoConferenceActivity conference = startConference();
        // The first use of action_voice shows the explanation dialog; the other Bible test sets
        // streaming_bible_quation to yes first and goes straight to the search dialog.
        shadowOf(conference).clickMenuItem(R.id.action_voice);
        AlertDialog explain = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Very important!", shadowOf(explain).getTitle().toString());
        explain.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        View search = conference.searchDialog.getView();
        // After New Testament, book index 3 gives a 21-chapter adapter, and chapter index 2 with
        // verse 16 yields the John 3:16 title checked below.
        search.findViewById(R.id.newTestament).performClick();
        Spinner books = search.findViewById(R.id.books);
        books.setSelection(3);
        idle();
        assertEquals(21, conference.chapterListAdapter.chapterCount);
        ((Spinner) search.findViewById(R.id.chapters)).setSelection(2);
        ((EditText) search.findViewById(R.id.verses)).setText("16");
        search.findViewById(R.id.searchButton).performClick();

        // The verses load in the background, and the panel only becomes visible once they arrive.
        StubServerRule.await(() -> conference.bibleRoot.getVisibility() == View.VISIBLE);
        assertEquals("John 3:16", conference.titleText.getText().toString());
        // The English and Portuguese adapters each hold the same verse, in their own language.
        assertTrue(conference.englishVerseAdapter.verses.get(0).verseText.startsWith("God's love for the world"));
        assertTrue(conference.localVerseAdapter.verses.get(0).verseText.startsWith("Pois Deus amou"));
        // The chosen passage is also written to the stored room as bible_book, bible_chapter and
        // bible_verses; the book is polled because that write is asynchronous.
        StubServerRule.await(() -> storedRoom().get("bible_book").getAsString().equals("John"));
        assertEquals("3:16", storedRoom().get("bible_chapter").getAsString() + ":" + storedRoom().get("bible_verses").getAsString());

        // Closing hides the panel at once, while the removal of bible_book from the stored room is
        // polled.
        conference.findViewById(R.id.bible_close).performClick();
        assertEquals(View.GONE, conference.bibleRoot.getVisibility());
        StubServerRule.await(() -> !storedRoom().has("bible_book"));
    }

    @Test
    public void anotherMembersPassageOpensAndUnknownVersesAreRefused() throws Exception {
        VideoConferenceActivity conference = startConference();
        VideoConferenceActivity page = (VideoConferenceActivity) shadowOf((WebView) conference.findViewById(R.id.webview)).getJavascriptInterface("SuperBibleApp");
        // Called as the page would call it when another member shares a passage; the range 1-3
        // gives three English verses.
        fromPage(() -> page.autoOpenBibleText("Psalms", 23, "1-3"));
        StubServerRule.await(() -> conference.bibleRoot.getVisibility() == View.VISIBLE);
        assertEquals("Psalms 23:1-3", conference.titleText.getText().toString());
        assertEquals(3, conference.englishVerseAdapter.verses.size());
        assertTrue(conference.localVerseAdapter.verses.get(0).verseText.startsWith("O Senhor é o meu pastor"));

        PreferencesManager.getInstance().setString("streaming_bible_quation", "yes");
        shadowOf(conference).clickMenuItem(R.id.action_voice);
        idle();
        View search = conference.searchDialog.getView();
        ((EditText) search.findViewById(R.id.verses)).setText("40");
        search.findViewById(R.id.searchButton).performClick();
        assertEquals("Invalid verse or verses", message());
        assertTrue(conference.searchDialog.isAdded());
    }

    Cursor notes(VideoConferenceActivity conference) {
        // Reads through the activity's own helper; the four columns are read back by index 0 to 3
        // in this order.
        return conference.noteDbHelper.getReadableDatabase().rawQuery("SELECT title, note, note_code, user_uid FROM my_notes", null);
    }

    /**
     * A null title leaves the title field as the dialog filled it, which the update case uses to
     * check the prefilled title; the form is returned so its fields can be read after saving.
     */
    static View openNote(VideoConferenceActivity conference, String title, String note) {
        shadowOf(conference).clickMenuItem(R.id.add_note);
        idle();
        View form = conference.noteDialog.getView();
        if (title != null) ((EditText) form.findViewById(R.id.note_title)).setText(title);
        ((EditText) form.findViewById(R.id.note_details)).setText(note);
        form.findViewById(R.id.saveNote).performClick();
        return form;
    }

    @Test
    public void roomNoteIsAddedThenUpdatedAndTheGroupLinkShared() {
        VideoConferenceActivity conference = startConference();
        // The first save adds the note; opening add_note again edits the same note, so the button
        // reads Update and the title comes back prefilled.
        openNote(conference, "Psalm 23", "The Lord is my shepherd");
        assertEquals("Note added successfully", message());
        View form = openNote(conference, null, "He restores my soul");
        assertEquals("Update", ((TextView) form.findViewById(R.id.saveNote)).getText().toString());
        assertEquals("Psalm 23", ((EditText) form.findViewById(R.id.note_title)).getText().toString());
        assertEquals("Note updated successfully", message());
        // After the update there is still a single row, holding the new text, the activity's
        // noteCode and ME as user_uid.
        try (Cursor c = notes(conference)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("He restores my soul", c.getString(1));
            assertEquals(conference.noteCode, c.getString(2));
            assertEquals(ME, c.getString(3));
        }

        // Sharing starts a chooser whose EXTRA_INTENT text starts with the room name between
        // asterisks and contains a join link ending in the join code.
        shadowOf(conference).clickMenuItem(R.id.share_group_link);
        Intent send = shadowOf(conference).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("*Morning Psalms*"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://join.example/PSA23K"));
    }

    @Test
    public void updatingANoteDeletedMeanwhileFails() {
        VideoConferenceActivity conference = startConference();
        openNote(conference, "Psalm 23", "The Lord is my shepherd");
        // The form is opened for the saved note, then that note is deleted through the helper
        // before saving.
        shadowOf(conference).clickMenuItem(R.id.add_note);
        idle();
        // the notes list deletes it meanwhile
        conference.noteDbHelper.deleteNote(conference.noteDbHelper.getWritableDatabase(), conference.editingNote);
        View form = conference.noteDialog.getView();
        ((EditText) form.findViewById(R.id.note_details)).setText("He restores my soul");
        // Saving after the deletion shows Unable to add note, leaves noteDialog set and creates no
        // new row.
        form.findViewById(R.id.saveNote).performClick();
        assertEquals("Unable to add note", message());
        assertNotNull(conference.noteDialog);
        try (Cursor c = notes(conference)) {
            assertEquals(0, c.getCount());
        }
    }
}
