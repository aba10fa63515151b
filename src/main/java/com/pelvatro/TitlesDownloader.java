/*
 * Offers to download titles from a server and store them in the local Bible database before moving
 * on to MainActivity. Tapping install posts a JSON action through the shared Volley queue. The
 * success listener requires a true status, a data object and two non-empty arrays, "local" and
 * "english", and only then swaps the buttons for progress views and calls importTitles.
 * importTitles opens the database and hands both arrays, their combined count and the progress
 * views to saveTitles on a new thread, and the callback then opens MainActivity or restores the
 * buttons with an error. Tapping not now opens MainActivity without downloading.
 */
package com.pelvatro;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pelvatro.dataModels.Constants;
import com.pelvatro.superenglishandportuguesebible.R;

import app.bible.BibleDatabase;
import app.bible.support.AppCore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TitlesDownloader extends AppCompatActivity implements View.OnClickListener {

    public BibleDatabase db;
    /**
     * buttons holds the install and not-now choices and loaders holds the import progress; the
     * code shows one group at a time.
     */
    public LinearLayout buttons,loaders;
    public ProgressBar progressBar;
    /**
     * Shown while the request is pending; its visibility also serves as the in-flight flag that
     * install checks.
     */
    public ProgressBar downloadProgress;
    public TextView percentage;
    public TextView title,installTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.titles_downloader);

        db = BibleDatabase.getInstance(TitlesDownloader.this);

        buttons = findViewById(R.id.buttons);
        loaders = findViewById(R.id.loaders);
        progressBar = findViewById(R.id.progress_bar);
        downloadProgress = findViewById(R.id.downloader_progress);
        percentage = findViewById(R.id.percentage);
        title = findViewById(R.id.title);
        installTitle = findViewById(R.id.install_title);

        Button install = findViewById(R.id.install);
        Button notnow = findViewById(R.id.notnow);
        install.setOnClickListener(this);
        notnow.setOnClickListener(this);
    }

    public final void importTitles(JSONArray localTitles, JSONArray englishTitles) {

        // Opened here, on the calling thread, before the worker thread starts saving.
        db.open();

        // Passed so saveTitles can report progress over both lists; for example 30 local and 25
        // English titles give a total of 60.
        int total = localTitles.length()  + englishTitles.length();
        //Save the titles on a background thread
        new Thread(() -> db.saveTitles(localTitles, success -> {
            if (success){
                startActivity(new Intent(TitlesDownloader.this, MainActivity.class));
                finish();
            }else {

                loaders.setVisibility(View.GONE);
                buttons.setVisibility(View.VISIBLE);
                title.setTextColor(getResources().getColor(R.color.title_download_error_color));
                title.setText("Something went wrong. Please try again later");
            }

        }, total, percentage, progressBar, englishTitles
        )).start();
    }

    @Override
    public void onClick(View v)  {

        switch (v.getId()) {

            case R.id.install: {

                // downloadProgress shows while a request is pending, so a second tap sends none.
                if (downloadProgress.getVisibility() == View.VISIBLE) break;
                downloadProgress.setVisibility(View.VISIBLE);
                //Check the internet and load the titles
                AppCore.getInstance();
                RequestQueue requestQueue = AppCore.queue;
                String url = Constants.serverUrl("https://service.example/api/");

                //Start preparing the payload data for uploading to the server
                JSONObject DataToSend = new JSONObject();
                try {
                    // Builds a body of the form {"action": ..., "data": {"packagename": ...}}; if
                    // a put throws, the request still goes out with whatever was added before it.
                    String ACTION = "bible@loadTitles";
                    DataToSend.put("action", ACTION);

                    JSONObject data = new JSONObject();
                    data.put("packagename", "com.pelvatro.superenglishandportuguesebible");

                    DataToSend.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Log.d("data_request_payload",DataToSend.toString());
                // Volley delivers this on the main thread, so views can be changed directly; each
                // failure branch shows its own message and hides the spinner so install can be
                // tapped again.
                Response.Listener<JSONObject> successListener = response ->{

                    //Request was successful
                    if (response.has("status")){
                        try {
                            // getBoolean also accepts the strings "true" and "false"; any other
                            // type throws and ends in the catch below.
                            if (response.getBoolean("status")){
                                if (response.has("data")){

                                    //Get the data and save it
                                    JSONObject json = response.getJSONObject("data");
                                    // A missing key leaves its array empty, so the length check
                                    // below treats an absent list like an empty one.
                                    JSONArray localTitles = new JSONArray();
                                    JSONArray englishTitles = new JSONArray();

                                    if (json.has("local")){
                                        localTitles = json.getJSONArray("local");
                                    }
                                    if (json.has("english")){
                                        englishTitles = json.getJSONArray("english");
                                    }

                                    // Both lists must be non-empty; for example 5 local titles and
                                    // 0 English titles show "No titles added".
                                    if (localTitles.length() > 0 && englishTitles.length() > 0){

                                        // Hiding the spinner here does not allow a second request,
                                        // because the install button is hidden as well.
                                        downloadProgress.setVisibility(View.GONE);
                                        //Go and import the titles
                                        buttons.setVisibility(View.GONE);
                                        loaders.setVisibility(View.VISIBLE);
                                        importTitles(localTitles, englishTitles);
                                    }else {
                                        title.setTextColor(getResources().getColor(R.color.title_download_error_color));
                                        title.setText("No titles added");
                                        downloadProgress.setVisibility(View.GONE);
                                    }

                                }else {
                                    title.setTextColor(getResources().getColor(R.color.title_download_error_color));
                                    title.setText("Couldn't find titles");
                                    downloadProgress.setVisibility(View.GONE);
                                }
                            }else {
                                title.setTextColor(getResources().getColor(R.color.title_download_error_color));
                                title.setText("Data error !!. Please try again");
                                downloadProgress.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            title.setTextColor(getResources().getColor(R.color.title_download_error_color));
                            title.setText("Error has occured");
                            downloadProgress.setVisibility(View.GONE);
                        }
                    }else {
                        title.setTextColor(getResources().getColor(R.color.title_download_error_color));
                        title.setText("Something went wrong");
                        downloadProgress.setVisibility(View.GONE);
                    }
                };
                //error listener
                Response.ErrorListener errorListener = error -> {
                    // Any network or HTTP failure, including a timeout, ends here with this
                    // message.
                    title.setTextColor(getResources().getColor(R.color.title_download_error_color));
                    title.setText("Internet connectivity error");
                    downloadProgress.setVisibility(View.GONE);
                };
                // A POST with the JSON body; the queue runs it off the main thread and calls one
                // of the two listeners.
                JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST,url, DataToSend, successListener,errorListener);
                requestQueue.add(jsonRequest);

                break;
            }

            case R.id.notnow: {
                // Skips the download and opens MainActivity directly.
                startActivity(new Intent(TitlesDownloader.this, MainActivity.class));
            }
        }
    }
}
