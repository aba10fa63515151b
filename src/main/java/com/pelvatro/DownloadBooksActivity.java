/*
 * Downloads the audio for a list of Bible books chosen elsewhere, while showing a status line, a
 * progress bar and a native ad. onCreate opens the audio database, reads the chosen version and
 * books from the intent, builds a JSON request for the book at currentBookIndex and sends it on a
 * background thread with a BookDownloadCallback. postError and showAllDownloaded change the screen
 * for failure (with a Retry button) or for completion. A separate 70-second timer, started by
 * onLoad and onResume and stopped by onPause and onDestroy, swaps the ad while isActive is true.
 */
package com.pelvatro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvatro.dataModels.BooksToDownload;
import com.pelvatro.dataModels.Config;
import com.pelvatro.dataModels.Versions;
import com.pelvatro.native_ad_template.TemplateView;
import com.pelvatro.quiz.components.ButtonForeign;
import com.pelvatro.superenglishandportuguesebible.R;
import com.pelvatro.video_conferencing.RoomDetails;
import com.google.android.gms.ads.nativead.NativeAd;

import app.util.AdHelper;

import app.callbacks.BookDownloadCallback;
import app.bible.BibleDatabase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing Config.OnNativeAdLoaded lets AdHelper hand the loaded ad back through onLoad.
 */
public class DownloadBooksActivity extends AppCompatActivity implements Config.OnNativeAdLoaded {

    public BooksToDownload selectedBooks;
    public Versions selectedVersion;
    /**
     * currentBookIndex indexes selectedBooks.books. In this class it only moves forward when a
     * book has no audio rows; the two counters start at zero.
     */
    public int currentBookIndex, downloadCount, errorCount;
    public TextView percentageText, statusText;
    public ProgressBar progressBar;
    public ButtonForeign goBackButton;

    public NativeAd nativeAd;
    public TemplateView mediumAdView;
    public CountDownTimer timeoutTimer;
    /**
     * True from construction and from onResume until onPause or onDestroy; the ad timer only
     * starts, and only reloads an ad, while it is true.
     */
    public boolean isActive;

    /**
     * Opened in onCreate before the first request is built, and the source of each book's audio
     * rows.
     */
    public BibleDatabase audioDataSource;

    public DownloadBooksActivity() {
        downloadCount = 0;
        currentBookIndex = 0;
        errorCount = 0;
        isActive = true;

    }

    // Builds the next download request for the given activity.
    public static JSONObject buildRequestFor(DownloadBooksActivity activity) {
        // The request reflects currentBookIndex as it stands at the moment of the call.
        return activity.buildDownloadRequest();
    }

    /**
     * Each call starts its own thread to run AdHelper.sendRequest. The callback receives this
     * activity and the same request object.
     */
    public final void sendRequest(JSONObject request) {
        new Thread(()-> AdHelper.sendRequest(request, new BookDownloadCallback(DownloadBooksActivity.this, request))).start();
    }

    /**
     * Runs its UI work through a main-looper Handler, so a caller on the background request thread
     * can use it. Retry rebuilds the request from the current currentBookIndex, so the same book
     * is asked for again. The progress bar stays hidden until buildDownloadRequest shows it again.
     */
    public static void postError(final DownloadBooksActivity context) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(()->{
            context.statusText.setTextColor(context.getResources().getColor(R.color.colorRed));
            context.progressBar.setVisibility(View.GONE);

            context.statusText.setText("Error has occured");
            context.goBackButton.setText("Retry");
            context.goBackButton.setVisibility(View.VISIBLE);
            context.goBackButton.setOnClickListener(v -> {
                context.goBackButton.setVisibility(View.GONE);
                JSONObject downloadRequest = context.buildDownloadRequest();
                context.sendRequest(downloadRequest);
            });
        });

    }

    /** The current book's title as the selected version's table names it: English or local. */
    private String currentBookTitle() {
        if (selectedVersion.table_name.equals("niv_english") || selectedVersion.table_name.equals("kjv_english")) {
            // Throws IndexOutOfBoundsException once currentBookIndex is past the end of the list,
            // and buildDownloadRequest catches it.
            return selectedBooks.books.get(currentBookIndex).bookTitleEnglish;
        }
        return selectedBooks.books.get(currentBookIndex).bookTitleYoruba;
    }

    @SuppressLint("SetTextI18n")
    public final JSONObject buildDownloadRequest() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("action", "bible@downloadBulkMP3");

            JSONObject json = new JSONObject();
            String bookTitle;
            JSONArray info;

            try {
                    bookTitle = currentBookTitle();
                    info = audioDataSource.getAudioInfo(selectedVersion, "audio1Url", bookTitle);
                    // Skips at most one empty book. For example, if index 2 has no rows, index 3
                    // is looked up; if index 3 is empty as well, the request goes out with an
                    // empty info array.
                    if (info.length() < 1) {
                        currentBookIndex++;
                        bookTitle = currentBookTitle();
                        info = audioDataSource.getAudioInfo(selectedVersion, "audio1Url", bookTitle);
                    }

                    statusText.setTextColor(getResources().getColor(R.color.won_color));
                    progressBar.setVisibility(View.VISIBLE);
                    statusText.setText("Downloading " + bookTitle + "...");

                json.put("tableName", selectedVersion.table_name);
                json.put("info", info);
                requestObject.put("data", json);
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IndexOutOfBoundsException i) {
                i.printStackTrace();
                JSONObject emptyData = new JSONObject();
                try{
                    emptyData.put("tableName", selectedVersion.table_name);
                    emptyData.put("info", new JSONArray());
                    requestObject.put("data", emptyData);
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject;
    }

    /**
     * Called from onLoad and from onResume, so the timer can restart several times for one ad.
     */
    public final void startTimeoutTimer(){
        // A timer still running (from onResume or the previous ad) is cancelled, so only one runs.
        if (timeoutTimer != null) timeoutTimer.cancel();
        if(isActive) {
            // Runs for 70 seconds. The one-second ticks do nothing; only onFinish matters.
            timeoutTimer = new CountDownTimer(70 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {}

                @Override
                public void onFinish() {
                    // The old ad is destroyed first. While the screen is still active, the timer
                    // is cleared and a new medium ad is requested. That ad's onLoad starts the
                    // timer again, so the ad is replaced every 70 seconds while the screen is
                    // visible.
                    if (nativeAd != null) { nativeAd.destroy(); }
                    if (isActive) {
                        timeoutTimer.cancel();
                        timeoutTimer = null;

                    AdHelper.loadMediumAd(DownloadBooksActivity.this, DownloadBooksActivity.this, mediumAdView, RoomDetails.class);
                    }
                }
            };
            timeoutTimer.start();
        }
    }

    /**
     * Touches views directly, so callers must be on the main thread.
     */
    public void showAllDownloaded(){
        statusText.setTextColor(getResources().getColor(R.color.won_color));
        progressBar.setVisibility(View.GONE);
        statusText.setText("All books downloaded successfully. You can now enjoy the offline audio");

        goBackButton.setVisibility(View.VISIBLE);
        goBackButton.setText("OK");
        goBackButton.setOnClickListener(v -> {
            Intent mainIntent = new Intent(this, MainActivity.class);
            // NEW_TASK together with CLEAR_TASK leaves MainActivity as the only activity in the
            // task, so Back does not return to this screen.
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mainIntent);
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_books_layout);
        // Keeps the screen awake for as long as this activity shows, so the display does not sleep
        // during a long download.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        audioDataSource = BibleDatabase.getInstance(this);
        // Must be opened before buildDownloadRequest queries it below.
        audioDataSource.open();
        goBackButton = findViewById(R.id.go_back);
        percentageText = findViewById(R.id.percentage_tv);
        statusText = findViewById(R.id.percentage);
        progressBar = findViewById(R.id.progress_bar);

        mediumAdView = findViewById(R.id.medium_ad);
        AdHelper.loadMediumAd(this, this, mediumAdView, RoomDetails.class);

        Bundle bundle = getIntent().getExtras();

        // All three extras must be present, or no download starts and the screen stays idle.
        if(bundle != null && bundle.containsKey("selected_version") && bundle.containsKey("selected_books") && bundle.containsKey("overwrite_current_audios")){
            selectedVersion = bundle.getParcelable("selected_version");
            selectedBooks = bundle.getParcelable("selected_books");
            boolean overWriteCurrentAudios = bundle.getBoolean("overwrite_current_audios");

            // The parcelables can still be null, and the first request is sent only when both are
            // present.
            if(selectedVersion != null && selectedBooks != null) {
                JSONObject downloadRequest = buildDownloadRequest();
                sendRequest(downloadRequest);
            }

        }

    }

    @Override
    public void onDestroy() {
        // Sets isActive to false after the timer is cancelled, so any ad callback that arrives
        // late will not start another timer.
        if(nativeAd != null){nativeAd.destroy();}
        if(timeoutTimer != null){timeoutTimer.cancel(); timeoutTimer = null;}
        isActive = false;
        super.onDestroy();
    }

    @Override
    public void onLoad(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        startTimeoutTimer();
    }

    @Override
    public void onPause() {
        // isActive is cleared before the timer is cancelled, so a timer finishing at this moment
        // does not load a new ad.
        isActive = false;
        if(timeoutTimer != null){timeoutTimer.cancel(); timeoutTimer = null;}
        super.onPause();
    }

    @Override
    public void onResume() {
        // isActive must be true before startTimeoutTimer, which checks it. On first launch this
        // starts a timer before any ad has loaded; onLoad later restarts it.
        isActive = true;
        startTimeoutTimer();
        super.onResume();
    }


}
