/*
 * Diagnostic screen for a remote configuration address. onCreate reads the address from a named
 * file in the config directory, shows it, and requires it to end with a slash; only then does the
 * button get a listener. A tap downloads Configs.mejf from that address into the cache directory
 * on a pool thread. It then compares the result with the copy in the documents directory and posts
 * both MD5 values and a same-or-different message back to the UI thread. Without the address file,
 * nothing is shown or wired.
 */
package mobi.welrano.accelerator.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.FileHelper;
import mobi.welrano.accelerator.util.HttpDownloader;
import mobi.welrano.accelerator.util.PathHelper;
import mobi.welrano.accelerator.util.ProxyUtil;
import mobi.welrano.accelerator.util.ThreadHelper;

public class ConfigTestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config_test);

        final TextView tv_1 = (TextView)findViewById(R.id.tv_1);
        final TextView tv_2 = (TextView)findViewById(R.id.tv_2);
        final TextView tv_3 = (TextView)findViewById(R.id.tv_3);
        final TextView tv_4 = (TextView)findViewById(R.id.tv_4);
        final TextView tv_5 = (TextView)findViewById(R.id.tv_5);
        final TextView tv_6 = (TextView)findViewById(R.id.tv_6);
        final TextView tv_7 = (TextView)findViewById(R.id.tv_7);
        final Button but_1 = (Button)findViewById(R.id.but_1);

        final String path = ConfigUtil.getDir("");
        final String fileName = "239cf9144c43e2";
        final File configFile1 = new File(path, fileName);

        // Without the address file the labels stay empty and the button has no listener.
        if (configFile1.exists()) {
            final String config_download_url = ConfigUtil.readFile(configFile1);
            tv_1.setText("地址："+config_download_url);

            if(TextUtils.isEmpty(config_download_url)
                    || !"/".equals(String.valueOf(config_download_url.charAt(config_download_url.length() - 1)))){
                tv_2.setText("* 配置地址尾端没加斜杠/");
                return;
            }

            but_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ThreadHelper.getThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            String curl = config_download_url+"Configs.mejf";
                            String vpath = PathHelper.cacheDirectory() + "Configs.mejf";
                            // An empty host and port 0 are passed, so any system-set proxy makes
                            // the check fail and shows the download error.
                            boolean isOK = CheckProxyAndDownloadToFile(curl, vpath,"", 0);
                            if(!isOK){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_3.setText("* 文件下载失败，请检测网络及地址");
                                    }
                                });
                                return;
                            }

                            String vLoadPath = PathHelper.documentsDirectory() + "Configs.mejf";
                            boolean fileTheSame = FileHelper.isFileTheSame(vpath,vLoadPath);

                            // Both digests are shown in either branch, but the same-or-different
                            // message follows isFileTheSame, not a comparison of these strings.
                            final String md5_file1 = FileHelper.getMd5StringForFile(vpath);
                            final String md5_file2 = FileHelper.getMd5StringForFile(vLoadPath);

                            if(fileTheSame){
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_5.setText("哈希值："+md5_file1);
                                        tv_6.setText("本地哈希值："+md5_file2);
                                        tv_4.setText("* 和本地的哈希值相同。没下载，或者下载成功更新完成");
                                    }
                                });

                            }else {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        tv_5.setText("哈希值："+md5_file1);
                                        tv_6.setText("本地哈希值："+md5_file2);
                                        tv_7.setText("* 和本地的哈希值不相同，重新进入程序");
                                    }
                                });
                            }
                        }
                    });

                }
            });
        }

    }
    /**
     * Returns false without downloading when no explicit proxy is given and the system has a proxy
     * set; otherwise it passes the arguments straight on.
     */
    private boolean CheckProxyAndDownloadToFile(String downloadUrl,String VPNAddress,String proxyHost, int proxyPort) {
            if ((TextUtils.isEmpty(proxyHost) && proxyPort == 0) && ProxyUtil.isSystemSetProxy())
                return false;
            return DownloadToFile(downloadUrl,VPNAddress, proxyHost, proxyPort);
    }
    /**
     * 下载，超时或错误，尝试两次
     *
     * @param downloadUrl
     * @param VPNAddress
     */

    private boolean DownloadToFile(String downloadUrl, String VPNAddress,
                                       String proxyHost, int proxyPort) {
        // An empty URL returns false without any attempt.
        if( !TextUtils.isEmpty(downloadUrl) ){
            // Up to two attempts, each with a new downloader; the first success returns true, and
            // two failures fall through to false.
            for (int i = 0; i < 2; i++) {
                HttpDownloader downloader = new HttpDownloader();
                // The proxy is applied only when a non-empty host is given; the port alone has no
                // effect.
                if (proxyHost != null && proxyHost.length() > 0)
                    downloader.setHttpProxy(proxyHost, proxyPort);
                // The method is chosen by a substring test, so any URL containing "https" anywhere
                // takes the HTTPS download path.
                if(downloadUrl.contains("https")){
                    if( downloader.downloadToFileHttps(downloadUrl, VPNAddress) ){
                        return true;
                    }
                }else{
                    if( downloader.downloadToFileHttp(downloadUrl, VPNAddress) ){
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
