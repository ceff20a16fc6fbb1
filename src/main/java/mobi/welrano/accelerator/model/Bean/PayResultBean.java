/*
 * Records the outcome of a payment: a status code, an expiry date string, an error id and message,
 * and an order type. All of these are supplied through the single constructor, and the class is
 * Serializable so it can be passed as an Intent extra.
 */
package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

public class PayResultBean implements Serializable {

    private int pay_status;
    private String expire_date;
    /**
     * Error id and message are held alongside the status, so a result can carry both a status and
     * error details at once.
     */
    private int error_id;

    private String error_msg;
    private int order_type;

    public int getPay_status() {
        return pay_status;
    }

    public void setPay_status(int pay_status) {
        this.pay_status = pay_status;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public int getError_id() {
        return error_id;
    }

    public void setError_id(int error_id) {
        this.error_id = error_id;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    /**
     * Arguments go in this order: order type, pay status, expiry, error id, error message. The
     * three int parameters are easy to swap; passing the status first, for example, would store it
     * as the order type without any error.
     */
    public PayResultBean(int order_type,int pay_status, String expire_date, int error_id, String error_msg) {
        this.order_type = order_type;
        this.pay_status = pay_status;
        this.expire_date = expire_date;
        this.error_id = error_id;
        this.error_msg = error_msg;
    }
}
