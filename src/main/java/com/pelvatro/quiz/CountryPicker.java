/*
 * Fetches a country list from the server, lets the user narrow it by typing, and sends the picked
 * country on to RegistrationActivity. onCreate shows a wait dialog and posts the request; the
 * success handler fills allCountries and filteredCountries from the response and binds an adapter
 * to filteredCountries. Each text change refills filteredCountries in place from allCountries and
 * notifies the adapter. The package type and origin screen read from the extras are forwarded
 * unchanged with the chosen country.
 */
package com.pelvatro.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialogs.WaitDialog;
import app.bible.ui.adapters.CountryAdapter;

import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.quiz.models.Country;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.sync.models.PackageType;

import app.util.AdHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryPicker extends BaseView implements TextWatcher, CountryAdapter.CountryClickListener {
    public EditText searchEditText;
    public RecyclerView countriesList;
    /**
     * Filled by a separate parseCountries call on the same response; the search clears this list
     * and refills it from allCountries.
     */
    public List<Country> filteredCountries;
    public List<Country> allCountries;
    public CountryAdapter countryAdapter;
    public PackageType packageType;
    /**
     * Stays empty when the intent has no "from" extra.
     */
    public String fromScreen = "";
    public WaitDialog loadingDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_picker_layout);
        setStatus();
        loadingDialog = new WaitDialog(this);
        searchEditText = findViewById(R.id.search_country);
        searchEditText.addTextChangedListener(this);
        countriesList = findViewById(R.id.countries_recycler_view);
        countriesList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        countriesList.setHasFixedSize(true);
        Bundle arguments = getIntent().getExtras();
        if (arguments != null && arguments.containsKey("package_type")) {
            packageType = arguments.getParcelable("package_type");
        }
        if (arguments != null && arguments.containsKey("from")) {
            fromScreen = arguments.getString("from");
        }
        // Dismissed either in the success handler or in onError.
        loadingDialog.showProgress("Loading countries....");
        RequestQueue queue = AdHelper.getRequestQueue(this);
        JSONObject data = new JSONObject();
        try {
            data.put("action", "countriesprocessor@getCountries");
            JSONObject payload = new JSONObject();
            payload.put("ApiKey", "YOUR_API_KEY");
            data.put("data", payload);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("request_data", data.toString());
        Request<JSONObject> request = new JsonObjectRequest(
                Request.Method.POST,
                Constants.serverUrl("https://www.apiserver.example/api/"),
                data,
                response -> {
                    loadingDialog.dismiss();
                    allCountries = AdHelper.parseCountries(response);
                    filteredCountries = AdHelper.parseCountries(response);
                    countryAdapter = new CountryAdapter(CountryPicker.this, filteredCountries, CountryPicker.this);
                    countriesList.setAdapter(countryAdapter);
                },
                this::onError);
        // A 30 s timeout with one retry; with a multiplier of 1.0, Volley doubles the timeout to
        // 60 s for the retry.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0F));
        queue.add(request);
    }

    /**
     * Only logs the error and closes the dialog; the lists stay null, so later typing filters
     * nothing.
     */
    public void onError(VolleyError error) {
        Log.d("error_response", error.toString());
        loadingDialog.dismiss();
    }

    /**
     * The picked country goes on to registration with the package and the requester.
     */
    @Override
    public void onCountryClicked(Country country) {
        Intent registration = new Intent(this, RegistrationActivity.class);
        registration.putExtra("country", country);
        registration.putExtra("package_type", packageType);
        registration.putExtra("from", fromScreen);
        startActivity(registration);
        // Finishing here means going back from registration skips the picker.
        finish();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both lists are null until the response arrives, so typing before then is ignored.
        if (filteredCountries != null && allCountries != null) {
            filteredCountries.clear();
            for (Country country : allCountries) {
                // Case-insensitive substring match on trimmed text: " gha" matches "Ghana", and an
                // empty query matches every country.
                if (country.name.toLowerCase().trim().contains(s.toString().toLowerCase().trim()))
                    filteredCountries.add(country);
            }
            if (countryAdapter != null)
                countryAdapter.notifyDataSetChanged();
        }
    }
}
