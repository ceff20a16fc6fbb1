package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class CouponPopoupResp implements Serializable {
    private int is_popup;
    private int coupon_count;

    public int getIs_popup() {
        return is_popup;
    }

    public int getCoupon_count() {
        return coupon_count;
    }
}
