/*
 * Builds and holds one OkHttpClient per instance, either with 8-second timeouts or, when given a
 * Proxy, with shorter timeouts routed through that proxy. Both constructors go through
 * settingClientBuilder, which adds header-level logging and builds the client that newCall then
 * uses. createSSLSocketFactory separately produces a TLS socket factory whose trust manager passes
 * every certificate check to the platform's default X509 trust manager.
 */
package mobi.welrano.accelerator.http;

import java.net.Proxy;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class CustomOkHttpClient {
    /**
     * Set only by settingClientBuilder, which each constructor calls, so newCall always finds it
     * built.
     */
    private OkHttpClient mOkHttpClient;

    public CustomOkHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                   .callTimeout(8,TimeUnit.SECONDS)
                   .connectTimeout(8,TimeUnit.SECONDS)
                   .readTimeout(8,TimeUnit.SECONDS);
        settingClientBuilder(builder, null);
    }

    public CustomOkHttpClient(Proxy proxy) {
        // The 2-second call timeout caps the whole call, so although connecting may take up to 3
        // seconds, the call is abandoned at 2.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .callTimeout(2,TimeUnit.SECONDS)
                .connectTimeout(3,TimeUnit.SECONDS)
                .readTimeout(2,TimeUnit.SECONDS);
        settingClientBuilder(builder, proxy);
    }


    private void settingClientBuilder(OkHttpClient.Builder builder, Proxy proxy){
        // Without a proxy the builder keeps OkHttp's default proxy selection.
        if(proxy != null) {
            builder.proxy(proxy);
        }

        // 添加日志显示
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor()
                .setLevel(HttpLoggingInterceptor.Level.HEADERS);
        builder.addInterceptor(interceptor);

        mOkHttpClient = builder.build();
    }

    // okhttp3 ssl证书校验
    public SSLSocketFactory createSSLSocketFactory() {
        // Any failure during setup, including defaultTrustManager finding no X509 manager, is
        // caught and the method returns null, so callers must check the result.
        SSLSocketFactory sSLSocketFactory = null;
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            sc.init(null, new TrustManager[]{new TrustAllCerts()}, new SecureRandom());
            sSLSocketFactory = sc.getSocketFactory();
        } catch (Exception e) {

        }
        return sSLSocketFactory;
    }

    /**
     * Initialising the factory with a null KeyStore makes it use the system's default trust
     * anchors; the first X509TrustManager it offers is returned.
     */
    private static X509TrustManager defaultTrustManager() throws GeneralSecurityException {
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init((KeyStore) null);
        for (TrustManager tm : tmf.getTrustManagers()) {
            if (tm instanceof X509TrustManager) {
                return (X509TrustManager) tm;
            }
        }
        throw new GeneralSecurityException("No X509TrustManager available");
    }

    /**
     * A non-static inner class, so it can only be created through an enclosing instance, as
     * createSSLSocketFactory does. Every check goes unchanged to the default manager, so
     * certificates are judged as the platform would judge them.
     */
    class TrustAllCerts implements X509TrustManager {
        private final X509TrustManager delegate;

        TrustAllCerts() throws GeneralSecurityException {
            delegate = defaultTrustManager();
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            delegate.checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType)
                throws CertificateException {
            delegate.checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return delegate.getAcceptedIssuers();
        }

    }

    public Call newCall(Request request){
        return mOkHttpClient.newCall(request);
    }
}
