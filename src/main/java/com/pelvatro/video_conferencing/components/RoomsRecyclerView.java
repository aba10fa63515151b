/*
 * Fetches the signed-in user's rooms and shows them through a RoomsAdapter over the rooms field.
 * getRooms builds the layout manager and adapter on its first call only. It then either empties
 * the list when nobody is signed in, or sends the request with this view as the callback.
 * onSuccess clears and refills the final rooms list rather than replacing it, notifies the adapter
 * and reports to OnRoomsLoaded. Listeners are set through chained setters.
 */
package com.pelvatro.video_conferencing.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pelvatro.quiz.models.User;
import com.pelvatro.video_conferencing.models.Room;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.bible.support.ApiCallback;
import app.bible.support.PreferencesManager;
import app.rooms.adapter.RoomsAdapter;
import app.util.AdHelper;

/**
 * The signed-in user's rooms, loaded from conference@getRooms. A tap on a room goes to the
 * OnChannelClickedListener; the end of each load is reported to OnRoomsLoaded.
 */
public class RoomsRecyclerView extends RecyclerView implements ApiCallback {

    public interface OnChannelClickedListener {
        void onChannelClicked(Room room);
    }

    public interface OnRoomsLoaded {
        void onRoomsLoaded(List<Room> rooms);

        void onRoomsFailed(VolleyError error);
    }

    public OnChannelClickedListener onChannelClickedListener;
    public OnRoomsLoaded onRoomsLoaded;
    /**
     * Final, so every update clears and refills it; this is the list given to the adapter and
     * passed to onRoomsLoaded.
     */
    public final List<Room> rooms = new ArrayList<>();
    /**
     * Null until the first getRooms call.
     */
    public RoomsAdapter adapter;

    public RoomsRecyclerView(@NonNull Context context) {
        super(context);
    }

    public RoomsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomsRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RoomsRecyclerView setOnChannelClickedListener(OnChannelClickedListener listener) {
        this.onChannelClickedListener = listener;
        // Also pushes the listener into an adapter that already exists, so the listener can be
        // changed after the first load.
        if (adapter != null) adapter.listener = listener;
        return this;
    }

    public RoomsRecyclerView setOnRoomsLoaded(OnRoomsLoaded onRoomsLoaded) {
        this.onRoomsLoaded = onRoomsLoaded;
        return this;
    }

    public void getRooms() {
        // The layout manager and adapter are created lazily, on the first fetch only.
        if (adapter == null) {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            adapter = new RoomsAdapter(getContext(), rooms, onChannelClickedListener);
            setAdapter(adapter);
        }

        User me = PreferencesManager.getInstance().getUser();
        // Without a user there is nothing to request: the list is emptied and reported as loaded,
        // so the caller still gets a completion callback.
        if (me == null) {
            rooms.clear();
            adapter.notifyDataSetChanged();
            if (onRoomsLoaded != null) onRoomsLoaded.onRoomsLoaded(rooms);
            return;
        }

        JSONObject request = new JSONObject();
        try {
            request.put("action", "conference@getRooms");
            JSONObject data = new JSONObject();
            data.put("user_uid", me.uid);
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdHelper.sendRequest(request, this);
    }

    /**
     * The rooms of data[] in the reply; none unless its status is true.
     */
    public static List<Room> parseRooms(JSONObject response) {
        List<Room> list = new ArrayList<>();
        JSONArray data = response.optJSONArray("data");
        // A false or missing status, or a data field that is not an array, gives an empty list.
        // For example, data [{...}, 5, {...}] with status true yields two rooms, because entries
        // that are not objects are skipped.
        if (!response.optBoolean("status") || data == null) return list;
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) list.add(Room.fromJson(item));
        }
        return list;
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Replacing rather than appending means repeated loads never duplicate rooms, and a reply
        // with a false status empties the list.
        rooms.clear();
        rooms.addAll(parseRooms(response));
        adapter.notifyDataSetChanged();
        if (onRoomsLoaded != null) onRoomsLoaded.onRoomsLoaded(rooms);
    }

    @Override
    public void onFailure(VolleyError error) {
        // A failure leaves rooms and the adapter untouched; only the listener hears about it.
        if (onRoomsLoaded != null) onRoomsLoaded.onRoomsFailed(error);
    }
}
