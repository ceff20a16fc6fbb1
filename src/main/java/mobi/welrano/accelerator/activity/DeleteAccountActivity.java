/*
 * Hosts one web page in a WebView and connects it to the app. The page's URL comes from
 * ConfigsManager. Page scripts call into the nested bridge object, and the activity answers by
 * running JavaScript callbacks when EventBus login and heartbeat events arrive. Loading state is
 * tracked across the WebViewClient callbacks, a five-second timer and a Handler that drives the
 * multi-state view and the toolbar title. If the page never reports success through setCorrectTag,
 * either the first page finish or the timer expiry switches the WebView to a proxy and reloads it
 * once. The back key and the toolbar back button first offer the page its own back handling, then
 * use WebView history, then close the screen.
 */
package mobi.welrano.accelerator.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import java.util.HashMap;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.request.ActiviteVirtualCardReq;
import mobi.welrano.accelerator.apiplus.api.request.OrderSubmitReq;
import mobi.welrano.accelerator.apiplus.api.response.ActiviteVirtualCardResp;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.utils.TestConfig;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.http.WebInterfaceEnum;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.Updater;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.ProxyUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.view.CenterDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements DlophinView so SpeedPresenter results and loading callbacks arrive here; most of
 * those view callbacks just delegate to AppBaseActivity.
 */
public class DeleteAccountActivity extends AppBaseActivity implements DlophinView {

    /**
     * Handler message codes; the other codes (1, 2, 3, 13, 14) appear as bare numbers in mHandler.
     */
    private static final int MESSAGE_REFRESHTITLE = 11;
    private static final int MESSAGE_RELOADURL = 12;
    private static final int MESSAGE_JUMPTO = 15;

    private WebView webview;
    private Js2Android js2Android;
    private CenterDialog loadingDialog;

    /**
     * False from onPageStarted until onPageFinished; Handler messages 1 and 3 check it so they do
     * not change the view state once a page is shown.
     */
    private boolean isLoadPageFinish = false;

    /**
     * Set by the bridge's gotoLogin so that the next onResume reloads the page once; onResume then
     * clears it.
     */
    private boolean mIsCheckLogin;

    private String mTitleText;
    /**
     * Name of the page function waiting for login data; filled by gotoLogin and cleared after the
     * first heartbeat or login event answers it.
     */
    private String mJsCallBackMethod;
    private String mUrl;
    /**
     * Set only when the page calls setCorrectTag; while it is false, the proxy retry in
     * onPageFinished and in the timer may fire.
     */
    private boolean mIsPageLoadingCorrect;
    private CountDownTimer mLoadingCounter;
    private OrderSubmitReq orderSubmitReq;
    private ActiviteVirtualCardReq activiteVirtualCardReq;

    /**
     * One-shot guard: once it is set, neither onPageFinished nor the timer applies the proxy
     * again, so each activity instance does at most one proxy reload.
     */
    boolean is_proxy = false;

    /**
     * The presenter receives this activity as its view when the field is initialized.
     */
    private SpeedPresenter speedPresenter = new SpeedPresenter(this);

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest one; the page itself
        // is not reloaded here.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Cleared first so that a failure below leaves an empty string rather than an earlier
            // value.
            AccelerateApplication.mClipData = "";
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null && clipboard.getPrimaryClip() != null ) {
                // Takes only the first clip item; a clip without text makes getText return null,
                // and the resulting exception is caught below.
                AccelerateApplication.mClipData = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                if (!TextUtils.isEmpty(ConfigUtil.getStrAboutPC())) {
                    // The clipboard is emptied only when the about-PC config string is non-empty;
                    // otherwise the copied text stays.
                    clipboard.setPrimaryClip(ClipData.newPlainText(null, ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initVariables() {
        // Pairs with the unregister in onDestroy; the events are delivered to onMessageEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLayoutTop.setVisibility(View.VISIBLE);
        webview = (WebView) findViewById(R.id.webview_msg);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        //JS中调用local变量需要设置为true
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Created after webview is assigned, because the bridge constructor passes webview and
        // mHandler to its superclass.
        js2Android = new Js2Android(this);
        // Page scripts reach the nested Js2Android methods under this global name.
        webview.addJavascriptInterface(js2Android, "DQ_AD_JS");
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes the same path as the hardware back key, so both ask the page first.
                checkToGoBack();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.setLayerType(WebView.LAYER_TYPE_HARDWARE, null);
        }

        webview.setWebViewClient(new WebViewClient() {
            // Always returns true because this method loads the URL itself. Either the Alipay
            // callback loads its return URL, or, when PayTask does not intercept, loadUrl is
            // called directly. URLs that do not start with http are dropped entirely.
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                //非http链接不加载
                if (!(url.startsWith("http") || url.startsWith("https"))) {
                    return true;
                }
                // The next page gets the bridge only if it is one of the app's own.
                js2Android.keepFor(url);
                // PayTask checks whether the URL is an Alipay H5 payment link, and the
                // H5PayCallback receives the result when it intercepts.
                PayTask alipay = new PayTask(DeleteAccountActivity.this);
                //结果判断
                boolean isIntercepted = alipay.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {

                        final String url = result.getReturnUrl();
                        // An empty return URL leaves the WebView where it is.
                        if (!TextUtils.isEmpty(url)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Posted to the UI thread because the WebView may only be
                                    // touched there.
                                    view.loadUrl(url);
                                }
                            });
                        }
                    }
                });
                //如果检测到支付宝拦截，则会执行onPayResult回调
                //倘若支付宝没有拦截，则继续执行
                if (!isIntercepted) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only a failing main document shows the error state; failed subresources are
                // ignored.
                if (request.isForMainFrame()) {
                    Message msg = new Message();
                    msg.what = 2;
                    // Message 2 always sets the error state, unlike message 1, which first checks
                    // isLoadPageFinish.
                    mHandler.sendMessageDelayed(msg, 0);
                }
                // Cancelling the timer keeps the proxy retry from firing after an error has
                // already been shown.
                if (mLoadingCounter != null) {
                    mLoadingCounter.cancel();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // On API 23 and later the WebResourceRequest overload above handles errors, so
                // this legacy callback returns early to avoid a second error message.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }

                mHandler.sendEmptyMessage(2);
                if (mLoadingCounter != null) {
                    mLoadingCounter.cancel();
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ApiLogUtils.e("PayActivity", "onPageStarted:------------" + url);
                // Repeated here because redirects and history navigation start pages without going
                // through shouldOverrideUrlLoading.
                js2Android.keepFor(url);
                isLoadPageFinish = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String title = view.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    mTitleText = title;
                    mHandler.sendEmptyMessage(MESSAGE_REFRESHTITLE);
                }

                ApiLogUtils.e("PayActivity", "onPageFinished:------------");
                // The page signals a correct load by calling setCorrectTag before it finishes. If
                // it has not, no proxy retry has happened yet and the test flag is off, the
                // WebView is switched to a proxy host and port derived from this URL and reloaded.
                // Example: the first finish without the tag sets is_proxy and reloads; the second
                // finish sees is_proxy true and skips this block.
                if (!mIsPageLoadingCorrect && !is_proxy && !TestConfig.ISTEST_PAYACTIVITY_PROXY) {
                    is_proxy = true;
                    ProxyUtil.setProxy(view, Updater.getProxy(url),
                            WebCommunicator.getPortWithUrl(url), "");
                    ApiLogUtils.e("PayActivity", "加入代理重试:------------");
                    view.reload();
                }

                // The page did finish, so the five-second timer no longer needs to trigger a
                // retry.
                if (mLoadingCounter != null) {
                    mLoadingCounter.cancel();
                }

                isLoadPageFinish = true;
                // Passes state -1 to the multi-state view after every finish, replacing state 3
                // set by the retry button or by message 3.
                mMutiStateView.setViewState(-1);

                //加载完毕
                mHandler.removeMessages(3);
                super.onPageFinished(view, url);
            }
        });
        // Kept in mUrl so that message 12 and the timer's proxy retry can use it.
        mUrl = ConfigsManager.getInstance().getDelete_account_url();
        webview.loadUrl(mUrl);
        // Started only after this first load; a reload from the retry button does not restart it.
        startLoadingCounter(webview);

        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the current page and shows view state 3, the same state message 3 sets
                // while loading is unfinished.
                webview.reload();
                mMutiStateView.setViewState(3);
            }
        });

    }

    /**
     * 判断下是否需要回到上一个H5页面，否则就finish
     */
    private void checkToGoBack() {
        // evaluateJavascript returns the result JSON-encoded, so the value is the text true or
        // false, and Boolean.parseBoolean is true only when the page defines appToJsRequest.
        String jsString = "javascript:" + "eval(\"typeof appToJsRequest != 'undefined'\")";
        webview.evaluateJavascript(jsString, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // When the function is defined, the page decides what back means: a heartbeat
                // event is posted first, then the page is told that the back button was pressed.
                if (Boolean.parseBoolean(value)) {
                    EventMessage eventMessage = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT");
                    EventBus.getDefault().post(eventMessage);
                    String js = "javascript: appToJsRequest({\"btn_action\":\"back_btn\"})";
                    webview.loadUrl(js);
                } else {
                    //通知界面回退
                    mHandler.sendEmptyMessage(14);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Consumes the back key so the activity is not closed directly; every other key
                // returns false without reaching the superclass.
                checkToGoBack();
                return true;
        }
        return false;
    }

    /**
     * 启动加载计数器,多久不响应就认为获取数据错误
     */
    private void startLoadingCounter(final WebView webview) {
        // Cancelling any earlier timer keeps only one countdown alive.
        if (mLoadingCounter != null) {
            mLoadingCounter.cancel();
        }

        //默认不响应时间
        long millisInFuture = 5 * 1000;

        // Counts down five seconds in one-second ticks that only log. onFinish runs only if no
        // page finish or main-frame error cancelled the timer first.
        mLoadingCounter = new CountDownTimer(millisInFuture, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ApiLogUtils.e("PayActivity", "倒计时------------" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                //0.如果成功了，那么就不再请求
                //1.先刷新一次
                if (!mIsPageLoadingCorrect && !is_proxy && !TestConfig.ISTEST_PAYACTIVITY_PROXY) {
                    is_proxy = true;
                    ProxyUtil.setProxy(webview, Updater.getProxy(mUrl),
                            WebCommunicator.getPortWithUrl(mUrl), "");
                    ApiLogUtils.e("PayActivity", "倒计时结束,加入代理重试:------------");
                    webview.reload();
                }
            }
        }.start();
    }

    /**
     * Bridge methods are called on a WebView background thread, not the main thread, so UI work is
     * forwarded through mHandler.
     */
    public class Js2Android extends mobi.welrano.accelerator.util.Js2Android {

        public Js2Android(Activity activity) {
            // The superclass receives this activity's WebView and Handler; the false flag and the
            // tag string are passed through unchanged.
            super(activity, webview, false, "PayActivity", mHandler);
        }

        @JavascriptInterface
        public void setCorrectTag() {
            // Written from the bridge thread and read on the main thread by onPageFinished and the
            // timer.
            mIsPageLoadingCorrect = true;
            ApiLogUtils.e("PayActivity", "setCorrectTag ----------------------" + mIsPageLoadingCorrect);
        }

        @JavascriptInterface
        public void gotoLogin(String param) {
            ApiLogUtils.e("DeleteAccountActivityJS交互", "gotoLogin()");
            JSONObject json = JsonParser.parseString(param);
            // A missing callback field gives an empty string, and with an empty callback the
            // EVENTBUS_SPEEDACT_NOTIFY_LOGINED handler returns without answering.
            mJsCallBackMethod = JsonParser.getString(json, "callback", "");
            // Makes the page reload when the user comes back to this screen.
            mIsCheckLogin = true;

            // 请求单个心跳包
            EventMessage eventMessage = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT_FOR_CHECKLOGIN");
            EventBus.getDefault().post(eventMessage);
        }

        @JavascriptInterface
        public void change_title(String param) {
            ApiLogUtils.e("DeleteAccountActivityJS交互", "JS调用change_title,parm:" + param);
            try {
                // Parse or lookup failures are caught and logged; an empty title leaves the
                // toolbar unchanged.
                String title = JsonParser.getString(JsonParser.parseString(param), "title", "");
                if (!TextUtils.isEmpty(title)) {
                    mTitleText = title;
                    // Posted rather than set directly, since toolbar views may only be changed on
                    // the main thread.
                    mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESHTITLE, 0);
                }
            } catch (Exception e) {
                ApiLogUtils.e("DeleteAccountActivityJS交互", e.getMessage());
            }
        }

        @JavascriptInterface
        public void refreshUserInfo() {
            // Posts the same single-heartbeat event that checkToGoBack uses; any answer comes back
            // through onMessageEvent.
            EventMessage eventMessage = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT");
            EventBus.getDefault().post(eventMessage);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Created at construction, so it already exists when initViews builds the bridge that receives
     * it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs before every case, so any message, even a title refresh, ends the base class's
            // loading display.
            DeleteAccountActivity.this.finishLoading();
            switch (msg.what) {
                case 1:
                    // Message 1 shows the error state only when no page has finished; message 2
                    // shows it unconditionally.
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
                case MESSAGE_REFRESHTITLE:
                    mToolbarTitle.setText(mTitleText);
                    break;
                case MESSAGE_RELOADURL:
                    webview.loadUrl(mUrl);
                    break;
                case 13: {
                    // 将JS请求的结果回调给页面
                    Bundle bBundle = msg.getData();
                    String result = bBundle.getString("result");
                    String callback = bBundle.getString("callback");
                    // Calls the named page function with the result wrapped in single quotes as
                    // one string argument.
                    webview.loadUrl("javascript: " + callback + "('" + result + "')");
                    ApiLogUtils.e("DeleteAccountActivity中JS交互", "执行callback = " + callback + "\t\tresult = " + result);
                }
                break;
                case 14:
                    // Uses WebView history first, so back walks through earlier pages before
                    // onBackPressed closes the activity.
                    if (webview.canGoBack()) {
                        webview.goBack();
                    } else {
                        onBackPressed();
                    }
                    break;
                case MESSAGE_JUMPTO: {
                    // Loads the URL carried in the message data under the key url.
                    String url = msg.getData().getString("url");
                    webview.loadUrl(url);
                }
                break;

                default:
                    break;
            }
        }
    };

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
    public void onSuccess(String content, WebInterfaceEnum interfaceEnum) {
        super.onSuccess(content, interfaceEnum);
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
    }

    @Override
    public void onFailure(final String message, final String type, WebInterfaceEnum interfaceEnum) {
        super.onFailure(message, type, interfaceEnum);
        // Beyond the base handling, a failure switches the multi-state view to error state 1.
        mMutiStateView.setViewState(1);
    }

    @Override
    public void onFailure(String message, String type) {
        super.onFailure(message, type);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the UMeng share SDK so that share flows started from this screen get
        // their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);//需要处理回调返回值
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengHelper.resume(this);
        // Reloads once after gotoLogin so the page can read the new login state, then clears the
        // flag.
        if (mIsCheckLogin) {
            webview.reload();
            mIsCheckLogin = false;
        }
    }

    @Override
    public void GoTOADWeb() {
        // Builds a signed query for the test interface URL and loads it in this WebView.
        String about_pc = ConfigUtil.getStrAboutPC();
        long timestamp = System.currentTimeMillis() / 1000;
        String role_id = ConfigsManager.getInstance().getRoleId();

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(AccelerateApplication.IMEI).append("-")
                .append(role_id).append("-")
                .append(AccelerateApplication.versionName).append("-")
                .append("[").append(timestamp).append("]");
        // The signature takes two MD5 rounds. The first covers IMEI-role-version-[seconds] and is
        // lowercased; the second covers that plus a fixed salt and is uppercased. Example: IMEI
        // abc, role 7, version 2.0 and t 100 give the first input abc-7-2.0-[100].
        String key = ConfigUtil.stringMD5(stringBuilder.toString());
        if (key != null) {
            key = key.toLowerCase();
        } else {
            key = "";
        }
        // A null first hash becomes an empty string, so the key is then the hash of the salt
        // alone; a null second hash gives an empty key.
        key = ConfigUtil.stringMD5(key + "YOUR_AUTH_KEY_SALT");
        if (key == null) {
            key = "";
        } else {
            key = key.toUpperCase();
        }

        String testUrl = WebInterfaceEnum.URL_TEST.getUrl();
        // The same seconds timestamp goes into both the signature and the t parameter, so the two
        // match; about_pc is appended as is, with no separator added.
        testUrl += "?uuid=" + AccelerateApplication.IMEI + "&p=Android"
                + "&t=" + timestamp + "&r=" + role_id
                + "&v=" + AccelerateApplication.versionName + "&auth_key=" + key + about_pc;
        webview.loadUrl(testUrl);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengHelper.pause(this);
    }

    private void reportToUmeng(String productType) {
        // Product type codes 13 to 16 each log one UMeng event; any other code logs nothing.
        switch (productType) {
            case "13":
                UMengHelper.event(AccelerateApplication.mContext, "30-dayMSHP");
                break;
            case "14":
                UMengHelper.event(AccelerateApplication.mContext, "90-dayMSHP");
                break;
            case "15":
                UMengHelper.event(AccelerateApplication.mContext, "180-dayMSHP");
                break;
            case "16":
                UMengHelper.event(AccelerateApplication.mContext, "365-dayMSHP");
                break;
        }
    }


    @Override
    public void onPresenterResult(Object resultObject) {
        // Every presenter result first closes the loading dialog if it is showing.
        dissmissDialog();
        if (resultObject instanceof Response) {
            Response r = (Response)resultObject;
            int errorId = r.getErrorId();
            Object data = r.getData();
            r.getMethod();

            // Error ids 58, 7 and 4 close this screen; other error ids leave it open.
            if (errorId == 0) {
                if (data instanceof ActiviteVirtualCardResp) {
                }
            } else if (errorId == 58
                    || errorId == 7
                    || errorId == 4) {
                finish();
            }
        }
    }

    @Override
    public void onPresenterError(Object resultObject) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {

        // Answers a pending gotoLogin with the whole stored login info as JSON, then clears the
        // callback so that it is answered only once.
        if ("EVENTBUS_START_HEART_BEAT".equals(eventMessage.getMessage())) {
            LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
            String json = new Gson().toJson(loginInfo);
            webview.loadUrl("javascript: " + mJsCallBackMethod + "('" + json + "')");
            mJsCallBackMethod = null;
        }

        if (1009 == eventMessage.getType()) {
            if ("EVENTBUS_SPEEDACT_NOTIFY_LOGINED".equals(eventMessage.getMessage())) {
                // With no pending callback there is nothing to answer, so the event is ignored.
                if (TextUtils.isEmpty(mJsCallBackMethod)) {
                    return;
                }

                LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
                if (loginInfo != null) {
                    LoginResp.UserInfoBean user_info = loginInfo.getUser_info();
                    // Unlike the heartbeat case, only user_info is sent; the callback is cleared
                    // even when no login is stored.
                    String json = new Gson().toJson(user_info);
                    webview.loadUrl("javascript: " + mJsCallBackMethod + "('" + json + "')");
                }
                mJsCallBackMethod = null;
            }
            if ("EVENTBUS_SPEEDACT_NOTIFY_REMOTE".equals(eventMessage.getMessage())) {
                // The remote-notify event closes this screen.
                finish();
            }
        }

        if (1003 == eventMessage.getType()) {
            if ("EVENTBUS_REFRESH_LOGINSTATUS".equals(eventMessage.getMessage())) {
                LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
                LoginResp.UserInfoBean user_info;
                if (loginInfo != null && loginInfo.getUser_info() != null) {
                    user_info = loginInfo.getUser_info();
                } else {
                    // With no stored login, an empty bean is sent so that getUserResult still
                    // receives an object carrying the current role id.
                    user_info = new LoginResp.UserInfoBean();
                }
                user_info.setRole_id(ConfigsManager.getInstance().getRoleId());
                String json = new Gson().toJson(user_info);
                ApiLogUtils.e("DeleteAccountActivityJS交互", "getUserResult()" + json);
                // Calls the fixed page function getUserResult rather than a stored callback.
                webview.loadUrl("javascript: getUserResult('" + json + "')");
            }
        }
    }

    private void dissmissDialog() {
        // The dialog is dismissed only when it exists and is visible.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissBottomView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling first keeps onFinish from touching the WebView after it is destroyed below.
        if (mLoadingCounter != null) {
            mLoadingCounter.cancel();
        }
        // Hands the WebView and the application's class name to ProxyUtil so the proxy set by a
        // retry can be reverted.
        ProxyUtil.revertBackProxy(webview, getApplication().getClass().getName());
        if (null != webview) {
            // Child views are removed before destroy, and any Throwable from destroy is swallowed
            // so teardown continues to the EventBus unregister.
            webview.removeAllViews();
            try {
                webview.destroy();
            } catch (Throwable ex) {

            }
            // Nulling the field drops this activity's reference to the destroyed WebView.
            webview = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 上报：错误统计
     */
    private void reportErrorId(String eventCategory, String eventAction, int errorId, String errorMessage) {
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        String userId = "";
        String vipName = "";
        String mobilePhone = "";
        // Without a stored login, the three user fields are sent as empty strings.
        if (loginInfo != null && loginInfo.getUser_info() != null) {
            LoginResp.UserInfoBean userInfo = loginInfo.getUser_info();
            vipName = userInfo.getShow_name();
            mobilePhone = userInfo.getMobile_phone();
            // The user id is turned into text by string concatenation.
            userId = userInfo.getUser_id() + "";
        }

        HashMap<String, Object> map = new HashMap<>();
        map.put("user_id", userId);
        map.put("error_code", errorId);
        map.put("error_description", errorMessage);
        map.put("vip_name", vipName);
        map.put("mobile_phone", mobilePhone);
        map.put("edition", AccelerateApplication.versionName);
        map.put("uuid", AccelerateApplication.IMEI);
        // The device model, the app version and the IMEI identify the reporting install.
        map.put("model_phone", Build.MODEL);

        // WebCommunicator sends the map under the given category and action.
        WebCommunicator.reportEvent(eventCategory, eventAction, map);
    }
}
