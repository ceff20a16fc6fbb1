/*
 * Request body whose only field is the current user id, parsed as an int on each construction.
 */
package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

import mobi.welrano.accelerator.util.ApkTool;

public class CouponPopoupReq extends CommonReq {

    @SerializedName("user_id")
    private int user_id  = Integer.parseInt(ApkTool.getCurrentUserId());
}
