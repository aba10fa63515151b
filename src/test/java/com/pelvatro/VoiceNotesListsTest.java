/*
 * Robolectric tests for the voice notes list, built on the NotesFixtures helpers and a stub server
 * from StubServerRule, with preferences reset before each test. They cover recording with its
 * permission request, stopwatch and title dialog, and playback counting down from the stored
 * duration. They also cover syncing an unsynced note with its audio and then deleting it locally
 * and on the server, and a refused sync that offers the package choice. The last tests cover
 * cancelling a recording and the backup listener that marks Settings ready after the last note.
 */
package com.pelvatro;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.pelvatro.NotesFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.sync.SyncChoosePackage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import app.bible.DatabaseHelper;
import app.callbacks.VoiceNoteSaveListener;
import com.pelvatro.dataModels.VoiceNote;

import testsupport.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class VoiceNotesListsTest {
    @Rule public StubServerRule api = new StubServerRule();

    @Before
    public void setUp() {
        freshPreferences();
    }

    /**
     * setup() takes the activity through create, start and resume, so each test starts from a
     * resumed screen.
     */
    static VoiceNotesLists open() {
        return Robolectric.buildActivity(VoiceNotesLists.class, new Intent(RuntimeEnvironment.getApplication(), VoiceNotesLists.class)).setup().get();
    }

    static VoiceNotesLists.NotesAdapter.NoteViewHolder voiceRow(VoiceNotesLists voice, int position) {
        return (VoiceNotesLists.NotesAdapter.NoteViewHolder) row(voice.voiceList, position);
    }

    @Test
    public void recordingAsksPermissionCountsTimeAndIsListedUnderItsTitle() {
        // The screen is reached through the splash screen's "voice" route; with no stored notes,
        // the empty view shows.
        Intent start = new Intent(RuntimeEnvironment.getApplication(), SplashScreen.class).putExtra("go_to", "voice");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, start).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        VoiceNotesLists voice = Robolectric.buildActivity(VoiceNotesLists.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        assertEquals(View.VISIBLE, voice.emptyView.getVisibility());

        voice.recordButton.performClick();
        // The first click only requests permissions, under request code 1.
        ShadowActivity.PermissionsRequest asked = shadowOf(voice).getLastRequestedPermission();
        assertEquals(1, asked.requestCode);
        assertTrue(Arrays.asList(asked.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
        // One denial among the three results is enough to cancel the recording.
        voice.onRequestPermissionsResult(1, asked.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED});
        assertEquals("Some permissions was denied. Recording cancelled", message());
        assertNull(voice.recordingDialog);
        // Once every requested permission is granted, the click opens the dialog directly; idle
        // lets the dialog fragment attach.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        voice.recordButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View dialog = voice.recordingDialog.getView();
        dialog.findViewById(R.id.playButton).performClick();
        // The first playButton click starts a MIC recording into files/recordings under fileName.
        // The name is super_bible_voice_ plus eight digits, an underscore, six digits and .3gp.
        ShadowMediaRecorder recorder = shadowOf(voice.recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());
        assertEquals(new File(voice.getFilesDir(), "recordings/" + voice.fileName).getPath(), recorder.getOutputPath());
        assertTrue(voice.fileName.matches("super_bible_voice_\\d{8}_\\d{6}\\.3gp"));
        TextView watch = dialog.findViewById(R.id.watch);
        // The stopwatch runs on real time, so await waits for it to reach two seconds before the
        // second click stops the recorder.
        StubServerRule.await(() -> "00:00:02".contentEquals(watch.getText()));
        dialog.findViewById(R.id.playButton).performClick();
        assertNotEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        // Stopping brings up the title dialog, which is shown after this idle.
        shadowOf(Looper.getMainLooper()).idle();

        View title = voice.titleDialog.getView();
        title.findViewById(R.id.voice_note_button).performClick();
        // An empty title is refused with a message.
        assertEquals("Enter voice note title", message());
        ((EditText) title.findViewById(R.id.voice_note_title)).setText("Morning prayer");
        title.findViewById(R.id.voice_note_button).performClick();
        StubServerRule.await(() -> voice.adapter.getItemCount() == 1);
        assertEquals(voice.fileName, value("SELECT filename FROM my_voice_notes"));
        // The duration is stored unpadded. Either 2 or 3 seconds is accepted, since the stop can
        // land just past the second tick.
        assertTrue(value("SELECT duration FROM my_voice_notes").matches("0:0:[23]"));
        // The stopwatch counter is back at 0 for the next recording.
        assertEquals(0, voice.seconds);
        VoiceNotesLists.NotesAdapter.NoteViewHolder row = voiceRow(voice, 0);
        assertEquals("Morning prayer", row.titleText.getText().toString());
        assertEquals(View.GONE, voice.emptyView.getVisibility());
        // signed out: the sync panel instead of a sync icon
        assertEquals(View.VISIBLE, voice.findViewById(R.id.sync_content).getVisibility());
        assertEquals(View.GONE, row.syncImage.getVisibility());
    }

    @Test
    public void playbackCountsDownAndClosesAtZero() throws Exception {
        // Three notes are inserted in the order v1, v2, v3 and show in reverse: v3 is row 0, v2
        // row 1 and v1 row 2. v2's audio file is deleted at once.
        File audio = insertVoice("v1", "a.3gp", "0:0:2", 0, null);
        insertVoice("v2", "gone.3gp", "0:0:5", 0, null).delete();
        File minute = insertVoice("v3", "b.3gp", "0:1:0", 0, null);
        // ShadowMediaPlayer needs media info for each data source; both files get 2000 ms with no
        // preparation delay.
        for (File file : new File[]{audio, minute}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
        }
        VoiceNotesLists voice = open();

        voiceRow(voice, 1).playButton.performClick();
        // A note whose file is gone only shows a message.
        assertEquals("Voice audio not found", message());

        voiceRow(voice, 2).playButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(voice.player.isPlaying());
        TextView time = voice.playerDialog.getView().findViewById(R.id.timeReader);
        // v1's stored 0:0:2 counts down to 00:00:01; at zero the player is released and the dialog
        // removed.
        StubServerRule.await(() -> "00:00:01".contentEquals(time.getText()));
        StubServerRule.await(() -> voice.player == null && !voice.playerDialog.isAdded());
        assertEquals("00:00:00", time.getText().toString());

        // a whole minute counts down too, and Close stops it early
        voiceRow(voice, 0).playButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = voice.playerDialog.getView();
        // The timer starts from the stored 0:1:0, which is sixty seconds, not from the 2000 ms
        // media info, so the first tick reads 00:00:59.
        StubServerRule.await(() -> "00:00:59".contentEquals(((TextView) dialog.findViewById(R.id.timeReader)).getText()));
        dialog.findViewById(R.id.closePlayer).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(voice.player);
        assertFalse(voice.playerDialog.isAdded());
    }

    @Test
    public void unsyncedVoiceNoteGoesOutWithItsAudioAndIsDeletedEverywhere() throws Exception {
        JsonObject user = user("u5", true);
        signIn(user);
        register(api.server, user);
        // v0 is already synced with a uid, so only v1 should reach the server.
        insertVoice("v0", "old.3gp", "0:0:4", 1, "kept-uid");
        File audio = insertVoice("v1", "a.3gp", "0:0:2", 0, null);
        VoiceNotesLists voice = open();
        voiceRow(voice, 1);
        VoiceNotesLists.NotesAdapter.NoteViewHolder row = voiceRow(voice, 0);

        // Syncing starts without a click once the signed-in list opens; await waits until v1's
        // status turns to 1.
        StubServerRule.await(() -> "1".equals(value("SELECT sync_status FROM my_voice_notes WHERE voice_code=?", "v1")));
        JsonObject record = onlyStored(api.server, "voice");
        assertEquals("v1", record.get("voiceCode").getAsString());
        assertEquals("u5", record.get("userUID").getAsString());
        // The MIME decoder tolerates line breaks in the base64 text, and the decoded audio must
        // equal the AUDIO bytes. The server's _uid and syncDate are copied into the local row.
        assertArrayEquals(AUDIO, Base64.getMimeDecoder().decode(record.get("base64").getAsString()));
        assertEquals(record.get("_uid").getAsString(), value("SELECT _uid FROM my_voice_notes WHERE voice_code=?", "v1"));
        assertEquals(record.get("syncDate").getAsString(), value("SELECT sync_date FROM my_voice_notes WHERE voice_code=?", "v1"));
        // The synced tint is R.color.Genesis; it must survive a rebind with no animation left on
        // the icon.
        assertTint(R.color.Genesis, row.syncImage);
        voice.adapter.notifyItemChanged(0);
        row = (VoiceNotesLists.NotesAdapter.NoteViewHolder) shown(voice.voiceList, 0);
        assertTint(R.color.Genesis, row.syncImage);
        assertNull(row.syncImage.getAnimation());

        row.rowLayout.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = voice.deleteDialog.getView();
        // The server checkbox area is shown for this synced note, and delete_from_server is
        // chosen.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.checkbox_content).getVisibility());
        ((RadioButton) dialog.findViewById(R.id.delete_from_server)).setChecked(true);
        dialog.findViewById(R.id.yes).performClick();
        // This advances 1300 ms so the deletion's posted work has run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertEquals("Voice note deleted", message());
        assertFalse(audio.exists());
        assertNull(value("SELECT title FROM my_voice_notes WHERE voice_code=?", "v1"));
        // The file and row are gone locally; the server copy and the adapter row go once the
        // server call completes, leaving only v0.
        StubServerRule.await(() -> stored(api.server, "voice").size() == 0 && voice.adapter.getItemCount() == 1);
    }

    @Test
    public void refusedVoiceSyncOffersThePackageChoice() throws Exception {
        // The sync for user u6 is refused: the button text turns to "Choose Package", the icon
        // takes R.color.book_2, and the click opens SyncChoosePackage.
        JsonObject user = user("u6", false);
        signIn(user);
        register(api.server, user);
        insertVoice("v1", "a.3gp", "0:0:2", 0, null);
        VoiceNotesLists voice = open();
        VoiceNotesLists.NotesAdapter.NoteViewHolder row = voiceRow(voice, 0);
        Button button = voice.findViewById(R.id.sync_button);
        StubServerRule.await(() -> "Choose Package".contentEquals(button.getText()));
        assertTint(R.color.book_2, row.syncImage);
        button.performClick();
        assertEquals(SyncChoosePackage.class.getName(), shadowOf(voice).getNextStartedActivity().getComponent().getClassName());
        // The refused note keeps status 0, and the server stores nothing.
        assertEquals("0", value("SELECT sync_status FROM my_voice_notes"));
        assertEquals(0, stored(api.server, "voice").size());
    }

    @Test
    public void cancelDuringARecordingStopsAndReleasesTheRecorder() {
        // Granting all three permissions first lets the record click open the dialog without a
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VoiceNotesLists voice = open();
        voice.recordButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = voice.recordingDialog.getView();
        dialog.findViewById(R.id.playButton).performClick();
        // The recorder's shadow is taken before cancel, so its state can still be read afterwards.
        ShadowMediaRecorder recorder = shadowOf(voice.recorder);
        dialog.findViewById(R.id.cancelRecordingButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse(voice.isRecording);
        assertFalse(voice.recordingDialog.isAdded());
    }

    @Test
    public void theVoiceNotesBackupIsReadyOnlyWithItsLastNote() throws Exception {
        insertVoice("v1", "a.3gp", "0:0:2", 0, null);
        insertVoice("v2", "b.3gp", "0:0:3", 0, null);
        List<VoiceNote> pending = new DatabaseHelper(RuntimeEnvironment.getApplication()).getAllVoiceNotes(db());
        List<VoiceNote> saved = new java.util.ArrayList<>();
        // Settings is created with new, outside the activity lifecycle; only its dataReady and
        // voiceNotesJson fields are read.
        Settings settings = new Settings();
        // Each listener shares the saved and pending lists. dataReady stays false until the
        // listener for the last pending note finishes, and the JSON then holds both results.
        new VoiceNoteSaveListener(settings, pending.get(0), saved, pending).onFinish("first");
        assertFalse(settings.dataReady);
        new VoiceNoteSaveListener(settings, pending.get(1), saved, pending).onFinish("second");
        assertTrue(settings.dataReady);
        assertTrue(settings.voiceNotesJson.contains("first") && settings.voiceNotesJson.contains("second"));
    }
}
