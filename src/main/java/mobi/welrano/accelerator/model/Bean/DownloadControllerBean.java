/*
 * Holds download restrictions: a switch covering all areas, a channel string, and lists of
 * disabled area codes and version strings, reached through plain getters and setters.
 */
package mobi.welrano.accelerator.model.Bean;

import java.util.List;

import mobi.welrano.accelerator.base.BaseBean;

public class DownloadControllerBean extends BaseBean {
    /**
     * Defaults to false when it is never set.
     */
    private boolean download_disable_area_all;
    private String channel;
    /**
     * Area codes are boxed Integers, so a lookup by an int value autoboxes before comparing; the
     * list stays null until it is set.
     */
    private List<Integer> download_disable_area;
    /**
     * Both lists are stored and returned as the same reference, so edits to a returned list change
     * this bean.
     */
    private List<String> download_disable_version;

    public boolean isDownload_disable_area_all() {
        return download_disable_area_all;
    }

    public void setDownload_disable_area_all(boolean download_disable_area_all) {
        this.download_disable_area_all = download_disable_area_all;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public List<Integer> getDownload_disable_area() {
        return download_disable_area;
    }

    public void setDownload_disable_area(List<Integer> download_disable_area) {
        this.download_disable_area = download_disable_area;
    }

    public List<String> getDownload_disable_version() {
        return download_disable_version;
    }

    public void setDownload_disable_version(List<String> download_disable_version) {
        this.download_disable_version = download_disable_version;
    }
}
