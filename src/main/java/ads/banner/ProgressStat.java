/*
 * A playhead-reached stat holding the current and previous playhead values, both starting at -1;
 * toString prints only these two.
 */
package ads.banner;

public class ProgressStat extends Stat {

    public float playheadValue = -1f;
    public float previousPlayheadValue = -1f;

    public ProgressStat(String value) {
        super("playheadReachedValue", value);
    }

    @Override
    public String toString() {
        return "ProgressStat{" +
                "value=" + playheadValue +
                ", pvalue=" + previousPlayheadValue +
                "}";
    }
}
