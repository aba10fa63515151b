/*
 * Handles loading problems of the conference WebView. A load error hides the progress indicators
 * and tells the user to check the connection. An SSL error asks the user whether to continue.
 */
package app.conference;

import android.app.AlertDialog;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvatro.video_conferencing.VideoConferenceActivity;

import app.util.AdHelper;

public class ConferenceWebViewClient extends WebViewClient {

    public final VideoConferenceActivity activity;

    public ConferenceWebViewClient(VideoConferenceActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // progressView is static on the activity, so it is reached through the class rather than
        // the held instance.
        VideoConferenceActivity.progressView.setVisibility(View.GONE);
        activity.progressDialog.dismiss();

        AdHelper.showMessage(activity, "Make sure you have internet");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        activity.progressDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Connection may not be secure. Do you want to continue?");
        builder.setPositiveButton("Continue", (dialog, which) -> {
            handler.proceed();

            // The progress dialog was dismissed before the prompt, so it is shown again while the
            // load resumes; Cancel leaves it closed.
            activity.progressDialog.showProgress("Connecting. Please wait...");
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> handler.cancel());

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
