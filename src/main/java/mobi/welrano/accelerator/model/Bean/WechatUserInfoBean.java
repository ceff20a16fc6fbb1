package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

/** A WeChat user's profile as sent with a WeChat login or binding, plus the phone to bind. */
public class WechatUserInfoBean implements Serializable {
    private String openid;
    private String unionid;
    private String nickname;
    private int sex;
    private String language;
    private String city;
    private String province;
    private String country;
    private String headimgurl;
    private String phone;

    public WechatUserInfoBean(String openid, String unionid, String nickname, int sex, String language,
                              String city, String province, String country, String headimgurl) {
        this.openid = openid;
        this.unionid = unionid;
        this.nickname = nickname;
        this.sex = sex;
        this.language = language;
        this.city = city;
        this.province = province;
        this.country = country;
        this.headimgurl = headimgurl;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
