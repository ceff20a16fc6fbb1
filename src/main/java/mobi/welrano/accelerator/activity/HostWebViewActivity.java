/*
 * Shows a sign-up web page in a WebView and switches it to a proxy when the page does not load
 * directly. loadData reads a RegistBean from the launch intent. initViews takes the URL, proxy
 * host, port and exclusion list from it, and sets the proxy up front when a host and a port other
 * than -1 are given. The WebViewClient from setClientDIY and the page's script share two flags,
 * is_proxy and mIsPageLoadingCorrect, and these decide whether to switch to the proxy and reload
 * once. The script reaches the UI through mHandler, and onDestroy reverts the proxy and clears
 * WebView storage.
 */
package mobi.welrano.accelerator.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.socialize.UMShareAPI;

import java.io.File;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.http.WebInterfaceEnum;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.Bean.RegistBean;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.ProxyUtil;

public class HostWebViewActivity extends AppBaseActivity {
    private WebView webview;
    private String mUrl;
    private String mTitleText;
    private static final int MESSAGE_REFRESHTITLE = 11;
    private static final int MESSAGE_FINISHACTIVITY = 12;
    private static final int MESSAGE_RELOAD = 13;
    private boolean isLoadPageFinish = false;
    /**
     * Any of setCorrectTag, change_title or back_charge sets this to true from the page's script.
     * While it stays false, onPageFinished may treat the load as failed and retry through the
     * proxy.
     */
    private boolean mIsPageLoadingCorrect;
    private int type;
    private String callBack;
    private String Tag = "HostWebViewActivity";
    private RegistBean registBean;

    /**
     * This is set to true before any proxy retry, so the error path and the page-finished path
     * together retry through the proxy at most once. onDestroy also reads it to decide whether to
     * clear the global proxy.
     */
    private boolean is_proxy;//这次WebView已经是否设置了代理，


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebCommunicator.reportEvent("tft_register_number", "", null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hostwebview;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLayoutTop.setVisibility(View.VISIBLE);
        webview = (WebView) findViewById(R.id.webview_msg);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        // A null user-agent string restores the WebView's default agent.
        webview.getSettings().setUserAgentString(null);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // The Js2Android constructor reads the webview field, so this call must come after the
        // findViewById above. The page's script reaches the bridge under the name DQ_AD_JS.
        webview.addJavascriptInterface(new Js2Android(this), "DQ_AD_JS");
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);


        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar arrow first steps back through the WebView's own history, and only
                // leaves the screen when there is no earlier page.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    onBackPressed();
                }
            }
        });
        mToolbarTitle.setText("创建帐号");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // The client is installed before loadUrl below so that its error and finish callbacks see
        // the very first load.
        setClientDIY();

        // Nothing is loaded unless loadData has already set registBean. A launch intent without a
        // bean makes loadData finish the activity instead.
        if (registBean != null) {
            mUrl = registBean.getUrl();
            String proxy_url = registBean.getProxy_url();
            int port = registBean.getPort();
            registBean.getTitle();


            if (!TextUtils.isEmpty(mUrl)) {

                // A port of -1 means no proxy port. For example, a host with port -1 loads
                // directly and leaves the proxy to the error or page-finished retry.
                if (!TextUtils.isEmpty(proxy_url) && port != -1) {
                    ProxyUtil.setProxy(webview, proxy_url, port, registBean.getExclulist());
                    is_proxy = true;
                    AccelerateApplication.sendToDqLog(Tag + "\tstart setproxy \t\tproxy_url : " + proxy_url + "\tport : " + port + "\tExclulist : " + registBean.getExclulist());
                }

                AccelerateApplication.sendToDqLog(Tag + "\turl : " + mUrl);
                // Clearing runs before the first request so that nothing stored from an earlier
                // visit is reused, in line with the LOAD_NO_CACHE mode set above.
                forceToClearCache();

                webview.loadUrl(mUrl);
                ApiLogUtils.e(Tag, "开启页面 : " + mUrl);
                AccelerateApplication.sendToDqLog(Tag + "\tstart loadUrl \t\tmUrl : " + mUrl);
                Reporter.reportRiot("riot_region_register", "");


            } else {
                mMutiStateView.setViewState(2);
                ApiLogUtils.e(Tag, "开启页面  url或host或port配置不正确");
            }
        }


        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads whatever the WebView currently holds, keeping any proxy already
                // applied.
                webview.reload();
                mMutiStateView.setViewState(3);
            }
        });
    }


    /**
     * Deletes the WebView database files and clears history and form data. deleteDatabase returns
     * false for a file that does not exist, so calling this both before loading and again in
     * onDestroy does not fail.
     */
    private void forceToClearCache() {

        deleteDatabase("WebView.db");
        deleteDatabase("WebViewCache.db");
        webview.clearHistory();
        webview.clearFormData();

        File file = getCacheDir();
        file.delete();
    }


    private void setClientNATIVE() {
        webview.setWebViewClient(new WebViewClient());
    }


    private void setClientDIY() {
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                ApiLogUtils.e(Tag, "onReceivedError2:------------ errorCode : " + errorCode + "\t\tdescription : " + description + "\t\tfailingUrl : " + failingUrl);
                AccelerateApplication.sendToDqLog(HostWebViewActivity.this.Tag + "\tonReceivedError2:------------ errorCode : " + errorCode + "\t\tdescription : " + description + "\t\tfailingUrl : " + failingUrl);


            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                ApiLogUtils.e(Tag, "onReceivedError:------------" + error.toString());
                AccelerateApplication.sendToDqLog(HostWebViewActivity.this.Tag + "\tonReceivedError : " + error.toString());

                // The first error switches to the proxy and reloads. Once is_proxy is true, later
                // errors are only logged.
                if (!is_proxy) {
                    is_proxy = true;
                    setProxyAndReload();
                    AccelerateApplication.sendToDqLog(HostWebViewActivity.this.Tag + "\t set proxy and retry ->\tproxy_url : " + registBean.getProxy_url() + "\tport : " + registBean.getPort() + "\tExclulist : " + registBean.getExclulist());
                    AccelerateApplication.sendToDqLog(HostWebViewActivity.this.Tag + "\tstart reload \t\tmUrl : " + mUrl);
                    Reporter.reportRiot("riot_region_register", "load_reload");
                } else {
                    AccelerateApplication.sendToDqLog(HostWebViewActivity.this.Tag + "\thas already set proxy , finish !");
                    super.onReceivedError(view, request, error);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ApiLogUtils.e(Tag, "onPageStarted:------------" + url);
                AccelerateApplication.sendToDqLog(HostWebViewActivity.this.Tag + "\tonPageStarted:------------" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ApiLogUtils.e(Tag, "onPageFinished:------------" + url);
                AccelerateApplication.sendToDqLog(HostWebViewActivity.this.Tag + "\tonPageFinished:------------" + url);

                // This applies only when the ConfigsManager flag is on. A page that finished
                // without any bridge call from its script is retried through the proxy, unless the
                // proxy is already in use.
                if (ConfigsManager.getInstance().isReload_url_on_webpagefinish()) {
                    if (!mIsPageLoadingCorrect && !is_proxy) {
                        is_proxy = true;
                        setProxyAndReload();
                    }
                }

            }
        });
    }

    /**
     * Applies the bean's proxy host, port and exclusion list to the WebView and then reloads the
     * current page. The proxy must be set before reload so that the repeated request goes through
     * it. registBean must be non-null here.
     */
    private void setProxyAndReload() {
        ProxyUtil.setProxy(webview, registBean.getProxy_url(), registBean.getPort(), registBean.getExclulist());
        ApiLogUtils.e(Tag, "尝试代理开启页面:" + registBean.getProxy_url());
        webview.reload();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void loadData() {


        // The launch intent must carry a RegistBean under the key REGISTBEAN. Without one, the
        // activity closes.
        registBean = (RegistBean) getIntent().getSerializableExtra("REGISTBEAN");
        if (registBean == null) {
            finish();
        }

    }


    @Override
    public void showLoadingDialog(String message) {
        super.showLoadingDialog(message);
    }

    @Override
    public void finishLoading() {
        super.finishLoading();
    }

    @Override
    public void showLoadingPager() {
        super.showLoadingPager();
    }

    @Override
    public void showNetErrorPager() {
        super.showNetErrorPager();
    }

    @Override
    public void hideNerErrorPager() {
        super.hideNerErrorPager();
    }

    @Override
    public void refreshError() {
        super.refreshError();
    }

    @Override
    public void onSuccess(String result, WebInterfaceEnum webInterfaceEnum) {
        super.onSuccess(result, webInterfaceEnum);
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
    }

    @Override
    public void onFailure(String error, String msg, WebInterfaceEnum webInterfaceEnum) {
        super.onFailure(error, msg, webInterfaceEnum);
        mMutiStateView.setViewState(1);
    }

    @Override
    public void onFailure(String error, String msg) {
        super.onFailure(error, msg);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengHelper.resume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengHelper.pause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The proxy is reverted while the WebView still exists, then storage is cleared. After
        // that the view is emptied and destroyed, any Throwable from destroy is swallowed, and the
        // field is nulled.
        if (webview != null) {
            ProxyUtil.revertBackProxy(webview, getApplication().getClass().getName());
            forceToClearCache();

            webview.removeAllViews();
            try {
                webview.destroy();
            } catch (Throwable e) {

            }
            webview = null;
        }
        // The global proxy is cleared only when this screen set one, either up front or through a
        // retry.
        if (is_proxy) {
            ApiLogUtils.e("HostWebViewActivity", "onDestroy:清除proxy");
            ProxyUtil.clearProxy();
        }
    }

    /**
     * The Handler is created on the thread that builds the activity, so bridge calls from the
     * page's script post here instead of touching views themselves. Every message first calls
     * finishLoading before its own case runs.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finishLoading();
            switch (msg.what) {
                case MESSAGE_REFRESHTITLE:
                    // A title longer than 12 characters keeps its first 11 and gains "...". A
                    // 15-character title becomes 14 characters, and a 12-character title is left
                    // as it is.
                    if (mTitleText.length() > 12) {
                        mTitleText = mTitleText.substring(0, 11) + "...";
                    }
                    mToolbarTitle.setText(mTitleText);
                    break;
                case MESSAGE_FINISHACTIVITY:
                    finish();
                    break;
                case 1:
                    if (!isLoadPageFinish) {
                        mMutiStateView.setViewState(1);
                    }
                    break;
                case 2:
                    mMutiStateView.setViewState(1);
                    break;
                case 3:
                    if (!isLoadPageFinish) {
                        mMutiStateView.setViewState(3);
                    }
                    break;
                case MESSAGE_RELOAD:
                    // This reloads the original mUrl rather than the page currently shown.
                    webview.loadUrl(mUrl);
                    break;
            }
        }
    };

    public class Js2Android extends mobi.welrano.accelerator.util.Js2Android {
        public Js2Android(Activity ac) {
            super(ac, HostWebViewActivity.this.webview, false, "WebViewActivity", HostWebViewActivity.this.mHandler);
        }

        @JavascriptInterface
        public void setCorrectTag() {
            mIsPageLoadingCorrect = true;
            ApiLogUtils.e(HostWebViewActivity.this.Tag, "setCorrectTag ----------------------" + mIsPageLoadingCorrect);
        }

        @JavascriptInterface
        public void change_title(String page_data) {
            mIsPageLoadingCorrect = true;
            // Parses page_data as JSON and reads its title field, which defaults to empty. An
            // empty title leaves the toolbar unchanged, but the page still counts as loaded
            // correctly.
            String title = JsonParser.getString(JsonParser.parseString(page_data), "title", "");
            if (!TextUtils.isEmpty(title)) {
                mTitleText = title;
                HostWebViewActivity.this.mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESHTITLE, 0);
            }
            ApiLogUtils.e("MessageActivity", "change_title ----------------------" + page_data);
        }

        @JavascriptInterface
        public void back_charge() {
            mIsPageLoadingCorrect = true;
            ApiLogUtils.e("MessageActivity", "back_charge ----------------------");
        }

        @JavascriptInterface
        public void finish() {
            HostWebViewActivity.this.mHandler.sendEmptyMessage(MESSAGE_FINISHACTIVITY);
        }
    }

}
