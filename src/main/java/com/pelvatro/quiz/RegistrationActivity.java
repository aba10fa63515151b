/*
 * Fills in the account form from the stored user and sends it as users@registerUser. onCreate
 * reads the optional package and country extras first, then fillFromCurrentUser merges in the
 * stored user, so a country passed in wins over the stored one; loadTitles then asks the server
 * for the title list. A church is chosen through pickChurch and comes back in onActivityResult,
 * which replaces selectedChurch. submitRegistration checks the fields in a fixed order, stops at
 * the first gap, and builds the request from the form plus selectedCountry, selectedChurch and
 * selectedPackage.
 */
package com.pelvatro.quiz;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.pelvatro.MainActivity;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.dataModels.ListSpinnerModel;
import com.pelvatro.quiz.components.CustomButton;
import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Church;
import com.pelvatro.quiz.models.Country;
import com.pelvatro.quiz.models.User;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.sync.models.PackageType;

import java.util.ArrayList;
import java.util.List;

import app.bible.support.PreferencesManager;
import app.dialogs.WaitDialog;
import app.network.RegistrationCallback;
import app.network.RegistrationSpinnerCallback;
import app.util.AdHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account form: title, name, email, phone, gender, country, church and assembly. A stored
 * user's details fill it in, so the same form updates the account. The church comes from
 * ChurchPickerActivity; the reply is handled by RegistrationCallback.
 */
public class RegistrationActivity extends BaseView {

    /**
     * Sent to ChurchPickerActivity as "request_code"; it comes back as the result code.
     */
    public static final int CHURCH_REQUEST_CODE = 1001;

    public WaitDialog loadingDialog;
    public PreferencesManager sessionManager;
    public PackageType selectedPackage;
    /**
     * The stored user, or null when there is none; null leaves the form empty and sends an empty
     * user_uid.
     */
    public User currentUser;
    public Country selectedCountry;
    /**
     * Either a full church from the picker or, when only the stored user's church name is known, a
     * Church with just its name set.
     */
    public Church selectedChurch;
    public String fromScreen = "";
    /**
     * Must list the titles in the spinner's order, because selectedTitle uses the spinner position
     * directly as an index here.
     */
    public List<ListSpinnerModel> titleModels = new ArrayList<>();
    public Spinner titleSpinner;
    public EditText nameField;
    public EditText emailField;
    public EditText mobileField;
    public EditText assemblyField;
    public RadioGroup genderGroup;
    public TextView countryText;
    public TextView churchText;
    public CustomButton submitButton;

    @Override
    @SuppressLint("RestrictedApi")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.registration_layout);
        setStatus();

        Toolbar toolbar = findViewById(R.id.registration_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        loadingDialog = new WaitDialog(this);
        sessionManager = PreferencesManager.getInstance();
        currentUser = sessionManager.getUser();

        titleSpinner = findViewById(R.id.title_spinner);
        nameField = findViewById(R.id.reg_name);
        emailField = findViewById(R.id.reg_email);
        mobileField = findViewById(R.id.reg_mobile);
        assemblyField = findViewById(R.id.reg_assembly);
        genderGroup = findViewById(R.id.reg_gender);
        countryText = findViewById(R.id.reg_country);
        churchText = findViewById(R.id.reg_church);
        submitButton = findViewById(R.id.reg_submit);

        // Extras are read before fillFromCurrentUser runs, so a country handed in here is already
        // set and the stored country does not replace it.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("package_type")) selectedPackage = bundle.getParcelable("package_type");
            if (bundle.containsKey("country")) selectedCountry = bundle.getParcelable("country");
            if (bundle.getString("from") != null) fromScreen = bundle.getString("from");
        }

        // Runs after the views are found, since it writes into them.
        fillFromCurrentUser();

        churchText.setOnClickListener(v -> pickChurch());
        submitButton.setOnClickListener(v -> submitRegistration());

        // The title list is fetched each time the screen is created; the reply goes to
        // RegistrationSpinnerCallback, which receives this activity.
        loadTitles();
    }

    /**
     * Puts the stored user's details in the form; a country picked just now wins over the stored
     * one.
     */
    public final void fillFromCurrentUser() {
        if (currentUser != null) {
            nameField.setText(currentUser.name);
            emailField.setText(currentUser.email);
            mobileField.setText(currentUser.mobile);
            assemblyField.setText(currentUser.assembly);
            // Matched without regard to case; any other stored value leaves no button checked, so
            // submit will ask for a gender.
            if ("Male".equalsIgnoreCase(currentUser.gender)) genderGroup.check(R.id.reg_gender_male);
            else if ("Female".equalsIgnoreCase(currentUser.gender)) genderGroup.check(R.id.reg_gender_female);
            // Only the name is known here, so selectedChurch.uid stays unset and submit sends an
            // empty church_uid unless the picker supplies a church.
            if (currentUser.church != null && !currentUser.church.isEmpty()) {
                selectedChurch = new Church();
                selectedChurch.name = currentUser.church;
            }
            // Fills the country only when none came in the extras; when no country name is stored,
            // the country code itself is shown as the name.
            if (selectedCountry == null && currentUser.country != null && !currentUser.country.isEmpty()) {
                selectedCountry = new Country();
                selectedCountry.uid = currentUser.country;
                selectedCountry.name = currentUser.countryName != null ? currentUser.countryName : currentUser.country;
                selectedCountry.flag = currentUser.countryFlag;
            }
        }
        // Runs even without a stored user, so a country passed in the extras is still shown.
        if (selectedCountry != null) countryText.setText(selectedCountry.name);
        if (selectedChurch != null) churchText.setText(selectedChurch.name);
    }

    public final void loadTitles() {
        JSONObject request = new JSONObject();
        try {
            request.put("action", "titles@getTitles");
            // The titles call takes no parameters, so data is an empty object.
            request.put("data", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdHelper.sendRequest(request, new RegistrationSpinnerCallback(this));
    }

    public final void pickChurch() {
        Intent intent = new Intent(this, ChurchPickerActivity.class);
        // The picker gets the code as an extra because it sends it back as its result code, and
        // onActivityResult checks that result code rather than requestCode.
        intent.putExtra("request_code", CHURCH_REQUEST_CODE);
        startActivityForResult(intent, CHURCH_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // ChurchPickerActivity returns its request code as the result code.
        if (resultCode == CHURCH_REQUEST_CODE && data != null && data.hasExtra("church")) {
            // Replaces any church taken from the stored user, so a picked church also brings its
            // uid.
            selectedChurch = data.getParcelableExtra("church");
            churchText.setText(selectedChurch.name);
        }
    }

    public final String selectedGender() {
        int checked = genderGroup.getCheckedRadioButtonId();
        if (checked == R.id.reg_gender_male) return "Male";
        if (checked == R.id.reg_gender_female) return "Female";
        // With no button checked this gives "", which submitRegistration treats as missing.
        return "";
    }

    public final String selectedTitle() {
        int position = titleSpinner.getSelectedItemPosition();
        // Returns "" when nothing is selected (position -1, as an empty spinner gives) or when the
        // titles have not arrived; the title is not required, so an empty one is sent as it is.
        if (titleModels == null || position < 0 || position >= titleModels.size()) return "";
        return titleModels.get(position).title;
    }

    /**
     * Refuses a form without name, email, phone, gender, country or church; otherwise sends it.
     */
    public final void submitRegistration() {
        // Fields are trimmed, so input made only of spaces counts as empty.
        String name = nameField.getText().toString().trim();
        String email = emailField.getText().toString().trim();
        String mobile = mobileField.getText().toString().trim();
        String gender = selectedGender();
        // Checks run in form order and return at the first gap, so only one error shows at a time;
        // assembly and title are never required.
        if (name.isEmpty()) {
            nameField.setError("Enter your name");
            return;
        }
        if (email.isEmpty()) {
            emailField.setError("Enter your email");
            return;
        }
        if (mobile.isEmpty()) {
            mobileField.setError("Enter your phone number");
            return;
        }
        if (gender.isEmpty()) {
            AdHelper.showMessage(this, "Choose your gender");
            return;
        }
        if (selectedCountry == null) {
            AdHelper.showMessage(this, "Choose your country");
            return;
        }
        if (selectedChurch == null) {
            AdHelper.showMessage(this, "Choose your church");
            return;
        }

        JSONObject request = new JSONObject();
        try {
            request.put("action", "users@registerUser");
            JSONObject data = new JSONObject();
            // An empty user_uid is sent when there is no stored user.
            data.put("user_uid", currentUser != null ? currentUser.uid : "");
            data.put("title", selectedTitle());
            data.put("name", name);
            data.put("email", email);
            data.put("mobile", mobile);
            data.put("gender", gender);
            data.put("country", selectedCountry.uid);
            data.put("church", selectedChurch.name);
            // A church filled from the stored user has only a name, so its uid may be null; in
            // that case it is sent as "".
            data.put("church_uid", selectedChurch.uid != null ? selectedChurch.uid : "");
            data.put("assembly", assemblyField.getText().toString().trim());
            data.put("player_id", playerId());
            // package_id is left out entirely when no package_type extra came in.
            if (selectedPackage != null) data.put("package_id", selectedPackage.id);
            request.put("data", data);
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent with whatever was put
            // before it.
            e.printStackTrace();
        }
        // The progress dialog is shown before the request is sent; RegistrationCallback is given
        // this activity so it can act on the reply.
        loadingDialog.showProgress("Saving your account....");
        AdHelper.sendRequest(request, new RegistrationCallback(this));
    }

    /**
     * The push-notification id of this device, or "" when there is none yet.
     */
    public final String playerId() {
        // Constants.getPlayerId may give null; JSONObject.put would drop the key for null, so null
        // becomes "" and player_id is always present.
        String id = Constants.getPlayerId();
        return id != null ? id : "";
    }

    /**
     * "OK" on the "Thank You" dialog: back to the screen that asked for the drive.
     */
    public void onRegistrationDialogConfirmed(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    public void startMainScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and closes the screens
        // above it instead of stacking a new one; finish also closes this screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes the screen; the result of the super call is still
        // returned.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
