// Stand-in for the banner carousel library's titled-item type (the carousel, XBanner, is not served):
// a carousel item that names the title shown under its page.
package banner;

public interface BannerTitled {
    String getXBannerTitle();
}
