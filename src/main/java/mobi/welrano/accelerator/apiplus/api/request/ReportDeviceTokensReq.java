package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

/** Reports the push device token of the user. */
public class ReportDeviceTokensReq extends CommonReq {
    @SerializedName("user_id")
    private int user_id;

    public ReportDeviceTokensReq(int user_id) {
        this.user_id = user_id;
    }
}
