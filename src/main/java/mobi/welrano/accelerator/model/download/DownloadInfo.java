package mobi.welrano.accelerator.model.download;

import java.io.File;
import java.io.Serializable;

/**
 * Serializable so it can travel inside the request list passed to the download service.
 */
public class DownloadInfo implements Serializable {
    public File file;
    public String url;
    public String action;
    public int group_id;
    public int game_id;
    public long totalSize;
    public boolean isRefreshProgress;
    public String notify_name;
    public String unique_id;

    public DownloadInfo(String url, File file, String action, int game_id, int group_id, String notify_name,
                        long totalSize, boolean isRefreshProgress) {
        this.url = url;
        this.file = file;
        this.action = action;
        this.game_id = game_id;
        this.group_id = group_id;
        this.notify_name = notify_name;
        this.totalSize = totalSize;
        this.isRefreshProgress = isRefreshProgress;
        // The task key and database id: the same url saved to two different paths gives two
        // separate tasks. file must not be null.
        unique_id = url + file.getAbsolutePath();
    }

    @Override
    public String toString() {
        return "DownloadInfo{url='" + url + '\'' + ", file=" + file + ", action='" + action + '\'' + '}';
    }
}
