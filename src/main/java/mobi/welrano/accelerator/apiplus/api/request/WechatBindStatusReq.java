package mobi.welrano.accelerator.apiplus.api.request;

public class WechatBindStatusReq extends CommonReq {
}
