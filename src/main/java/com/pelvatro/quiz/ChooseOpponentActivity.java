/*
 * Lets the user pick an opponent to challenge. The Opponents view lists candidates, and pulling
 * down reloads it. Clicking a candidate opens HeadOnActivity with that user and a new Challenge.
 * The random button shows a wait dialog and asks the server for one suggested opponent. This
 * activity is that request's ApiCallback: onSuccess opens the first user returned, onFailure shows
 * a toast, and both dismiss the dialog. The toolbar's search item opens SearchUserActivity.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.quiz.components.CustomButton;
import com.pelvatro.quiz.components.Opponents;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Challenge;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;
import com.google.android.gms.ads.nativead.NativeAd;

import app.util.AdHelper;

import com.android.volley.VolleyError;
import app.bible.support.ApiCallback;
import app.bible.support.PreferencesManager;
import app.dialogs.WaitDialog;
import app.ads.BookmarksFragment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseOpponentActivity extends BaseView implements
        SwipeRefreshLayout.OnRefreshListener, Opponents.OpponentClickListener,
        ApiCallback, Opponents.OnOpponentFetched, Config.OnNativeAdLoaded {

    public Toolbar toolbar;
    public Opponents opponents;
    public PreferencesManager sessionManager;
    public SwipeRefreshLayout swipeRefreshLayout;
    public CustomButton randomOpponentButton;
    /**
     * Shown while the random-opponent request is pending; dismissed in both onSuccess and
     * onFailure.
     */
    public WaitDialog loadingDialog;
    public FrameLayout adContainer;
    public NativeAd nativeAd;

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.challenger_chooser_layout);
        setStatus();

        //initialize the loading dialog
        loadingDialog = new WaitDialog(this);

        final Resources resources = getResources();
        sessionManager = PreferencesManager.getInstance();

        swipeRefreshLayout = findViewById(R.id.refresh);
        swipeRefreshLayout.setOnRefreshListener(this);

        //ads
        adContainer = findViewById(R.id.template_ad);
        // This activity is passed as the listener, so the loaded ad arrives in onLoad and is
        // destroyed in onDestroy.
        AdHelper.loadNativeAd(this, adContainer, null, null, true, false,
                this, BookmarksFragment.class);

        //set colors
        swipeRefreshLayout.setColorSchemeColors(
                resources.getColor(R.color.colorPrimary),
                resources.getColor(R.color.won_color),
                resources.getColor(R.color.colorAccent)
        );
        toolbar = findViewById(R.id.challenger_chooser_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        opponents = findViewById(R.id.opponents);
        // The refresh layout and both listeners are set before initializeOpponents runs.
        opponents.setSwipeRefreshLayout(swipeRefreshLayout)
                .setOpponentFetched(this)
                .setOpponentClickListener(this)
                .initializeOpponents();

        randomOpponentButton = findViewById(R.id.choose_random_opponent);
        randomOpponentButton.setOnClickListener(v -> {
            // The dialog opens before the request is sent, so either callback can dismiss it.
            loadingDialog.showProgress("Picking random opponent...");
            AdHelper.sendRequest(buildSuggestionRequest(), this);
        });
    }

    @Override
    public void onRefresh() {
        // Reloads the list when the user pulls down; skipped if the view was never found.
        if (opponents != null) opponents.reloadOpponents();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.select_opponent_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int id = menuItem.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (id == R.id.search) {
            Intent intent = new Intent(this, SearchUserActivity.class);
            startActivity(intent);
        }
        // After opening search or finishing, the item is still passed to super.
        return super.onOptionsItemSelected(menuItem);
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
    public void onOpponentClicked(User opponent) {
        openHeadOnActivity(opponent);
    }

    @Override
    public void onResume() {
        //check if dark mode is set
        String darkMode = sessionManager.getString("darkModeKey");
        // The flag is only turned on here, never off: a stored "true" or an already-set flag both
        // leave it true. This happens before super.onResume() is called.
        if (darkMode.equals("true") || Constants.isDarkModeEnabled) {
            Constants.isDarkModeEnabled = true;
        }

        super.onResume();
    }

    public final void openHeadOnActivity(User user) {
        //user selected opponent
        final Challenge challenge = new Challenge();
        challenge.opponentUid = user.uid;
        challenge.opponentName = user.name;

        AdHelper.playSound(this, R.raw.click_sound);
        final Intent intent = new Intent(ChooseOpponentActivity.this, HeadOnActivity.class);
        intent.putExtra("opponent_key", user);
        intent.putExtra("challenge_key", challenge);
        startActivity(intent);
    }

    public final JSONObject buildSuggestionRequest() {
        //get opponents
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "users@getSuggestionOponents");
            final JSONObject object = new JSONObject();
            // Asks for a single suggestion; onSuccess would use only the first entry anyway.
            object.put("limit", 1);
            object.put("user_uid", sessionManager.getUser().uid);
            jsonObject.put("data", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onFinish(boolean success) {
        // Whatever the success flag, the random button is shown after 700 ms with the
        // bottom-button animation.
        new Handler().postDelayed(() -> {
            randomOpponentButton.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils
                    .loadAnimation(this, R.anim.button_bottom_animation);
            randomOpponentButton.startAnimation(animation);
        }, 700);
    }

    @Override
    public void onSuccess(JSONObject jsonObject) {
        loadingDialog.dismiss();
        // If the list is empty the dialog still closes, but nothing opens and no message is shown.
        final List<User> userList = AdHelper.parseUsers(jsonObject);
        if (userList.size() > 0) openHeadOnActivity(userList.get(0));
    }

    @Override
    public void onFailure(VolleyError error) {
        loadingDialog.dismiss();
        // On a network error the user sees a long toast and stays on this screen.
        Toast.makeText(this, "Something went wrong", Toast.LENGTH_LONG).show();
    }
}
