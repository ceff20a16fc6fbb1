package mobi.welrano.accelerator.apiplus.api.request;

public class ProgramStartReq extends CommonReq {
}
