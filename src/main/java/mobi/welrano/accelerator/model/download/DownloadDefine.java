/*
 * Collects the constants the download code shares: intent extra keys, status and request codes,
 * and the database, table and column names used by DbOpenHelper and DbHolder.
 */
package mobi.welrano.accelerator.model.download;

public class DownloadDefine {

    public static final String EXTRA_INTENT_DOWNLOAD = "welrano_mobile_download_extra";
    public static final String EXTRA_INTENT_DELETEFILE = "welrano_mobile_delete_extra";


    /**
     * These codes are stored as-is in the downloadStatus column. They must stay distinct, since
     * states are told apart only by their value.
     */
    public static class DownloadStatus{
        public final static int WAIT = 42;
        public final static int PREPARE = 43;
        public final static int LOADING = 44;
        public final static int PAUSE = 45;
        public final static int COMPLETE = 46;
        public final static int FAIL = 47;
        public final static int DELETE = 48;
    }

    /**
     * This is a separate numbering from DownloadStatus, and the two ranges don't overlap.
     */
    public static class Request {
        public final static int loading = 10;
        public final static int pause = 11;
        public final static int delete = 12;
    }
    /**
     * Changing a column name here changes both the schema built in onCreate and every query in
     * DbHolder at once.
     */
    public static class Db {
        public static final String NAME_DB = "download.Db";
        public static final String NAME_TABALE = "download_info";
        public static final String size = "size";
        public static final String downloadUrl = "downloadUrl";
        public static final String lastDownloadLocation = "lastDownloadLocation";
        public static final String downloadLocation = "downloadLocation";
        public static final String downloadStatus = "downloadStatus";
        public static final String filePath = "filePath";
        public static final String id = "id";
        public static final String group_id = "group_id";
        public static final String game_id = "game_id";
    }

}
