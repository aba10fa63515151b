/*
 * Adds a text field and a float scale to what BaseConfig holds.
 */
package ads.banner;

public class ConfigItem extends BaseConfig {
    public String text;
    public float scale;
}
