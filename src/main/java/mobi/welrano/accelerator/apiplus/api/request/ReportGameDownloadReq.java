package mobi.welrano.accelerator.apiplus.api.request;

public class ReportGameDownloadReq extends CommonReq {
}
