package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class HelperTagBean implements Serializable {
    private int clickType;
    private int jumpType;
    private String url;
    private String title;
    private String eventName;
    private String accGameId;

    public int getClickType() {
        return clickType;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getEventName() {
        return eventName;
    }

    public String getAccGameId() {
        return accGameId;
    }
}
