/*
 * Inflates the row layout into itself and looks up the three text views once. setRoom then fills
 * them and installs a click handler for the given room; calling it again on the same row replaces
 * both the texts and the handler.
 */
package com.pelvatro.video_conferencing.components.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.video_conferencing.components.RoomsRecyclerView;
import com.pelvatro.video_conferencing.models.Room;

/**
 * One row of the rooms list: the room's name, description and joining code. A tap hands the room
 * to the listener.
 */
public class RoomItem extends LinearLayout {

    public Room room;
    public TextView nameText;
    public TextView descriptionText;
    public TextView codeText;

    public RoomItem(Context context) {
        super(context);
        setOrientation(VERTICAL);
        // Passing true attaches the inflated views to this LinearLayout, which is what lets the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.room_item_layout, this, true);
        nameText = findViewById(R.id.room_name);
        descriptionText = findViewById(R.id.room_description);
        codeText = findViewById(R.id.room_code);
    }

    public void setRoom(Room room, RoomsRecyclerView.OnChannelClickedListener listener) {
        this.room = room;
        nameText.setText(room.groupName);
        descriptionText.setText(room.groupDescription);
        codeText.setText("Code: " + room.groupJoinCode);

        // The lambda captures the room and listener of this call; with a null listener a tap does
        // nothing.
        setOnClickListener(v -> {
            if (listener != null) listener.onChannelClicked(room);
        });
    }
}
