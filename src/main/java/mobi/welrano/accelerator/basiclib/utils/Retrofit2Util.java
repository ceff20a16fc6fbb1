/*
 * Builds a new Retrofit per call, using ConfigsManager's user-request URL as base, a timeout
 * chosen by request type, and an OkHttp3Util client bound to the given proxy. Only the type
 * "new_ipinfo" changes behaviour: it takes the ip-info timeout and, while
 * TestConfig.USE_NEW_IPINFO_API is set, switches an http base URL to https. Any failure while
 * building is logged, sent through AccelerateApplication.sendToDqLog and turned into a null
 * return, so callers must check for null.
 */
package mobi.welrano.accelerator.basiclib.utils;

import android.util.Log;

import io.reactivex.schedulers.Schedulers;

import java.net.Proxy;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.apiplus.api.request.base.RequestParamFetcher;
import mobi.welrano.accelerator.apiplus.utils.TestConfig;
import mobi.welrano.accelerator.basiclib.global.Configurator;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.util.LogUtil;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Retrofit2Util {

    public static Retrofit getRetrofit(Proxy agent,String type_ip_info) {
        synchronized (Retrofit2Util.class) {
            // Stays the string "null" until the URL is built, so the error report shows whether
            // the failure came before or after that step.
            String baseUrl = "null";
            try {
                baseUrl = buildRequestUrl(ConfigsManager.getInstance().getUrlUserRequest(), type_ip_info);
                int connectTimeOut = buildConnectTimeout(type_ip_info);
                Log.e("通用retrofit创建","baseUrl:"+baseUrl+"\t\tconnectTimeOut:"+connectTimeOut);
                OkHttpClient okHttpClient = OkHttp3Util.getOkHttpClient(AccelerateApplication.mContext, agent, connectTimeOut);
                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl(baseUrl + "/")
                        .client(okHttpClient)
                        .addConverterFactory(Configurator.get().getConverterFactory())
                        .addConverterFactory(GsonConverterFactory.create(GsonContext.getGson()))
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                        .build();
                return retrofit;
            } catch (Exception e) {
                LogUtil.e("Retrofit2Util getRetrofit error !!", e.getMessage());
                AccelerateApplication.sendToDqLog("Retrofit2Util getRetrofit error !!\n" + e.getMessage() + " = " + baseUrl);
                return null;
            }
        }
    }

    private static int buildConnectTimeout(String type_ip_info) {
        int urlConnectTimeout;
        if ("new_ipinfo".equals(type_ip_info)) {
            urlConnectTimeout = ConfigsManager.getInstance().getIpInfoConntectTimeout();
        } else {
            urlConnectTimeout = ConfigsManager.getInstance().getUrlConnectTimeout();
        }
        return urlConnectTimeout;
    }

    private static String buildRequestUrl(String urlUserRequest, String type_ip_info) {
        String baseUrl;

        baseUrl  = setSpecileUrl(urlUserRequest, type_ip_info);
        return baseUrl;
    }

    private static String setSpecileUrl(String urlUserRequest, String type_ip_info) {
        String baseUrl;
        baseUrl = urlUserRequest;

        if ("new_ipinfo".equals(type_ip_info) && urlUserRequest.startsWith("http:") && TestConfig.USE_NEW_IPINFO_API) {
            baseUrl = "https" + urlUserRequest.substring(4);
        }

        return baseUrl;
    }


    private static String encrypt(String baseUrl) {
        return RequestParamFetcher.get().getParamEncipher().encryptData(baseUrl, "api_ht302");
    }

    private static long buildTag() {
        int E = 3;
        int T = 14;
        long ts = System.currentTimeMillis();
        // set bit 42 of the timestamp
        ts |= 0x40000000000L;
        ts = ts << 14;

        ts = ts | (char)(int)(Math.random() * (Math.pow(2, T) - 1));
        ts = ts << 4;
        ts = ts | E;

        return ts;
    }

}
