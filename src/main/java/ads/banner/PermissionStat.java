/*
 * A StatItem that also records whether its permission was granted.
 */
package ads.banner;

public class PermissionStat extends StatItem {

    public boolean granted;

    public PermissionStat(String type, String name) {
        super(type, name);
    }
}
