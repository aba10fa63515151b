/* Stand-in for the ad SDK's video controller (ad service, not rebuilt here): keeps the registered
   media view, the player and the playback state (1 playing, 2 paused, 4 stopped while hidden). */
package ads.banner;

import android.content.Context;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

import ads.banner.nativeads.views.BannerView;

public class VideoHandler extends VideoPlayback {
    public WeakReference<BannerView> bannerViewRef;
    public int playbackState;
    public VideoPlayer player;
    public long savedPosition;
    public boolean attached;
    public boolean prepared;
    public boolean playButtonHidden;
    public boolean started;
    public String uri;
    public VideoData videoData;

    public interface Listener {
    }

    public BannerView getBannerView() {
        return bannerViewRef != null ? bannerViewRef.get() : null;
    }

    public void attach(BannerView bannerView, Context context) {
        bannerViewRef = new WeakReference<>(bannerView);
        contextRef = new WeakReference<>(context);
    }

    public void bindVideo(AdVideoView videoView, boolean autoplay) {
        if (player == null) player = new VideoPlayer(uri);
        player.setView(videoView);
        player.setListener(this);
        if (autoplay) player.play();
    }

    /** The player is under way: playback state follows it and the preview controls are hidden. */
    public void onPrepared() {
        if (player != null && player.playing) {
            started = true;
            playbackState = 1;
        }
        BannerView bannerView = getBannerView();
        if (bannerView != null) {
            bannerView.getPlayButtonView().setVisibility(View.GONE);
            bannerView.getProgressBarView().setVisibility(View.GONE);
        }
    }

    public void notifyStateChanged() {
        Log.d("ads", "video state " + playbackState);
    }

    @Override
    public void pause() {
        if (player != null) player.pause();
        started = false;
        if (playbackState == 1) playbackState = 2;
    }

    public void stop() {
        player = null;
        started = false;
        playbackState = 0;
    }

    public void release() {
        stop();
        bannerViewRef = null;
        attached = false;
    }
}
