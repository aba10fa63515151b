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

import d.d0.i0;

public class ConferenceWebViewClient extends WebViewClient {

    public final VideoConferenceActivity activity;

    public ConferenceWebViewClient(VideoConferenceActivity activity){
        this.activity = activity;
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        VideoConferenceActivity.progressView.setVisibility(View.GONE);
        activity.progressDialog.dismiss();

        i0.I0(activity, "Make sure you have internet");
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        activity.progressDialog.dismiss();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("Connection may not be secure. Do you want to continue?");
        builder.setPositiveButton("Continue", (dialog, which) -> {
            handler.proceed();

            activity.progressDialog.showProgress("Connecting. Please wait...");
        });

        builder.setNegativeButton("Cancel", (dialog, which) -> handler.cancel());

        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
