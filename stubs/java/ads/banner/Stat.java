/* Stand-in for the ad SDK's stat (ad service, not rebuilt here): a stat's type and value. */
package ads.banner;

public class Stat {
    public final String type;
    public final String value;

    public Stat(String type, String value) {
        this.type = type;
        this.value = value;
    }
}
