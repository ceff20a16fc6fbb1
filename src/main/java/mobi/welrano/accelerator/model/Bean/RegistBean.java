/*
 * Holds settings for one game entry: its id, a visibility flag, a port, a proxy URL and a page
 * URL, a title, the exclulist string, an auto-open flag and a guide flag.
 */
package mobi.welrano.accelerator.model.Bean;

import mobi.welrano.accelerator.base.BaseBean;

public class RegistBean extends BaseBean {

    private int gameid;
    private boolean isshow;
    /**
     * Stored as given, with no check against the 0 to 65535 port range.
     */
    private int port;
    private String proxy_url;
    private String title;
    private String url;
    private String exclulist;
    private boolean auto_open;

    /**
     * Returns the is_google_guide field, which defaults to false.
     */
    public boolean isGoogleGuide() {
        return is_google_guide;
    }

    public void setGoogleGuide(boolean google_guide) {
    }

    private boolean is_google_guide;

    public int getGameid() {
        return gameid;
    }

    public void setGameid(int gameid) {
        this.gameid = gameid;
    }

    /**
     * The getter keeps the raw field name after the is prefix, so the property reads as isIsshow.
     */
    public boolean isIsshow() {
        return isshow;
    }

    public void setIsshow(boolean isshow) {
        this.isshow = isshow;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getProxy_url() {
        return proxy_url;
    }

    public void setProxy_url(String proxy_url) {
        this.proxy_url = proxy_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * exclulist is held as a single string, and any splitting of it happens outside this class.
     */
    public String getExclulist() {
        return exclulist;
    }

    public void setExclulist(String exclulist) {
        this.exclulist = exclulist;
    }

    /**
     * Defaults to false when it is never set.
     */
    public boolean isAuto_open() {
        return auto_open;
    }

    public void setAuto_open(boolean auto_open) {
        this.auto_open = auto_open;
    }
}
