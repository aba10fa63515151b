/* Stand-in for the ad SDK's media view (ad service, not rebuilt here): a frame holding the preview
   image (child 0), the video view (child 1), a play button and a progress bar. */
package ads.banner.nativeads.views;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;

import ads.banner.AdVideoView;
import ads.banner.RatioImageView;

public class BannerView extends android.widget.FrameLayout {
    public final RatioImageView imageView;
    public final Button playButton;
    public final ProgressBar progressBar;
    public int aspectWidth;
    public int aspectHeight;

    public BannerView(Context context) {
        super(context);
        imageView = new RatioImageView(context);
        playButton = new Button(context);
        playButton.setText("Play");
        playButton.setVisibility(View.GONE);
        progressBar = new ProgressBar(context);
        progressBar.setVisibility(View.GONE);
        addView(imageView);
        addView(new AdVideoView(context));
        addView(playButton);
        addView(progressBar);
    }

    public void setAspectRatio(int width, int height) {
        aspectWidth = width;
        aspectHeight = height;
        requestLayout();
    }

    public View getPlayButtonView() {
        return playButton;
    }

    public View getProgressBarView() {
        return progressBar;
    }

    public ImageView getImageView() {
        return imageView;
    }
}
