/* Stand-in for the ad SDK's video player (ad service, not rebuilt here): the video it holds, the
   view it draws into and whether it plays; it decodes nothing. */
package ads.banner;

public class VideoPlayer {
    public final String uri;
    public AdVideoView view;
    public VideoHandler listener;
    public long position;
    public boolean ready;
    public boolean playing;

    public VideoPlayer(String uri) {
        this.uri = uri;
    }

    public long getPosition() {
        return position;
    }

    public String getUri() {
        return uri;
    }

    public boolean isReady() {
        return ready;
    }

    public void setView(AdVideoView view) {
        this.view = view;
    }

    public void setListener(VideoHandler listener) {
        this.listener = listener;
    }

    public void play() {
        ready = true;
        playing = true;
    }

    public void pause() {
        playing = false;
    }
}
