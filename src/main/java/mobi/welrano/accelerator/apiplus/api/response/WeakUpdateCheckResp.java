/*
 * Holds the allow flag of the weak update check reply as an int, left at 0 when the reply omits
 * it.
 */
package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class WeakUpdateCheckResp implements Serializable {

    private int allow;

    public int getAllow() {
        return allow;
    }

    public void setAllow(int allow) {
        this.allow = allow;
    }
}
