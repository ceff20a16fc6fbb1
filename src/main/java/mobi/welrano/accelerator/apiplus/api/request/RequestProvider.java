package mobi.welrano.accelerator.apiplus.api.request;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.apiplus.api.request.base.CommonRequest;
import mobi.welrano.accelerator.http.request.WebCommunicator;

/** Wraps a request's parameters into the common body, with the device key and a fresh tag. */
public class RequestProvider {
    public static final int API_VERSION = 1;
    private static final RequestProvider INSTANCE = new RequestProvider();

    public static RequestProvider getInstance() {
        return INSTANCE;
    }

    public CommonRequest<CommonReq> getCommonRequest(String apiName, CommonReq params) {
        return new CommonRequest<>(API_VERSION, apiName, AccelerateApplication.IMEI, WebCommunicator.buildTag(), params);
    }
}
