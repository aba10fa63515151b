/* Stand-in for the ad SDK's slot base (ad service, not rebuilt here): anything that counts its ads. */
package ads.banner;

public abstract class SlotBase {
    public abstract int count();
}
