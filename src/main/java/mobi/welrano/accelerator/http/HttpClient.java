/*
 * Keeps one shared pair of async-http clients, asynchronous and synchronous, both set up with the
 * same desktop browser user agent, a 5-second timeout, a Source: Android header and one persistent
 * cookie store tied to the given Context. Each request method builds its URL through getFullUrl,
 * logs any parameters and sends through the asynchronous client, which delivers the result to the
 * supplied handler.
 */
package mobi.welrano.accelerator.http;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;

public class HttpClient {
    private static final String baseUrl = "";
    private AsyncHttpClient client;
    private SyncHttpClient syncClient;
    private static HttpClient instance;
    private String TAG = "HttpClient";
    /**
     * In milliseconds, so 5 * 1000 gives both clients a 5-second timeout.
     */
    private static final int timeOut = 5 * 1000;
    private int DEFAULT = 2000;
    public String contentType = "application/json";
    private List<Cookie> cookies;
    PersistentCookieStore cookieStore;

    /**
     * Creates the shared instance lazily on the first call. The Context passed then is the one
     * kept, and later Contexts are ignored. The constructor stays public, so other instances can
     * still be made outside this accessor.
     */
    public static HttpClient getInstance(Context mContext) {
        if (instance == null) {
            instance = new HttpClient(mContext);
        }

        return instance;
    }

    public static HttpClient getInstance() {
        return getInstance(AccelerateApplication.mContext);
    }

    public HttpClient(Context mContext) {
        super();
        init(mContext);
    }

    private void init(Context mContext) {
        client = new AsyncHttpClient();
        client.setUserAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36");
        client.setTimeout(timeOut);
        client.addHeader("Source", "Android");
        // Both clients share this store, so a cookie saved from one client's response is sent by
        // the other.
        cookieStore = new PersistentCookieStore(mContext);
        client.setCookieStore(cookieStore);
        // A snapshot taken at start-up; getCookies re-reads the store before returning it.
        cookies = cookieStore.getCookies();
        contentType = "application/json";

        syncClient = new SyncHttpClient();
        syncClient.setUserAgent("Mozilla/5.0 (Windows NT 6.2; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/30.0.1599.101 Safari/537.36");
        syncClient.setTimeout(timeOut);
        syncClient.addHeader("Source", "Android");
        syncClient.setCookieStore(cookieStore);
    }

    /**
     * Empties the cookie store held in the async client's HTTP context, which setCookieStore
     * pointed at the shared persistent store.
     */
    public void clear() {
        ((CookieStore) client.getHttpContext().getAttribute("http.cookie-store")).clear();
    }

    public String getFullImagePath(String url) {
        String fullUrl = "" + url;
        Log.i(TAG, fullUrl);
        return fullUrl;
    }

    public String getFullUrl(String url) {
        String fullUrl = "" + url;
        Log.i(TAG, fullUrl);
        return fullUrl;
    }

    /**
     * Sends the entity as the body, labelled with the contentType field, and binds the request to
     * the application context. contentType is application/json unless a caller has changed it.
     */
    public void post(String url, StringEntity param, AsyncHttpResponseHandler responseHandler) {
        client.post(AccelerateApplication.mContext, getFullUrl(url), param, contentType, responseHandler);
    }

    public void get(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        if (params != null) {
            Log.i(TAG, params.toString());
        }
        client.get(getFullUrl(urlString), params, res);
    }

    public void post(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        if (params != null) {
            Log.i(TAG, params.toString());
        }
        client.post(getFullUrl(urlString), params, res);
    }

    public void put(String urlString, RequestParams params, AsyncHttpResponseHandler res) {
        if (params != null) {
            Log.i(TAG, params.toString());
        }
        client.put(getFullUrl(urlString), params, res);
    }

    public List<Cookie> getCookies() {
        cookies = cookieStore.getCookies();
        return cookies;
    }

    /**
     * Only the asynchronous client gets the proxy; syncClient keeps connecting directly.
     */
    public void setProxy(String proxy, int port) {
        client.setProxy(proxy, port);
    }
}
