package mobi.welrano.accelerator.apiplus.api.request;

public class ReportDeviceTokensReq extends CommonReq {
}
