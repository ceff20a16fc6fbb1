package mobi.welrano.accelerator.model;

import java.io.Serializable;

public class PayResult implements Serializable {
    private String result;
    private String resultStatus;
    private String memo;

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
