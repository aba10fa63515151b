/* Stand-in for the ad SDK's config base (ad service, not rebuilt here): only handed on. */
package ads.banner;

public class BaseConfig {
}
