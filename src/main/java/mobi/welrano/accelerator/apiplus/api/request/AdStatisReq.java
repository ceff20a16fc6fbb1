/*
 * Ad statistics request with an ad id, a type and the current user id.
 */
package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

import mobi.welrano.accelerator.util.ApkTool;

public class AdStatisReq extends CommonReq {

    @SerializedName("ad_id")
    private String ad_id;

    @SerializedName("type")
    private int type;

    @SerializedName("user_id")
    private int user_id;

    public AdStatisReq(String ad_id, int type) {
        this.ad_id = ad_id;
        this.type = type;
        // Integer.parseInt throws NumberFormatException when the current user id is not a decimal
        // int, so construction itself can fail.
        this.user_id = Integer.parseInt(ApkTool.getCurrentUserId());
    }
}
