/*
 * Shows the two players of a challenge side by side with their pictures and names. The caller sets
 * both players through the chained setters and then calls initializeHeadOnView, which inflates the
 * layout once and fills both sides through bindPlayer. The static loadAvatar chooses between a
 * player's avatar, photo and a placeholder, and ChallengesRecyclerView also uses it for its rows.
 */
package com.pelvatro.quiz.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;

/**
 * The two players side by side before a challenge: the signed-in user on the left, the opponent
 * on the right, each with picture and name.
 */
public class HeadOnView extends LinearLayout {

    public User user;
    public User opponent;
    public ImageView myAvatar;
    public TextView myName;
    public ImageView opponentAvatar;
    public TextView opponentName;

    public HeadOnView(Context context) {
        super(context);
    }

    public HeadOnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadOnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HeadOnView setOpponent(User opponent) {
        this.opponent = opponent;
        return this;
    }

    public HeadOnView setUser(User user) {
        this.user = user;
        return this;
    }

    public void initializeHeadOnView() {
        // myName stays null until the first call, so the layout is inflated only once and later
        // calls just rebind the players currently set.
        if (myName == null) {
            setOrientation(HORIZONTAL);
            LayoutInflater.from(getContext()).inflate(R.layout.head_on_view_layout, this, true);
            myAvatar = findViewById(R.id.head_on_my_avatar);
            myName = findViewById(R.id.head_on_my_name);
            opponentAvatar = findViewById(R.id.head_on_opponent_avatar);
            opponentName = findViewById(R.id.head_on_opponent_name);
        }
        bindPlayer(user, myName, myAvatar, "Me");
        bindPlayer(opponent, opponentName, opponentAvatar, "Opponent");
    }

    public final void bindPlayer(User player, TextView nameView, ImageView avatarView, String fallbackName) {
        // A null player or a null name shows the fallback label, while an empty name is shown as
        // empty.
        nameView.setText(player != null && player.name != null ? player.name : fallbackName);
        loadAvatar(getContext(), player, avatarView);
    }

    /**
     * Shows the player's avatar, else the profile photo, else the placeholder.
     */
    public static void loadAvatar(Context context, User player, ImageView imageView) {
        String picture = null;
        if (player != null) {
            // An empty avatar counts as missing: a player with avatar "" and a non-empty photo
            // gets the photo.
            picture = player.avatar != null && !player.avatar.isEmpty() ? player.avatar : player.photo;
        }
        if (picture == null || picture.isEmpty()) {
            imageView.setImageResource(R.drawable.quiz_avatar_placeholder);
        } else {
            // Glide shows the same placeholder while the picture is loading.
            Glide.with(context).load(picture).placeholder(R.drawable.quiz_avatar_placeholder).into(imageView);
        }
    }
}
