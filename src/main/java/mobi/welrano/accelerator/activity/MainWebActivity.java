/*
 * Opens a fixed web address in a WebView, with a progress feature on the window and a script
 * bridge named DQ_AD_JS. All setup happens in onCreate, while the base class hooks initViews and
 * loadData are left empty. The WebViewClient passes each page start and each followed http link to
 * the bridge's keepFor, and always lets the WebView load the URL itself. Load errors are only
 * logged, with no retry or error view.
 */
package mobi.welrano.accelerator.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.util.Js2Android;
import mobi.welrano.accelerator.util.LogUtil;

public class MainWebActivity extends AppBaseActivity {
    private TextView title_tv;
    private ImageView iv_back;
    private WebView webview;
    private Js2Android js2Android;
    private String mUrl;
    private String Tag = "MainWebActivity";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mainweb;
    }

    @Override
    protected void initVariables() {
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This only replaces the intent that getIntent returns. The page is not reloaded, because
        // loadURL runs only from onCreate.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content is added to the window, so these
        // two calls come before super.onCreate.
        getWindow().requestFeature(Window.FEATURE_PROGRESS);
        getWindow().setFeatureInt(Window.FEATURE_PROGRESS, Window.PROGRESS_VISIBILITY_ON);
        super.onCreate(savedInstanceState);
        title_tv = (TextView) findViewById(R.id.title_tv);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        webview = (WebView) findViewById(R.id.webview_msg);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the base back handling directly, which matches onBackPressed here because
                // that override only delegates.
                MainWebActivity.super.onBackPressed();
            }
        });
        configWebview();
        loadURL();

    }

    private void loadURL() {
        mUrl = "https://www.app-host.example/";
        webview.loadUrl(mUrl);
        LogUtil.e(Tag, "loadUrl = " + mUrl);
    }

    private void configWebview() {
        this.webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        this.webview.getSettings().setJavaScriptEnabled(true);
        this.webview.getSettings().setDomStorageEnabled(true);
        this.webview.getSettings().setDatabaseEnabled(true);
        this.webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // The bridge is built without a Handler, so unlike the sign-up screen there is no message
        // path from the page's script back to this activity.
        js2Android = new Js2Android(this, webview, false, "MainWebActivity", null);
        webview.addJavascriptInterface(js2Android, "DQ_AD_JS");
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        this.webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A followed web link or redirect loads here; the next page gets the bridge only if it is the app's own.
                if (url.startsWith("http")) {
                    js2Android.keepFor(url);
                }
                // Returning false lets the WebView load the URL itself. Non-http URLs skip keepFor
                // here but still reach it in onPageStarted once a page starts loading.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Both error callbacks only log, leaving the page as the WebView shows it.
                super.onReceivedError(view, errorCode, description, failingUrl);
                ApiLogUtils.e(Tag, "onReceivedError:------------" + failingUrl);

            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                ApiLogUtils.e(Tag, "onReceivedError:------------" + error);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This runs for every page start, including the first load from loadURL, which
                // never passes through shouldOverrideUrlLoading.
                js2Android.keepFor(url);


                ApiLogUtils.e(Tag, "onPageStarted:------------" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String titlestr = view.getTitle();
                if (TextUtils.isEmpty(titlestr)) {
                }

                ApiLogUtils.e(Tag, "onPageFinished:------------" + url);
                super.onPageFinished(view, url);
            }
        });

    }
    @Override
    protected void loadData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
