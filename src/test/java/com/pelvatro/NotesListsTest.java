/*
 * Robolectric tests that drive the notes list, the note editor, the sync panel, the delete dialog,
 * the message popups and the bookmarks tab against a stub server. Each test starts with fresh
 * preferences, then seeds users and rows through NotesFixtures and opens the screen. It either
 * idles the main looper or polls with StubServerRule.await until background sync has written its
 * result, then checks views, database columns and the server's stored documents. Where sync is
 * tested, the user must be signed in, and usually registered on the server, before the screen
 * opens, because the screen starts syncing as soon as its rows are shown.
 */
package com.pelvatro;

import static com.pelvatro.NotesFixtures.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;


import com.google.gson.JsonObject;
import com.pelvatro.quiz.CountryPicker;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.sync.SyncChoosePackage;
import com.pelvatro.sync.models.PackageType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.BookmarksFragment;
import app.dialogs.MessageDialogs;
import app.dialogs.PopupDialogFragment;

import testsupport.StubServerRule;

@RunWith(RobolectricTestRunner.class)
public class NotesListsTest {
    /**
     * Supplies api.server, whose state holds the registered users and the stored note, voice and
     * bookmark documents that the tests read and change.
     */
    @Rule public StubServerRule api = new StubServerRule();

    @Before
    public void setUp() {
        // PreferencesManager keeps its instance in a static, so without this reset a user signed
        // in by an earlier test would still be signed in here.
        freshPreferences();
    }

    static NotesLists open() {
        // setup() runs the activity through create, start and resume, so the list is loaded from
        // the database by the time the activity is returned.
        return Robolectric.buildActivity(NotesLists.class, new Intent(RuntimeEnvironment.getApplication(), NotesLists.class)).setup().get();
    }

    static NotesLists.NoteAdapter.NoteViewHolder noteRow(NotesLists notes, int position) {
        // row() idles the main looper before laying the list out. A position with no bound view
        // comes back as null, and the cast passes that null on.
        return (NotesLists.NoteAdapter.NoteViewHolder) row(notes.notesList, position);
    }

    static void menu(Menu menu, int id) {
        // Checking visibility first makes a hidden action fail the test instead of quietly running
        // its handler.
        assertTrue(menu.findItem(id).isVisible());
        menu.performIdentifierAction(id, 0);
        // Advances 500 ms of looper time so that delayed work, such as a popup the action shows,
        // has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void notesAreListedAddedEditedAndDeleted() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Reaches the notes screen through the drawer item, then builds it from the intent that
        // MainActivity started.
        main.navigationView.getMenu().performIdentifierAction(R.id.notes, 0);
        ActivityController<NotesLists> screen = Robolectric.buildActivity(NotesLists.class, shadowOf(main).getNextStartedActivity()).setup();
        NotesLists notes = screen.get();
        assertEquals(View.VISIBLE, notes.emptyView.getVisibility());

        menu(notes.toolbar.getMenu(), R.id.action_add);
        NoteEditor editor = Robolectric.buildActivity(NoteEditor.class, shadowOf(notes).getNextStartedActivity()).setup().get();
        assertEquals("New Note", editor.getTitle().toString());
        // Saving with an empty title fails first; the note text is only checked once a title is
        // present.
        menu(editor.toolbar.getMenu(), R.id.action_save);
        assertEquals("Enter title", message());
        editor.titleEditText.setText("Psalm 23");
        menu(editor.toolbar.getMenu(), R.id.action_save);
        assertEquals("Enter a note", message());
        editor.noteEditText.setText("The Lord is my shepherd");
        menu(editor.toolbar.getMenu(), R.id.action_save);
        assertEquals("Note added successfully", message());
        assertTrue(editor.isFinishing());

        // Pausing and resuming the screen is how this test brings the saved note into the list.
        screen.pause().resume();
        assertEquals(View.GONE, notes.emptyView.getVisibility());
        NotesLists.NoteAdapter.NoteViewHolder row = noteRow(notes, 0);
        assertEquals("Psalm 23", row.titleText.getText().toString());
        // The date column shows only the first ten characters of dateCreated; for example,
        // 2024-03-01 10:00:00 becomes 2024-03-01.
        assertEquals(value("SELECT substr(dateCreated, 1, 10) FROM my_notes"), row.dateText.getText().toString());

        row.rootView.performClick();
        editor = Robolectric.buildActivity(NoteEditor.class, shadowOf(notes).getNextStartedActivity()).setup().get();
        assertEquals("Edit Note", editor.getTitle().toString());
        assertEquals("The Lord is my shepherd", editor.noteEditText.getText().toString());
        // An existing note opens read-only, and Save stays hidden until the Edit action is used.
        assertFalse(editor.toolbar.getMenu().findItem(R.id.action_save).isVisible());
        menu(editor.toolbar.getMenu(), R.id.action_edit);
        editor.noteEditText.setText("I shall not want");
        menu(editor.toolbar.getMenu(), R.id.action_save);
        assertEquals("Note updated successfully", message());
        assertEquals("I shall not want", value("SELECT note FROM my_notes"));

        screen.pause().resume();
        row = noteRow(notes, 0);
        row.rootView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = notes.deleteDialog.getView();
        // This note was never synced, so the delete dialog hides the choice to delete it from the
        // server.
        assertEquals(View.GONE, dialog.findViewById(R.id.checkbox_content).getVisibility());
        dialog.findViewById(R.id.yes).performClick();
        assertNull(value("SELECT title FROM my_notes"));
        assertEquals(View.VISIBLE, notes.emptyView.getVisibility());
    }

    @Test
    public void signedOutSyncPanelOpensTheAccountDialogAndRegistration() {
        // Sync status 0 with no owner and no _uid is a note that exists only on the device.
        insertNote("Mine", "c0", 0, null, null);
        NotesLists notes = open();
        noteRow(notes, 0);
        assertEquals(View.VISIBLE, notes.findViewById(R.id.sync_content).getVisibility());

        notes.findViewById(R.id.sync_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Create A Drive", shadowOf(dialog).getTitle().toString());
        assertEquals("Register", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(notes).getNextStartedActivity();
        assertEquals(CountryPicker.class.getName(), next.getComponent().getClassName());
        // Registering from this dialog passes package 1 as inactive to the country picker.
        PackageType type = next.getParcelableExtra("package_type");
        assertEquals(1, type.id);
        assertFalse(type.active);
    }

    @Test
    public void onlyUnsyncedNotesAreSentAndTheStoredReplyMarksThemSynced() {
        JsonObject user = user("u1", true);
        signIn(user);
        register(api.server, user);
        // c1 is already synced under u1 with its own _uid, so it must not be sent and its _uid
        // must stay kept-uid.
        insertNote("Synced before", "c1", 1, "u1", "kept-uid");
        insertNote("New", "c3", 0, null, null);
        NotesLists notes = open();
        // Laying out position 1 as well binds both rows before the sync reply is awaited.
        noteRow(notes, 1);
        NotesLists.NoteAdapter.NoteViewHolder row = noteRow(notes, 0);

        // Polls until the reply has been stored, which sets c3's sync_status to 1.
        StubServerRule.await(() -> "1".equals(value("SELECT sync_status FROM my_notes WHERE note_code=?", "c3")));
        // onlyStored fails unless the server holds exactly one note, which shows that c1 was not
        // sent.
        JsonObject record = onlyStored(api.server, "note");
        assertEquals("c3", record.get("noteCode").getAsString());
        assertEquals("u1", record.get("userUID").getAsString());
        // The row takes its _uid and sync_date from the record that the server stored.
        assertEquals(record.get("_uid").getAsString(), value("SELECT _uid FROM my_notes WHERE note_code=?", "c3"));
        assertEquals(record.get("syncDate").getAsString(), value("SELECT sync_date FROM my_notes WHERE note_code=?", "c3"));
        assertEquals("u1", value("SELECT user_uid FROM my_notes WHERE note_code=?", "c3"));
        assertEquals("kept-uid", value("SELECT _uid FROM my_notes WHERE note_code=?", "c1"));
        // The Genesis tint is the icon colour of a synced row, and the sync panel hides once sync
        // succeeds.
        assertTint(R.color.Genesis, row.syncImage);
        assertEquals(View.GONE, notes.findViewById(R.id.sync_content).getVisibility());
        // shown again, the row stays synced and is not sent again
        notes.adapter.notifyItemChanged(0);
        // shown() lays the list out without idling, so the rebound row is checked before any
        // queued work runs; the unchanged tint and the lack of animation show that no second send
        // started.
        row = (NotesLists.NoteAdapter.NoteViewHolder) shown(notes.notesList, 0);
        assertTint(R.color.Genesis, row.syncImage);
        assertNull(row.syncImage.getAnimation());

        row.rootView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = notes.deleteDialog.getView();
        // A synced note offers deletion from the server, and choosing it removes the server
        // document as well as the row.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.checkbox_content).getVisibility());
        ((RadioButton) dialog.findViewById(R.id.delete_from_server)).setChecked(true);
        dialog.findViewById(R.id.yes).performClick();
        StubServerRule.await(() -> stored(api.server, "note").size() == 0);
        assertNull(value("SELECT title FROM my_notes WHERE note_code=?", "c3"));
    }

    @Test
    public void refusedSyncShowsThePanelForTheAccountOrThePackageChoice() {
        // This user is unpaid and not yet in the server's user store.
        JsonObject user = user("u2", false);
        signIn(user);
        insertNote("Mine", "c4", 0, null, null);
        NotesLists notes = open();
        NotesLists.NoteAdapter.NoteViewHolder row = noteRow(notes, 0);
        Button button = notes.findViewById(R.id.sync_button);
        // not in the server's user store: errorCode 0
        StubServerRule.await(() -> "Create Account".contentEquals(button.getText()));
        assertEquals(View.VISIBLE, notes.findViewById(R.id.sync_content).getVisibility());
        assertTrue(((TextView) notes.findViewById(R.id.sync_message)).getText().toString().startsWith("Register an account"));
        // book_2 is the icon tint of a row whose sync was refused.
        assertTint(R.color.book_2, row.syncImage);
        button.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Update", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        // registered with an unpaid package: errorCode 1
        register(api.server, user);
        // A second screen repeats the sync now that the user is registered.
        NotesLists again = open();
        noteRow(again, 0);
        Button choose = again.findViewById(R.id.sync_button);
        StubServerRule.await(() -> "Choose Package".contentEquals(choose.getText()));
        choose.performClick();
        assertEquals(SyncChoosePackage.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        // A refused sync leaves the server empty and the row untouched: status 0 and no _uid.
        assertEquals(0, stored(api.server, "note").size());
        assertEquals("0", value("SELECT sync_status FROM my_notes"));
        assertNull(value("SELECT _uid FROM my_notes"));
    }

    @Test
    public void aLongPressOnANoteOpensOnlyTheDeleteDialog() {
        insertNote("Mine", "c5", 0, null, null);
        NotesLists notes = open();
        View item = noteRow(notes, 0).rootView;
        long down = SystemClock.uptimeMillis();
        // Holding the touch down for one second of looper time makes it a long press; the
        // following ACTION_UP must not count as a click as well, so no editor is started.
        item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        item.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(notes.deleteDialog.isAdded());
        assertNull(shadowOf(notes).getNextStartedActivity());
    }

    @Test
    public void aSyncRowBoundAgainKeepsItsTitlePadding() {
        JsonObject user = user("u3", true);
        signIn(user);
        register(api.server, user);
        insertNote("Synced", "c6", 1, "u3", "uid-6");
        NotesLists notes = open();
        NotesLists.NoteAdapter.NoteViewHolder row = noteRow(notes, 0);
        int padding = row.titleText.getPaddingLeft();
        // Binding the same holder again must not add padding to the title a second time.
        notes.adapter.bindViewHolder(row, 0);
        assertEquals(padding, row.titleText.getPaddingLeft());
    }

    @Test
    public void popupsCreatedInTurnKeepTheirOwnLayoutAndCallback() {
        NotesLists notes = open();
        List<Integer> bound = new ArrayList<>();
        // The second popup is created but never shown, and the first must keep its own layout and
        // callback, so bound holds only 1.
        PopupDialogFragment first = PopupDialogFragment.newInstance(R.layout.confirmation_dialog, (v, b) -> bound.add(1), R.style.DeleteDialogAnimation);
        PopupDialogFragment.newInstance(R.layout.message_popup_dialog, (v, b) -> bound.add(2), R.style.MessagePopup);
        first.show(notes.getSupportFragmentManager(), "dialog");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(first.requireView().findViewById(R.id.yes));
        assertEquals(List.of(1), bound);
    }

    @Test
    public void anEarlierMessageClosesItselfAndLeavesTheNewerOne() {
        NotesLists notes = open();
        // Each showMessage replaces currentDialog, so after the second call it refers to the
        // Second popup.
        MessageDialogs.showMessage(notes, notes.getSupportFragmentManager(), "First", 1);
        assertEquals("First", message());
        PopupDialogFragment first = MessageDialogs.currentDialog;
        MessageDialogs.showMessage(notes, notes.getSupportFragmentManager(), "Second", 0);
        assertEquals("Second", message());
        // Closing the earlier popup dismisses only that one; the newer popup stays added and
        // remains currentDialog.
        first.requireView().findViewById(R.id.ok_green).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isAdded());
        assertTrue(MessageDialogs.currentDialog.isAdded());
        assertEquals("Second", message());
    }

    @Test
    public void reloadedBookmarksReachTheListOnlyWithTheirNotification() throws Exception {
        android.content.ContentValues row = new android.content.ContentValues();
        row.put("title", "Ruth 1");
        row.put("bookEnglish", "Ruth");
        row.put("bookTwi", "Rute");
        row.put("chapterNum", 1);
        row.put("verseNum", "1");
        row.put("dateCreated", "2024-05-01 10:00:00");
        // The bookmark row is written straight to the database, with no server involved.
        db().insert("my_bookmarks", null, row);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BookmarksFragment tab = new BookmarksFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Polls until the fragment's first load has reached the adapter.
        StubServerRule.await(() -> tab.bookmarkAdapter.getItemCount() == 1);

        db().insert("my_bookmarks", null, row);
        // getBookmarks runs on a separate thread and is joined, so the count is checked only after
        // the load has finished.
        Thread load = new Thread(tab::getBookmarks);
        load.start();
        load.join();
        // The new row is not visible yet: the adapter changes only when the posted update runs on
        // the main thread, which the idle below performs.
        assertEquals(1, tab.bookmarkAdapter.getItemCount());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tab.bookmarkAdapter.getItemCount());
    }
}
