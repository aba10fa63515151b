/* Stand-in for the ad SDK's environment data provider (ad service, not rebuilt here): parameters
   its caller adds. */
package ads.banner;

public class EnvironmentDataProvider extends DataProvider {
}
