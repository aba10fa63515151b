/*
 * Lists the signed-in user's rooms and creates new ones. onCreate registers this activity with
 * RoomsRecyclerView as both the click listener and the load listener, then loadRooms shows a wait
 * dialog and asks the list to fetch. onRoomsLoaded and onRoomsFailed dismiss that dialog and
 * switch the empty message on or off. Creating a room goes through a popup form and then
 * createRoom, which shows the wait dialog and sends the request with a RoomCreateCallback built on
 * this activity. The button of showAlert reloads the list, so a newly created room comes into
 * view.
 */
package com.pelvatro.video_conferencing;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.video_conferencing.components.RoomsRecyclerView;
import com.pelvatro.video_conferencing.models.Room;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

import app.bible.support.PreferencesManager;
import app.conference.RoomCreateCallback;
import app.dialogs.MessageDialogs;
import app.dialogs.PopupDialogFragment;
import app.dialogs.WaitDialog;
import app.util.AdHelper;

/**
 * The signed-in user's Bible study rooms. A room opens RoomDetails; "Create Room" asks for a name
 * and a description and sends conference@createRoom (RoomCreateCallback shows the reply).
 */
public class RoomLists extends AppCompatActivity implements
        RoomsRecyclerView.OnChannelClickedListener,
        RoomsRecyclerView.OnRoomsLoaded {

    /**
     * Shown with its own message by both loadRooms and createRoom; the two list callbacks dismiss
     * it.
     */
    public WaitDialog loadingDialog;
    public PreferencesManager userSession;
    public RoomsRecyclerView roomsRecyclerView;
    public TextView emptyMessage;
    /**
     * Kept so the form's buttons can dismiss it, and set back to null after each dismissal so a
     * closed dialog is not reused.
     */
    public PopupDialogFragment createRoomDialog;
    public AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.room_lists_layout);

        Toolbar toolbar = findViewById(R.id.rooms_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        loadingDialog = new WaitDialog(this);
        userSession = PreferencesManager.getInstance();
        emptyMessage = findViewById(R.id.rooms_empty_message);

        Button createRoom = findViewById(R.id.create_room);
        createRoom.setOnClickListener(v -> showCreateRoomDialog());

        roomsRecyclerView = findViewById(R.id.rooms_recyclerview);
        // Both setters return the view itself, which lets them chain. They run before loadRooms
        // because getRooms builds the adapter with whatever click listener is set then, and it
        // reports results only to the load listener set at that moment.
        roomsRecyclerView
                .setOnChannelClickedListener(this)
                .setOnRoomsLoaded(this);

        loadRooms();
    }

    /**
     * Each call refetches the whole list, and the dialog stays up until one of the two list
     * callbacks fires.
     */
    public void loadRooms() {
        loadingDialog.showProgress("Loading rooms. Please wait...");
        roomsRecyclerView.getRooms();
    }

    @Override
    public void onRoomsLoaded(List<Room> rooms) {
        loadingDialog.dismiss();
        // The empty message appears only for an empty result. That includes the case with no
        // signed-in user, where RoomsRecyclerView clears the list without sending a request.
        emptyMessage.setVisibility(rooms.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRoomsFailed(VolleyError error) {
        loadingDialog.dismiss();
        // A failure leaves the previously loaded rooms in place, so the empty message depends on
        // the last good load. For example, a failed refresh after three rooms keeps them listed
        // and the message hidden.
        emptyMessage.setVisibility(roomsRecyclerView.rooms.isEmpty() ? View.VISIBLE : View.GONE);
        AdHelper.showMessage(this, AdHelper.getErrorMessage(error));
    }

    @Override
    public void onChannelClicked(Room room) {
        Intent intent = new Intent(this, RoomDetails.class);
        intent.putExtra("room", room);
        startActivity(intent);
    }

    public void showCreateRoomDialog() {
        // The popup inflates create_room_layout and hands its view to bindCreateRoomDialog, which
        // wires the form's buttons.
        createRoomDialog = PopupDialogFragment.newInstance(R.layout.create_room_layout, this::bindCreateRoomDialog, R.style.DialogAnimation);
        createRoomDialog.setCancelable(true);
        createRoomDialog.show(getSupportFragmentManager(), "dialog");
    }

    public void bindCreateRoomDialog(View dialogView, Bundle savedInstanceState) {
        EditText roomName = dialogView.findViewById(R.id.room_name_input);
        EditText roomDescription = dialogView.findViewById(R.id.room_description_input);
        Button create = dialogView.findViewById(R.id.create_room_button);
        Button cancel = dialogView.findViewById(R.id.cancel_create_room);

        cancel.setOnClickListener(v -> {
            createRoomDialog.dismiss();
            createRoomDialog = null;
        });

        create.setOnClickListener(v -> {
            String name = roomName.getText().toString().trim();
            String description = roomDescription.getText().toString().trim();

            // Both fields are trimmed first, so input of only spaces counts as empty; the prompt
            // appears and the form stays open.
            if (name.equals("") || description.equals("")) {
                MessageDialogs.showMessage(this, getSupportFragmentManager(), "Fill all the forms", 0);
                return;
            }

            // The form closes before createRoom runs, so if no user is signed in the flow ends
            // silently, with no wait dialog and no request.
            createRoomDialog.dismiss();
            createRoomDialog = null;
            createRoom(name, description);
        });
    }

    public void createRoom(String name, String description) {
        User me = userSession.getUser();
        // No signed-in user means there is no owner uid to send, so nothing is requested.
        if (me == null) return;

        JSONObject request = new JSONObject();
        try {
            request.put("action", "conference@createRoom");
            JSONObject data = new JSONObject();
            data.put("user_uid", me.uid);
            data.put("group_name", name);
            data.put("group_description", description);
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The wait dialog appears only once a request is actually built and sent.
        loadingDialog.showProgress("Creating room. Please wait...");
        AdHelper.sendRequest(request, new RoomCreateCallback(this));
    }

    /**
     * Shows the reply of a request; the button closes it and reloads the rooms.
     */
    public void showAlert(String buttonText, String title, String message, boolean cancelable) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton(buttonText, (dialog, which) -> {
                    // Reloading after any reply refreshes the list, so a room created just now
                    // shows up.
                    dialog.dismiss();
                    loadRooms();
                });

        alertDialog = builder.create();
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
