/*
 * Serializable progress record for one download, saved through DbHolder and sent by DownloadTask
 * as its broadcast extra; id matches DownloadInfo.unique_id. A new record starts with status 45.
 * toString prints the status through DebugUtils rather than as a number.
 */
package mobi.welrano.accelerator.model.download;

import java.io.Serializable;

public class FileInfo implements Serializable {
    /*任务唯一标识 url + file.getAbsolutePath()*/
    public String id;
    /*下载地址*/
    public String downloadUrl;
    /*下载的文件路径*/
    public String filePath;
    /*所属分组ID*/
    public int group_id;
    /*游戏id*/
    public int game_id;
    /*下载文件的大小*/
    public long size;
    /*已下载地位置*/
    public long downloadLocation;
    /*最后 一次下载到的位置*/
    public long lastDownloadLocation;
    /*任务的下载状态*/
    public int downloadStatus;

    public FileInfo() {
        downloadStatus = 45;
    }

    @Override
    public String toString() {
        return "FileInfo{" +
                "id='" + id + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", filePath='" + filePath + '\'' +
                ", size=" + size +
                ", downloadLocation=" + downloadLocation +
                ", downloadStatus=" + DebugUtils.getStatusDesc(downloadStatus) +
                '}';
    }
}
