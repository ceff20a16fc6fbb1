package mobi.welrano.accelerator.apiplus.api.request;

public class UserSearchReq extends CommonReq {
}
