package mobi.welrano.accelerator.apiplus.api.request;

public class WechatBindStatusReq extends CommonReq {
    private WechatBindStatusReq.wechatUserInfoBean wechat_user_info;

    public WechatBindStatusReq.wechatUserInfoBean getWechat_user_info() {
        return wechat_user_info;
    }
}
