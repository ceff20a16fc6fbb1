// Stand-in for the banner carousel library's simple item base (the carousel, XBanner, is not served):
// an item gives the image the carousel shows (getXBannerUrl) and no title unless it names one.
package banner;

public abstract class BaseBanner implements BannerTitled {
    public Object getXBannerUrl() {
        return null;
    }

    @Override
    public String getXBannerTitle() {
        return null;
    }
}
