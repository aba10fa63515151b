/*
 * Shows the stored account as labelled lines and lets the user set a nickname. If no user is
 * stored, onCreate hands off to CountryPicker before any layout is set. Otherwise saveNickname
 * sends users@updateNickname with this activity as the callback. onSuccess stores the returned
 * account under user_data_key and closes the screen, while a refused reply or a network failure
 * only shows a message and keeps the screen open.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.pelvatro.quiz.components.CustomButton;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;

import app.bible.support.ApiCallback;
import app.bible.support.PreferencesManager;
import app.dialogs.WaitDialog;
import app.util.AdHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the stored account and asks for what the quiz still needs: the nickname other players
 * see. With no stored account it sends the user to create one.
 */
public class RegistrationOverviewActivity extends BaseView implements ApiCallback {

    public PreferencesManager sessionManager;
    public User user;
    public TextView accountDetails;
    public EditText nicknameField;
    public CustomButton saveButton;
    public WaitDialog loadingDialog;

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionManager = PreferencesManager.getInstance();
        user = sessionManager.getUser();
        // Returning before setContentView matters, because the rest of onCreate reads the user's
        // fields and looks up views.
        if (user == null) {
            startActivity(new Intent(this, CountryPicker.class));
            finish();
            return;
        }
        setContentView(R.layout.registration_overview_layout);
        setStatus();

        Toolbar toolbar = findViewById(R.id.overview_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        loadingDialog = new WaitDialog(this);
        accountDetails = findViewById(R.id.account_details);
        nicknameField = findViewById(R.id.nickname_field);
        saveButton = findViewById(R.id.save_nickname);

        accountDetails.setText(detailsOf(user));
        if (user.nickname != null) nicknameField.setText(user.nickname);
        saveButton.setOnClickListener(v -> saveNickname());
    }

    /**
     * One line per stored detail, e.g. "Name: Ama Mensah".
     */
    public static String detailsOf(User user) {
        // Every detail gets a line even when it is missing, and the final trim removes only the
        // outer whitespace; with assembly missing, the text ends in "Assembly:" once the trailing
        // space and line break are trimmed.
        StringBuilder details = new StringBuilder();
        appendDetail(details, "Name", user.name);
        appendDetail(details, "Email", user.email);
        appendDetail(details, "Phone", user.mobile);
        // Falls back to the country code when no country name is stored.
        appendDetail(details, "Country", user.countryName != null ? user.countryName : user.country);
        appendDetail(details, "Church", user.church);
        appendDetail(details, "Assembly", user.assembly);
        return details.toString().trim();
    }

    public static void appendDetail(StringBuilder details, String label, String value) {
        // A null value gives an empty value after the label instead of the text "null" that
        // StringBuilder.append would add.
        details.append(label).append(": ").append(value != null ? value : "").append('\n');
    }

    public final void saveNickname() {
        // Trimmed, so a nickname made only of spaces is refused.
        String nickname = nicknameField.getText().toString().trim();
        if (nickname.isEmpty()) {
            nicknameField.setError("Enter a nickname");
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("action", "users@updateNickname");
            JSONObject data = new JSONObject();
            data.put("user_uid", user.uid);
            data.put("nickname", nickname);
            request.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadingDialog.showProgress("Saving your nickname....");
        // This activity is the callback, so the reply arrives in onSuccess or onFailure.
        AdHelper.sendRequest(request, this);
    }

    /**
     * A good reply carries the updated account, which replaces the stored one.
     */
    @Override
    public void onSuccess(JSONObject response) {
        loadingDialog.dismiss();
        try {
            // A missing status counts as false; a reply without data is treated as refused, and
            // its message, or a default, is shown.
            if (response.optBoolean("status") && response.has("data")) {
                // The data object is stored as JSON text under user_data_key; the screen closes
                // only after this line has run.
                sessionManager.setString("user_data_key", response.getJSONObject("data").toString());
                AdHelper.showMessage(this, "Nickname saved");
                finish();
            } else {
                AdHelper.showMessage(this, response.optString("message", "Could not save the nickname"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(VolleyError error) {
        // The dialog is dismissed on both the success and failure paths, so it does not stay up
        // after a reply.
        loadingDialog.dismiss();
        AdHelper.showMessage(this, AdHelper.getErrorMessage(error));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
