package mobi.welrano.accelerator.apiplus.api.request;

public class BindPhoneReq extends CommonReq {
}
