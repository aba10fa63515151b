/* Stand-in for the ad SDK's section item (ad service, not rebuilt here): only held. */
package ads.banner;

public class SectionItem {
}
