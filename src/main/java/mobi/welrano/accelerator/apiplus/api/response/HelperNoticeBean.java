package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class HelperNoticeBean implements Serializable {
    private String title;
    private int clickType;
    private int jumpType;
    private String url;
    private String eventName;
    private String accGameId;

    public String getTitle() {
        return title;
    }

    public int getClickType() {
        return clickType;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getUrl() {
        return url;
    }

    public String getEventName() {
        return eventName;
    }

    public String getAccGameId() {
        return accGameId;
    }
}
