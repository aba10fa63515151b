/* Stand-in for the ad SDK's stats (ad service, not rebuilt here): an ad's stats by type; sending one
   only logs it. */
package ads.banner;

import android.content.Context;

import java.util.ArrayList;

public class Stats {
    public final ArrayList<Stat> list = new ArrayList<>();

    public Stat getStat(String type) {
        for (Stat stat : list) if (type.equals(stat.type)) return stat;
        return null;
    }

    public static void send(Stat stat, Context context) {
        if (stat != null) Logger.debug("stat sent: " + stat.type);
    }
}
