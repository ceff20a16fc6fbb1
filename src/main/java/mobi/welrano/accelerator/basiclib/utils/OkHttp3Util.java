/*
 * Builds OkHttp clients that route through a proxy given by the caller and share a 256 MiB
 * response cache in a "responses" folder under the app cache directory. BaseInterceptor logs each
 * request URL at error level and passes the request on unchanged.
 */
package mobi.welrano.accelerator.basiclib.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * @describe：OkHttp网络访问的流程处理、
 */

public class OkHttp3Util {


    private static Proxy mRroxy;
    private static Cache sCache;
    private final String TAG="OkHttp3Utils";
    public OkHttp3Util() {

    }

    /**
     * connectTimeOut sets the whole-call timeout in seconds, while the connect timeout is fixed at
     * 15 seconds; a new client is built on every call, all sharing one Cache over the same directory.
     */
    public static OkHttpClient getOkHttpClient(Context mContext, Proxy mRroxy, int connectTimeOut) {
        File sdcache = new File(mContext.getCacheDir(), "responses");
        // 256 * 1024 * 1024 = 268,435,456 bytes, which fits in an int.
        int cacheSize = 256 * 1024 * 1024;
        // The lock makes concurrent first calls create just one Cache, so two instances never
        // manage the same directory. After that, the directory built from a later call's Context
        // is ignored.
        synchronized (OkHttp3Util.class) {
            if (sCache == null) {
                sCache = new Cache(sdcache, cacheSize);
            }
        }
        Cache mCache = sCache;

        //设置超时时间和缓存
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .callTimeout(connectTimeOut,TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .writeTimeout(20, TimeUnit.SECONDS)
                .cache(mCache);


        //设置代理
        builder.proxy(mRroxy);
        return builder.build();
    }


    static class BaseInterceptor implements Interceptor {

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request original = chain.request();
            Request request = original;

            // This logs on every request, with no debug check like ApiLogUtils has.
            Log.e("请求地址", request.url().toString());

            Response orginalResponse = chain.proceed(request);
            return orginalResponse;
        }
    }

}
