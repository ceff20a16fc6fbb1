package mobi.welrano.accelerator.apiplus.api.request;

public class ReportBookGameReq extends CommonReq {
}
