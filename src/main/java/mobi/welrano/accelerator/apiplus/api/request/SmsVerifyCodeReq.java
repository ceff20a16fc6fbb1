package mobi.welrano.accelerator.apiplus.api.request;

public class SmsVerifyCodeReq extends CommonReq {
}
