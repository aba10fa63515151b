/*
 * Immutable id and label pair whose string form is the label; the no-argument form gives id -1
 * labelled "none".
 */
package ads.banner;

public class NamedChoice {
    public final int id;
    public final String label;
    public NamedChoice() {
        id = -1;
        label = "none";
    }
    public NamedChoice(String label, int id) {
        this.label = label;
        this.id = id;
    }
    @Override
    public String toString() { return label; }
}
