/*
 * Wraps the user search reply as a single result string, which stays null when the reply omits it.
 */
package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class UserSearchResp implements Serializable {
    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    private String result;
}
