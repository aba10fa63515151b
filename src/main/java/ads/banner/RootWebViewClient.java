/*
 * Keeps navigation inside the owner's WebView: each requested URL is loaded in place and its
 * formatted form is shown in the URL view.
 */
package ads.banner;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class RootWebViewClient extends WebViewClient {

    public final BrowserLayout owner;

    public RootWebViewClient(BrowserLayout owner) {
        this.owner = owner;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        String urlName = owner.formatUrl(url);
        owner.urlView.setText(urlName);
        return true;
    }
}
