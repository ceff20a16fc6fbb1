package mobi.welrano.accelerator.apiplus.api.request;

public class HeartBeatReq extends CommonReq {
}
