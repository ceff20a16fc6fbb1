/*
 * Order submission request body: user, goods, pay method id and session. It can also carry a
 * coupon, an order type, and a PaymentAppsBean holding two int values for WeChat and Alipay. Only
 * the eight-argument constructor fills those optional fields.
 */
package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

public class OrderSubmitReq extends CommonReq {

    @SerializedName("user_id")
    private String user_id;
    @SerializedName("goods_id")
    private String goods_id;
    @SerializedName("pay_id")
    private int pay_id;
    @SerializedName("session_id")
    private String session_id;
    @SerializedName("coupon_id")
    private String coupon_id;
    @SerializedName("payment_apps")
    private PaymentAppsBean payment_apps;

    @SerializedName("order_type")
    private int order_type;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public int getPay_id() {
        return pay_id;
    }

    public void setPay_id(int pay_id) {
        this.pay_id = pay_id;
    }

    public String getSession_id() {
        return session_id;
    }

    public void setSession_id(String session_id) {
        this.session_id = session_id;
    }

    /**
     * order_type has a getter but no setter, and coupon_id and payment_apps have neither, so only
     * the constructors set them.
     */
    public int getOrder_type() {
        return order_type;
    }

    /**
     * Leaves coupon_id and payment_apps null and order_type 0.
     */
    public OrderSubmitReq(String user_id, String goods_id, int pay_id, String session_id) {
        this.user_id = user_id;
        this.goods_id = goods_id;
        this.pay_id = pay_id;
        this.session_id = session_id;
    }

    /**
     * wechat and alipay are not stored on the request itself; they go only into the nested
     * PaymentAppsBean serialized as payment_apps.
     */
    public OrderSubmitReq(String user_id, String goods_id, int pay_id, String session_id, int wechat, int alipay, String coupon_id, int order_type) {
        this.user_id = user_id;
        this.goods_id = goods_id;
        this.pay_id = pay_id;
        this.session_id = session_id;
        this.coupon_id = coupon_id;
        this.payment_apps = new PaymentAppsBean(wechat, alipay);
        this.order_type = order_type;
    }

    /**
     * Non-static inner class, so an instance can only be created through an OrderSubmitReq, as the
     * eight-argument constructor does.
     */
    public class PaymentAppsBean {
        private int wechat;
        private int alipay;

        public int getWechat() {
            return wechat;
        }

        public void setWechat(int wechat) {
            this.wechat = wechat;
        }

        public int getAlipay() {
            return alipay;
        }

        public void setAlipay(int alipay) {
            this.alipay = alipay;
        }

        public PaymentAppsBean(int wechat, int alipay) {
            this.wechat = wechat;
            this.alipay = alipay;
        }
    }


}
