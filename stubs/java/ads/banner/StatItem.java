/* Stand-in for the ad SDK's named stat (ad service, not rebuilt here): a stat whose value is a name. */
package ads.banner;

public class StatItem extends Stat {
    public StatItem(String type, String name) {
        super(type, name);
    }
}
