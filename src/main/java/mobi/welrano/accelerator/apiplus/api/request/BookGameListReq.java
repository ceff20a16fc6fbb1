/*
 * Request body holding only the user id, taken from the saved login at construction.
 */
package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;

public class BookGameListReq extends CommonReq {

    @SerializedName("user_id")
    private int user_id;

    public BookGameListReq() {
        LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
        // Without saved login info or its user info, user_id falls back to 0 rather than failing.
        if (loginResp != null && loginResp.getUser_info() != null) {
            user_id = loginResp.getUser_info().getUser_id();
        } else {
            user_id = 0;
        }
    }

}
