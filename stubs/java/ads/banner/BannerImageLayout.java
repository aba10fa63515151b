/* Stand-in for the ad SDK's image banner layout (ad service, not rebuilt here): the banner image,
   the ad mark image, an age label and a close button. */
package ads.banner;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ads.banner.models.media.ImageData;

public class BannerImageLayout extends RelativeLayout {
    public ImageData imageData;
    public ImageData iconData;
    public final ImageView imageView;
    public final RatioImageView adImageView;
    public final RelativeLayout.LayoutParams adImageParams;
    public final TextView ageView;
    public final Button closeButton;

    public BannerImageLayout(Context context) {
        super(context);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        adImageView = new RatioImageView(context);
        adImageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        adImageParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(adImageView, adImageParams);
        ageView = new TextView(context);
        addView(ageView);
        closeButton = new Button(context);
        closeButton.setText("Close");
        LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        closeParams.addRule(ALIGN_PARENT_RIGHT);
        addView(closeButton, closeParams);
    }

    /** Shows the bound image and lays the ad mark out again with its margins. */
    public void update() {
        if (imageData != null) ImageLoader.display(imageData, imageView);
        adImageView.setLayoutParams(adImageParams);
    }

    public void setAgeRestrictions(String ageRestrictions) {
        ageView.setText(ageRestrictions);
        ageView.setVisibility(ageRestrictions == null ? View.GONE : View.VISIBLE);
    }

    public View getImageView() {
        return imageView;
    }

    public View getCloseButton() {
        return closeButton;
    }
}
