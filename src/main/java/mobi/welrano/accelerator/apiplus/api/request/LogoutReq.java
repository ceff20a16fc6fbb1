/*
 * Logout request body carrying the user id and session id passed to its only constructor, with no
 * accessors.
 */
package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

public class LogoutReq extends CommonReq {

    @SerializedName("user_id")
    private String user_id;

    @SerializedName("session_id")
    private String session_id;

    public LogoutReq(String user_id, String session_id) {
        this.user_id = user_id;
        this.session_id = session_id;
    }

}
