package mobi.welrano.accelerator.model;

import java.io.Serializable;
import java.util.Map;

/** The result of an Alipay payment. */
public class PayResult implements Serializable {
    private String result;
    private String resultStatus;
    private String memo;

    /** Reads the pay SDK's result map (keys resultStatus, result, memo). */
    public PayResult(Map<String, String> raw) {
        if (raw == null) {
            return;
        }
        resultStatus = raw.get("resultStatus");
        result = raw.get("result");
        memo = raw.get("memo");
    }

    public String getResult() {
        return result;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
