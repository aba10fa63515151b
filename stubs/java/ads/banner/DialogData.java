/* Stand-in for the ad SDK's dialog data (ad service, not rebuilt here): only handed on. */
package ads.banner;

public class DialogData {
}
