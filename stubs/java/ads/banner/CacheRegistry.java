/* Stand-in for the ad SDK's cache registry (ad service, not rebuilt here): the keys still loading. */
package ads.banner;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class CacheRegistry {
    public static final Set<String> pending = Collections.synchronizedSet(new HashSet<>());
}
