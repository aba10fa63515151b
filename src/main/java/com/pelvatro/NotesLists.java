/*
 * Shows the notes stored in the local SQLite database as a list that is rebuilt on every resume,
 * with a toolbar action for a new note, a tap that opens NoteEditor with the note's id, title and
 * text, and a long press that asks before deleting the note locally and, if chosen, on the server.
 * For users whose session has a sync package, every bind of an unsynced note starts a background
 * request through AdHelper while a rotating icon spins. The reply is posted back to the main
 * thread, where it updates the note in memory, writes its sync state to the database on a separate
 * thread and recolours the icon only if the icon still carries that note as its tag. Error replies
 * reveal the sync panel and rewire its button by error code. Static helpers show an account dialog
 * that leads to registration, and a dark-mode flag from preferences or Constants recolours both
 * the screen and each row.
 */
package com.pelvatro;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.Note;
import com.pelvatro.quiz.CountryPicker;
import com.pelvatro.quiz.RegistrationActivity;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.sync.SyncChoosePackage;
import com.pelvatro.sync.models.PackageType;
import com.google.gson.Gson;

import app.util.AdHelper;

import app.bible.DatabaseHelper;
import app.bible.support.ApiCallback;
import app.bible.support.PreferencesManager;
import app.dialogs.PopupDialogFragment;
import app.dialogs.MessageDialogs;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class NotesLists extends AppCompatActivity {
    public DatabaseHelper dbHelper;
    public RecyclerView notesList;
    public SQLiteDatabase database;
    /**
     * Replaced by each loadNotes call with a fresh list read from the database; the adapter built
     * there keeps its own reference to the same list.
     */
    public List<Note> notes = new ArrayList<>();
    public TextView emptyView;
    public Toolbar toolbar;
    public Context context;
    public NoteAdapter adapter;
    /**
     * Holds the same object as appResources; this one styles rows in dark mode, while appResources
     * colours the sync icon.
     */
    public Resources resources;
    public PreferencesManager session;
    public LinearLayout rootLayout;
    public Resources appResources;
    /**
     * Set by showDeleteDialog and set back to null when the dialog is dismissed through its No
     * button or after a delete.
     */
    public PopupDialogFragment deleteDialog;

    /**
     * Builds the screen only: toolbar with up button, banner ad, sync button and a vertical
     * RecyclerView. The notes themselves are loaded in onResume, which runs after this.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes_lists);
        context = this;

        appResources = getResources();

        toolbar = findViewById(R.id.notesToolbar);
        setSupportActionBar(toolbar);
        // requireNonNull throws if no action bar exists; setSupportActionBar on the line before
        // supplies one.
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        resources = getResources();
        rootLayout = findViewById(R.id.root);

        session = PreferencesManager.getInstance();

        FrameLayout adContainerView = findViewById(R.id.notelistAdView);
        MyApplication.loadBanner(this, adContainerView);
        emptyView = findViewById(R.id.no_math);
        setTitle("My Notes");

        // The sync button first opens the account dialog; an error reply from a sync may later
        // replace this listener.
        findViewById(R.id.sync_button).setOnClickListener(view-> NotesLists.showAccountDialog(NotesLists.this));

        dbHelper = new DatabaseHelper(this);
        notesList = findViewById(R.id.noteListsRecyclerView);
        notesList.setHasFixedSize(true);
        notesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Dark mode applies when the stored "darkModeKey" string is exactly "true" or the
        // Constants flag is set; onBindViewHolder repeats the same test for each row.
        if(session.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {

            Log.d("IsNight", "" + Constants.isNight());

            Window window = getWindow();
            // setStatusBarColor only takes effect when FLAG_TRANSLUCENT_STATUS is cleared and
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set, which is why the two flag changes come
            // first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.darkModeStatusBar)); }

            rootLayout.setBackgroundColor(getResources().getColor(R.color.darkModeEnglish));
            toolbar.setBackgroundColor(getResources().getColor(R.color.toolbarLight));
        }
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.note_list_menu, menu);
        return true;
    }

    /**
     * Home closes the screen; the add action opens NoteEditor with no extras, unlike a row tap,
     * which passes the note's id, title and text.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.action_add:
                startActivity(new Intent(this, NoteEditor.class));
                break;
        }
        // super is still called for both handled items and for any other item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Reloading on every resume makes notes added or edited in NoteEditor appear when the user
     * returns.
     */
    @Override public void onResume() {
        super.onResume();
        loadNotes(true);
    }

    /**
     * Detaches the current adapter, reads every note through a new writable handle and wraps the
     * list in a new NoteAdapter; with firstLoad true that adapter is attached. Both callers here,
     * onResume and deleteNote, pass true.
     */
    public final void loadNotes(boolean firstLoad) {
        notesList.setAdapter(null);
        database = dbHelper.getWritableDatabase();
        notes = dbHelper.getAllNotes(database);
        adapter = new NoteAdapter(notes);

        if(firstLoad) {
            notesList.setAdapter(adapter);
        } else {
            adapter.notes = notes;
            adapter.notifyDataSetChanged();
        }

        // The placeholder view is shown only when the list holds zero notes.
        if(notes.size() > 0) { emptyView.setVisibility(View.GONE); } else { emptyView.setVisibility(View.VISIBLE); }
        // The handle is closed once the list is read; the Note objects stay usable without it.
        database.close();
    }

    //-------------------
    // Class
    //--------------------
    public class NoteAdapter extends RecyclerView.Adapter<NoteAdapter.NoteViewHolder> {
        /**
         * Read by getItemCount and onBindViewHolder; points to the activity's list that was passed
         * in when loadNotes created the adapter.
         */
        public List<Note> notes;

        // Constructor
        public NoteAdapter(List<Note> notes) { this.notes = notes; }

        /**
         * The row is inflated against the parent for its layout params, but with attachToRoot
         * false because RecyclerView attaches rows itself.
         */
        @Override public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Create a new view.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.note_list_single_row, parent, false);

            // Return a new holder instance
            return new NoteViewHolder(itemView);
        }

        // Data Holder
        public class NoteViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public TextView dateText;
            public RelativeLayout rootView;
            public ImageView syncImage;
            public ImageView noteIcon;
            /** The title's left padding from the layout, before any bind shifts it. */
            public int titlePaddingLeft;

            // Data Holder Constructor
            public NoteViewHolder(View view) {
                super(view);
                titleText = view.findViewById(R.id.title);
                titlePaddingLeft = titleText.getPaddingLeft();
                dateText = view.findViewById(R.id.dateCreated);
                rootView = view.findViewById(R.id.root);
                syncImage = view.findViewById(R.id.sync_image);
                noteIcon = view.findViewById(R.id.note_icon);
            }
        }

        /**
         * Passes the note's id, title and text under the keys NoteEditor reads, and starts it from
         * the application context.
         */
        public void openNoteEditor(Note note, View view) {
            Intent intent = new Intent(getApplicationContext(), NoteEditor.class);
            intent.putExtra("NoteIdKey", note.id);
            intent.putExtra("NoteTitleKey", note.title);
            intent.putExtra("NoteNoteKey", note.note);
            startActivity(intent);
        }

        /**
         * Rebinding a reused row resets its text, listeners, tag and animation, so nothing from
         * the note it showed before carries over.
         */
        @Override public void onBindViewHolder(NoteViewHolder viewHolder, int position) {
            final int pos = viewHolder.getAdapterPosition();
            final Note note = notes.get(pos);
            viewHolder.titleText.setText(note.title);
            String dateCreated = "-----";
            try {
                // Shows only the text before the first space, so "A B" becomes "A". split drops
                // trailing empty parts, so a value made only of spaces gives an empty array and
                // the catch keeps the "-----" placeholder, while an empty string gives one empty
                // part and shows blank.
                String[] dateParts = note.dateCreated.split(" ");
                dateCreated = dateParts[0];
            } catch(ArrayIndexOutOfBoundsException e) { e.printStackTrace(); }
            viewHolder.dateText.setText(dateCreated);
            // Each listener captures this bind's note, so a recycled row never opens or deletes
            // the note it showed earlier.
            viewHolder.rootView.setOnClickListener(v-> openNoteEditor(note, v));
            // The long press is consumed, so no click opens the editor behind the delete dialog.
            viewHolder.rootView.setOnLongClickListener(v-> {
                showDeleteDialog(NotesLists.this, note);
                return true;
            });

            // Row colours and backgrounds change only in dark mode; rows keep their layout styling
            // otherwise.
            if(session.getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
                viewHolder.rootView.setBackground(resources.getDrawable(R.drawable.book_list_ripple_dark_mode));
                viewHolder.titleText.setTextColor(resources.getColor(R.color.darkModeTwiTextColor));

                viewHolder.dateText.setBackground(resources.getDrawable(R.drawable.book_written_by_dark_mode_background));
                viewHolder.dateText.setTextColor(resources.getColor(R.color.darkModeBookWrittenByTextColor));
            }

            // Rows for users with a sync package shift the icon to a 17dp left margin and give the
            // title its layout padding plus 15dp, the same on every bind, to make room for the
            // sync image.
            if(session.getUser() != null && session.getUser().syncPackage != null) {
                RelativeLayout.LayoutParams noteImageParams = (RelativeLayout.LayoutParams) viewHolder.noteIcon.getLayoutParams();
                noteImageParams.leftMargin = MyApplication.dpToPx(17, context);
                viewHolder.noteIcon.setLayoutParams(noteImageParams);
                TextView titleView = viewHolder.titleText;
                titleView.setPadding((viewHolder.titlePaddingLeft + MyApplication.dpToPx(15, NotesLists.this.context)), titleView.getPaddingTop(), titleView.getPaddingRight(), titleView.getPaddingBottom());
                viewHolder.noteIcon.setLayoutParams(noteImageParams);

                viewHolder.syncImage.setVisibility(View.VISIBLE);
                // The icon carries the note it shows, so a sync reply that arrives after the row
                // is reused for another note leaves the icon alone.
                viewHolder.syncImage.setTag(note);
                // Removes any rotation still running from the note this reused view showed before.
                viewHolder.syncImage.clearAnimation();
                // A syncStatus above zero counts as synced and gets the Genesis colour; zero or
                // below is grey and is uploaded.
                if (note.syncStatus > 0) {
                    viewHolder.syncImage.setColorFilter(appResources.getColor(R.color.Genesis));
                } else {
                    // Notes that are not synced yet are uploaded in the background
                    viewHolder.syncImage.setColorFilter(appResources.getColor(R.color.grey));
                    try {
                        // If either the user id or the note's _uid is null or empty, the session
                        // user's uid is put on the note before sending, so the request always
                        // carries an owner.
                        if(note.userUID == null || note.userUID.equals("") ||
                                note._uid == null || note._uid.equals("")) {
                            note.userUID = session.getUser().uid;
                        }
                        // The upload starts on every bind of an unsynced note, so scrolling back
                        // to it or resuming the screen before a reply arrives sends it again.
                        syncNote(note, viewHolder.syncImage);
                    } catch(JSONException e) { e.printStackTrace(); }
                }
            } else {
                // Users without a sync package see the sync panel, whose button opens the account
                // dialog set up in onCreate.
                findViewById(R.id.sync_content).setVisibility(View.VISIBLE);
            }
        }

        /**
         * Sends {"action": "documentsync@syncNotes", "data": the note serialised by Gson}, starts
         * the sync_rotate animation on the icon and hands the request to a SyncTask on a new
         * thread. The icon's tag, set by the caller, is what the callbacks compare with later.
         */
        public final void syncNote(Note note, ImageView view) throws JSONException {
            JSONObject send = new JSONObject();
            send.put("action", "documentsync@syncNotes");
            Gson gson = new Gson();
            send.put("data", new JSONObject(gson.toJson(note)));

            Animation animation = AnimationUtils.loadAnimation(context, R.anim.sync_rotate);
            view.startAnimation(animation);

            // The thread only calls AdHelper.sendRequest; all view work happens in the runnables
            // that the callback posts to the main looper.
            new Thread(new SyncTask(NoteAdapter.this, send, note, view, animation)).start();
        }

        // Returns the adapter's size
        @Override public int getItemCount() { return notes.size(); }

        /**
         * Bundles everything one request's callbacks need: the request, the note object that was
         * bound, its icon and the running animation.
         */
        public class SyncTask implements Runnable {
            private final NoteAdapter adapter;
            private final JSONObject request;
            private final Note note;
            private final ImageView view;
            private final Animation animation;

            public SyncTask(NoteAdapter adapter, JSONObject request, Note note, ImageView view, Animation animation) {
                this.adapter = adapter;
                this.request = request;
                this.note = note;
                this.view = view;
                this.animation = animation;
            }

            @Override
            public void run() {
                // The callback keeps this task so its runnables can reach the note, icon and
                // animation.
                AdHelper.sendRequest(request, new SyncCallback(this));
            }

            public class SyncCallback implements ApiCallback {
                private final SyncTask syncTask;

                public SyncCallback(SyncTask syncTask) {
                    this.syncTask = syncTask;
                }

                @Override
                public void onFailure(VolleyError error) {
                    // Posting through a main-looper Handler keeps the view changes on the UI
                    // thread whatever thread the callback runs on.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new SyncFailureRunnable(this));
                }

                @Override
                public void onSuccess(JSONObject data) {
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new SyncResponseRunnable(this, data));
                }

                public class SyncFailureRunnable implements Runnable {
                    private final SyncCallback callback;

                    public SyncFailureRunnable(SyncCallback callback) {
                        this.callback = callback;
                    }

                    @Override
                    public void run() {
                        // On failure the rotation is stopped and the icon, if it still shows this
                        // note, is marked with the failure colour.
                        callback.syncTask.animation.cancel();
                        // A reference check against the tag set in onBindViewHolder; if the row
                        // now shows another note, only the animation object is cancelled.
                        if (callback.syncTask.view.getTag() == callback.syncTask.note) {
                            callback.syncTask.view.clearAnimation();
                            callback.syncTask.view.setColorFilter(appResources.getColor(R.color.book_2));
                        }
                    }
                }

                public class SyncResponseRunnable implements Runnable {
                    private final SyncCallback callback;
                    private final JSONObject response;

                    public SyncResponseRunnable(SyncCallback callback, JSONObject response) {
                        this.callback = callback;
                        this.response = response;
                    }

                    @Override
                    public void run() {
                        // Taken once, before any changes, and used to guard every icon update
                        // below.
                        boolean sameNote = callback.syncTask.view.getTag() == callback.syncTask.note;
                        try {
                            // Success needs a "status" key that is true; a missing key takes the
                            // same path as false.
                            if(response.has("status") && response.getBoolean("status")) {
                                Note syncedNote = null;
                                try {
                                    Gson gson = new Gson();
                                    // The server's "data" object is parsed back into a Note; if it
                                    // is missing, getJSONObject throws, syncedNote stays null and
                                    // the icon gets the failure colour.
                                    syncedNote = gson.fromJson(response.getJSONObject("data").toString(), Note.class);
                                } catch(JSONException ex) { ex.printStackTrace(); }
                                if(syncedNote != null) {
                                    Note updatedNote = syncedNote;
                                    // The database write runs off the main thread, through a
                                    // helper and handle of its own, so loadNotes closing the
                                    // shared database meanwhile can't close it. The parsed note is
                                    // copied into a local first because the lambda needs an
                                    // effectively final value.
                                    new Thread(() -> {
                                        SQLiteDatabase syncDatabase = new DatabaseHelper(NotesLists.this).getWritableDatabase();
                                        DatabaseHelper.updateNoteSyncState(syncDatabase, updatedNote);
                                        syncDatabase.close();
                                    }).start();
                                    // Copying the server's ids and status into the bound note
                                    // means a later rebind sees syncStatus above zero and does not
                                    // upload it again.
                                    callback.syncTask.note.userUID = syncedNote.userUID;
                                    callback.syncTask.note._uid = syncedNote._uid;
                                    callback.syncTask.note.syncStatus = syncedNote.syncStatus;
                                    // Genesis is the same colour onBindViewHolder uses for synced
                                    // notes, so the icon already looks as it will after a reload.
                                    if (sameNote) { callback.syncTask.view.setColorFilter(appResources.getColor(R.color.Genesis)); }
                                } else {
                                    if (sameNote) { callback.syncTask.view.setColorFilter(appResources.getColor(R.color.book_2)); }
                                }
                            } else {
                                if (sameNote) { callback.syncTask.view.setColorFilter(appResources.getColor(R.color.book_2)); }
                                // Only replies that carry an errorCode change the sync panel; a
                                // failed reply without one just marks the icon.
                                if(response.has("errorCode")) {
                                    int errorCode = response.getInt("errorCode");

                                    findViewById(R.id.sync_content).setVisibility(View.VISIBLE);

                                    TextView errorMessageView = findViewById(R.id.sync_message);
                                    Button buttonView = findViewById(R.id.sync_button);
                                    // The server can relabel the button; without "button_text" the
                                    // button keeps its current label.
                                    if (response.has("button_text")) { buttonView.setText(response.getString("button_text")); }

                                    // The error code decides where the sync button leads
                                    if (errorCode == 0) {
                                        buttonView.setOnClickListener(view -> NotesLists.showAccountDialog(NotesLists.this));
                                        errorMessageView.setTextColor(appResources.getColor(R.color.colorPrimary));
                                    } else if (errorCode == 1) {
                                        buttonView.setOnClickListener(view -> {
                                            Intent intent = new Intent(NotesLists.this, SyncChoosePackage.class);
                                            startActivity(intent);
                                        });
                                        errorMessageView.setTextColor(appResources.getColor(R.color.colorRed));
                                    }

                                    // A missing "error_message" throws JSONException, which the
                                    // catch below turns into the failure colour.
                                    errorMessageView.setText(response.getString("error_message"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            if (sameNote) { callback.syncTask.view.setColorFilter(appResources.getColor(R.color.book_2)); }
                        }
                        // The spinner stops on every path that reaches here, including a malformed
                        // response caught above; the icon is touched only if it still shows this note.
                        if (sameNote) { callback.syncTask.view.clearAnimation(); }
                        // The animation object is cancelled even when the row has moved on to
                        // another note, so the spinner does not keep running.
                        callback.syncTask.animation.cancel();
                    }
                }
            }
        }
    }

    /**
     * Static, taking the activity explicitly; the fragment inflates confirmation_dialog and calls
     * setupDeleteDialog to wire its buttons. It is not cancelable, so only No or Yes closes it.
     */
    public static void showDeleteDialog(NotesLists notesLists, Note note) {
        notesLists.deleteDialog = PopupDialogFragment.newInstance(
                R.layout.confirmation_dialog,
                (view, bundle) -> notesLists.setupDeleteDialog(note, view, bundle),
                R.style.DeleteDialogAnimation
        );

        notesLists.deleteDialog.setCancelable(false);
        notesLists.deleteDialog.show(notesLists.getSupportFragmentManager(), "dialog");
    }

    /**
     * The delete-from-server choice is revealed only for users with a sync package; for others it
     * stays hidden, and deleteNote reads the radio button's state either way.
     */
    public void setupDeleteDialog(Note note, View view, Bundle savedInstance) {
        Button deleteNo = view.findViewById(R.id.no);
        Button deleteYes = view.findViewById(R.id.yes);

        // No dismisses the dialog and clears the reference, guarded against a second tap after it
        // is already null.
        deleteNo.setOnClickListener(view1 -> {
            if(NotesLists.this.deleteDialog != null) {
                NotesLists.this.deleteDialog.dismiss();
                NotesLists.this.deleteDialog = null;
            }
        });

        if(session.getUser() != null && session.getUser().syncPackage != null) {
            view.findViewById(R.id.checkbox_content).setVisibility(View.VISIBLE);
        }

        deleteYes.setOnClickListener(v -> deleteNote(view, note, v));
    }

    /**
     * The server delete is sent with the note's _uid and userUID before the local delete, and it
     * is sent whatever the local result is.
     */
    public void deleteNote(View dialog, Note note, View view) {
        RadioButton deleteFromServer = dialog.findViewById(R.id.delete_from_server);
        boolean remote = deleteFromServer.isChecked();

        if(remote) AdHelper.deleteFromServer(note._uid, note.userUID, "note");

        database = dbHelper.getReadableDatabase();
        // A result of no deleted row is treated as failure and reported.
        if(dbHelper.deleteNote(database, note) < 1) {
            try {
                // Showing a dialog fragment after the activity has saved its state throws
                // IllegalStateException; here it is swallowed, so the failure message is simply
                // not shown.
                MessageDialogs.showMessage(NotesLists.this, getSupportFragmentManager(), "Unable to delete note", 0);
            } catch(IllegalStateException ignored) { }
        }

        // The confirm dialog closes and the list reloads even when the local delete failed.
        deleteDialog.dismiss();
        NotesLists.this.deleteDialog = null;
        loadNotes(true);
    }

    /**
     * Shaped like a dialog click handler with the session and context added. With no user it
     * starts CountryPicker, otherwise RegistrationActivity. Both get a PackageType with id 1 and
     * empty, zero or inactive fields as the "package_type" extra.
     */
    public static void startRegistration(PreferencesManager session, Context context, DialogInterface dialog, int which) {
        dialog.cancel();
        Intent registration;
        if(session.getUser() == null) { registration = new Intent(context, CountryPicker.class); }
        else { registration = new Intent(context, RegistrationActivity.class); }
        PackageType defaultPackage = new PackageType();
        defaultPackage.id = 1;
        defaultPackage.name = "";
        defaultPackage.productId = "";
        defaultPackage.period = "";
        defaultPackage.currency = "";
        defaultPackage.price = 0.0;
        defaultPackage.description = "";
        defaultPackage.active = false;
        registration.putExtra("package_type", defaultPackage);
        context.startActivity(registration);
    }

    /**
     * Static so both the sync button and an error reply can call it; it reads the session itself.
     * With no user it asks the user to register; with a user it asks them to update their details.
     * Either positive button goes through startRegistration, and "Not Now" only cancels.
     */
    public static void showAccountDialog(Context context) {
        AlertDialog.Builder newDialog = new AlertDialog.Builder(context);
        String message, positiveButton;
        PreferencesManager session = PreferencesManager.getInstance();
        if(session.getUser() == null) {
            message = "You need to register an account to use this feature.";
            positiveButton = "Register";
        } else {
            message = "You need to verify if your account information is correct. Make sure you update your email address to your own address";
            positiveButton = "Update";
        }
        newDialog.setMessage(message)
                .setPositiveButton(positiveButton, (dialog, which) -> {
                    NotesLists.startRegistration(session, context, dialog, which);
                })
                .setNegativeButton("Not Now", (dialog, which) -> dialog.cancel());
        AlertDialog dialog = newDialog.create();
        // The title is set on the built dialog rather than on the builder, and it is the same for
        // both messages.
        dialog.setTitle("Create A Drive");
        dialog.show();
    }
}
