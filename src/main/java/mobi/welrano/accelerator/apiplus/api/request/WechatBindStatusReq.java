package mobi.welrano.accelerator.apiplus.api.request;

/** Asks whether a WeChat account is bound already. */
public class WechatBindStatusReq extends CommonReq {
    public WechatBindStatusReq(WechatBindStatusReq.wechatUserInfoBean wechat_user_info) {
        this.wechat_user_info = wechat_user_info;
    }

    /** The WeChat profile a web page hands over for binding. */
    public static class wechatUserInfoBean implements java.io.Serializable {
        private String openid;
        private String unionid;
        private String nickname;
        private int sex;
        private String language;
        private String city;
        private String province;
        private String country;
        private String headimgurl;

        public String getOpenid() {
            return openid;
        }

        public String getUnionid() {
            return unionid;
        }

        public String getNickname() {
            return nickname;
        }

        public int getSex() {
            return sex;
        }

        public String getLanguage() {
            return language;
        }

        public String getCity() {
            return city;
        }

        public String getProvince() {
            return province;
        }

        public String getCountry() {
            return country;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }
    }

    private WechatBindStatusReq.wechatUserInfoBean wechat_user_info;

    public WechatBindStatusReq.wechatUserInfoBean getWechat_user_info() {
        return wechat_user_info;
    }
}
