/*
 * Runs one download on a worker thread. It restores the resume point from the database and the
 * partial file, opens an HTTP or HTTPS connection with a Range header from that offset, and
 * streams the body into the file. Progress is saved through DbHolder and broadcast under the
 * request's action about once per second. Other threads stop it only through pause() or delete(),
 * which set volatile flags checked once per read chunk. Streams and connections are closed in
 * finally on every path.
 */
package mobi.welrano.accelerator.model.download;

import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.util.LogUtil;

public class DownloadTask implements Runnable {

    public static final String TAG = "DownloadTask";
    private final DownloadInfo info;
    private final FileInfo mFileInfo;
    private final boolean isRefreshProgress;
    private final boolean isProxy;
    /**
     * Set by pause() and delete() from other threads and read in the copy loop; volatile makes
     * each change visible there.
     */
    public volatile boolean isPause;
    public volatile boolean isDelete;
    private final DbHolder dbHolder;

    private InputStream inStream;
    private HttpURLConnection http = null;
    private HttpsURLConnection https = null;

    /**
     * Seeds the record from the request; download() fills in the offset and status later.
     */
    public DownloadTask(DownloadInfo info, DbHolder dbHolder, boolean isProxy) {
        this.info = info;
        this.dbHolder = dbHolder;
        mFileInfo = new FileInfo();
        mFileInfo.id = info.unique_id;
        mFileInfo.downloadUrl = info.url;
        mFileInfo.filePath = info.file.getAbsolutePath();
        mFileInfo.group_id = info.group_id;
        mFileInfo.game_id = info.game_id;
        mFileInfo.size = info.totalSize;

        this.isRefreshProgress = info.isRefreshProgress;
        this.isProxy = isProxy;

        LogUtil.i(TAG, "构造函数() -> 初始化完毕  mFileInfo=" + mFileInfo);
    }

    @Override
    public void run() {
        download();
    }

    private void download() {
        // Must run before the connection is opened, because setHttpInputStream sends
        // downloadLocation as the start of the Range.
        initFileInfoFromDb();
        mFileInfo.downloadStatus = 43;
        LogUtil.i(TAG, "准备开始下载");

        // One Intent, with mFileInfo as its extra, is reused for every broadcast of this run.
        Intent intent = new Intent();
        intent.setAction(info.action);
        intent.putExtra("welrano_mobile_download_extra", mFileInfo);
        sendBroadcast(intent);
        BufferedOutputStream fos = null;
        try {
            /*下载文件路径*/
            setHttpInputStream();
            // Without a stream there is nothing to write; the finally block still disconnects.
            if (inStream == null) {
                return;
            }
            // Append mode continues the partial file when the server honoured the Range.
            // Otherwise the file is rewritten from the start.
            fos = new BufferedOutputStream(new FileOutputStream(info.file.getPath(), mFileInfo.downloadLocation > 0), 40 * 1024);
            // Reads arrive in chunks of up to 4 KB and are buffered up to 40 KB before reaching
            // the file.
            byte[] buf = new byte[4096];
            int ch;
            // Starting at 0 makes the first chunk trigger a save and broadcast at once; after that
            // they happen at most once per 1000 ms.
            long startNotifyTime = 0L;
            while ((ch = inStream.read(buf)) != -1) {
                /*如果不是 暂停下载 或 停止下载, 则持续更新下载进度*/
                if (!isPause && !isDelete && (mFileInfo.downloadLocation == 0 || info.file.exists())) {
                    fos.write(buf, 0, ch);
                    mFileInfo.downloadLocation += ch;
                    if ((System.currentTimeMillis() - startNotifyTime) >= 1000) {
                        startNotifyTime = System.currentTimeMillis();
                        if (isRefreshProgress) {
                            sendBroadcast(intent);
                        }
                        updateFileInfoToDB(44);
                    }
                    continue;
                }
                // Reached when a flag is set or the partial file vanished mid-download. A pause
                // records 45; otherwise 48 is recorded and isDelete is cleared, so a missing file
                // is handled like a delete. The flag is cleared after use and one broadcast
                // reports the stop.
                if (isPause) {
                    /*更新当前下载状态*/
                    LogUtil.i(TAG, "下载过程 设置了 暂停");
                    updateFileInfoToDB(45);
                    isPause = false;
                } else {
                    LogUtil.i(TAG, "下载过程 设置了 删除");
                    updateFileInfoToDB(48);
                    isDelete = false;
                }
                sendBroadcast(intent);
                return;
            }
            /*下载完毕*/
            if (mFileInfo.downloadStatus != 45
                    && mFileInfo.downloadStatus != 48) {
                fos.flush();
                updateFileInfoToDB(46);
                if (isRefreshProgress) {
                    sendBroadcast(intent);
                }
            }
        } catch (Exception e) {
            // Any failure, including a connection error, is saved as 45, the same status a pause
            // records, and then broadcast.
            LogUtil.e(TAG, "下载过程发生失败 var25 == " + e);
            updateFileInfoToDB(45);
            sendBroadcast(intent);
            e.printStackTrace();
        } finally {
            try {
                // The nested try makes the connections disconnect and the file close even if
                // closing the input stream throws.
                try {
                    if (inStream != null) {
                        inStream.close();
                        inStream = null;
                    }
                } finally {
                    if (https != null) {
                        https.disconnect();
                        https = null;
                    }
                    if (http != null) {
                        http.disconnect();
                        http = null;
                    }
                    if (fos != null) {
                        fos.flush();
                        fos.close();
                    }
                }
            } catch (IOException closeError) {
                LogUtil.e(TAG, "finally 块  关闭文件过程中 发生异常");
                closeError.printStackTrace();
            }

        }
    }

    /**
     * Opens the connection, through the helper's proxy when isProxy is set, always asking for
     * bytes from downloadLocation onward (bytes=0- on a fresh start). A 200 reply resets the
     * offset to 0, so download() opens the file in overwrite mode; a 206 reply keeps the offset.
     * Content-Length becomes the size only at offset 0. Resuming at 5000 with a 206 of 3000 keeps
     * the stored size, while a 200 with 8000 sets the size to 8000.
     */
    private void setHttpInputStream() throws Exception {
        long contentLength = 0;
        URL url = new URL(info.url);
        if ("https".equalsIgnoreCase(url.getProtocol())) {
            /*申请 https 连接*/
            https = (HttpsURLConnection) (isProxy ? url.openConnection(DownloadHelper.getInstance().getDownloadProxy()) : url.openConnection());
            https.setConnectTimeout(15 * 1000);
            https.setRequestProperty("Connection", "Keep-Alive");
            https.setReadTimeout(30 * 60 * 1000);
            https.setRequestProperty("Range", "bytes=" + mFileInfo.downloadLocation + "-");
            https.connect();
            contentLength = https.getContentLength();
            inStream = https.getInputStream();
        } else {
            /*申请 http 连接*/
            http = (HttpURLConnection) (isProxy ? url.openConnection(DownloadHelper.getInstance().getDownloadProxy()) : url.openConnection());
            http.setConnectTimeout(15 * 1000);
            http.setRequestProperty("Connection", "Keep-Alive");
            http.setReadTimeout(30 * 60 * 1000);
            http.setRequestProperty("Range", "bytes=" + mFileInfo.downloadLocation + "-");
            http.connect();
            contentLength = http.getContentLength();
            inStream = http.getInputStream();
        }
        if ((https != null ? https : http).getResponseCode() == HttpURLConnection.HTTP_OK) {
            mFileInfo.downloadLocation = 0;
        }
        if (contentLength > 0L && mFileInfo.downloadLocation == 0) {
            long contentLen = contentLength;
            mFileInfo.size = contentLen;
        }
    }

    /*更新数据库中记录*/
    private void updateFileInfoToDB(int audit) {
        // Status 44 is the only one that also advances lastDownloadLocation, so that field holds
        // the offset of the last periodic save.
        mFileInfo.downloadStatus = audit;
        if (audit == 44) {
            mFileInfo.lastDownloadLocation = mFileInfo.downloadLocation;
        }
        dbHolder.saveFile(mFileInfo);
    }

    public void pause() {
        isPause = true;
    }

    public void delete() {
        isDelete = true;
    }

    public int getStatus() {
        return mFileInfo != null ? mFileInfo.downloadStatus : 47;
    }

    public void setFileStatus(int audit) {
        // Changes only the in-memory status; nothing is saved to the database.
        mFileInfo.downloadStatus = audit;
    }

    /*广播通信*/
    public void sendBroadcast(Intent intent) {
        // All broadcasts, including pause, failure and completion, are skipped when the request
        // turned off progress refresh.
        if (isRefreshProgress) {
            AccelerateApplication.mContext.sendBroadcast(intent);
        }
    }

    public DownloadInfo getDownLoadInfo() {
        return info;
    }

    public FileInfo getFileInfo() {
        return mFileInfo;
    }

    /*初始化数据模型 mFileInfo*/
    private void initFileInfoFromDb() {
        // The resume offset comes from the file's actual length, not from the stored location.
        // With a record and the file present, for example a 5000-byte file, the download resumes
        // at 5000 with the stored size. With a record but no file, the record is deleted; with a
        // file but no record, the file is deleted. Both of these cases restart at 0.
        long lastDownloadLocation = 0L;
        long size = 0L;
        FileInfo infoFromDb = dbHolder.getFileInfo(info.unique_id);
        /*如果本地数据库有这个文件任务记录*/
        if (infoFromDb != null) {
            if (info.file.exists()) {
                lastDownloadLocation = info.file.length();
                size = infoFromDb.size;
            } else {
                dbHolder.deleteFileInfo(info.unique_id);
                LogUtil.i(TAG, "数据库记录表明我们下载过该文件, 但是现在该文件不存在,所以从头开始");
            }
        } else if (info.file.exists()) {
            info.file.delete();
        }
        // A stored size of 0 leaves the size from the request in place.
        if (size != 0) {
            mFileInfo.size = size;
        }
        mFileInfo.downloadLocation = lastDownloadLocation;
    }

}
