/* Stand-in for the ad SDK's video data (ad service, not rebuilt here): the video's size. */
package ads.banner;

public class VideoData {
    public int width;
    public int height;
}
