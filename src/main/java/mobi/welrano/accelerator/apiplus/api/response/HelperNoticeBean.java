package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class HelperNoticeBean implements Serializable {
    private String title;
    private String clickType;
    private String jumpType;
    private String url;
    private String eventName;
    private String accGameId;

    public String getTitle() {
        return title;
    }

    public String getClickType() {
        return clickType;
    }

    public String getJumpType() {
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
