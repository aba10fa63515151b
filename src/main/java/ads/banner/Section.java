/*
 * A named node that nests child sections and carries its own stats, optional items, nullable flags
 * and numeric limits that start at -1.
 */
package ads.banner;

import java.util.ArrayList;

public class Section {

    public final String name;
    public final ArrayList<Section> children = new ArrayList<>();
    public final ArrayList<Stat> statList = new ArrayList<>();
    public ArrayList<SectionItem> items;
    public SectionItem endCard;

    public boolean visible;
    public boolean enabled;

    public int count;
    public int minCount = -1;
    public int maxCount = -1;

    public Boolean firstFlag;
    public Boolean secondFlag;
    public Boolean thirdFlag;
    public Boolean fourthFlag;
    public Boolean fifthFlag;
    public Boolean sixthFlag;
    public Boolean seventhFlag;
    public Boolean eighthFlag;

    public String value;
    public float minValue = -1f;
    public float maxValue = -1f;

    public ArrayList<Stat> stats;
    public float scale = -1f;
    public final SectionState state = new SectionState();

    public Section(String name) {
        this.name = name;
    }

    /**
     * Returns a new list of the stats in statList whose type equals statName, in list order, or an
     * empty list if none match; a null statName throws NullPointerException.
     */
    public ArrayList<Stat> findStats(String statName) {
        ArrayList<Stat> list = new ArrayList<>();

        for (Stat stat : statList)
            if (statName.equals(stat.type)) {
                list.add(stat);
            }

        return list;
    }
}
