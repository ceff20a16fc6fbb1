/*
 * WebView that can pass a URL through one of two StringHelper rewrites before loading it and logs
 * which path was taken; the other overrides only delegate to WebView.
 */
package mobi.welrano.accelerator.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.util.StringHelper;

public class RedirectWebView extends WebView {
    public RedirectWebView(Context context) {
        super(context);
    }

    public RedirectWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedirectWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置自定义的WebViewClient
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
    }

    /**
     * 可以设置是否拼接地址的webview webview加载url，需要拼接地址，则手动传入true
     */
    public void loadUrl(String url, boolean isRebuildUrl) {
        //拼接真实的地址
        String urlEnd;

        // Both branches rewrite the URL: true selects getRebuildUrlV2 and false selects
        // getRebuildUrlV1, so even false does not load the string unchanged.
        if (isRebuildUrl) {
            //需要拼接地址
            TunnelLog.log("拼接web地址", "isRebuildUrl : " + isRebuildUrl + "  开始拼接地址");
            urlEnd = StringHelper.getRebuildUrlV2(url);
        } else {
            //不需要拼接地址
            urlEnd = StringHelper.getRebuildUrlV1(url);
            TunnelLog.log("拼接web地址", "isRebuildUrl : " + isRebuildUrl + "  无需拼接地址");
        }

        // Calls the one-argument loadUrl override, which forwards to WebView.
        loadUrl(urlEnd);
    }
}
