package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class ActiviteVirtualCardResp implements Serializable {
    private String msg;
    private String expire_date;
    private String success;

    public String getMsg() {
        return msg;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public String getSuccess() {
        return success;
    }
}
