/*
 * Shows an incoming challenge and lets the user accept or decline it. The notification is read
 * from the intent extras. The opponent's first name labels the screen. Both players' uids go to
 * the server in a statistics request, and the head-on view compares the two players. The accept
 * and decline buttons slide in after a delay. Accepting opens the quiz board, tells the server and
 * closes this screen; declining or the Up arrow only close it. The static loadStatisticsChart
 * reads opponentName, which onCreate sets before it sends the request.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.gridlayout.widget.GridLayout;

import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.quiz.components.HeadOnView;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.NewChallengeNotification;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;
import com.google.android.gms.ads.nativead.NativeAd;

import app.util.AdHelper;

import app.network.ChallengeStatsCallback;
import app.bible.support.PreferencesManager;
import app.ads.BookmarksFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeDecision extends BaseView implements Config.OnNativeAdLoaded {

    /**
     * Read from the "notification_key" extra; stays null when that extra is absent, in which case
     * onCreate sets up only the toolbar and the ad, and acceptChallenge returns at once.
     */
    public NewChallengeNotification challengeNotification;
    public PreferencesManager sessionManager;
    public HeadOnView headOnView;
    public ProgressBar progressBar;
    public WebView webView;
    public FrameLayout adContainer;
    /**
     * Kept from onLoad so onDestroy can release it.
     */
    public NativeAd nativeAd;
    /**
     * Replaced in onCreate by the first word of the opponent's name; used both in the title and in
     * the chart URL.
     */
    public String opponentName = "Opponent";

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenge_decision_layout);

        //set toolbar
        Toolbar toolbar = findViewById(R.id.challenge_decision_toolbar);
        setStatus();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        sessionManager = PreferencesManager.getInstance();
        webView = findViewById(R.id.webview);
        progressBar = findViewById(R.id.progress_bar);

        //ads
        adContainer = findViewById(R.id.template_ad);
        // This activity is passed as the OnNativeAdLoaded listener, so the loaded ad comes back
        // through onLoad.
        AdHelper.loadNativeAd(this, adContainer, null, null, true, false,
                this, BookmarksFragment.class);

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("notification_key")) {
            challengeNotification = bundle.getParcelable("notification_key");

            //KEEP TRACK OF THE CHALLENGE DATA
            String[] nameArray = challengeNotification.opponent.name.split("\\ ");
            opponentName = "Opponent";
            if (nameArray.length > 0) opponentName = nameArray[0];

            //set texts
            TextView challengersName = findViewById(R.id.opponent_name_dif);
            challengersName.setText(opponentName + "'s Statistics");

            //set statistics request
            progressBar.setVisibility(View.VISIBLE);
            // Envelope shape: "action" names the server handler and "data" carries both uids; if a
            // put throws, the request is still sent with whatever was added before it.
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "users@getUsersStatistics");
                JSONObject object = new JSONObject();
                object.put("opponent_uid", challengeNotification.opponent.uid);
                // Requires a stored user, because uid is read directly from getUser().
                object.put("user_uid", sessionManager.getUser().uid);

                jsonObject.put("data", object);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The response goes to a ChallengeStatsCallback that is given this activity.
            AdHelper.sendRequest(jsonObject, new ChallengeStatsCallback(this));

            headOnView = findViewById(R.id.head_on_view);
            // The opponent and the user are both set on the view before initializeHeadOnView runs.
            headOnView.setOpponent(challengeNotification.opponent)
                    .setUser(sessionManager.getUser())
                    .initializeHeadOnView();

            //bottom buttons click event listeners
            GridLayout bottomButtonsView = findViewById(R.id.bottom_buttons_layout);
            findViewById(R.id.accept_challenge).setOnClickListener(v -> acceptChallenge());
            findViewById(R.id.dont_accept).setOnClickListener(this::onDeclineClicked);

            //show bottom buttons
            new Handler().postDelayed(() -> {
                bottomButtonsView.setVisibility(View.VISIBLE);
                Animation animation = AnimationUtils
                        .loadAnimation(this, R.anim.button_bottom_animation);
                bottomButtonsView.startAnimation(animation);
            }, 700);
        }
    }

    /**
     * Enables JavaScript, then loads the chart page built through Constants.serverUrl; the
     * opponent name is URL-encoded, and each stats object's JSON text is converted with
     * convertStringToBase64 so it fits in a query parameter.
     */
    public static void loadStatisticsChart(ChallengeDecision activity, JSONObject me, JSONObject opponent) {
        //load the statistics chart comparing the user and the opponent
        activity.webView.getSettings().setJavaScriptEnabled(true);
        activity.webView.setBackgroundColor(0); //set the webview background to transparent
        activity.webView.loadUrl(Constants.serverUrl("https://quizapp.example/apps/bible/classes/functions/statisticscharts.php?opponentname=" +
                Uri.encode(activity.opponentName) + "&me=" + Constants.convertStringToBase64(me.toString()) +
                "&opponent=" + Constants.convertStringToBase64(opponent.toString()) +
                "&packagecode=" + 5));
    }

    /**
     * The quiz board gets the same opponent and challenge objects under "opponent_key" and
     * "challenge_key". NEW_TASK with CLEAR_TOP brings an existing QuizBoardActivity to the top and
     * clears the activities above it.
     */
    public final void acceptChallenge() {
        if (challengeNotification == null) return;
        Intent intent = new Intent(this, QuizBoardActivity.class);
        intent.putExtra("opponent_key", challengeNotification.opponent);
        intent.putExtra("challenge_key", challengeNotification.challenge);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);

        // The acceptance notice is sent only when a user is stored; the screen finishes either
        // way.
        User user = sessionManager.getUser();

        //notify the server that the challenge was accepted
        if (user != null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("action", "challenge@sendAcceptanceMessage");
                JSONObject object = new JSONObject();
                object.put("user_uid", user.uid);
                object.put("challenger_uid", challengeNotification.opponent.uid);
                object.put("challenge_uid", challengeNotification.challenge.uid);
                jsonObject.put("data", object);
                // A null callback means the server's reply to the acceptance is ignored.
                AdHelper.sendRequest(jsonObject, null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // The ad is released before super.onDestroy().
        if (nativeAd != null) nativeAd.destroy();
        super.onDestroy();
    }

    //don't accept button clicked
    public void onDeclineClicked(View view) {
        finish();
    }

    @Override
    public void onLoad(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        // The Up arrow closes the screen; the item still goes on to super.
        if (id == android.R.id.home) finish();
        return super.onOptionsItemSelected(menuItem);
    }
}
