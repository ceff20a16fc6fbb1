package mobi.welrano.accelerator.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;

/** Downloads one address to a file, directly or through an HTTP proxy. */
public class HttpDownloader {
    private Proxy proxy = Proxy.NO_PROXY;

    public void setHttpProxy(String host, int port) {
        proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
    }

    public boolean downloadToFileHttp(String url, String savePath) {
        return download(url, savePath);
    }

    public boolean downloadToFileHttps(String url, String savePath) {
        return download(url, savePath);
    }

    /** Writes to savePath.tmp and renames it when complete; false on any failure or a non-200 reply. */
    private boolean download(String url, String savePath) {
        HttpURLConnection connection = null;
        File tmp = new File(savePath + ".tmp");
        try {
            connection = (HttpURLConnection) new URL(url).openConnection(proxy);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            if (tmp.getParentFile() != null) {
                tmp.getParentFile().mkdirs();
            }
            try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(tmp)) {
                FileHelper.copyStream(in, out);
            }
            File target = new File(savePath);
            return (!target.exists() || target.delete()) && tmp.renameTo(target);
        } catch (Exception e) {
            tmp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
