/* Stand-in for the ad SDK's controls view (ad service, not rebuilt here): the image card that opens
   the video in full screen. */
package ads.banner.ui.views;

import android.content.Context;

import ads.banner.nativeads.views.ImageCard;

public class ControlsView extends ImageCard {
    public ControlsView(Context context) {
        super(context);
    }
}
