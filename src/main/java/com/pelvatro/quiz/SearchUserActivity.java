/*
 * Searches for players by name as the user types and shows the matches in a list that opens a
 * head-on screen when tapped. Each text change calls searchUsers, which records the query in
 * lastQuery and sends users@searchUsers through AdHelper. Replies pass through a wrapper that
 * forwards them to onSuccess or onFailure only if their query is still the latest. The results
 * list is shared with the Opponents adapter, so each successful reply replaces its contents in
 * place.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.pelvatro.quiz.components.Opponents;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Challenge;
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
 * Finds a player by name (users@searchUsers) as the user types; a tap on a result opens the
 * head-on screen against that player, as a pick in ChooseOpponentActivity does.
 */
public class SearchUserActivity extends BaseView implements TextWatcher, ApiCallback,
        Opponents.OpponentClickListener {

    public PreferencesManager sessionManager;
    public EditText searchField;
    public RecyclerView resultsList;
    public ProgressBar progressBar;
    /**
     * Owned here and handed to the adapter in onCreate; both onSuccess and searchUsers change it
     * in place and then notify the adapter.
     */
    public final List<User> results = new ArrayList<>();
    public Opponents.OpponentsAdapter adapter;
    /**
     * The text of the latest search; replies to older searches are dropped.
     */
    public String lastQuery = "";

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_user_layout);
        setStatus();

        Toolbar toolbar = findViewById(R.id.search_user_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            // The up arrow this enables arrives as android.R.id.home in onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        sessionManager = PreferencesManager.getInstance();
        progressBar = findViewById(R.id.progress_bar);
        resultsList = findViewById(R.id.search_users_recyclerview);
        resultsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new Opponents.OpponentsAdapter(this, results, this);
        resultsList.setAdapter(adapter);

        searchField = findViewById(R.id.search_user_field);
        searchField.addTextChangedListener(this);
    }

    public final void searchUsers(String query) {
        // lastQuery is set before any early return, so clearing the field also makes the replies
        // of older searches be dropped.
        lastQuery = query;
        // Empty text clears the list locally without a request.
        if (query.isEmpty()) {
            results.clear();
            adapter.notifyDataSetChanged();
            progressBar.setVisibility(View.GONE);
            return;
        }
        User me = sessionManager.getUser();
        JSONObject request = new JSONObject();
        try {
            request.put("action", "users@searchUsers");
            JSONObject data = new JSONObject();
            data.put("query", query);
            data.put("user_uid", me != null ? me.uid : "");
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        progressBar.setVisibility(View.VISIBLE);
        // The wrapper compares its own query with lastQuery: if "jo" is sent and then "joh", a
        // late reply for "jo" fails the check and is dropped. If the text goes back to "jo", a
        // late "jo" reply is accepted again.
        AdHelper.sendRequest(request, new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                if (query.equals(lastQuery)) SearchUserActivity.this.onSuccess(response);
            }

            @Override
            public void onFailure(VolleyError error) {
                if (query.equals(lastQuery)) SearchUserActivity.this.onFailure(error);
            }
        });
    }

    @Override
    public void onSuccess(JSONObject response) {
        progressBar.setVisibility(View.GONE);
        results.clear();
        // The list is replaced as a whole rather than merged with earlier matches.
        results.addAll(AdHelper.parseUsers(response));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onFailure(VolleyError error) {
        progressBar.setVisibility(View.GONE);
        // Earlier results stay on screen after a failure.
        AdHelper.showMessage(this, AdHelper.getErrorMessage(error));
    }

    @Override
    public void onOpponentClicked(User opponent) {
        // Only the opponent fields are set, and the challenge has no uid of its own.
        Challenge challenge = new Challenge();
        challenge.opponentUid = opponent.uid;
        challenge.opponentName = opponent.name;

        AdHelper.playSound(this, R.raw.click_sound);
        Intent intent = new Intent(this, HeadOnActivity.class);
        intent.putExtra("opponent_key", opponent);
        intent.putExtra("challenge_key", challenge);
        startActivity(intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The text is trimmed, so text of only spaces counts as empty and clears the list.
        searchUsers(s.toString().trim());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // finish is called for the up arrow, and super still runs for every item.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
