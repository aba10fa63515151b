/*
 * Slot holding a list of ad data sections, where count is the list size, plus a static ten-entry
 * LRU string cache.
 */
package ads.banner;

import android.util.LruCache;

import java.util.ArrayList;

public class SlotList extends SlotBase {
    public static final LruCache<String, String> cache = new LruCache<>(10);

    public final ArrayList<AdData> sections = new ArrayList<>();

    @Override
    public int count() {
        return sections.size();
    }
}
