/*
 * Request body whose imei and user id are copied from AccelerateApplication.IMEI and ApkTool when
 * the object is built, so later changes to either are not reflected.
 */
package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.util.ApkTool;

public class GetGameTagsReq  extends CommonReq {

    @SerializedName("imei")
    private String imei = AccelerateApplication.IMEI;

    @SerializedName("user_id")
    private String user_id = ApkTool.getCurrentUserId();

}
