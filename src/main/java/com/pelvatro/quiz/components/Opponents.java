/*
 * Shows a vertical list of players fetched from the server and reports each load to the caller.
 * The setters return this so they can be chained, and they must be called before
 * initializeOpponents, because the adapter captures the click listener when it is built there.
 * loadOpponents sends users@getOpponents for the stored user, and the reply arrives through this
 * class's ApiCallback methods. On success the shared users list is refilled and the adapter is
 * told the data changed. Both outcomes end in finishLoading, which stops the spinner and passes
 * the result to the OnOpponentFetched callback.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.VolleyError;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;

import java.util.ArrayList;
import java.util.List;

import app.bible.support.ApiCallback;
import app.bible.support.PreferencesManager;
import app.util.AdHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list of players the signed-in user can challenge, loaded from users@getOpponents. A pull on
 * the given refresh layout reloads it; a tap on a row goes to the click listener.
 */
public class Opponents extends RecyclerView implements ApiCallback {

    public interface OpponentClickListener {
        void onOpponentClicked(User opponent);
    }

    public interface OnOpponentFetched {
        void onFinish(boolean success);
    }

    public SwipeRefreshLayout swipeRefreshLayout;
    public OnOpponentFetched opponentFetched;
    public OpponentClickListener opponentClickListener;
    /**
     * This list is handed to the adapter by reference, so onSuccess refills it in place instead of
     * assigning a new list; a new list would leave the adapter showing the old rows.
     */
    public final List<User> users = new ArrayList<>();
    public OpponentsAdapter adapter;

    public Opponents(@NonNull Context context) {
        super(context);
    }

    public Opponents(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Opponents(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Setter chain: set the refresh layout, the fetch callback and the click listener first, then
     * call initializeOpponents.
     */
    public Opponents setSwipeRefreshLayout(SwipeRefreshLayout swipeRefreshLayout) {
        this.swipeRefreshLayout = swipeRefreshLayout;
        return this;
    }

    public Opponents setOpponentFetched(OnOpponentFetched opponentFetched) {
        this.opponentFetched = opponentFetched;
        return this;
    }

    public Opponents setOpponentClickListener(OpponentClickListener opponentClickListener) {
        this.opponentClickListener = opponentClickListener;
        return this;
    }

    /**
     * Sets the layout manager and adapter before the first load, so the reply always finds an
     * adapter to notify.
     */
    public void initializeOpponents() {
        setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // The listener is read here only once; a setOpponentClickListener call made after this
        // point never reaches the adapter.
        adapter = new OpponentsAdapter(getContext(), users, opponentClickListener);
        setAdapter(adapter);
        loadOpponents();
    }

    public void reloadOpponents() {
        loadOpponents();
    }

    /**
     * With no stored user it reports failure straight away and sends nothing, so the spinner is
     * never started and the callback still fires once.
     */
    public final void loadOpponents() {
        User me = PreferencesManager.getInstance().getUser();
        if (me == null) {
            finishLoading(false);
            return;
        }
        // The spinner is shown only when a refresh layout was supplied; finishLoading applies the
        // same null check when hiding it.
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(true);
        JSONObject request = new JSONObject();
        try {
            request.put("action", "users@getOpponents");
            JSONObject data = new JSONObject();
            data.put("user_uid", me.uid);
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The reply comes back through onSuccess or onFailure on this object, since it is passed
        // as the callback.
        AdHelper.sendRequest(request, this);
    }

    /**
     * Shared end of every load path: it hides the spinner if present, then reports success or
     * failure to the optional callback.
     */
    public final void finishLoading(boolean success) {
        if (swipeRefreshLayout != null) swipeRefreshLayout.setRefreshing(false);
        if (opponentFetched != null) opponentFetched.onFinish(success);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // Clear then addAll replaces the rows; an empty parse result leaves an empty list and
        // still counts as a successful load.
        users.clear();
        users.addAll(AdHelper.parseUsers(response));
        // The adapter is null if a reload happens before initializeOpponents; the rows are still
        // stored and appear once the adapter is created.
        if (adapter != null) adapter.notifyDataSetChanged();
        finishLoading(true);
    }

    @Override
    public void onFailure(VolleyError error) {
        finishLoading(false);
    }

    /**
     * One row per player: picture and name. Also used by the user search screen.
     */
    public static class OpponentsAdapter extends RecyclerView.Adapter<OpponentsAdapter.OpponentViewHolder> {
        /**
         * The context inflates rows and loads avatars, the users list is read on every bind, and
         * the listener receives taps.
         */
        public Context context;
        public List<User> users;
        public OpponentClickListener listener;

        public OpponentsAdapter(Context context, List<User> users, OpponentClickListener listener) {
            this.context = context;
            this.users = users;
            this.listener = listener;
        }

        @NonNull
        @Override
        public OpponentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.opponent_single_row, parent, false);
            return new OpponentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull OpponentViewHolder holder, int position) {
            // The row's user is captured in a final local, so a tap reports the player this row
            // was bound to.
            final User user = users.get(holder.getAdapterPosition());
            holder.name.setText(user.name);
            HeadOnView.loadAvatar(context, user, holder.avatar);
            holder.itemView.setOnClickListener(v -> {
                // A null listener makes the row tappable but silent.
                if (listener != null) listener.onOpponentClicked(user);
            });
        }

        @Override
        public int getItemCount() {
            // A null list is shown as zero rows instead of failing.
            return users != null ? users.size() : 0;
        }

        public static class OpponentViewHolder extends RecyclerView.ViewHolder {
            public ImageView avatar;
            public TextView name;

            public OpponentViewHolder(@NonNull View itemView) {
                super(itemView);
                // Both views come from the opponent_single_row layout inflated in
                // onCreateViewHolder.
                avatar = itemView.findViewById(R.id.opponent_avatar);
                name = itemView.findViewById(R.id.opponent_name);
            }
        }
    }
}
