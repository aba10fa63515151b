/* Stand-in for the ad SDK's controls banner (ad service, not rebuilt here): dialog data that takes
   over the video's controls. */
package ads.banner;

public class ControlsBanner extends DialogData {
}
