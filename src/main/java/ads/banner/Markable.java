package ads.banner;

/**
 * Marker interface
 */
public interface Markable {
}
