/*
 * Lets the user create a note or edit an existing one in the "my_notes" table. A NoteIdKey extra
 * opens the note read-only in edit mode; without it a blank new note opens. The menu shows Edit or
 * Save to match. Save rejects an empty title or body, shows a wait dialog and runs saveNote 50 ms
 * later. saveNote inserts a new row with creation data or updates an existing one and marks it
 * unsynced. A native ad is loaded, and the ad and the database are released in onDestroy.
 */
package com.pelvatro;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import app.bible.DatabaseHelper;
import app.bible.support.PreferencesManager;
import app.dialogs.MessageDialogs;
import app.dialogs.WaitDialog;
import app.util.StringUtils;

import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandportuguesebible.R;
import com.google.android.gms.ads.nativead.NativeAd;

import app.util.AdHelper;

import java.util.Objects;

public class NoteEditor extends AppCompatActivity implements View.OnClickListener, Config.OnNativeAdLoaded {

    public DatabaseHelper notesDbHelper;
    public SQLiteDatabase database;
    public Toolbar toolbar;
    public MenuItem editMenuItem, saveMenuItem;
    public EditText titleEditText, noteEditText;
    public WaitDialog progressDialog;
    public Resources resources;
    public PreferencesManager userManager;

    /**
     * -1 means a new note. Any id of 0 or more puts the screen in edit mode, both in the menu and
     * in saveNote.
     */
    public int noteId = -1;
    public String noteTitle = "", noteBody = "";
    public LinearLayout editorRoot;

    public NativeAd nativeAd;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notes_editor);
        resources = getResources();

        userManager = PreferencesManager.getInstance();

        notesDbHelper = new DatabaseHelper(this);
        // One writable database is kept for the activity's lifetime and closed in onDestroy.
        database = notesDbHelper.getWritableDatabase();

        progressDialog = new WaitDialog(this);

        editorRoot = findViewById(R.id.editorRoot);

        titleEditText = findViewById(R.id.title);
        noteEditText = findViewById(R.id.note);

        toolbar = findViewById(R.id.notesEditorToolbar);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Bundle noteArgs = getIntent().getExtras();
        if (noteArgs != null) {
            // Only the id key is checked; the title and body are read without checking that they
            // exist.
            if (noteArgs.containsKey("NoteIdKey")) {
                noteId = noteArgs.getInt("NoteIdKey");
                noteTitle = noteArgs.getString("NoteTitleKey");
                noteBody = noteArgs.getString("NoteNoteKey");

                titleEditText.setText(noteTitle);
                noteEditText.setText(noteBody);

                // Without touch focus the fields cannot be typed into, so an opened note stays
                // read-only until Edit is tapped.
                titleEditText.setFocusableInTouchMode(false);
                noteEditText.setFocusableInTouchMode(false);

                setTitle("Edit Note");
            } else {
                setTitle("New Note");
            }
        } else {
            setTitle("New Note");
        }

        boolean isDarkMode = false;
        // The same dark-mode test as the other screens: either the stored "true" preference or the
        // Constants flag.
        if (PreferencesManager.getInstance().getString("darkModeKey").equals("true") || Constants.isDarkModeEnabled) {

            isDarkMode = true;
            Log.d("IsNight", "" + Constants.isNight());
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.darkModeStatusBar));
            }
            editorRoot.setBackgroundColor(getResources().getColor(R.color.darkModeEnglish));
            noteEditText.setBackgroundColor(getResources().getColor(R.color.darkModeEnglish));
            noteEditText.setTextColor(getResources().getColor(R.color.darkModeTwiTextColor));
            titleEditText.setBackgroundColor(resources.getColor(R.color.darkModeTwi));
            titleEditText.setTextColor(resources.getColor(R.color.darkModeBookWrittenByTextColor));

            toolbar.setBackgroundColor(getResources().getColor(R.color.toolbarLight));
        }

        FrameLayout templateAd = findViewById(R.id.template_ad);
        // isDarkMode is passed so the ad can follow the theme, and this activity receives onLoad
        // with the loaded ad.
        AdHelper.loadNativeAd(this, templateAd, null, null, isDarkMode, false, this, BibleReader.class);

    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.note_editor_menu, menu);
        editMenuItem = menu.findItem(R.id.action_edit);
        saveMenuItem = menu.findItem(R.id.action_save);

        // An existing note shows only Edit, and a new note shows only Save.
        if (noteId > -1) {
            saveMenuItem.setVisible(false);
        } else {
            editMenuItem.setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_edit:
                // Edit swaps the menu to Save, makes both fields editable and puts the cursor in
                // the body.
                editMenuItem.setVisible(false);
                saveMenuItem.setVisible(true);

                titleEditText.setFocusableInTouchMode(true);
                noteEditText.setFocusableInTouchMode(true);

                noteEditText.requestFocus();

                break;
            case R.id.action_save:
                String title = StringUtils.textOf(titleEditText);
                final String message = StringUtils.textOf(noteEditText);

                // Each empty field shows its own message, and nothing is saved.
                if (title.equals("")) {
                    MessageDialogs.showMessage(this, getSupportFragmentManager(), "Enter title", 0);
                    break;
                } else if (message.equals("")) {
                    MessageDialogs.showMessage(this, getSupportFragmentManager(), "Enter a note", 0);
                    break;
                }

                progressDialog.showProgress("Save note...");

                // A Handler made with no arguments posts to this main thread. The 50 ms delay lets
                // the wait dialog draw before the database work runs on the same thread.
                new Handler().postDelayed(() -> saveNote(title, message), 50);

                break;
            case android.R.id.home:
                // Finishes, then falls through to super like every other item.
                this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The wait dialog is dismissed before the write, whatever the result.
     */
    public void saveNote(String title, String message) {
        ContentValues values = new ContentValues();
        values.put("title", title);
        values.put("note", message);
        progressDialog.dismiss();

        // New note: SQLiteDatabase.insert returns the new row id, or -1 on failure, so anything
        // above -1 counts as saved.
        if (this.noteId < 0) {
            values.put("dateCreated", DatabaseHelper.currentDateTime());
            values.put("note_code", DatabaseHelper.currentTimestamp());

            // user_uid is stored only when a user object exists and its uid is not empty.
            if (userManager.getUser() != null) {
                if (!userManager.getUser().uid.equals("")) {
                    values.put("user_uid", userManager.getUser().uid);
                }
            }

            if (database.insert("my_notes", null, values) > -1) {
                MessageDialogs.showMessage(getApplicationContext(), getSupportFragmentManager(), "Note added successfully", 1);
                // Closing 400 ms later leaves time for the success message to appear.
                new Handler().postDelayed(this::finish, 400);
            } else {
                MessageDialogs.showMessage(getApplicationContext(), getSupportFragmentManager(), "Unable to save note", 0);
            }
        } else {
            // sync_status is reset to 0 on every edit, and a result above zero counts as updated.
            values.put("sync_status", 0);

            if (notesDbHelper.updateNote(database, values, this.noteId) > 0) {
                MessageDialogs.showMessage(getApplicationContext(), getSupportFragmentManager(), "Note updated successfully", 1);
                new Handler().postDelayed(this::finish, 400);
            } else {
                MessageDialogs.showMessage(getApplicationContext(), getSupportFragmentManager(), "Unable to update note", 0);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The database is closed here, so saveNote must not run after destruction.
        if(nativeAd != null){nativeAd.destroy();}
        database.close();
        super.onDestroy();
    }

    @Override
    public void onLoad(NativeAd nativeAd) {
        // Kept only so onDestroy can destroy the ad.
        this.nativeAd = nativeAd;
    }


}
