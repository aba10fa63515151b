/*
 * Shows one challenge's scores, fetched by loadResults once onCreate has the challenge from the
 * challenge_key extra. onCreate works out the opponent's first name for the labels, then requests
 * challenge@getResults with the challenge uid and the stored user's uid. onSuccess fills in both
 * scores, picks the outcome line through outcomeOf and colours it. Without a challenge extra
 * nothing is fetched and the correct-answers button does nothing; openCorrectAnswers passes the
 * whole challenge on.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.pelvatro.quiz.components.CustomButton;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;

import app.bible.support.ApiCallback;
import app.bible.support.PreferencesManager;
import app.util.AdHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The outcome of one challenge (challenge@getResults): both scores and whether the user won,
 * lost or drew, or that the opponent has still to play. Leads to the correct answers.
 */
public class ResultActivity extends BaseView implements ApiCallback {

    public Challenge challenge;
    public PreferencesManager sessionManager;
    public TextView outcomeText;
    public TextView myScoreText;
    public TextView opponentScoreText;
    public TextView opponentLabel;
    public ProgressBar progressBar;
    public CustomButton correctAnswersButton;
    /**
     * Used in the score label and the waiting text when the challenge has no usable opponent name.
     */
    public String opponentFirstName = "Opponent";

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.result_layout);
        setStatus();

        Toolbar toolbar = findViewById(R.id.result_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        sessionManager = PreferencesManager.getInstance();
        outcomeText = findViewById(R.id.result_outcome);
        myScoreText = findViewById(R.id.result_my_score);
        opponentScoreText = findViewById(R.id.result_opponent_score);
        opponentLabel = findViewById(R.id.result_opponent_label);
        progressBar = findViewById(R.id.progress_bar);
        correctAnswersButton = findViewById(R.id.view_correct_answers);
        correctAnswersButton.setOnClickListener(v -> openCorrectAnswers());

        Bundle bundle = getIntent().getExtras();
        // Without the extra, challenge stays null: no request is made and the views keep their
        // layout defaults.
        if (bundle != null && bundle.containsKey("challenge_key")) {
            challenge = bundle.getParcelable("challenge_key");
        }
        if (challenge != null) {
            if (challenge.opponentName != null && !challenge.opponentName.trim().isEmpty()) {
                // Takes the text before the first space; for example, " Player One " trims to
                // "Player One" and gives "Player", while a blank name keeps "Opponent".
                opponentFirstName = challenge.opponentName.trim().split("\\ ")[0];
            }
            opponentLabel.setText(opponentFirstName + "'s Score");
            loadResults();
        }
    }

    public final void loadResults() {
        User me = sessionManager.getUser();
        // With no stored user there is no uid to ask with, so the call is skipped before the
        // progress bar is shown.
        if (me == null) return;
        JSONObject request = new JSONObject();
        try {
            request.put("action", "challenge@getResults");
            JSONObject data = new JSONObject();
            data.put("challenge_uid", challenge.uid);
            data.put("user_uid", me.uid);
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressBar.setVisibility(View.VISIBLE);
        AdHelper.sendRequest(request, this);
    }

    /**
     * The outcome line for the two scores; before both have played it says whom it waits for.
     */
    public static String outcomeOf(int myScore, int opponentScore, boolean completed, String opponentFirstName) {
        // An unfinished challenge always gives the waiting text, whatever the scores; for example,
        // 7 to 3 with completed false reads "Waiting for Player to finish".
        if (!completed) return "Waiting for " + opponentFirstName + " to finish";
        if (myScore > opponentScore) return "You won!";
        if (myScore < opponentScore) return "You lost";
        // Equal scores on a finished challenge, for example 5 and 5, give the draw line.
        return "It's a draw";
    }

    @Override
    public void onSuccess(JSONObject response) {
        progressBar.setVisibility(View.GONE);
        try {
            if (response.optBoolean("status") && response.has("data")) {
                JSONObject data = response.getJSONObject("data");
                // All three values are read before any view is set, so a missing or wrongly typed
                // key lands in the catch and leaves the views as they were.
                int myScore = data.getInt("my_score");
                int opponentScore = data.getInt("opponent_score");
                boolean completed = data.getBoolean("completed");
                myScoreText.setText(String.valueOf(myScore));
                opponentScoreText.setText(String.valueOf(opponentScore));
                outcomeText.setText(outcomeOf(myScore, opponentScore, completed, opponentFirstName));
                // The colour follows outcomeOf: the won and lost colours apply only to a completed
                // challenge, and the drawn colour covers a tie and also the waiting state.
                int color = R.color.drawn_color;
                if (completed && myScore > opponentScore) color = R.color.won_color;
                else if (completed && myScore < opponentScore) color = R.color.loss_color;
                outcomeText.setTextColor(getResources().getColor(color));
            } else {
                AdHelper.showMessage(this, response.optString("message", "Couldn't get the results"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        AdHelper.showMessage(this, AdHelper.getErrorMessage(error));
    }

    /**
     * CorrectAnswersActivity takes the whole challenge under "challenge_uid".
     */
    public final void openCorrectAnswers() {
        // Does nothing without a challenge, since the next screen receives the whole challenge.
        if (challenge == null) return;
        Intent intent = new Intent(this, CorrectAnswersActivity.class);
        intent.putExtra("challenge_uid", challenge);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes the screen; the result of the super call is still
        // returned.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
