/*
 * Loads the list of sync packages from the server and shows them in a RecyclerView. onCreate sets
 * up the toolbar and list, then calls loadPackages, which shows the progress bar and sends
 * documentsync@getPackages with this activity as the callback. The reply is handled on the UI
 * thread. A true status turns the data array into PackageType objects and builds a new
 * PackageAdapter, with this activity as its action listener. Any other reply, a parse error or a
 * network failure hides the progress bar and shows a message instead. Confirming the account
 * prompt opens the start screen that matches whether a user is stored, passing the chosen package
 * along.
 */
package com.pelvatro.sync;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pelvatro.quiz.CountryPicker;
import com.pelvatro.quiz.RegistrationActivity;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.sync.models.PackageType;

import app.bible.support.ApiCallback;
import app.bible.support.PreferencesManager;
import app.packages.listener.PackageActionListener;
import app.packages.ui.PackageAdapter;

import app.util.AdHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the sync packages the server offers. "Proceed" on a package opens the account prompt
 * (PackageRowView.showAccountPrompt); confirming it carries the chosen package on to the
 * registration screens, where the server activates it once it is paid. Nothing here activates a
 * package.
 */
public class SyncChoosePackage extends AppCompatActivity implements PackageActionListener, ApiCallback {
    public Toolbar toolbar;
    public RecyclerView packagesList;
    public TextView messageView;
    public ProgressBar progressBar;
    /**
     * This list is replaced with a new one on every successful load, and a new adapter is built
     * around it.
     */
    public List<PackageType> packages = new ArrayList<>();
    public PackageAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sync_choose_package);

        toolbar = findViewById(R.id.packagesToolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setTitle("Sync Packages");

        messageView = findViewById(R.id.packages_message);
        progressBar = findViewById(R.id.packages_progress);
        packagesList = findViewById(R.id.packages_recycler_view);
        // The layout manager is set before any adapter, because the adapter is attached only once
        // the reply arrives.
        packagesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        loadPackages();
    }

    /**
     * Sends {"action":"documentsync@getPackages","data":{}}; the reply's "data" is the array of
     * packages.
     */
    public void loadPackages() {
        // Hiding the message here clears any error left over from an earlier attempt.
        progressBar.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
        JSONObject request = new JSONObject();
        try {
            request.put("action", "documentsync@getPackages");
            request.put("data", new JSONObject());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdHelper.sendRequest(request, this);
    }

    public void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(JSONObject response) {
        // All view changes are posted to the main thread, whichever thread delivers the reply.
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            try {
                // A reply without a status field is treated as a failure.
                if (response.has("status") && response.getBoolean("status")) {
                    // Gson fills PackageType fields by matching JSON key names; keys without a
                    // matching field are ignored.
                    PackageType[] received = new Gson().fromJson(response.getJSONArray("data").toString(), PackageType[].class);
                    packages = new ArrayList<>(Arrays.asList(received));
                    adapter = new PackageAdapter(this, packages, this);
                    packagesList.setAdapter(adapter);
                    // An empty array still installs an empty adapter, so no old rows remain, and
                    // the message explains the blank list.
                    if (packages.isEmpty()) {
                        showMessage("No package is available at the moment");
                    }
                } else {
                    // The server's error_message is shown when present, otherwise a generic text.
                    showMessage(response.has("error_message") ? response.getString("error_message") : "Unable to load packages");
                }
            } catch (JSONException e) {
                // A missing or malformed data array ends here with the generic message.
                e.printStackTrace();
                showMessage("Unable to load packages");
            }
        });
    }

    @Override
    public void onFailure(VolleyError errorData) {
        runOnUiThread(() -> {
            progressBar.setVisibility(View.GONE);
            showMessage("Unable to load packages. Check your internet connection");
        });
    }

    /**
     * Positive button of the account prompt: like NotesLists.startRegistration, a device without a
     * stored user starts at CountryPicker and one with a user at RegistrationActivity, here with
     * the chosen package as "package_type".
     */
    public void onAccountPromptConfirmed(PreferencesManager session, PackageType type, DialogInterface dialog, int which) {
        // The prompt is closed before the next screen starts.
        dialog.cancel();
        Intent registration;
        if (session.getUser() == null) {
            registration = new Intent(this, CountryPicker.class);
        } else {
            registration = new Intent(this, RegistrationActivity.class);
        }
        // PackageType is Parcelable, so the whole chosen package can travel as the "package_type"
        // extra.
        registration.putExtra("package_type", type);
        startActivity(registration);
    }

    public void onAccountPromptDismissed(DialogInterface dialog, int which) {
        dialog.cancel();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow closes this screen; the event is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
