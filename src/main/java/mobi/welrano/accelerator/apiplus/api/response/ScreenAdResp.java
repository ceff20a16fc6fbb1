/*
 * Describes one ad entry sent by the server, plus two values the client keeps with it. type,
 * ad_url, jump_type, user_type, ad_id, popup_times and a generic data payload come from annotated
 * JSON keys, while filePah and show_date have no annotation. Because T is erased at runtime, Gson
 * builds data as T only when given the full parameterized type, such as through a TypeToken;
 * otherwise data holds generic maps and lists.
 */
package mobi.welrano.accelerator.apiplus.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 开屏广告的返回数据
 */

public class ScreenAdResp<T> implements Serializable {

    private String filePah;
    @SerializedName("data")
    private T data;

    @SerializedName("type")
    private String type;
    @SerializedName("ad_url")
    private String adUrl;
    @SerializedName("jump_type")
    private String jump_type;
    @SerializedName("user_type")
    private String user_type;
    @SerializedName("ad_id")
    private String ad_id;
    /**
     * popup_times is kept as a String, so any count comparison needs it parsed first, and a null
     * or non-numeric value must be handled there.
     */
    @SerializedName("popup_times")
    private String popup_times;
    private String show_date;//展示弹框的日期

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getJump_type() {
        return jump_type;
    }

    public void setJump_type(String jump_type) {
        this.jump_type = jump_type;
    }

    public String getUser_type() {
        return user_type;
    }

    public void setUser_type(String user_type) {
        this.user_type = user_type;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getPopup_times() {
        return popup_times;
    }

    public void setPopup_times(String popup_times) {
        this.popup_times = popup_times;
    }

    public String getShow_date() {
        return show_date;
    }

    public void setShow_date(String show_date) {
        this.show_date = show_date;
    }

    public String getFilePah() {
        return filePah;
    }

    public void setFilePah(String filePah) {
        this.filePah = filePah;
    }
}
