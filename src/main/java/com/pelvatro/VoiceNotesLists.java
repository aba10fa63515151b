/*
 * Lists the voice notes stored in SQLite, records new ones with MediaRecorder into a "recordings"
 * folder under the app's files directory, plays them in a dialog with a countdown, and deletes
 * them after a long-press confirmation. onCreate loads the notes once on the main thread and binds
 * them to NotesAdapter. Later reloads go through reloadInBackground and loadNotes, which swaps the
 * adapter list on the UI thread. The record button needs three permissions, then
 * ensureRecordingsDir must run before showRecordingDialog, because startRecording writes under
 * recordingsPath. When a user with an access token is signed in, binding a row whose syncStatus is
 * not positive starts an upload of that note.
 */
package com.pelvatro;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.api.MyApplication;
import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.VoiceNote;
import com.pelvatro.superenglishandportuguesebible.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.callbacks.AddVoiceNoteListener;
import app.callbacks.Base64ImageListener;
import app.callbacks.CountdownStarter;
import app.callbacks.VoiceNoteTimerTask;
import app.callbacks.VoiceNotesScrollListener;
import app.bible.DatabaseHelper;
import app.dialogs.PopupDialogFragment;
import app.dialogs.MessageDialogs;
import app.dialogs.WaitDialog;
import app.bible.support.PreferencesManager;

import androidx.appcompat.app.AppCompatActivity;
import app.util.AdHelper;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every field is public and the activity is handed to VoiceNoteTimerTask, AddVoiceNoteListener and
 * VoiceNotesScrollListener, so state such as isRecording, recorder, the dialogs and the clock
 * fields is shared with those classes.
 */
public class VoiceNotesLists extends AppCompatActivity {
    public List<VoiceNote> notes;
    public TextView emptyView;
    public PopupDialogFragment recordingDialog;
    public PopupDialogFragment playerDialog;
    public PopupDialogFragment deleteDialog;
    public MediaRecorder recorder;
    public String recordingsPath;
    public String fileName;
    public boolean isRecording;
    public String pathText;
    public RecyclerView voiceList;
    public FloatingActionButton recordButton;
    public DatabaseHelper dbHelper;
    public Context context;
    public String title;
    public SQLiteDatabase database;
    /**
     * The recording clock. The cancel button resets all three to zero after an interrupted
     * recording, so a new recording starts at 00:00:00.
     */
    public int hours = 0, minutes = 0, seconds = 0;
    public String hoursText, minutesText, secondsText;
    public WaitDialog loadingDialog;
    public NotesAdapter adapter;
    public PreferencesManager settings;
    public String dateText;
    public MediaPlayer player;
    /**
     * Joins recordingsPath and a note's voiceFileName into the path used for recording, playback,
     * deletion and upload.
     */
    public String separator = File.separator;
    public PopupDialogFragment titleDialog;
    public Toolbar toolbar;
    public RelativeLayout rootLayout;
    public Resources resources;
    public Activity activity;
    public Resources themeResources;
    public TimerTask timerTask;

    /**
     * Starts a new thread on each call, so several reloads can overlap. loadNotes posts its UI
     * work back with runOnUiThread.
     */
    public static void reloadInBackground(final VoiceNotesLists lists) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                lists.loadNotes();
            }
        }).start();
    }

    /**
     * Uses mkdir, not mkdirs, so only the last folder is created. This is enough here because
     * onCreate sets recordingsPath to "<filesDir>/recordings", whose parent already exists. The
     * path is then replaced by its absolute form.
     */
    public final void ensureRecordingsDir() {
        File rootDir = new File(recordingsPath);
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
        recordingsPath = rootDir.getAbsolutePath();
    }

    /**
     * Runs off the main thread when called from reloadInBackground. The query happens here,
     * through a helper and handle of its own, so a caller closing the shared database meanwhile
     * can't close it. Swapping the adapter list, notifying it and closing the database happen on
     * the UI thread, because the RecyclerView must only be touched there.
     */
    public void loadNotes() {
        DatabaseHelper notesHelper = new DatabaseHelper(this);
        SQLiteDatabase notesDatabase = notesHelper.getWritableDatabase();
        // The notes field is reassigned on the worker thread, but the adapter only receives the
        // new list inside the UI-thread block below.
        notes = notesHelper.getAllVoiceNotes(notesDatabase);
        runOnUiThread(() -> {
            adapter.setNotes(notes);
            notesDatabase.close();

            adapter.notifyDataSetChanged();
            // Shows the empty-state text only when the reloaded list is empty, the same rule
            // onCreate applies to the first load.
            if (notes.size() > 0)
                emptyView.setVisibility(View.GONE);
            else
                emptyView.setVisibility(View.VISIBLE);

        });
    }

    /**
     * The name has one-second resolution, for example "super_bible_voice_" followed by eight date
     * digits, "_", six time digits and ".3gp". MediaRecorder needs the source set before the
     * output format, and the file and encoder set after the format and before prepare; prepare
     * must come before start.
     */
    public final void startRecording() {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        fileName = "super_bible_voice_" + timeStamp + ".3gp";
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setOutputFile(recordingsPath + separator + fileName);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

        try {
            recorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }

        recorder.start();
    }

    /**
     * One Timer serves each dialog and is shared by the cancel and record handlers. A cancelled
     * Timer cannot schedule again, so every dialog needs a new one.
     */
    public final void showRecordingDialog() {
        final Timer timer = new Timer();
        // The dialog is non-cancelable (see below), so it closes only through the cancel button or
        // a second tap on the record button.
        recordingDialog = PopupDialogFragment.newInstance(R.layout.recording_dialog, (view, savedInstanceState) -> {
            CircleImageView playButton = view.findViewById(R.id.playButton);
            playButton.setColorFilter(context.getResources().getColor(R.color.colorWhite));
            Button closeDialog = view.findViewById(R.id.cancelRecordingButton);
            // Cancel during a recording stops and releases the recorder, stops the ticker and
            // resets the clock, so the next recording starts afresh.
            closeDialog.setOnClickListener(view12 -> {
                if (isRecording) {
                    timer.cancel();
                    recorder.stop();
                    recorder.release();
                    isRecording = false;
                    hours = 0;
                    minutes = 0;
                    seconds = 0;
                }
                recordingDialog.dismiss();
            });
            final TextView watch = view.findViewById(R.id.watch);
            // The button toggles: the first tap starts recording and the clock thread, and the
            // second tap stops recording and moves on to naming the note.
            playButton.setOnClickListener(view1 -> {
                if (!isRecording) {
                    isRecording = true;
                    startRecording();
                } else
                    isRecording = false;

                if (isRecording) {
                    // The clock runs on its own thread and receives the button, the watch text and
                    // the shared timer.
                    new Thread(new VoiceNoteTimerTask(VoiceNotesLists.this, playButton, watch, timer)).start();
                } else {
                    try {
                        timer.cancel();
                    } catch (IllegalStateException ignored) {
                    }

                    // stop finalises the 3gp file and release frees the recorder, so a later
                    // recording builds a new MediaRecorder in startRecording.
                    recorder.stop();
                    recorder.release();
                    recordingDialog.dismiss();
                    isRecording = false;
                    // Inside this lambda, this is the activity. The title dialog is
                    // non-cancelable, so the user must go through its own buttons once the audio
                    // file exists.
                    titleDialog = PopupDialogFragment.newInstance(R.layout.voice_note_enter_title_dialog, new AddVoiceNoteListener(this), R.style.DialogAnimation);
                    titleDialog.setCancelable(false);
                    titleDialog.show(getSupportFragmentManager(), "dialog");

                }
            });

        }, R.style.DeleteDialogAnimation);
        recordingDialog.setCancelable(false);
        recordingDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * A new listener is created for each row at every bind. Its own hours, minutes and seconds
     * hide the activity's recording clock and hold the playback countdown, and it is passed to
     * CountdownStarter. The player it drives is the activity's single player field, so starting a
     * playback replaces the reference to any earlier one.
     */
    public class PlayerClickListener implements View.OnClickListener {
        public VoiceNotesLists lists = VoiceNotesLists.this;
        public int hours = 0, minutes = 0, seconds = 0;
        public Timer timer = new Timer();
        public VoiceNote voiceNote;

        public PlayerClickListener(VoiceNote voiceNote) {
            this.voiceNote = voiceNote;
        }

        /**
         * Runs as the player dialog's view callback. The order is: check the file, parse the
         * duration, start the countdown, then setDataSource, prepare and start. Each failure
         * before start shows a message and leaves through closePlayer. The duration is split on
         * ":" as hours, minutes and seconds, so "00:01:30" gives 0, 1 and 30.
         */
        public void startPlayback(View view, Bundle savedInstanceState) {
            player = new MediaPlayer();
            Button playerDialogClose = view.findViewById(R.id.closePlayer);
            final TextView watch = view.findViewById(R.id.timeReader);
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);
            String filePath = recordingsPath + separator + voiceNote.voiceFileName;
            File file = new File(filePath);
            // Checked again here because the dialog is shown asynchronously after onClick's own
            // check.
            if (!file.exists()) {
                MessageDialogs.showMessage(getApplicationContext(), getSupportFragmentManager(), "Audio file not found", 0);
                closePlayer();
                return;
            }
            try {
                String[] durationString = voiceNote.duration.split(":");
                hours = Integer.valueOf(durationString[0]);
                minutes = Integer.valueOf(durationString[1]);
                seconds = Integer.valueOf(durationString[2]);
            } catch (NumberFormatException ex) {
                ex.printStackTrace();
                Log.d("error_foramt", ex.getMessage());
            }
            // The countdown starts for any non-zero duration, so "00:02:00" counts down too.
            // A duration of zero has nothing to count.
            if (hours > 0 || minutes > 0 || seconds > 0)
                new Thread(new CountdownStarter(this, playerDialogClose, watch)).start();
            try {
                // setDataSource and prepare are kept in separate try blocks, but both failures end
                // the same way: a message, then closePlayer.
                player.setDataSource(filePath);
            } catch (IOException e) {
                e.printStackTrace();
                MessageDialogs.showMessage(context, getSupportFragmentManager(), "Voice audio not found", 0);

                closePlayer();
                return;
            }
            try {
                player.prepare();
            } catch (IOException e) {
                e.printStackTrace();
                MessageDialogs.showMessage(context, getSupportFragmentManager(), "Voice audio not found", 0);

                closePlayer();
                return;
            }
            player.start();
            // Setting player to null after release keeps onPause and closePlayer from touching the
            // released instance.
            playerDialogClose.setOnClickListener(view1 -> {
                if (player != null) {
                    player.release();
                    player = null;
                }
                // Stops the countdown task so it no longer updates the closed dialog's views.
                try {
                    timer.cancel();
                } catch (IllegalStateException ex) {
                    ex.printStackTrace();
                }
                playerDialog.dismiss();
            });

        }

        /**
         * Closes a player dialog that could not start: without it the non-cancelable dialog would
         * have no working Close button.
         */
        public void closePlayer() {
            // If setDataSource or prepare failed, the player was created but never started, so it
            // is still released here.
            if (player != null) {
                player.release();
                player = null;
            }
            timer.cancel();
            playerDialog.dismiss();
        }

        @Override
        public void onClick(View view) {
            // The dialog is opened only when the audio file exists.
            // A cancelled Timer cannot be reused, so each playback counts down on a fresh one.
            timer = new Timer();
            // A missing file stops here with a message, and no dialog is created.
            File file = new File(recordingsPath + separator + voiceNote.voiceFileName);
            if (!file.exists()) {
                MessageDialogs.showMessage(context, getSupportFragmentManager(), "Voice audio not found", 0);
                return;
            }
            playerDialog = PopupDialogFragment.newInstance(R.layout.player_dialog, this::startPlayback, R.style.DeleteDialogAnimation);
            playerDialog.setCancelable(false);
            playerDialog.show(getSupportFragmentManager(), "dialog");
        }


    }

    /**
     * Delete flow: a long press opens the confirmation dialog, bindDeleteDialog wires its buttons,
     * confirmDelete optionally requests the server deletion and shows progress, and deleteNote
     * runs on the main thread 1200 ms later.
     */
    public class DeleteLongClickListener implements View.OnLongClickListener {
        public VoiceNote voiceNote;

        public DeleteLongClickListener(VoiceNote voiceNote) {
            this.voiceNote = voiceNote;
        }

        /**
         * Reuses the activity's shared dbHelper and reassigns the shared database field. The row
         * is removed first, and the audio file is deleted only when the delete count is positive.
         * The database is closed and the progress dialog dismissed on both the success and the
         * failure path.
         */
        public void deleteNote() {
            database = dbHelper.getWritableDatabase();
            int delete = dbHelper.deleteVoiceNote(database, voiceNote.voiceId);
            if (delete > 0) {
                // delete the saved audio file
                File file = new File(recordingsPath + separator + voiceNote.voiceFileName);
                if (file.exists())
                    file.delete();
                deleteDialog.dismiss();
                MessageDialogs.showMessage(context, getSupportFragmentManager(), "Voice note deleted", 1);

                // The reload runs after the list dialog is dismissed. It uses its own database
                // handle, so closing database below does not affect it.
                reloadInBackground(VoiceNotesLists.this);
            } else
                MessageDialogs.showMessage(context, getSupportFragmentManager(), "Unable to delete voice note", 0);
            database.close();
            loadingDialog.dismiss();
        }

        /**
         * The view argument is the dialog's root from bindDeleteDialog, so the radio button is
         * looked up there and not in the clicked button. The server request is sent before the
         * local delete and does not depend on its result.
         */
        public void confirmDelete(View view, View dialogView) {
            boolean deleteFromServer = ((RadioButton) view.findViewById(R.id.delete_from_server)).isChecked();
            if (deleteFromServer) {
                AdHelper.deleteFromServer(voiceNote._uid, voiceNote.userUID, "voice");
            }

            loadingDialog.showProgress("Deleting voice record...");
            // A Handler made with no looper argument uses the current thread's looper; this is the
            // click thread, so deleteNote runs on the UI thread.
            new Handler().postDelayed(this::deleteNote, 1200);
        }

        public void bindDeleteDialog(View view, Bundle savedInstanceState) {
            Button cancel = view.findViewById(R.id.no);
            Button yes = view.findViewById(R.id.yes);
            // The server-delete option is made visible only for a signed-in user with an access
            // token. Otherwise it keeps the layout's visibility.
            if (settings.getUser() != null && settings.getUser().accessToken != null) {
                view.findViewById(R.id.checkbox_content).setVisibility(View.VISIBLE);
            }


            cancel.setOnClickListener(view1 -> deleteDialog.dismiss());

            yes.setOnClickListener(view12 -> confirmDelete(view, view12));
        }

        @Override
        public boolean onLongClick(View view) {
            deleteDialog = PopupDialogFragment.newInstance(R.layout.confirmation_dialog, this::bindDeleteDialog, R.style.DeleteDialogAnimation);
            deleteDialog.setCancelable(false);
            deleteDialog.show(getSupportFragmentManager(), "dialog");
            // Returning false tells Android the long click was not consumed.
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setup order: the wait dialog and preferences, then the toolbar, then the path, then a
        // synchronous first load through the shared dbHelper. The database is closed right after
        // the query, and the adapter is bound afterwards.
        setContentView(R.layout.voice_notes_lists_layout);

        loadingDialog = new WaitDialog(this);
        settings = PreferencesManager.getInstance();

        rootLayout = findViewById(R.id.root);
        resources = getResources();
        toolbar = findViewById(R.id.voiceNoteListsToolbar);
        setSupportActionBar(toolbar);
        context = this;
        activity = this;
        themeResources = getResources();
        // The sync button delegates to NotesLists.showAccountDialog with this activity.
        findViewById(R.id.sync_button).setOnClickListener(view -> NotesLists.showAccountDialog(this));


        // Only the path is set here. The folder is created later by ensureRecordingsDir, just
        // before recording.
        recordingsPath = getFilesDir() + separator + "recordings";
        emptyView = findViewById(R.id.no_math);

        MyApplication.loadBanner(this, findViewById(R.id.voiceListAdView));

        dbHelper = new DatabaseHelper(this);
        database = dbHelper.getWritableDatabase();
        notes = dbHelper.getAllVoiceNotes(database);
        database.close();

        // setSupportActionBar has just installed the toolbar, so requireNonNull only fails if that
        // did not give an action bar.
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        recordButton = findViewById(R.id.startRecording);
        voiceList = findViewById(R.id.voiceNoteListRecyclerView);
        voiceList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        voiceList.setHasFixedSize(true);
        adapter = new NotesAdapter(notes);
        voiceList.setAdapter(adapter);
        if (notes.size() > 0)
            emptyView.setVisibility(View.GONE);
        else
            emptyView.setVisibility(View.VISIBLE);

        voiceList.setOnScrollListener(new VoiceNotesScrollListener(this));

        recordButton.setOnClickListener(view -> {
            // Recording starts only when all three permissions are granted. If any is missing, all
            // three are requested with code 1, which onRequestPermissionsResult checks. Their
            // order (record, read, write) sets the order of the grant results.
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

            } else {
                ensureRecordingsDir();
                showRecordingDialog();
            }
        });

        //Setting up Dark Mode
        if (PreferencesManager.getInstance().getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // setStatusBarColor exists only from Lollipop, so older devices keep the default
            // status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.darkModeStatusBar));
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            toolbar.setBackgroundColor(getResources().getColor(R.color.toolbarLight));
            rootLayout.setBackgroundColor(getResources().getColor(R.color.darkModeEnglish));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Up closes this activity instead of navigating to a declared parent.
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Holds the list by reference. setNotes only swaps it, so the caller must call
     * notifyDataSetChanged afterwards, as loadNotes does.
     */
    public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.NoteViewHolder> {
        public VoiceNotesLists lists = VoiceNotesLists.this;
        public List<VoiceNote> items;

        public NotesAdapter(List<VoiceNote> items) {
            this.items = items;
        }

        public void setNotes(List<VoiceNote> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(NoteViewHolder holder, int position) {
            // Reads the holder's current adapter position rather than the position argument to
            // pick the note.
            int adapterPosition = holder.getAdapterPosition();
            VoiceNote voiceNote = items.get(adapterPosition);
            holder.titleText.setText(voiceNote.voiceTitle);
            holder.dateText.setText(voiceNote.dateCreated);
            holder.durationText.setText(voiceNote.duration);
            // The light tint is set on every bind, so a recycled row starts from it before the
            // dark-mode branch overrides it.
            holder.playButton.setColorFilter(themeResources.getColor(R.color.listBackground));
            holder.playButton.setOnClickListener(new PlayerClickListener(voiceNote));
            holder.rowLayout.setOnLongClickListener(new DeleteLongClickListener(voiceNote));

            // Setting  dark mode
            if (PreferencesManager.getInstance().getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {
                holder.rowLayout.setBackground(themeResources.getDrawable(R.drawable.voice_note_list_dark_mode_background));
                holder.titleText.setTextColor(themeResources.getColor(R.color.darkModeTwiTextColor));
                holder.playButton.setCircleBackgroundColor(themeResources.getColor(R.color.toolbarLight));
                holder.playButton.setBorderColor(themeResources.getColor(R.color.toolbarLight));
                holder.playButton.setColorFilter(themeResources.getColor(R.color.darkModeBookWrittenByBackgroundColor));
                holder.dateText.setBackground(themeResources.getDrawable(R.drawable.book_written_by_dark_mode_background));
                holder.dateText.setTextColor(themeResources.getColor(R.color.darkModeBookWrittenByTextColor));
                holder.micIcon.setColorFilter(themeResources.getColor(R.color.darkModeBookWrittenByBackgroundColor));
            }
            // With no user or token, a sync prompt in the activity layout is shown (looked up on
            // the activity, not on the row). Otherwise the row is shifted to make room for the
            // sync icon.
            if (settings.getUser() == null || settings.getUser().accessToken == null) {
                findViewById(R.id.sync_content).setVisibility(View.VISIBLE);
            } else {
                // adjust margins for icon

                RelativeLayout.LayoutParams micParams = (RelativeLayout.LayoutParams) holder.micIcon.getLayoutParams();
                micParams.leftMargin = MyApplication.dpToPx(17, context);
                holder.micIcon.setLayoutParams(micParams);

                // The padding is built from the saved layout baseline rather than the current
                // padding. A recycled holder bound twice therefore stays at baseline + 10 dp
                // instead of growing to baseline + 20 dp.
                holder.contentLayout.setPadding(holder.contentPaddingLeft + MyApplication.dpToPx(10, context), holder.contentLayout.getPaddingTop(),
                        holder.contentLayout.getPaddingRight(), holder.contentLayout.getPaddingBottom());
                holder.micIcon.setLayoutParams(micParams);
                holder.syncImage.setVisibility(View.VISIBLE);


                // A positive syncStatus tints the icon as synced. Any other value tints it grey
                // and may start an upload on this bind, so an unsynced note can start an upload
                // each time it is bound.
                if (voiceNote.syncStatus > 0) {
                    holder.syncImage.setColorFilter(resources.getColor(R.color.Genesis));
                } else {
                    holder.syncImage.setColorFilter(resources.getColor(R.color.grey));
                    try {
                        // Only notes with no owner, or owned by the current user's uid, are
                        // uploaded. A note that lacks an owner or a _uid is stamped with the
                        // current uid before its upload.
                        if (voiceNote.userUID == null || voiceNote.userUID.equals("") || voiceNote.userUID.equals(settings.getUser().uid)) {

                            if (voiceNote.userUID == null || voiceNote.userUID.equals("") || voiceNote._uid == null || voiceNote._uid.equals("")) {
                                voiceNote.userUID = settings.getUser().uid;
                            }

                            syncNote(voiceNote, holder.syncImage);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Builds {"action": "documentsync@syncVoiceNote", "data": the note's fields serialised
         * with Gson}. It starts the rotation on the sync icon on the UI thread, then passes the
         * request, icon and animation on to a worker thread.
         */
        public final void syncNote(final VoiceNote voiceNote, final ImageView imageView) throws JSONException {
            JSONObject request = new JSONObject();
            request.put("action", "documentsync@syncVoiceNote");
            JSONObject post = new JSONObject(new com.google.gson.Gson().toJson(voiceNote));
            request.put("data", post);


            Animation rotation = AnimationUtils.loadAnimation(VoiceNotesLists.this.context, R.anim.sync_rotate);
            imageView.startAnimation(rotation);
            new Thread(() -> uploadNote(voiceNote, request, imageView, rotation)).start();

        }

        /**
         * Starts another thread that reads the audio file as Base64 and hands the result to
         * Base64ImageListener, together with the request, the icon and its animation.
         */
        public void uploadNote(VoiceNote voiceNote, JSONObject request, ImageView imageView, Animation animation) {
            File file = new File(recordingsPath + separator + voiceNote.voiceFileName);
            Base64ImageListener listener = new Base64ImageListener(this, request, imageView, animation);
            new Thread(new Config.FileBase64Reader(file, listener)).start();
        }

        @Override
        public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.voice_note_single_row, parent, false);
            return new NoteViewHolder(view, null);
        }

        /**
         * Looks up each row's views once per inflation and records the content's original left
         * padding before any bind changes it.
         */
        public class NoteViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText, durationText, dateText;
            public CircleImageView playButton;
            public RelativeLayout rowLayout;
            public ImageView micIcon, syncImage;
            public LinearLayout contentLayout;
            /** The content's left padding from the layout, before any bind shifts it. */
            public int contentPaddingLeft;

            public NoteViewHolder(View itemView, VoiceNotesScrollListener voiceNotesScrollListener) {
                super(itemView);
                titleText = itemView.findViewById(R.id.title);
                durationText = itemView.findViewById(R.id.duration);
                dateText = itemView.findViewById(R.id.dateCreated);
                playButton = itemView.findViewById(R.id.playButton);
                rowLayout = itemView.findViewById(R.id.voiceRoot);
                micIcon = itemView.findViewById(R.id.mic);
                syncImage = itemView.findViewById(R.id.sync_image);
                contentLayout = itemView.findViewById(R.id.content);
                contentPaddingLeft = contentLayout.getPaddingLeft();
            }
        }
    }

    /**
     * Dismisses every dialog that may be open so none stays attached while the activity is paused.
     * A playing player is paused and its reference dropped.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (recordingDialog != null) {
            recordingDialog.dismiss();
        }
        if (playerDialog != null) {
            playerDialog.dismiss();
        }
        if (deleteDialog != null) {
            deleteDialog.dismiss();
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (player != null && player.isPlaying()) {
            player.pause();
            player = null;

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // an interrupted permission request delivers empty results
            if (grantResults.length > 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED && grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                ensureRecordingsDir();
                showRecordingDialog();
            } else {
                MessageDialogs.showMessage(this, getSupportFragmentManager(), "Some permissions was denied. Recording cancelled", 0);
            }
        }
    }
}
