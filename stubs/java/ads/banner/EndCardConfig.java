/* Stand-in for the ad SDK's end-card settings (ad service, not rebuilt here): only handed on. */
package ads.banner;

public class EndCardConfig {
}
