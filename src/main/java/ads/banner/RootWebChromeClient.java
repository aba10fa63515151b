/*
 * Mirrors page loading into the owner BrowserLayout. While progress is below 100 the progress bar
 * replaces the status view, and at 100 the status view comes back. Each received title is shown in
 * the title view.
 */
package ads.banner;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class RootWebChromeClient extends WebChromeClient {

    public final BrowserLayout owner;

    public RootWebChromeClient(BrowserLayout owner) {
        this.owner = owner;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {

        if (progress < 100 && owner.progressBar.getVisibility() == View.GONE) {
            owner.progressBar.setVisibility(View.VISIBLE);
            owner.statusView.setVisibility(View.GONE);
        }
        owner.progressBar.setProgress(progress);
        if (progress >= 100) {
            owner.progressBar.setVisibility(View.GONE);
            owner.statusView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Reads the title back from the WebView rather than using the title argument.
        owner.titleView.setText(view.getTitle());
        owner.titleView.setVisibility(View.VISIBLE);
    }
}
