package mobi.welrano.accelerator.model.download;

/** Names of the download status and request codes, for log lines. */
public class DebugUtils {
    public static String getStatusDesc(int status) {
        switch (status) {
            case DownloadDefine.DownloadStatus.WAIT:
                return "WAIT";
            case DownloadDefine.DownloadStatus.PREPARE:
                return "PREPARE";
            case DownloadDefine.DownloadStatus.LOADING:
                return "LOADING";
            case DownloadDefine.DownloadStatus.PAUSE:
                return "PAUSE";
            case DownloadDefine.DownloadStatus.COMPLETE:
                return "COMPLETE";
            case DownloadDefine.DownloadStatus.FAIL:
                return "FAIL";
            case DownloadDefine.DownloadStatus.DELETE:
                return "DELETE";
            default:
                return String.valueOf(status);
        }
    }

    public static String getRequestDictateDesc(int dictate) {
        switch (dictate) {
            case DownloadDefine.Request.loading:
                return "loading";
            case DownloadDefine.Request.pause:
                return "pause";
            case DownloadDefine.Request.delete:
                return "delete";
            default:
                return String.valueOf(dictate);
        }
    }
}
