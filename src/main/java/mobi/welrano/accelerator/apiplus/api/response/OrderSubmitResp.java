package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class OrderSubmitResp implements Serializable {

    public static class OrderSubmitCallBackParam implements Serializable {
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
    private String payRequestParamsBean;

    public String getPay_type() {
        return pay_type;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPayRequestParamsBean() {
        return payRequestParamsBean;
    }
}
