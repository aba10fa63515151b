/* Stand-in for the ad SDK's section state (ad service, not rebuilt here): only held. */
package ads.banner;

public class SectionState {
}
