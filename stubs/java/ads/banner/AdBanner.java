/* Stand-in for the ad SDK's AdBanner (ad service, not rebuilt here): an image banner's images and
   age mark. */
package ads.banner;

import ads.banner.models.media.ImageData;

public class AdBanner {
    public ImageData image;
    public ImageData icon;
    public ImageData adImage;
    public String ageRestrictions;
}
