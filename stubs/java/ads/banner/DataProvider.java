/* Stand-in for the ad SDK's data provider base (ad service, not rebuilt here): a map of collected
   parameters that is merged into another map. */
package ads.banner;

import java.util.HashMap;
import java.util.Map;

public class DataProvider {
    public final Map<String, String> dataMap = new HashMap<>();

    public synchronized void clearData() {
        dataMap.clear();
    }

    /** A null value removes the parameter. */
    public synchronized void addParam(String key, String value) {
        if (value == null) dataMap.remove(key);
        else dataMap.put(key, value);
    }

    public synchronized void putDataTo(Map<String, String> map) {
        map.putAll(dataMap);
    }
}
