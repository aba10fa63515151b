/* Stand-in for the ad SDK's ad data (ad service, not rebuilt here): what one native ad carries. */
package ads.banner;

import java.util.ArrayList;

import ads.banner.models.media.ImageData;

public class AdData {
    public String id;
    public final ArrayList<Section> sections = new ArrayList<>();
    public Section endCard;
    public EndCardConfig endCardConfig;
    public BaseConfig config;
    public Stats stats = new Stats();
    public ImageData promoImage;
    public ImageData videoImage;
    public ControlsBanner controlsBanner;

    public ArrayList<Section> getSections() {
        return sections;
    }
}
