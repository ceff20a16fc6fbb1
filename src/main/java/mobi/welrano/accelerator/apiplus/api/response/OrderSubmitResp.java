package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class OrderSubmitResp implements Serializable {

    public static class OrderSubmitCallBackParam implements Serializable {
    }

    public static class PayRequestParamsBean implements Serializable {
    }
}
