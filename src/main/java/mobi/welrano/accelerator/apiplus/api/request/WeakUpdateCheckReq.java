package mobi.welrano.accelerator.apiplus.api.request;

public class WeakUpdateCheckReq extends CommonReq {
}
