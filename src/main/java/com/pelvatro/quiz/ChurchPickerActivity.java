/*
 * Shows a searchable list of churches and returns the chosen one to the caller. onCreate sends a
 * "churches@getChurches" request whose response goes to ChurchPickerCallback. Text typed in the
 * search field filters allChurches into filteredChurches and refreshes the adapter.
 * returnSelectedChurch puts the church in the result intent and finishes.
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

import com.pelvatro.quiz.components.views.BaseView;
import com.pelvatro.quiz.models.Church;
import com.pelvatro.superenglishandportuguesebible.R;

import app.util.AdHelper;

import app.network.ChurchPickerCallback;
import app.bible.network.adapters.ChurchAdapter;
import app.dialogs.WaitDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChurchPickerActivity extends BaseView
        implements TextWatcher, ChurchAdapter.OnChurchClickListener {
    /**
     * Static, so it is shared by all instances. It keeps the value from an earlier launch when a
     * new intent carries no "request_code", and starts at -1.
     */
    public static int requestCode = -1;
    public WaitDialog loadingDialog;
    public EditText searchField;
    public RecyclerView churchesRecyclerView;
    /**
     * Not assigned in this class; onTextChanged does nothing until both this and filteredChurches
     * are set.
     */
    public List<Church> allChurches;
    public ChurchAdapter churchAdapter;
    public List<Church> filteredChurches;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.churches_list_layout);
        setStatus();

        //init the dialog
        loadingDialog = new WaitDialog(this);

        //get the search field
        searchField = findViewById(R.id.search_country);
        searchField.addTextChangedListener(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("request_code")) {
                requestCode = bundle.getInt("request_code");
            }
        }

        //setup the list
        churchesRecyclerView = findViewById(R.id.churches_recyclerview);
        churchesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        churchesRecyclerView.setHasFixedSize(true);

        //start loading the churches
        loadingDialog.showProgress("Loading churches....");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("action", "churches@getChurches");
            JSONObject object = new JSONObject();
            // The data object is empty; the action name alone picks the server query.
            jsonObject.put("data", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("request_data", jsonObject.toString());
        AdHelper.sendRequest(jsonObject, new ChurchPickerCallback(this));
    }

    public void returnSelectedChurch(Church church) {
        final Intent data = new Intent();
        data.putExtra("church", church);
        // The received requestCode value is used as the result code; the caller finds the church
        // under the "church" extra.
        setResult(requestCode, data);
        finish();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Rebuilds filteredChurches in place by substring match after lowercasing and trimming
        // both sides. The query " Grace " matches "Grace Chapel" and "Amazing Grace". An empty
        // query matches every church, because contains("") is always true.
        if (filteredChurches != null && allChurches != null) {
            filteredChurches.clear();
            for (final Church church : this.allChurches) {
                //check if the name contains this query
                String churchName = church.name.toLowerCase().trim();
                if (churchName.contains(s.toString().toLowerCase().trim()))
                    filteredChurches.add(church);
            }
            //notify the adapter
            if (churchAdapter != null) churchAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
