package mobi.welrano.accelerator.apiplus.api.request;

public class SingleHeartBeatReq extends CommonReq {
}
