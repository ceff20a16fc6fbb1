/*
 * Holds the bind status reply as one int, bind_status, which stays 0 when the reply carries no
 * such key.
 */
package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class WechatBindStatusResp implements Serializable {

    private int bind_status;

    public int getBind_status() {
        return bind_status;
    }

    public void setBind_status(int bind_status) {
        this.bind_status = bind_status;
    }
}
