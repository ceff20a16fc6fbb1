package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class BindPhoneResp implements Serializable {
    private String session_id;

    public String getSession_id() {
        return session_id;
    }
}
