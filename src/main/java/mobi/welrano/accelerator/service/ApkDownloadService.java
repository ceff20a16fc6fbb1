/*
 * Downloads a URL to a local file on the IntentService worker thread and reports over the
 * ResultReceiver passed in the intent. onHandleIntent reads the callback tag, URL, destination and
 * optional timeout and retry extras into instance fields, then picks the HTTPS or HTTP path by URL
 * prefix. Each path tries a direct connection up to download_requestcount_noproxy times, and after
 * the last direct failure it tries once through an HTTP proxy. Progress goes out as
 * UPDATE_PROGRESS for every chunk read. Success sends a completion code chosen by the callback
 * tag, and a failed proxy attempt sends UPDATE_PROGRESS with "error" set to "no net".
 */
package mobi.welrano.accelerator.service;

import android.app.IntentService;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.core.Updater;
import mobi.welrano.accelerator.util.LogUtil;

public class ApkDownloadService extends IntentService {

    // result codes sent to the receiver
    public static final int UPDATE_PROGRESS            = 8344;
    public static final int DOWNLOAD_CONFIG_OK         = 8345;
    public static final int DOWNLOAD_GAMELIST_OK       = 8346;
    public static final int DOWNLOAD_APK_OK            = 8347;
    public static final int DOWNLOAD_SERVER_OK         = 8348;
    public static final int DOWNLOAD_LATESTINSTALLER_OK= 8349;

    /**
     * Instance fields that onHandleIntent overwrites and the downloads read. Since one service
     * instance handles queued intents in turn, a value can carry over to the next intent.
     */
    public int download_readtimeout = 5000+1;

    public int download_connecttimeout = 5000+1;

    /**
     * Number of direct attempts before the single proxy attempt.
     */
    public int download_requestcount_noproxy = 1;


    public ApkDownloadService() {
        super("ApkDownloadService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (null != intent) {
                intent.getBooleanExtra("front_flag", false);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Runs on the IntentService's single worker thread, one intent at a time, so the blocking
     * network I/O below is off the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        String callbackWhere = intent.getStringExtra("callback");
        LogUtil.e("ApkDownloadService","callbackWhere == "+callbackWhere);
        String urlToDownload = intent.getStringExtra("url");
        LogUtil.e("ApkDownloadService","urlToDownload == "+urlToDownload);
        String dest = intent.getStringExtra("dest");
        // A null receiver makes each later send throw inside the download try block, so progress
        // cannot be reported.
        ResultReceiver receiver = intent.getParcelableExtra("receiver");
        LogUtil.e("ApkDownloadService","enter handler ");


        // A missing extra yields 5001, which is non-zero and so replaces the field. Only an
        // explicit 0 keeps the field's earlier value.
        int  readTimeOut= intent.getIntExtra("EXTRA_DOWNLOAD_READTIMEOUT",5001);
        if (readTimeOut!=0){
            download_readtimeout = intent.getIntExtra("EXTRA_DOWNLOAD_READTIMEOUT",5001);
        }
        ApiLogUtils.e("ApkDownloadService", "读取超时 = "+download_readtimeout);

        int  connectTimeOut= intent.getIntExtra("EXTRA_DOWNLOAD_CONNECTTIMEOUT",5001);
        if (connectTimeOut!=0){
            download_connecttimeout = intent.getIntExtra("EXTRA_DOWNLOAD_CONNECTTIMEOUT",5001);
        }
        ApiLogUtils.e("ApkDownloadService", "连接超时 = "+download_connecttimeout);

        // Example: 3 gives three direct attempts followed by one proxy attempt; a missing extra
        // gives 1, so the first direct failure goes straight to the proxy.
        int  noproxyRetryCount= intent.getIntExtra("EXTRA_DOWNLOAD_REQUESTCOUNT_NOPROXY",1);
        if (noproxyRetryCount!=0){
            download_requestcount_noproxy = intent.getIntExtra("EXTRA_DOWNLOAD_REQUESTCOUNT_NOPROXY",1);
        }
        ApiLogUtils.e("ApkDownloadService", "无代理下重连次数 = "+download_requestcount_noproxy);

        // An empty or missing URL ends the intent silently, with nothing sent to the receiver.
        if (!TextUtils.isEmpty(urlToDownload)) {
            // The "https" prefix routes to HttpsURLConnection. Anything else, including an
            // uppercase "HTTPS", takes the plain HTTP path.
            if (urlToDownload.startsWith("https")) {
                sendHttpsPost(callbackWhere, urlToDownload, dest, receiver);
            } else {
                sendHttpPost(callbackWhere, urlToDownload, dest, receiver);
            }
        }

    }


    /**
     * Direct HTTP download loop: each attempt opens a fresh connection and rewrites dest from the
     * start. The first success returns, and the proxy is tried only from inside the last attempt's
     * catch.
     */
    protected void sendHttpPost(String callbackWhere, String urlToDownload, String dest, ResultReceiver receiver) {

        int countRequest = 0;
        for (int i = 0; i < download_requestcount_noproxy; i++) {
            HttpURLConnection urlConnection = null;
            InputStream input = null;
            OutputStream output = null;
            try {
                LogUtil.e("ApkDownloadService","enter try ");
                URL url = new URL(urlToDownload);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(download_connecttimeout);
                urlConnection.setReadTimeout(download_readtimeout);

                urlConnection.connect();
                LogUtil.e("ApkDownloadService","connection.connect(); ");

                // getContentLength is -1 when the server sends no length, and then every progress
                // update reports 0 until the completion message.
                int lenghtOfFile = urlConnection.getContentLength();
                input = new BufferedInputStream(urlConnection.getInputStream());
                output = new FileOutputStream(dest);
                // Reads 100 bytes at a time and sends a progress update per read, so the receiver
                // gets many repeated values, which it filters.
                byte data[] = new byte[100];
                long total = 0;
                int count = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    Bundle resultData = new Bundle();
                    // The multiplication is done on a long, so large files do not overflow before
                    // the division. Example: 512 of 2048 bytes gives 51200 / 2048 = 25.
                    resultData.putInt("progress", lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0);
                    receiver.send(UPDATE_PROGRESS, resultData);

                    output.write(data, 0, count);

                }
                LogUtil.e("ApkDownloadService","while end");
                // flushing output

                output.flush();
                // closing streams
                output.close();
                input.close();

                Bundle resultData = new Bundle();
                resultData.putInt("progress", 100);
                // Only these five tags send a completion code. Any other tag, such as "icon", gets
                // only the progress updates.
                if (callbackWhere.equals("Configs.mejf")) {
                    receiver.send(DOWNLOAD_CONFIG_OK, resultData);
                } else if (callbackWhere.equals("Servers.mejf")) {
                    receiver.send(DOWNLOAD_SERVER_OK, resultData);
                } else if (callbackWhere.equals("Games.mejf")) {
                    receiver.send(DOWNLOAD_GAMELIST_OK, resultData);
                } else if (callbackWhere.equals("LatestInstaller.mejf")) {
                    receiver.send(DOWNLOAD_LATESTINSTALLER_OK, resultData);
                } else if (callbackWhere.equals("apk")) {
                    receiver.send(DOWNLOAD_APK_OK, resultData);
                }
                return;

            } catch (Exception e) {
                LogUtil.e("ApkDownloadService","catch out  "+e);
                // True only in the last iteration's catch. Example: with a count of 3,
                // countRequest is 2 on the third failure, and the proxy runs then.
                if (countRequest == download_requestcount_noproxy - 1) {
                    sendHttpProxy(callbackWhere, urlToDownload, dest, receiver);   // 多次重连失败，走一次代理下载
                }
                countRequest++;
            } finally {
                // Repeats the closes done on success; on the exception path it is what releases
                // the streams, and disconnect frees the connection.
                closeQuietly(output);
                closeQuietly(input);
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }
    }

    /**
     * Single download attempt through an HTTP proxy, with the host from Updater.getProxy and the
     * port from WebCommunicator.getPortWithUrl, both given the URL. On any exception it reports
     * the "no net" error that DownloadReceiver treats as a failure.
     */
    protected void sendHttpProxy(String callbackWhere, String urlToDownload, String dest, ResultReceiver receiver) {

        LogUtil.e("ApkDownloadService", "RETRY_COUNT " + download_requestcount_noproxy + " times....  ");
        InputStream input = null;
        OutputStream output = null;
        try {
            Proxy p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Updater.getProxy(urlToDownload), WebCommunicator.getPortWithUrl(urlToDownload)));
            URL url = new URL(urlToDownload);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection(p);
            urlConnection.setConnectTimeout(download_connecttimeout);
            urlConnection.setReadTimeout(download_readtimeout);

            urlConnection.connect();
            LogUtil.e("ApkDownloadService", " proxy connection.connect(); ");

            int lenghtOfFile = urlConnection.getContentLength();
            input = new BufferedInputStream(urlConnection.getInputStream());
            output = new FileOutputStream(dest);
            byte data[] = new byte[100];
            long total = 0;
            int count = 0;
            while ((count = input.read(data)) != -1) {
                total += count;
                Bundle resultData = new Bundle();
                resultData.putInt("progress", lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0);
                receiver.send(UPDATE_PROGRESS, resultData);

                output.write(data, 0, count);
            }
            LogUtil.e("ApkDownloadService","Proxy while end");
            // flushing output
            output.flush();
            // closing streams
            output.close();
            input.close();

            final Bundle resultData = new Bundle();
            resultData.putInt("progress", 100);
            if (callbackWhere.equals("Configs.mejf")) {
                receiver.send(DOWNLOAD_CONFIG_OK, resultData);
            } else if (callbackWhere.equals("Servers.mejf")) {
                receiver.send(DOWNLOAD_SERVER_OK, resultData);
            } else if (callbackWhere.equals("Games.mejf")) {
                receiver.send(DOWNLOAD_GAMELIST_OK, resultData);
            } else if (callbackWhere.equals("LatestInstaller.mejf")) {
                receiver.send(DOWNLOAD_LATESTINSTALLER_OK, resultData);
            } else if (callbackWhere.equals("apk")) {
                receiver.send(DOWNLOAD_APK_OK, resultData);
            }

            return;


        } catch(Exception e) {
            LogUtil.e("ApkDownloadService","catch out proxy == "+e);

            // 下载图标时 如果异常则 直接删除图标文件
            if (callbackWhere.equals("icon")) {
                File file = new File(dest);
                if(file.exists()) {
                    file.delete();
                }
            }

            final Bundle resultData = new Bundle();
            // The failure is sent as UPDATE_PROGRESS with progress 100 plus "error" and the
            // callback tag, not as a separate result code.
            resultData.putInt("progress", 100);
            resultData.putString("error", "no net");
            resultData.putString("callback", callbackWhere);
            receiver.send(UPDATE_PROGRESS, resultData);
            LogUtil.e("ApkDownloadService","catch out e1 \"error\",\"no net\" == "+e);
        } finally {
            closeQuietly(output);
            closeQuietly(input);
        }

    }

    /**
     * HTTPS version of sendHttpPost with the same attempt counting, progress and completion rules.
     * Its connections are cast to HttpsURLConnection, which the "https" prefix check makes
     * possible.
     */
    protected void sendHttpsPost(String callbackWhere, String urlToDownload, String dest, ResultReceiver receiver) {
        int countRequest = 0;
        for (int i = 0; i < download_requestcount_noproxy; i++) {
            InputStream input = null;
            OutputStream output = null;
            try {
                LogUtil.e("ApkDownloadService", "enter try ");
                URL url = new URL(urlToDownload);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(download_connecttimeout);
                urlConnection.setReadTimeout(download_readtimeout);

                urlConnection.connect();
                LogUtil.e("ApkDownloadService", "connection.connect(); ");

                int lenghtOfFile = urlConnection.getContentLength();
                input = new BufferedInputStream(urlConnection.getInputStream());
                output = new FileOutputStream(dest);
                byte data[] = new byte[100];
                long total = 0;
                int count = 0;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    Bundle resultData = new Bundle();
                    resultData.putInt("progress", lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0);
                    receiver.send(UPDATE_PROGRESS, resultData);

                    output.write(data, 0, count);

                }
                LogUtil.e("ApkDownloadService", "while end");
                // flushing output

                output.flush();
                // closing streams
                output.close();
                input.close();

                Bundle resultData = new Bundle();
                resultData.putInt("progress", 100);
                if (callbackWhere.equals("Configs.mejf")) {
                    receiver.send(DOWNLOAD_CONFIG_OK, resultData);
                } else if (callbackWhere.equals("Servers.mejf")) {
                    receiver.send(DOWNLOAD_SERVER_OK, resultData);
                } else if (callbackWhere.equals("Games.mejf")) {
                    receiver.send(DOWNLOAD_GAMELIST_OK, resultData);
                } else if (callbackWhere.equals("LatestInstaller.mejf")) {
                    receiver.send(DOWNLOAD_LATESTINSTALLER_OK, resultData);
                } else if (callbackWhere.equals("apk")) {
                    receiver.send(DOWNLOAD_APK_OK, resultData);
                }
                return;

            } catch (Exception e) {
                LogUtil.e("ApkDownloadService", "catch out  " + e);
                // As in sendHttpPost, only the last failed direct attempt triggers sendHttpsProxy,
                // so the proxy is tried at most once per intent.
                if (countRequest == download_requestcount_noproxy - 1) {
                    sendHttpsProxy(callbackWhere, urlToDownload, dest, receiver);   // 多次重连失败，走一次代理下载
                }
                countRequest++;
            } finally {
                closeQuietly(output);
                closeQuietly(input);
            }
        }
    }

    /**
     * HTTPS version of sendHttpProxy: one proxied attempt, completion code by tag on success, and
     * "no net" with icon cleanup on failure.
     */
    protected void sendHttpsProxy(String callbackWhere, String urlToDownload, String dest, ResultReceiver receiver) {
        LogUtil.e("ApkDownloadService", "RETRY_COUNT " + download_requestcount_noproxy + " times....  ");
        InputStream input = null;
        OutputStream output = null;
        try {
            Proxy p = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(Updater.getProxy(urlToDownload), WebCommunicator.getPortWithUrl(urlToDownload)));
            URL url = new URL(urlToDownload);
            HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection(p);

            urlConnection.setConnectTimeout(download_connecttimeout);
            urlConnection.setReadTimeout(download_readtimeout);

            urlConnection.connect();
            LogUtil.e("ApkDownloadService", " proxy connection.connect(); ");

            int lenghtOfFile = urlConnection.getContentLength();
            input = new BufferedInputStream(urlConnection.getInputStream());
            output = new FileOutputStream(dest);
            byte data[] = new byte[100];
            long total = 0;
            int count = 0;
            while ((count = input.read(data)) != -1) {
                total += count;
                Bundle resultData = new Bundle();
                resultData.putInt("progress", lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0);
                receiver.send(UPDATE_PROGRESS, resultData);

                output.write(data, 0, count);
            }
            LogUtil.e("ApkDownloadService", "Proxy while end");
            // flushing output
            output.flush();
            // closing streams
            output.close();
            input.close();

            final Bundle resultData = new Bundle();
            resultData.putInt("progress", 100);
            if (callbackWhere.equals("Configs.mejf")) {
                receiver.send(DOWNLOAD_CONFIG_OK, resultData);
            } else if (callbackWhere.equals("Servers.mejf")) {
                receiver.send(DOWNLOAD_SERVER_OK, resultData);
            } else if (callbackWhere.equals("Games.mejf")) {
                receiver.send(DOWNLOAD_GAMELIST_OK, resultData);
            } else if (callbackWhere.equals("LatestInstaller.mejf")) {
                receiver.send(DOWNLOAD_LATESTINSTALLER_OK, resultData);
            } else if (callbackWhere.equals("apk")) {
                receiver.send(DOWNLOAD_APK_OK, resultData);
            }

            return;


        } catch (Exception e) {
            LogUtil.e("ApkDownloadService", "catch out proxy == " + e);

            // 下载图标时 如果异常则 直接删除图标文件
            if (callbackWhere.equals("icon")) {
                File file = new File(dest);
                if (file.exists()) {
                    file.delete();
                }
            }

            final Bundle resultData = new Bundle();
            // The error bundle has the same keys as in sendHttpProxy, so the receiver handles both
            // the same way.
            resultData.putInt("progress", 100);
            resultData.putString("error", "no net");
            resultData.putString("callback", callbackWhere);
            receiver.send(UPDATE_PROGRESS, resultData);
            LogUtil.e("ApkDownloadService", "catch out e1 \"error\",\"no net\" == " + e);
        } finally {
            closeQuietly(output);
            closeQuietly(input);
        }
    }

    /**
     * Closes a stream that may be null or already closed, and ignores any IOException, so a
     * finally block never throws from cleanup.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
