package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class OrderSubmitResp implements Serializable {

    /** What the payment page is told after paying: the order and how it was paid. */
    public static class OrderSubmitCallBackParam implements Serializable {
        private String order_sn;
        private String pay_type;

        public OrderSubmitCallBackParam(String order_sn, String pay_type) {
            this.order_sn = order_sn;
            this.pay_type = pay_type;
        }
    }

    public static class PayRequestParamsBean implements Serializable {
        private String pay_url;
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String timestamp;
        private String wx_package;
        private String sign;

        public String getPay_url() {
            return pay_url;
        }

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getWx_package() {
            return wx_package;
        }

        public String getSign() {
            return sign;
        }
    }

    private String pay_type;
    private String order_sn;
    private OrderSubmitResp.PayRequestParamsBean payRequestParamsBean;

    public String getPay_type() {
        return pay_type;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public OrderSubmitResp.PayRequestParamsBean getPayRequestParamsBean() {
        return payRequestParamsBean;
    }
}
