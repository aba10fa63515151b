/*
 * Shows the signed-in user's quiz challenges in a ChallengesRecyclerView and sends a tapped
 * challenge to the right screen for its state. onCreate sets up the toolbar, requests a native ad
 * and registers this activity as the list's selection and empty-list listener before loading.
 * onSelect opens ChallengeDecision for an unanswered challenge received from someone else,
 * ResultActivity when the user's side has no questions left, and QuizBoardActivity otherwise. The
 * loaded native ad is kept so onDestroy can destroy it.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.pelvatro.dataModels.Config;
import com.pelvatro.quiz.components.ChallengesRecyclerView;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.quiz.models.NewChallengeNotification;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;
import com.google.android.gms.ads.nativead.NativeAd;

import app.util.AdHelper;

import app.bible.support.PreferencesManager;
import app.ads.BookmarksFragment;

public class MyQuizPlays extends BaseView implements
        ChallengesRecyclerView.OnChallengeSelected,
        ChallengesRecyclerView.OnNothingToDisplay,
        Config.OnNativeAdLoaded {

    /**
     * Read in onSelect to learn which side of the challenge the signed-in user is on.
     */
    public PreferencesManager userSession;
    public LinearLayout nothingToDisplayContainer;
    public TextView nothingToDisplayMessage;
    public NativeAd nativeAd;

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_quiz_plays_layout);
        setStatus();

        Toolbar toolbar = findViewById(R.id.challenger_chooser_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // Passes this activity as the ad-loaded listener, so the ad arrives through onLoad and is
        // stored for destruction.
        AdHelper.loadNativeAd(this, findViewById(R.id.template_ad), null, null,
                true,  false, this, BookmarksFragment.class);

        userSession = PreferencesManager.getInstance();
        nothingToDisplayContainer = findViewById(R.id.ch_nothing_to_display_cnt);
        nothingToDisplayMessage = findViewById(R.id.ch_nothing_to_display_msg);

        ChallengesRecyclerView challengesRecyclerView = findViewById(R.id.challenges_recyclerview);

        // Both listeners are set in the chain before getChallenges starts, so the loaded list can
        // report taps and emptiness back here.
        challengesRecyclerView
                .setOnChallengeSelected(this)
                .setOnNothingToDisplay(this)
                .getChallenges ();
    }

    @Override
    public void onDestroy() {
        if (nativeAd != null) nativeAd.destroy();
        super.onDestroy();
    }

    @Override
    public void onLoad(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public void onNoData(boolean noData) {
        // Shows the empty-state container with its message when the list reports no data, and
        // hides it otherwise.
        if (noData == true) {
            nothingToDisplayContainer.setVisibility(View.VISIBLE);
            nothingToDisplayMessage.setText("You no plays to show");
        } else {
            nothingToDisplayContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSelect(Challenge challenge) {

        // A challenge someone else sent, where the challenged side has answered nothing, still
        // needs accepting or declining, so a notification is rebuilt from the challenger fields
        // for the decision screen.
        if (challenge.challengedAnswered == 0 && challenge.sentByMe == false) {
            Intent intent = new Intent(this, ChallengeDecision.class);
            NewChallengeNotification nChallenge = new NewChallengeNotification();
            nChallenge.challenge = challenge;
            User challenger = new User();
            challenger.uid = challenge.challengerUid;
            challenger.name = challenge.challengerName;
            challenger.avatar = challenge.challengerAvatar;
            nChallenge.opponent = challenger;
            intent.putExtra("notification_key", nChallenge);
            startActivity(intent);
            return;
        }

        // Counts only the signed-in user's side: the challenger count when they sent it, the
        // challenged count otherwise. A count that has reached QUESTIONS_PER_CHALLENGE means that
        // side is done.
        boolean haveUnanswered = challenge.sentByMe ?
                challenge.challengerAnswered < ChallengesRecyclerView.QUESTIONS_PER_CHALLENGE
                :
                challenge.challengedAnswered < ChallengesRecyclerView.QUESTIONS_PER_CHALLENGE;

        if (haveUnanswered == false) {
            Intent intent = new Intent(this, ResultActivity.class);
            intent.putExtra("challenge_key", challenge);
            startActivity(intent);
            return;
        }

        // Without a stored user the opponent cannot be worked out, so the tap is ignored.
        if(userSession.getUser() == null) return;
        User user = new User();
        String challengedUser = userSession.getUser().uid;
        // Uids are compared trimmed and case-insensitively; a match means the user was challenged,
        // so the opponent is the challenger. The avatar comes from opponentAvatar in both
        // branches.
        if(challengedUser.trim().equalsIgnoreCase(challenge.challengedUid.trim())) {
            user.uid = challenge.challengerUid;
            user.name = challenge.challengerName;
            user.avatar = challenge.opponentAvatar;
        } else {
            user.uid = challenge.challengedUid;
            user.name = challenge.challengedName;
            user.avatar = challenge.opponentAvatar;
        }

        Intent intent = new Intent(this, QuizBoardActivity.class);
        intent.putExtra("opponent_key", user);
        intent.putExtra("challenge_key", challenge);
        startActivity(intent);
    }
}
