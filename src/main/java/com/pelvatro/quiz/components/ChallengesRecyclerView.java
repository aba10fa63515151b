/*
 * Lists the signed-in user's challenges as rows that show the opponent's name and avatar and a
 * status line. getChallenges sets up the layout manager and adapter on its first call and sends
 * challenge@getChallenges through AdHelper. onSuccess parses the reply with parseChallenges into
 * the shared challenges list, which the inner adapter reads, and tells the OnNothingToDisplay
 * listener whether the list is empty. statusOf turns each challenge's answered counts into the
 * row's status text, and row taps are passed to OnChallengeSelected.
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

import com.android.volley.VolleyError;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;

import java.util.ArrayList;
import java.util.List;

import app.bible.support.ApiCallback;
import app.bible.support.PreferencesManager;
import app.util.AdHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's challenges, sent and received, loaded from challenge@getChallenges. A tap
 * on a row goes to the OnChallengeSelected listener; an empty list is reported to
 * OnNothingToDisplay.
 */
public class ChallengesRecyclerView extends RecyclerView implements ApiCallback {

    /**
     * Questions in one challenge for each player.
     */
    public static final int QUESTIONS_PER_CHALLENGE = 10;

    public interface OnChallengeSelected {
        void onSelect(Challenge challenge);
    }

    public interface OnNothingToDisplay {
        /**
         * Receives true when there is nothing to show: no signed-in user, an empty or failed
         * reply, or a failure with an empty list.
         */
        void onNoData(boolean noData);
    }

    public OnChallengeSelected onChallengeSelected;
    public OnNothingToDisplay onNothingToDisplay;
    /**
     * The adapter reads this list directly; onSuccess clears and refills it before notifying.
     */
    public final List<Challenge> challenges = new ArrayList<>();
    public ChallengesAdapter adapter;

    public ChallengesRecyclerView(@NonNull Context context) {
        super(context);
    }

    public ChallengesRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChallengesRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns this so both listeners can be set in one chained expression.
     */
    public ChallengesRecyclerView setOnChallengeSelected(OnChallengeSelected onChallengeSelected) {
        this.onChallengeSelected = onChallengeSelected;
        return this;
    }

    public ChallengesRecyclerView setOnNothingToDisplay(OnNothingToDisplay onNothingToDisplay) {
        this.onNothingToDisplay = onNothingToDisplay;
        return this;
    }

    public void getChallenges() {
        // The layout manager and adapter are made only on the first call, so later calls reuse
        // them and onSuccess always has an adapter to notify.
        if (adapter == null) {
            setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            adapter = new ChallengesAdapter();
            setAdapter(adapter);
        }
        User me = PreferencesManager.getInstance().getUser();
        if (me == null) {
            // With no signed-in user no request is sent, and the listener is told there is nothing
            // to display.
            if (onNothingToDisplay != null) onNothingToDisplay.onNoData(true);
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("action", "challenge@getChallenges");
            JSONObject data = new JSONObject();
            data.put("user_uid", me.uid);
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdHelper.sendRequest(request, this);
    }

    /**
     * Reads data[] of the reply. The opponent is whichever side is not the signed-in user.
     */
    public static List<Challenge> parseChallenges(JSONObject response, String myUid) throws JSONException {
        List<Challenge> list = new ArrayList<>();
        // A false status or a missing data key gives an empty list instead of an exception.
        if (!response.optBoolean("status") || !response.has("data")) return list;
        JSONArray data = response.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.getJSONObject(i);
            Challenge challenge = new Challenge();
            // challenge_uid, challenger_uid and challenged_uid are required, and a missing one
            // throws and discards the whole list; names, avatars and answered counts fall back to
            // empty strings or 0.
            challenge.uid = item.getString("challenge_uid");
            challenge.challengerUid = item.getString("challenger_uid");
            challenge.challengerName = item.optString("challenger_name");
            challenge.challengerAvatar = item.optString("challenger_avatar");
            challenge.challengedUid = item.getString("challenged_uid");
            challenge.challengedName = item.optString("challenged_name");
            challenge.challengerAnswered = item.optInt("challenger_answered");
            challenge.challengedAnswered = item.optInt("challenged_answered");
            // When myUid is empty, the test can only be true if the server also sends an empty
            // challenger uid, so challenges are treated as received.
            challenge.sentByMe = challenge.challengerUid.equals(myUid);
            if (challenge.sentByMe) {
                challenge.opponentUid = challenge.challengedUid;
                challenge.opponentName = challenge.challengedName;
                // The challenged avatar is read straight from the item because Challenge keeps no
                // field of its own for it.
                challenge.opponentAvatar = item.optString("challenged_avatar");
            } else {
                challenge.opponentUid = challenge.challengerUid;
                challenge.opponentName = challenge.challengerName;
                challenge.opponentAvatar = challenge.challengerAvatar;
            }
            list.add(challenge);
        }
        return list;
    }

    @Override
    public void onSuccess(JSONObject response) {
        User me = PreferencesManager.getInstance().getUser();
        // The list is cleared before parsing, so a reply that fails to parse leaves it empty and
        // the listener receives true.
        challenges.clear();
        try {
            challenges.addAll(parseChallenges(response, me != null ? me.uid : ""));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        adapter.notifyDataSetChanged();
        if (onNothingToDisplay != null) onNothingToDisplay.onNoData(challenges.isEmpty());
    }

    @Override
    public void onFailure(VolleyError error) {
        // The previous list stays on screen; the listener is told whether it is empty.
        if (onNothingToDisplay != null) onNothingToDisplay.onNoData(challenges.isEmpty());
    }

    /**
     * The row's status line, from the signed-in user's side.
     */
    public static String statusOf(Challenge challenge) {
        int mine = challenge.sentByMe ? challenge.challengerAnswered : challenge.challengedAnswered;
        int theirs = challenge.sentByMe ? challenge.challengedAnswered : challenge.challengerAnswered;
        // Checked before the turn count, so a received challenge with no answers reads "New
        // challenge", while a sent one with none reads "Your turn: 0/10 answered".
        if (!challenge.sentByMe && challenge.challengedAnswered == 0) return "New challenge";
        if (mine < QUESTIONS_PER_CHALLENGE) return "Your turn: " + mine + "/" + QUESTIONS_PER_CHALLENGE + " answered";
        // For a received challenge with 10 of my answers and 7 of the challenger's, mine is 10 and
        // theirs 7, giving "Waiting for opponent: 7/10"; with both at 10 it falls through to
        // "Completed".
        if (theirs < QUESTIONS_PER_CHALLENGE) return "Waiting for opponent: " + theirs + "/" + QUESTIONS_PER_CHALLENGE;
        return "Completed";
    }

    public class ChallengesAdapter extends RecyclerView.Adapter<ChallengesAdapter.ChallengeViewHolder> {

        @NonNull
        @Override
        public ChallengeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.challenge_single_row, parent, false);
            return new ChallengeViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ChallengeViewHolder holder, int position) {
            // The position is read from the holder, not from the position argument, and the
            // challenge is captured for the click listener below.
            final Challenge challenge = challenges.get(holder.getAdapterPosition());
            // A temporary User carries only the name and avatar, so loadAvatar shows the
            // placeholder when the avatar is empty, because photo stays unset.
            User opponent = new User();
            opponent.name = challenge.opponentName;
            opponent.avatar = challenge.opponentAvatar;
            holder.name.setText(challenge.opponentName);
            holder.status.setText(statusOf(challenge));
            HeadOnView.loadAvatar(getContext(), opponent, holder.avatar);
            holder.itemView.setOnClickListener(v -> {
                if (onChallengeSelected != null) onChallengeSelected.onSelect(challenge);
            });
        }

        @Override
        public int getItemCount() {
            return challenges.size();
        }

        public class ChallengeViewHolder extends RecyclerView.ViewHolder {
            public ImageView avatar;
            public TextView name;
            public TextView status;

            public ChallengeViewHolder(@NonNull View itemView) {
                super(itemView);
                // The three views are looked up once per holder and reused on each bind.
                avatar = itemView.findViewById(R.id.challenge_opponent_avatar);
                name = itemView.findViewById(R.id.challenge_opponent_name);
                status = itemView.findViewById(R.id.challenge_status);
            }
        }
    }
}
