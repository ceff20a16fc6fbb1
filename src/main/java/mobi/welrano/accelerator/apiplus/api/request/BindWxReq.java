/*
 * Request body that binds WeChat user info to a user id; both are passed once through the
 * constructor and have no accessors.
 */
package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

import mobi.welrano.accelerator.model.Bean.WechatUserInfoBean;

public class BindWxReq extends CommonReq{
    @SerializedName("user_id")
    private String user_id;

    @SerializedName("wechat_user_info")
    private WechatUserInfoBean wechat_user_info;

    public BindWxReq(String user_id, WechatUserInfoBean wechat_user_info) {
        this.user_id = user_id;
        this.wechat_user_info = wechat_user_info;
    }

}
