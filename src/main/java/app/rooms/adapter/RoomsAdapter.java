/*
 * Adapts a list of Room objects to RoomItem views built in code, binding each one with its room
 * and the shared click listener.
 */
package app.rooms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvatro.video_conferencing.components.RoomsRecyclerView;
import com.pelvatro.video_conferencing.components.views.RoomItem;
import com.pelvatro.video_conferencing.models.Room;

import java.util.List;

public class RoomsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<Room> rooms;
    public RoomsRecyclerView.OnChannelClickedListener listener;

    public RoomsAdapter(Context context, List<Room> rooms, RoomsRecyclerView.OnChannelClickedListener listener) {
        this.context = context;
        this.rooms = rooms;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Rows are created directly as RoomItem views that fill the width and wrap their content,
        // with a top margin of 1 pixel.
        RoomItem roomItem = new RoomItem(context);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        params.topMargin = 1;
        roomItem.setLayoutParams(params);
        return new RoomViewHolder(roomItem);
    }

    /**
     * Binding passes the room at the holder's position and the listener to RoomItem.setRoom.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((RoomViewHolder) viewHolder).roomItem.setRoom(rooms.get(viewHolder.getAdapterPosition()), listener);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        return rooms != null ? rooms.size() : 0;
    }

    public class RoomViewHolder extends RecyclerView.ViewHolder {
        public RoomItem roomItem;

        public RoomViewHolder(View itemView) {
            super(itemView);
            // The cast holds because onCreateViewHolder always passes a RoomItem.
            roomItem = (RoomItem) itemView;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type and id, so holders are not reused across positions.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
