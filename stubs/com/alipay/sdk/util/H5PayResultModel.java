// Stand-in for the Alipay H5 pay result (not served).
package com.alipay.sdk.util;

public class H5PayResultModel {
    private String resultCode = "6001";
    private String returnUrl = "";

    public String getResultCode() { return resultCode; }

    public void setResultCode(String resultCode) { this.resultCode = resultCode; }

    public String getReturnUrl() { return returnUrl; }

    public void setReturnUrl(String returnUrl) { this.returnUrl = returnUrl; }
}
