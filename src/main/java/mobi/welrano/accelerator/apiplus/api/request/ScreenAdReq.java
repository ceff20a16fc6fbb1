package mobi.welrano.accelerator.apiplus.api.request;

public class ScreenAdReq extends CommonReq {
}
