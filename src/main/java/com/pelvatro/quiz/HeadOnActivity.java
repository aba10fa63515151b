/*
 * Shows a head-to-head screen for the signed-in user and an opponent before a quiz challenge
 * starts. onCreate reads the opponent and challenge from the extras, fills HeadOnView, shows the
 * start button with an animation after 700 ms, and requests both users' statistics through a
 * separate HeadOnStatsCallback. The static loadStatistics takes the activity and draws those
 * statistics as charts in the WebView. Tapping start posts a start request with this activity as
 * the callback; on success it stores the returned challenge uid, opens QuizBoardActivity with the
 * opponent and the challenge, and finishes.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import app.bible.support.ApiCallback;
import app.bible.support.PreferencesManager;
import app.network.HeadOnStatsCallback;

import com.android.volley.VolleyError;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.quiz.components.CustomButton;
import com.pelvatro.quiz.components.HeadOnView;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;

import app.util.AdHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class HeadOnActivity extends BaseView implements ApiCallback {
    public HeadOnView headOnView;
    public User opponent;
    /**
     * Replaced in onCreate by the first word of the opponent's name and used in the title and the
     * chart request.
     */
    public String opponentFirstName = "Opponent";
    public WebView webView;
    public CustomButton startButton;
    public PreferencesManager session;
    public Challenge challenge;
    public ProgressBar progressBar;
    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.head_on_layout);
        Toolbar toolbar = findViewById(R.id.head_on_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        setStatus();
        webView = findViewById(R.id.webview);
        webView.setBackgroundColor(Color.TRANSPARENT);
        session = PreferencesManager.getInstance();
        progressBar = findViewById(R.id.progress_bar);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("opponent_key")) {
                opponent = bundle.getParcelable("opponent_key");
            }
            if (bundle.containsKey("challenge_key")) {
                challenge = bundle.getParcelable("challenge_key");
            }
        }
        headOnView = findViewById(R.id.head_on_view);
        headOnView.setOpponent(opponent).setUser(session.getUser()).initializeHeadOnView();
        startButton = findViewById(R.id.start_challenge);
        startButton.setOnClickListener(this::startChallenge);
        // The button stays hidden for 700 ms, then slides in using the bottom animation.
        new Handler().postDelayed(() -> {
            startButton.setVisibility(View.VISIBLE);
            Animation bottomAnimation = AnimationUtils.loadAnimation(HeadOnActivity.this, R.anim.button_bottom_animation);
            startButton.startAnimation(bottomAnimation);
        }, 700);
        // Needs an opponent from the extras. The name is split on spaces, so a two-word name keeps
        // its first word and the title reads "<word>s' Statistics".
        String opponentFullName[] = this.opponent.name.split("\\ ");
        this.opponentFirstName = "Opponent";
        if (opponentFullName.length > 0) {
            this.opponentFirstName = opponentFullName[0];
        }
        TextView statisticsTitle = findViewById(R.id.opponent_name_dif);
        statisticsTitle.setText(this.opponentFirstName + "s' Statistics");
        progressBar.setVisibility(View.VISIBLE);
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("action", "users@getUsersStatistics");
            JSONObject data = new JSONObject();
            data.put("opponent_uid", opponent.uid);
            data.put("user_uid", session.getUser().uid);
            jsonData.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Statistics go through their own callback, so this activity's onSuccess only sees
        // start-challenge responses.
        AdHelper.sendRequest(jsonData, new HeadOnStatsCallback(HeadOnActivity.this));
    }

    /**
     * Without an opponent only a toast is shown. A JSON error while building the body is only
     * logged, and the request is still sent.
     */
    public void startChallenge(View view) {
        if (opponent != null) {
            progressBar.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "challenge@startChallenge");
                JSONObject data = new JSONObject();
                data.put("user_uid", session.getUser().uid);
                data.put("opponent_uid", opponent.uid);
                jsonObject.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            AdHelper.sendRequest(jsonObject, this);
        }else {
            Toast.makeText(HeadOnActivity.this, "Something went wrong", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Turns on JavaScript, software rendering and a transparent background, then loads the chart
     * page. The URL carries the URL-encoded first name, both statistics objects Base64-encoded by
     * Constants, and a fixed package code.
     */
    public static void loadStatistics(HeadOnActivity headOnActivity, JSONObject me, JSONObject you) {
        headOnActivity.webView.getSettings().setJavaScriptEnabled(true);
        headOnActivity.webView.setBackgroundColor(Color.TRANSPARENT);
        headOnActivity.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        headOnActivity.webView.loadUrl(Constants.serverUrl("https://appmaker.example/apps/bible/" +"classes/functions/statisticscharts.php?" +
                        "opponentname=" +
                        Uri.encode(headOnActivity.opponentFirstName) +
                        "&me=" + Constants.convertStringToBase64(me.toString()) +
                        "&opponent="+ Constants.convertStringToBase64(you.toString()) +
                        "&packagecode=" + 5));

    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // The home button finishes the screen before the item is passed on to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(JSONObject response) {
        progressBar.setVisibility(View.GONE);
        try {
            // Only a present and true status moves on to the quiz; any other response shows its
            // "message". The returned uid is written only when a challenge was passed in.
            if (response.has("status") && response.getBoolean("status")) {
                JSONObject data = response.getJSONObject("data");
                if (this.challenge != null) {
                    challenge.uid = data.getString("challenge_uid");
                }
                Intent intent = new Intent(this, QuizBoardActivity.class);
                intent.putExtra("opponent_key", this.opponent);
                intent.putExtra("challenge_key", this.challenge);
                // The new-task and clear-top flags start the quiz board, and finish() then removes
                // this screen.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else {
                AdHelper.showMessage(this, response.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        // Shows the Volley error's text to the user.
        AdHelper.showMessage(this, error.toString());
    }
}
