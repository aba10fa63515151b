/* Stand-in for the ad SDK's in-ad browser layout (ad service, not rebuilt here): a title, the link
   shown, a load progress bar and a status view shown once loaded. */
package ads.banner;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class BrowserLayout extends LinearLayout {
    public final TextView titleView;
    public final TextView urlView;
    public final ProgressBar progressBar;
    public final TextView statusView;

    public BrowserLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setVisibility(View.GONE);
        urlView = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        statusView = new TextView(context);
        statusView.setText("Loaded");
        addView(titleView);
        addView(urlView);
        addView(progressBar);
        addView(statusView);
    }

    /** The link as shown: its host, or the whole text when it has none. */
    public String formatUrl(String url) {
        String host = Uri.parse(url).getHost();
        return host != null ? host : url;
    }
}
