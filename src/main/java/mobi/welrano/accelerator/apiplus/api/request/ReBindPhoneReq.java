package mobi.welrano.accelerator.apiplus.api.request;

public class ReBindPhoneReq extends CommonReq {
}
