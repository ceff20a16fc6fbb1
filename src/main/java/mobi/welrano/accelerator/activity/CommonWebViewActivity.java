/*
 * Hosts a payment and account web page in a WebView and connects it to native payment, login and
 * sharing. Page JavaScript calls the nested bridge object, which stores callback names and request
 * data in the activity's fields and posts messages to mHandler so that WebView work runs on the
 * main thread. Native results go back as "javascript:" URLs that call page functions such as
 * pushPayResult or a stored callback. Order requests go through SpeedPresenter, whose result picks
 * WeChat, Alipay or UnifyPay by pay type; later outcomes arrive as EventBus events handled in
 * onMessageEvent. A 5-second timer and the page-finished hook reload the page once through a proxy
 * if the page never signals through the bridge.
 */
package mobi.welrano.accelerator.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alipay.sdk.app.H5PayCallback;
import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.util.H5PayResultModel;
import com.chinaums.pppay.unify.UnifyPayListener;
import com.chinaums.pppay.unify.UnifyPayPlugin;
import com.chinaums.pppay.unify.UnifyPayRequest;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.HashMap;
import java.util.Map;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.apiplus.api.request.ActiviteVirtualCardReq;
import mobi.welrano.accelerator.apiplus.api.request.OrderSubmitReq;
import mobi.welrano.accelerator.apiplus.api.response.ActiviteVirtualCardResp;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.api.response.OrderSubmitResp;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.utils.TestConfig;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.http.WebInterfaceEnum;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.Bean.PayResultBean;
import mobi.welrano.accelerator.model.PayResult;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.Updater;
import mobi.welrano.accelerator.model.umShare.ShareListener;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PayUtil;
import mobi.welrano.accelerator.util.ProxyUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.StringHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.CenterDialog;
import mobi.welrano.accelerator.view.RedirectWebView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements DlophinView so SpeedPresenter can deliver responses to onPresenterResult, and
 * UnifyPayListener so UnifyPayPlugin can report outcomes to onResult; onCreate installs that
 * listener.
 */
public class CommonWebViewActivity extends AppBaseActivity implements DlophinView, UnifyPayListener {
    private RedirectWebView webview;
    private Js2Android js2Android;
    /**
     * Set when the launching intent carries a non-empty "title" extra; while it is true, page
     * titles never replace the toolbar text.
     */
    private boolean isForceTitle;
    /**
     * mUrl is the page to load, and the source of the proxy host and port when the timer falls
     * back; mJsCallBackMethod is the page function named by gotoLogin, called once with user data
     * and then cleared.
     */
    private String mUrl, mJsCallBackMethod;
    /**
     * False from each onPageStarted until onPageFinished; messages 1 and 3 change the state view
     * only while it is false.
     */
    private boolean isLoadPageFinish = false;
    /**
     * Read from the "EXTRA_IS_REBUILD_URL" extra, false by default, and passed as the second
     * argument of every loadUrl call made on the custom view.
     */
    private boolean isRebuildUrl = false;

    /**
     * Built when the activity is created; getPayRequestInfo and activiteVirtrualCard swap in a
     * fresh instance while its isRetorfitReady flag is false.
     */
    private SpeedPresenter speedPresenter = new SpeedPresenter(this);
    private CenterDialog loadingDialog;
    /**
     * One-shot guard shared by onPageFinished and the timer: whichever falls back to the proxy
     * first sets it, so the proxied reload happens at most once per activity.
     */
    boolean is_proxy = false;
    /**
     * Set by gotoLogin so that the next onResume reloads the page once; goPay clears it.
     */
    private boolean mIsCheckLogin;
    /**
     * JS调用是否真实成功 true:调用成功
     */
    private boolean mIsPageLoadingCorrect;
    /**
     * The single running load timer; load errors, page finish and onDestroy cancel it.
     */
    private CountDownTimer mLoadingCounter;
    private String mTitleText;
    /**
     * Order type from the last goPay call; it is echoed in every PayResultBean sent to the page.
     */
    private int cur_pay_order_type = 0;
    /**
     * Last order built by goPay; kept in a field so the delayed retries of getPayRequestInfo can
     * resend it.
     */
    private OrderSubmitReq orderSubmitReq;
    private ActiviteVirtualCardReq activiteVirtualCardReq;
    /**
     * Read by the share listeners: 1 shares a web card and reports the channel to callBack, 2
     * shares plain text, and any other value shares nothing from the custom board.
     */
    private int type;
    private String callBack;//web 回调标识
    /**
     * Page function named by refreshUserInfo; it is called with the user JSON each time the
     * login-status refresh event arrives.
     */
    private String heartbeatCallBackMethod;

    private static final int SDK_PAY_FLAG = 1;

    /**
     * Receives the map returned by payV2 from the worker thread in startZFBPay. The handler is
     * created with the activity, so the success and failure handlers run back on the main thread,
     * where they may touch the WebView.
     */
    private Handler mZFBHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        onZFBPaySuccess(payResult.getResult());
                    } else {
                        onZFBPayFailed(payResult.getResultStatus(), payResult.getMemo());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Message codes for mHandler. Bridge methods run on a WebView background thread, so they post
     * these codes instead of calling the WebView directly.
     */
    private static final int MESSAGE_GETPAYINFO = 10;
    private static final int MESSAGE_REFRESHTITLE = 11;
    private static final int MESSAGE_RELOADURL = 12;
    private static final int MESSAGE_GETREQUEST_URL = 13;
    private static final int MESSAGE_GOBACK = 14;
    private static final int MESSAGE_JUMPTO = 15;
    private static final int MESSAGE_ACTIVITEVIRTUALCARD = 16;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message, including the delayed presenter retries, first dismisses the base
            // loading indicator.
            finishLoading();
            switch (msg.what) {
                // Codes 1 and 3 change the state view only while the current page is still
                // loading; code 2, posted on main-frame errors, changes it regardless.
                case 1:
                    if (!isLoadPageFinish) mMutiStateView.setViewState(1);
                    break;
                case 2:
                    mMutiStateView.setViewState(1);
                    break;
                case 3:
                    if (!isLoadPageFinish) mMutiStateView.setViewState(3);
                    break;
                case MESSAGE_GETPAYINFO:
                    getPayRequestInfo();
                    break;
                case MESSAGE_REFRESHTITLE:
                    if (!isForceTitle) {
                        // For example, a 15-character title becomes its first 11 characters plus
                        // "...", 14 characters in all; a title of 12 characters or fewer is shown
                        // whole.
                        if (mTitleText.length() > 12) {
                            mTitleText = mTitleText.substring(0, 11) + "...";
                        }
                        mToolbarTitle.setText(mTitleText);
                    }
                    break;
                case MESSAGE_RELOADURL:
                    // back_charge sets mUrl before posting this code, so the reload goes to the
                    // payment page rather than the launch URL.
                    webview.loadUrl(mUrl, isRebuildUrl);
                    break;
                case MESSAGE_GETREQUEST_URL:
                    Bundle bundle = msg.getData();
                    String strResult = bundle.getString("result");
                    String callback = bundle.getString("callback");
                    // The result is placed between single quotes, so the page receives it as a
                    // JavaScript string literal.
                    webview.loadUrl("javascript: " + callback + "('" + strResult + "')");
                    break;
                case MESSAGE_GOBACK:
                    // Walks back through the WebView history first; only when there is none does
                    // the activity's own back handling run and close the screen.
                    if (webview != null && webview.canGoBack()) {
                        webview.goBack();
                    } else {
                        CommonWebViewActivity.this.onBackPressed();
                    }

                    break;
                case MESSAGE_JUMPTO:
                    String url = msg.getData().getString("url");
                    webview.loadUrl(url, isRebuildUrl);
                    break;
                case MESSAGE_ACTIVITEVIRTUALCARD:
                    // Re-entry point of the 1-second retry loop in activiteVirtrualCard.
                    activiteVirtrualCard();

                default:
                    break;
            }
        }

    };

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the newest intent so later getIntent calls see its extras; the page already
        // loaded from the first intent is not reloaded here.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity so UnifyPay results arrive in onResult.
        UnifyPayPlugin.getInstance(this).setListener(this);

        try {
            // 保存之前的剪切板内容
            AccelerateApplication.mClipData = "";
            // Only the first clip item's text is kept. If that item has no text, the exception is
            // swallowed and mClipData stays "".
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm != null) {
                ClipData clipData = cm.getPrimaryClip();
                if (clipData != null ) {
                    AccelerateApplication.mClipData = cm.getPrimaryClip().getItemAt(0).getText().toString();
                    // The clipboard is cleared only when ConfigUtil.getStrAboutPC returns a
                    // non-empty string.
                    if (!TextUtils.isEmpty(ConfigUtil.getStrAboutPC())) {
                        cm.setPrimaryClip(ClipData.newPlainText(null, ""));
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void initVariables() {
        // Paired with unregister in onDestroy; without it onMessageEvent never receives the
        // payment and login events.
        EventBus.getDefault().register(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void loadData() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLayoutTop.setVisibility(View.VISIBLE);

        // webview must be assigned before Js2Android is built, because that constructor passes
        // webview and mHandler to the base bridge.
        webview = (RedirectWebView) findViewById(R.id.webview_msg);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        js2Android = new Js2Android(this);
        // Page scripts reach the bridge methods through the global object DQ_AD_JS.
        webview.addJavascriptInterface(js2Android, "DQ_AD_JS");
        // Compatibility mode lets an HTTPS page load some plain-HTTP subresources, such as images.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The toolbar back button takes the same path as the hardware back key.
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkToGoBack();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        //覆写 WebView 加载页面的行为来处理 URL
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, String url) {
                LogUtil.e("shouldOverrideUrlLoading : ", "url = " + url);
                PayTask payTask = new PayTask(CommonWebViewActivity.this);
                // payInterceptorWithUrl returns true when the Alipay SDK takes over the URL. Its
                // callback may run off the main thread, so the return URL is loaded through
                // runOnUiThread.
                final boolean isIntercepted = payTask.payInterceptorWithUrl(url, true, new H5PayCallback() {
                    @Override
                    public void onPayResult(final H5PayResultModel result) {
                        final String url = result.getReturnUrl();
                        if (!TextUtils.isEmpty(url)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    LogUtil.e("shouldOverrideUrlLoading : ", "进回调了 = " + url);
                                    view.loadUrl(url);
                                }
                            });
                        }
                    }
                });
                if (isIntercepted) {
                    return true;
                } else {
                    if (url.startsWith("https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb")) {//微信H5支付要设置Referer
                        // Loaded by hand so the Referer header can be attached; returning true
                        // stops the WebView from loading the same URL a second time without it.
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("Referer", "https://m.vendor.example");
                        view.loadUrl(url, extraHeaders);
                        return true;
                    } else {
                        if (!url.startsWith("http:") && !url.startsWith("https:")) {// 非http链接交给外部应用打开，拉起支付
                            // Returns true even when no app can handle the scheme, so the WebView
                            // never tries to render it; the failure only goes to the app's log.
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                AccelerateApplication.sendToDqLog("支付问题：+" + e.getMessage() + "url：" + url);
                            }
                            return true;
                        }
                        // The next page gets the bridge only if it is one of the app's own.
                        js2Android.keepFor(url);
                        return false;
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This is the older overload. On M and later the WebResourceRequest overload below
                // handles errors, so this one returns at once to avoid handling them twice.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                if (mLoadingCounter != null) mLoadingCounter.cancel();
            }

            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                /***加载错误的时候会回调*/

                if (request.isForMainFrame()) {
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessageDelayed(message, 0);
                }
                if (mLoadingCounter != null) {
                    mLoadingCounter.cancel();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ApiLogUtils.e("CommonWebViewActivity", "onPageStarted:------------" + url);
                // Loads started with loadUrl do not pass through shouldOverrideUrlLoading, so the
                // bridge check is repeated here on every page start.
                js2Android.keepFor(url);
                isLoadPageFinish = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                String title = view.getTitle();
                // Pages with no title leave the toolbar and the order-list link unchanged.
                if (!TextUtils.isEmpty(title)) {
                    mTitleText = title;
                    mHandler.sendEmptyMessage(MESSAGE_REFRESHTITLE);

                    LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
                    // 查看充值记录
                    if (ConfigsManager.getInstance().isOrderListShow() && "会员充值".equalsIgnoreCase(title)
                            && loginResp != null  && loginResp.getUser_info() != null) {
                        chargeOrderTxt.setVisibility(View.VISIBLE);
                        chargeOrderTxt.setOnClickListener(view1 -> webview.loadUrl(ConfigsManager.getInstance().getOrderListUrl(), true));
                    } else {
                        chargeOrderTxt.setVisibility(View.GONE);
                    }
                }
                ApiLogUtils.e("CommonWebViewActivity", "onPageFinished:------------");
                if (!mIsPageLoadingCorrect && !is_proxy && !TestConfig.ISTEST_PAYACTIVITY_PROXY) {//页面加载没有收到JS回调
                    // The flag is set before the reload, so the onPageFinished of the proxied load
                    // does not trigger a second fallback.
                    is_proxy = true;
                    ProxyUtil.setProxy(view, Updater.getProxy(url), WebCommunicator.getPortWithUrl(url), ""); //给webview设置代理
                    ApiLogUtils.e("CommonWebViewActivity", "加入代理重试:------------");
                    view.reload();//重新访问
                }
                if (mLoadingCounter != null) {
                    mLoadingCounter.cancel();
                }
                // Also stops pending messages 1 and 3 from switching the state view away from the
                // loaded page.
                isLoadPageFinish = true;
                mMutiStateView.setViewState(-1);
                // Drops a queued message 3 so that a late loading state cannot cover the finished
                // page.
                mHandler.removeMessages(3);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any SSL error cancels that load instead of proceeding; only the URL and the
                // error text are logged.
                handler.cancel();
                TunnelLog.log("CommonWebViewActivity, onReceivedSslError:" + error.getUrl() + "," + error.toString());
            }
        });

        // Reads the "title", "url" and "EXTRA_IS_REBUILD_URL" extras; with no intent the method
        // returns before loading anything or starting the timer.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            isForceTitle = true;
            mToolbarTitle.setText(title);
        }
        mUrl = intent.getStringExtra("url");

        isRebuildUrl = intent.getBooleanExtra("EXTRA_IS_REBUILD_URL", false);
        LogUtil.e("CommonWebViewActivity", "load url : " + mUrl);
        webview.loadUrl(mUrl, isRebuildUrl);

        // The timer starts after the first load is issued; if no bridge signal has arrived when it
        // ends, it falls back to the proxy.
        startLoadingCounter(webview);

        mBtnRetry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Retry reloads the current page and shows state 3, the same state message 3 sets
                // during loading.
                webview.reload();
                mMutiStateView.setViewState(3);
            }
        });
    }

    @SuppressLint("CheckResult")
    private void checkToGoBack() {
        if (webview != null) {
            // The script's result arrives as the string "true" or "false"; Boolean.parseBoolean
            // maps any other value, such as "null", to false, so pages without appToJsRequest use
            // native back.
            webview.evaluateJavascript("javascript:eval(\"typeof appToJsRequest != 'undefined'\")", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    //页面定义了appToJsRequest时交给JS处理返回
                    if (Boolean.parseBoolean(value)) {
                        // When the page handles back itself, a heartbeat event is posted first,
                        // then the page receives a back_btn action and decides what to do.
                        EventMessage eventMessage = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT");
                        EventBus.getDefault().post(eventMessage);
                        if (webview != null) {
                            webview.loadUrl("javascript: appToJsRequest({\"btn_action\":\"back_btn\"})");
                        }

                    } else {
                        mHandler.sendEmptyMessage(MESSAGE_GOBACK);
                    }
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//返回键
            checkToGoBack();
            return true;
        }
        return false;
    }

    /**
     * 开始超时显示loading倒计时
     * 倒计时结束未加载完，重设代理，重新访问
     *
     * @param view
     */
    private void startLoadingCounter(RedirectWebView view) {
        // Cancels any earlier timer so that only one countdown runs at a time.
        if (mLoadingCounter != null) {
            mLoadingCounter.cancel();
        }

        // Counts down 5000 ms in 1000 ms ticks; onTick only logs the remaining seconds, and
        // onFinish runs after about 5 seconds.
        mLoadingCounter = new CountDownTimer(5000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                ApiLogUtils.e("CommonWebViewActivity", "倒计时------------" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                // Same guard as in onPageFinished, but the proxy host and port come from mUrl, the
                // launch or reload URL, rather than the page now shown.
                if (!mIsPageLoadingCorrect && !is_proxy && !TestConfig.ISTEST_PAYACTIVITY_PROXY) {
                    is_proxy = true;
                    ProxyUtil.setProxy(view, Updater.getProxy(mUrl), WebCommunicator.getPortWithUrl(mUrl), ""); //给webview设置代理
                    ApiLogUtils.e("CommonWebViewActivity", "倒计时结束,加入代理重试:------------");
                    view.reload();//重新访问
                }
            }
        }.start();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void showLoadingDialog(String msg) {
        super.showLoadingDialog(msg);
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
    public void onSuccess(String content, WebInterfaceEnum webInterfaceEnum) {
        super.onSuccess(content, webInterfaceEnum);
    }

    @Override
    public void onSuccess(String content) {
        super.onSuccess(content);
    }

    @Override
    public void onFailure(String htmlFilePath, String errorMsg, WebInterfaceEnum webInterfaceEnum) {
        super.onFailure(htmlFilePath, errorMsg, webInterfaceEnum);
        // A network failure reported through the base view also switches the state view to state
        // 1.
        mMutiStateView.setViewState(1);
    }

    @Override
    public void onFailure(String htmlFilePath, String errorMsg) {
        super.onFailure(htmlFilePath, errorMsg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the UMeng share SDK can complete share flows that return through
        // this activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengHelper.resume(this);
        // The reload happens only on the first resume after gotoLogin; the flag is cleared right
        // away so later resumes do not reload.
        if (mIsCheckLogin) {
            webview.reload();
            mIsCheckLogin = false;
        }
    }

    @Override
    public void GoTOADWeb() {
        String roleId = ConfigsManager.getInstance().getRoleId();
        String ConfigStrAboutPC = ConfigUtil.getStrAboutPC();
        long time = System.currentTimeMillis() / 1000;
        // authStr is "IMEI-roleId-version-[seconds]". Its MD5 is lowercased, a fixed suffix is
        // appended, and the result is hashed again and uppercased to form auth_key; a null hash
        // becomes "" at either step.
        String authStr = AccelerateApplication.IMEI + "-" + roleId + "-" + AccelerateApplication.versionName + "-[" + time + "]";
        String temStr = ConfigUtil.stringMD5(authStr);
        temStr = null == temStr ? "" : temStr.toLowerCase();
        authStr = temStr + "YOUR_AUTH_SALT";
        temStr = ConfigUtil.stringMD5(authStr);
        temStr = null == temStr ? "" : temStr.toUpperCase();
        // The string from ConfigUtil.getStrAboutPC is appended as is, after auth_key.
        String url = WebInterfaceEnum.URL_TEST.getUrl() + "?uuid=" + AccelerateApplication.IMEI + "&p=Android&t=" + time + "&r=" + roleId + "&v=" + AccelerateApplication.versionName + "&auth_key=" + temStr + ConfigStrAboutPC;
        webview.loadUrl(url);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengHelper.pause(this);
    }

    @Override
    public void onResult(String statusCode, String statusMsg) {

        EventMessage eventMessage;
        String statusDesc;

        // "0000" is success, "1000" is cancel, and every other code is treated as an error.
        switch (statusCode) {
            case "0000":
                eventMessage = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT_FOR_WXPAY");
                statusDesc = "success";
                UMengHelper.event(AccelerateApplication.mContext, "2.0deposit_success");
                break;
            case "1000":
                statusDesc = "cancel";
                eventMessage = new EventMessage(1007, "EVENTBUS_SPEEDACT_NOTIFY_WXPAY_REFRESH_CANCEL");
                break;

            default:
                statusDesc = "error";
                eventMessage = new EventMessage(1007, "EVENTBUS_SPEEDACT_NOTIFY_WXPAY_REFRESH_ERROR");
                break;
        }
        // The status code is parsed as an integer for the report, so "0000" is sent as 0 and
        // "1000" as 1000.
        WebCommunicator.reportErrorId("WX_pay_result", statusDesc, Integer.parseInt(statusCode), statusMsg);
        // The cancel and error events carry type 1007, so they come back into onMessageEvent,
        // which pushes codes -2 and -1 to the page.
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * 获取支付通道
     *
     * @param response
     */
    private void fetchPayChannel(Response response) {

        // Skips everything once the activity is finishing, so no payment app opens for a closing
        // screen.
        if (isFinishing()) {
            return;
        }

        OrderSubmitResp orderSubmitResp = (OrderSubmitResp) response.getData();
        String pay_type = orderSubmitResp.getPay_type();
        //查询支付结果
        OrderSubmitResp.OrderSubmitCallBackParam orderSubmitCallBackParam = new OrderSubmitResp.OrderSubmitCallBackParam(orderSubmitResp.getOrder_sn(), pay_type);
        String callBackParamStr = new Gson().toJson(orderSubmitCallBackParam);
        // The page always receives the order number and pay type through orderSubmitCallBack
        // before any payment app opens.
        webview.loadUrl("javascript: orderSubmitCallBack('" + callBackParamStr + "')");

        // pay_type "1" uses the WeChat SDK, "2" the Alipay SDK, "3" UnifyPay channel "01" and "4"
        // UnifyPay channel "04"; any other value only triggers orderSubmitCallBack. Each branch
        // first checks that the app is installed and, if not, reports it and pushes result code
        // -3.
        if ("1".equals(pay_type)) {//微信支付
            if (PayUtil.isWeixinAvilible(this)) {
                //在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                startWXPay(orderSubmitResp);

            } else {
                ApiLogUtils.e("微信支付结果", "您未安装该支付方式");

                WebCommunicator.reportErrorId("WXPay", "UnInstalled", 0, "");

                PayResultBean payResultBean = new PayResultBean(cur_pay_order_type, 0, "", -3, "您未安装该支付方式");
                String payResultBeanResult = new Gson().toJson(payResultBean);
                webview.loadUrl("javascript: pushPayResult('" + payResultBeanResult + "')");

            }
        }
        if ("2".equals(pay_type)) {//支付宝支付
            if (PayUtil.isAliPayInstalled(this)) {
                this.startZFBPay(orderSubmitResp.getPayRequestParamsBean());

            } else {
                WebCommunicator.reportErrorId("ZFBPay", "UnInstalled", 0, "");

                ApiLogUtils.e("支付宝支付结果", "您未安装该支付方式");
                PayResultBean payResultBean = new PayResultBean(cur_pay_order_type, 0, "", -3, "您未安装该支付方式");
                String payResultBeanResult = new Gson().toJson(payResultBean);
                webview.loadUrl("javascript: pushPayResult('" + payResultBeanResult + "')");
            }
        }

        /*
         * 去银联那边的 微信支付
         */
        if ("3".equals(pay_type)) {
            if (PayUtil.isWeixinAvilible(this)) {
                UnifyPayRequest msg = new UnifyPayRequest();
                msg.payChannel = "01";
                //微信支付需要的参数
                msg.payData = new Gson().toJson(orderSubmitResp.getPayRequestParamsBean()).replace("pay_package", "package");
                LogUtil.e("银联支付-微信 参数", msg.payData);
                UnifyPayPlugin.getInstance(this).sendPayRequest(msg);
                // UnifyPay gives no immediate result here, so the page gets a provisional waiting
                // result; the final outcome comes through onResult or event 1005.
                notifyDismiss();
            } else {
                ApiLogUtils.e("微信支付结果", "您未安装该支付方式");

                WebCommunicator.reportErrorId("WXPay", "UnInstalled", 0, "");

                PayResultBean payResultBean = new PayResultBean(cur_pay_order_type, 0, "", -3, "您未安装该支付方式");//自定义一个支付结果事件返回异步结果
                String payResultBeanResult = new Gson().toJson(payResultBean);
                webview.loadUrl("javascript: pushPayResult('" + payResultBeanResult + "')");
            }
        }
        if ("4".equals(pay_type)) {
            if (PayUtil.isAliPayInstalled(this)) {
                UnifyPayRequest msg = new UnifyPayRequest();
                msg.payChannel = "04";
                //支付宝支付需要的参数
                msg.payData = new Gson().toJson(orderSubmitResp.getPayRequestParamsBean()).replace("pay_package", "package");
                LogUtil.e("银联支付-支付宝 参数", msg.payData);
                UnifyPayPlugin.getInstance(this).sendPayRequest(msg);
                notifyDismiss();
            } else {
                WebCommunicator.reportErrorId("ZFBPay", "UnInstalled", 0, "");

                ApiLogUtils.e("支付宝支付结果", "您未安装该支付方式");
                PayResultBean payResultBean = new PayResultBean(cur_pay_order_type, 0, "", -3, "您未安装该支付方式");
                String payResultBeanResult = new Gson().toJson(payResultBean);
                webview.loadUrl("javascript: pushPayResult('" + payResultBeanResult + "')");
            }
        }
    }

    /**
     * 发送异步等待支付结果
     */
    private void notifyDismiss() {

        // Result code 0 with the message "等待支付" marks the payment as pending, not as succeeded or
        // failed.
        PayResultBean payResultBean = new PayResultBean(cur_pay_order_type, 0, "", 0, "等待支付");//自定义一个支付结果事件返回异步结果
        String payResultBeanResult = new Gson().toJson(payResultBean);
        // 3秒后通知页面
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The activity may be destroyed within the 3 seconds; onDestroy sets webview to null,
            // and this check then skips the call.
            if (webview != null) {
                webview.loadUrl("javascript: " + JS_CALL_PAYRESULT + "('" + payResultBeanResult + "')");
            }
        }, 3000);
    }


    private static final String JS_CALL_PAYRESULT = "pushPayResult";

    private void activiteVirtrualCard() {
        // If the presenter is not ready, a fresh presenter is built and the same method runs again
        // after 1 second through MESSAGE_ACTIVITEVIRTUALCARD, repeating until it is ready. A null
        // request sends nothing once the presenter is ready.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter(this);
            mHandler.sendEmptyMessageDelayed(MESSAGE_ACTIVITEVIRTUALCARD, 1000);
        } else {
            if (activiteVirtualCardReq != null) {
                speedPresenter.sendRequest(this, "virtual_card_activate", activiteVirtualCardReq);
            }
        }
    }

    private void reportToUmeng(String code) {
        // Goods ids "13" to "16" map to analytics events; any other id records nothing.
        switch (code) {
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

    private void jumpWeCaht() {
        String appId = "YOUR_WECHAT_APP_ID";
        IWXAPI api = WXAPIFactory.createWXAPI(this, appId);
        api.openWXApp();
    }

    private void getPayRequestInfo() {
        // Same retry loop as activiteVirtrualCard, re-entered through MESSAGE_GETPAYINFO every 1
        // second until the presenter is ready.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter(this);
            mHandler.sendEmptyMessageDelayed(MESSAGE_GETPAYINFO, 1000);
        } else {
            if (orderSubmitReq != null) {
                speedPresenter.sendRequest(this, "order_submit", orderSubmitReq);
            }
        }
    }


    @Override
    public void onPresenterResult(Object o) {
        dissmissDialog();
        if (o instanceof Response) {
            Response response = (Response) o;
            int errorId = response.getErrorId();
            Object dataBean = response.getData();
            String method = response.getMethod();
            // On success the response is routed by its data type: an order leads to
            // fetchPayChannel, and a card activation leads to vCardActivateResult.
            if (errorId == 0) {
                if (dataBean instanceof OrderSubmitResp) {
                    fetchPayChannel(response);
                }
                if (dataBean instanceof ActiviteVirtualCardResp) {
                    ActiviteVirtualCardResp activiteVirtualCardResp = (ActiviteVirtualCardResp) dataBean;
                    String msg = activiteVirtualCardResp.getMsg();
                    String expire_date = activiteVirtualCardResp.getExpire_date();
                    String success = activiteVirtualCardResp.getSuccess();
                    String activiteCardResult = new Gson().toJson(activiteVirtualCardResp);
                    ApiLogUtils.e("PayActivity卡密激活结果", "返回JS结果：" + activiteCardResult);
                    if (webview != null) {
                        webview.loadUrl("javascript: vCardActivateResult('" + activiteCardResult + "')");
                    }

                    // The heartbeat event is posted only when the activation reports success "1".
                    if ("1".equals(success)) {
                        EventMessage eventMessage = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT");
                        EventBus.getDefault().post(eventMessage);
                    }
                }
            } else {
                // Error ids 58, 7 and 4 close the activity, but execution goes on below, so an
                // order_submit failure with one of these ids still pushes its result to the page.
                if (errorId == 58 || errorId == 7 || errorId == 4) {
                    finish();
                }
                // Card-activation failures return without calling the page.
                if ("virtual_card_activate".equals(method)) {
                    return;
                }
                if ("order_submit".equals(method)) {
                    // The server's error id and message become the result code and text, with "0"
                    // in place of an expiry date.
                    PayResultBean payResultBean = new PayResultBean(cur_pay_order_type, 0, "0", errorId, response.getErrorMsg());

                    String payResultBeanResult = new Gson().toJson(payResultBean);
                    webview.loadUrl("javascript: pushPayResult('" + payResultBeanResult + "')");
                }
            }
        }
    }

    @Override
    public void onPresenterError(Object o) {

    }

    /*调起支付宝支付后的返回成功*/
    public void onZFBPaySuccess(String result) {
        // The page is not called here; an Alipay success reaches pushPayResult through the 1010
        // branch of onMessageEvent.
        EventMessage eventMessage = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT_FOR_ZFBPAY");
        EventBus.getDefault().post(eventMessage);

        WebCommunicator.reportErrorId("ZFB_pay_result", "success", 0, result);
        UMengHelper.event(AccelerateApplication.mContext, "2.0deposit_success");
    }

    private void startZFBPay(OrderSubmitResp.PayRequestParamsBean payRequestParamsBean) {
        // pay_url holds the order string handed to payV2.
        final String orderInfo = payRequestParamsBean.getPay_url();
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(CommonWebViewActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mZFBHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }

    private void startWXPay(OrderSubmitResp payInfoResp) {
        OrderSubmitResp.PayRequestParamsBean payRequestParamsBean = payInfoResp.getPayRequestParamsBean();
        //在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(this, payRequestParamsBean.getAppid());
        iwxapi.registerApp(payRequestParamsBean.getAppid());
        try {
            PayReq req = new PayReq();
            req.appId = payRequestParamsBean.getAppid();
            req.partnerId = payRequestParamsBean.getPartnerid();
            req.prepayId = payRequestParamsBean.getPrepayid();
            req.nonceStr = payRequestParamsBean.getNoncestr();
            req.timeStamp = payRequestParamsBean.getTimestamp();
            // The server sends the package value under wx_package; it fills packageValue.
            req.packageValue = payRequestParamsBean.getWx_package();
            req.sign = payRequestParamsBean.getSign();
            iwxapi.sendReq(req);//唤醒微信支付
        } catch (Exception ex) {
            Log.e("PAY_GET", "异常：" + ex.getMessage());
        }
    }

    private void onZFBPayFailed(String arg0, String arg1) {
        //错误码统一为int类型，为了统一JS那边的代码
        PayResultBean payResultBean = new PayResultBean(cur_pay_order_type, 0, "0", Integer.parseInt(arg0), arg1);
        String payResultBeanResult = new Gson().toJson(payResultBean);
        // Exceptions are swallowed, for instance when the WebView is already gone; the failure is
        // still reported below.
        try {
            webview.loadUrl("javascript: pushPayResult('" + payResultBeanResult + "')");
        } catch (Exception ex1) {

        }

        WebCommunicator.reportErrorId("ZFB_pay_result", "failed", -1, arg1);
    }

    /**
     * 监听公众消息
     *
     * @param eventMessage
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {

        // Matches on the message alone, whatever the type; it sends the whole serialized LoginResp
        // to the stored callback and then clears it.
        if ("EVENTBUS_START_HEART_BEAT".equals(eventMessage.getMessage())) {
            LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
            String userJsonStr = new Gson().toJson(loginResp);
            webview.loadUrl("javascript: " + mJsCallBackMethod + "('" + userJsonStr + "')");
            mJsCallBackMethod = null;
        }

        if (1009 == eventMessage.getType()) {
            if ("EVENTBUS_SPEEDACT_NOTIFY_LOGINED".equals(eventMessage.getMessage())) {
                // Needs a callback stored by gotoLogin; only user_info is sent, and the callback
                // is cleared even when no login data is stored.
                if (TextUtils.isEmpty(mJsCallBackMethod)) {
                    return;
                }
                LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
                if (loginResp != null) {
                    LoginResp.UserInfoBean userInfoBean = loginResp.getUser_info();
                    String userJsonStr = new Gson().toJson(userInfoBean);
                    webview.loadUrl("javascript: " + mJsCallBackMethod + "('" + userJsonStr + "')");
                }
                mJsCallBackMethod = null;
            }
            if ("EVENTBUS_SPEEDACT_NOTIFY_REMOTE".equals(eventMessage.getMessage())) {
                // The remote-notify event closes this screen.
                finish();
            }
        }

        if (1010 == eventMessage.getType()) {
            // Alipay success: result code 1 plus the display expiry date. When user info is
            // missing, login data is checked again and the page is not told.
            if ("EVENTBUS_SPEEDACT_NOTIFY_ZFBPAY_REFRESH_SUCCESS".equals(eventMessage.getMessage())) {
                LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
                if (loginResp != null) {
                    LoginResp.UserInfoBean userInfoBean = loginResp.getUser_info();
                    if(userInfoBean == null) {
                        DolphinController.checkLoginDataAndCheckFreeGroup(null, "PayActivity1262", 0);
                    } else {
                        String expire_date = userInfoBean.getExpire_date_show();
                        PayResultBean payResultBean = new PayResultBean(cur_pay_order_type, 1, expire_date, 0, "0");
                        String payResultBeanResult = new Gson().toJson(payResultBean);
                        //发送异步通知
                        webview.loadUrl("javascript: pushPayResult('" + payResultBeanResult + "')");
                        ApiLogUtils.e("支付宝支付结果", "成功" + expire_date);
                    }
                }
            }
        }

        if (1003 == eventMessage.getType() && "EVENTBUS_REFRESH_LOGINSTATUS".equals(eventMessage.getMessage())) {
            // js_data wins when present; otherwise user_info, or an empty bean, is stamped with
            // the role id and version. With no stored login, both page functions receive an empty
            // string.
            LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
            String userJsonStr = "";
            if (loginResp != null) {
                if (loginResp.getJs_data() != null) {
                    userJsonStr = new Gson().toJson(loginResp.getJs_data());
                } else {
                    LoginResp.UserInfoBean userInfoBean = loginResp.getUser_info();
                    if (userInfoBean == null) {
                        userInfoBean = new LoginResp.UserInfoBean();
                    }
                    userInfoBean.setRole_id(ConfigsManager.getInstance().getRoleId());
                    userInfoBean.setVersion_id(AccelerateApplication.versionName);
                    userJsonStr = new Gson().toJson(userInfoBean);
                }

            }
            ApiLogUtils.e("PayActivityJS交互", "getUserResult()" + userJsonStr);
            webview.loadUrl("javascript: getUserResult('" + userJsonStr + "')");
            webview.loadUrl("javascript: " + heartbeatCallBackMethod + "('" + userJsonStr + "')");
        }

        if (1007 == eventMessage.getType()) {

            // WeChat outcomes: success sends code 1 with the expiry date, error sends -1 and
            // cancel sends -2.
            if ("EVENTBUS_SPEEDACT_NOTIFY_WXPAY_REFRESH_SUCCESS".equals(eventMessage.getMessage())) {
                LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
                if (loginResp != null) {
                    LoginResp.UserInfoBean userInfoBean = loginResp.getUser_info();
                    if(userInfoBean == null) {
                        DolphinController.checkLoginDataAndCheckFreeGroup(null, "PayActivity1306", 0);
                    } else {
                        String expire_date = userInfoBean.getExpire_date_show();
                        PayResultBean payResultBean = new PayResultBean(cur_pay_order_type, 1, expire_date, 0, "0");
                        String payResultBeanResult = new Gson().toJson(payResultBean);
                        //发送异步通知
                        webview.loadUrl("javascript: pushPayResult('" + payResultBeanResult + "')");
                        ApiLogUtils.e("微信支付结果", "成功");
                    }
                }
            }
            if ("EVENTBUS_SPEEDACT_NOTIFY_WXPAY_REFRESH_ERROR".equals(eventMessage.getMessage())) {
                PayResultBean payResultBean = new PayResultBean(cur_pay_order_type, 0, "", -1, "支付失败");
                String payResultBeanResult = new Gson().toJson(payResultBean);
                //发送异步通知
                webview.loadUrl("javascript: pushPayResult('" + payResultBeanResult + "')");
                ApiLogUtils.e("微信支付结果", "失败");
            }
            if ("EVENTBUS_SPEEDACT_NOTIFY_WXPAY_REFRESH_CANCEL".equals(eventMessage.getMessage())) {
                PayResultBean payResultBean = new PayResultBean(cur_pay_order_type, 0, "", -2, "取消支付");
                String payResultBeanResult = new Gson().toJson(payResultBean);
                //发送异步通知
                webview.loadUrl("javascript: pushPayResult('" + payResultBeanResult + "')");
                ApiLogUtils.e("微信支付结果", "取消");
            }
        }

        if (1005 == eventMessage.getType()) { //银联 支付宝支付结果
            if ("EVENTBUS_YINLIAN_ZFB_PAY_RESULT".equals(eventMessage.getMessage())) {

                String resultStatus = eventMessage.getStringParm();

                // UnifyPay Alipay result: "0000" counts as success, and any other status goes to
                // onZFBPayFailed as its integer code.
                if ("0000".equalsIgnoreCase(resultStatus)) {
                    onZFBPaySuccess(AlipayMiniProgramCallbackActivity.getResultMsg(resultStatus));
                } else {
                    onZFBPayFailed(resultStatus, AlipayMiniProgramCallbackActivity.getResultMsg(resultStatus));
                }
            }
        }
    }


    /**
     * 关闭对话框
     */
    private void dissmissDialog() {
        // Does nothing when no dialog exists or it is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissBottomView();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Teardown order: stop the timer, undo any proxy set by the fallback, destroy the WebView,
        // then unregister from EventBus.
        if (mLoadingCounter != null) {
            mLoadingCounter.cancel();
        }
        ProxyUtil.revertBackProxy(webview, getApplication().getClass().getName());
        if (webview != null) {
            webview.removeAllViews();
            try {
                webview.destroy();
            } catch (Throwable ignored) {
            }
            // After this, the null checks in delayed callbacks such as notifyDismiss skip their
            // WebView calls.
            webview = null;
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * 给url拼接用户参数和签名
     */
    private String setResult(String url) {
        String roleId = ConfigsManager.getInstance().getRoleId();
        String versionName = AccelerateApplication.versionName;
        String uuid = AccelerateApplication.IMEI;
        // Keeps the first 10 digits of the millisecond clock, the whole seconds; for example
        // "1234567890123" becomes "1234567890".
        String timestamp = ("" + System.currentTimeMillis()).substring(0, 10);
        LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
        String userId;
        if (loginResp != null && loginResp.getUser_info() != null) {
            userId = "" + loginResp.getUser_info().getUser_id();
        } else {
            // Without stored user info the uid and the signed user id are "0".
            userId = "0";
        }
        // The signature is the MD5 of timestamp, role id, version, "android", user id and uuid
        // joined by "#", plus a fixed suffix; the query repeats the same fields so the server can
        // recompute it.
        String sign = StringHelper.stringToMD5(timestamp + "#" + roleId + "#" + versionName + "#android#" + userId + "#" + uuid + "#YOUR_SIGN_SALT");
        // "?" is added only when the URL does not already end with it.
        return (!url.endsWith("?") ? url + "?" : url) + "rid=" + roleId + "&rv=" + versionName + "&pt=android&uid=" + userId
                + "&uuid=" + uuid + "&ts=" + timestamp + "&sign=" + sign;
    }

    public class Js2Android extends mobi.welrano.accelerator.util.Js2Android {
        /**
         * Share data per board entry, read by shareBoardlistener: 1 WeiXin, 2 WeiXinCircle, 3 QQ
         * and unknown keywords, 4 Qzone, 5 SINA.
         */
        private JSONObject json_object1;
        private JSONObject json_object2;
        private JSONObject json_object3;
        private JSONObject json_object4;
        private JSONObject json_object5;

        public Js2Android(Activity activity) {
            super(activity, webview, false, "CommonWebViewActivity", mHandler);
        }


        @JavascriptInterface
        public void setCorrectTag() {
            // This is the signal the proxy fallback waits for; once it is set, neither the timer
            // nor onPageFinished switches to the proxy.
            mIsPageLoadingCorrect = true;
            ApiLogUtils.e("CommonWebViewActivity", "setCorrectTag ----------------------" + mIsPageLoadingCorrect);
        }

        /**
         * 登录授权
         *
         * @param lp
         */
        @JavascriptInterface
        public void gotoLogin(String lp) {
            ApiLogUtils.e("PayActivityJS交互", "gotoLogin()");
            JSONObject jo = JsonParser.parseString(lp);
            // A missing "callback" key stores ""; the LOGINED branch then returns early without
            // calling the page.
            mJsCallBackMethod = JsonParser.getString(jo, "callback", "");
            mIsCheckLogin = true;
            EventMessage eventMessage = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT_FOR_CHECKLOGIN");
            EventBus.getDefault().post(eventMessage);
        }

        @JavascriptInterface
        public void change_title(String parm) {
            ApiLogUtils.e("PayActivityJS交互", "JS调用change_title,parm:" + parm);
            try {
                // A title change also counts as proof that the page loaded correctly.
                mIsPageLoadingCorrect = true;
                JSONObject jo = JsonParser.parseString(parm);
                String title = JsonParser.getString(jo, "title", "");
                if (!TextUtils.isEmpty(title)) {
                    mTitleText = title;
                    mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESHTITLE, 0);
                }
            } catch (Exception ex) {
                ApiLogUtils.e("PayActivityJS交互", ex.getMessage());
            }
        }

        @JavascriptInterface
        public void back_charge() {
            mIsPageLoadingCorrect = true;
            ApiLogUtils.e("PayActivityJS交互", "JS调用back_charge ----------------------");
            // The payment URL replaces mUrl, so later timer fallbacks use its host and port too.
            mUrl = ConfigsManager.getInstance().getPayWebUrl();
            //返回充值页面
            mHandler.sendEmptyMessage(MESSAGE_RELOADURL);
        }

        @JavascriptInterface
        public void chargeCancel() {
            // Records the cancel only; unlike most bridge methods, it does not set the
            // correct-load flag.
            UMengHelper.event(AccelerateApplication.mContext, "2.0deposit_cancel");
            ApiLogUtils.e("PayActivityJS交互", "JS调用chargeCancel ----------------------");
        }

        /**
         * 卡密激活
         *
         * @param param
         */
        @JavascriptInterface
        public void virtualCardSubmit(String param) {
            ApiLogUtils.e("PayActivityJS交互", "JS调用virtualCardSubmit ----------------------" + param);
            JSONObject jsonObject = JsonParser.parseString(param);
            String vc = JsonParser.getString(jsonObject, "virtualcard", "");
            LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
            // Requires a non-empty code and stored user info; otherwise the call is ignored and
            // the page gets no result.
            if (!TextUtils.isEmpty(vc) && loginResp != null && loginResp.getUser_info() != null) {
                activiteVirtualCardReq = new ActiviteVirtualCardReq(loginResp.getUser_info().getUser_id() + "", vc);
                // Called from the bridge thread; when the presenter is not ready, the retries go
                // through mHandler.
                activiteVirtrualCard();
            }
        }

        @JavascriptInterface
        public void goWeChat(String lp) {
            mIsPageLoadingCorrect = true;
            ApiLogUtils.e("PayActivityJS交互", "JS调用goWeChat ----------------------" + lp);
            JSONObject jo = JsonParser.parseString(lp);
            // The "title" value is the text copied to the clipboard before WeChat opens; "msg" is
            // shown as a toast for 3 seconds.
            String wxId = JsonParser.getString(jo, "title", "");
            String msg = JsonParser.getString(jo, "msg", "");
            if (!TextUtils.isEmpty(wxId)) {
                ClipboardManager cmb = (ClipboardManager) getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(wxId);
                jumpWeCaht();
            }
            if (!TextUtils.isEmpty(msg)) {
                UIUtility.showToastTopScreenDIY(msg, 3000);
            }
        }

        /**
         * 刷新用户信息
         *
         * @param lp
         */
        @JavascriptInterface
        public void refreshUserInfo(String lp) {
            JSONObject jo = JsonParser.parseString(lp);
            // The callback name is kept for every later login-status refresh, not cleared after
            // one use.
            heartbeatCallBackMethod = JsonParser.getString(jo, "callback", "");
            LogUtil.e("refreshUserInfo heartbeatCallBackMethod:", heartbeatCallBackMethod);
            EventMessage eventMessage = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT");
            EventBus.getDefault().post(eventMessage);

        }

        @JavascriptInterface
        public void goPay(String param) {

            mIsCheckLogin = false;

            // When charging is disabled by config, the request is dropped without telling the
            // page.
            if (!ConfigsManager.getInstance().isIs_charge_able()) {
                return;
            }


            ApiLogUtils.e("PayActivityJS交互", "goPay():" + param);
            try {
                JSONObject jsonObject = JsonParser.parseString(param);
                String goodsId = JsonParser.getString(jsonObject, "goods_id", "");
                String productName = JsonParser.getString(jsonObject, "goods_name", "");
                int paymentId = JsonParser.getInt(jsonObject, "payid", 0);
                String paymentName = JsonParser.getString(jsonObject, "payment", "");
                String couponId = JsonParser.getString(jsonObject, "coupon_id", "");
                int orderType = JsonParser.getInt(jsonObject, "order_type", 0);

                // Stored before the order is built so that every later result for this order
                // carries the same type.
                cur_pay_order_type = orderType;

                reportToUmeng(goodsId);

                LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
                if (loginResp != null) {
                    LoginResp.UserInfoBean userInfoBean = loginResp.getUser_info();
                    if (userInfoBean != null) {
                        // Install flags are sent as 1 or 0 so the server can choose a pay type the
                        // device supports.
                        int isInstalledWx = PayUtil.isWeixinAvilible(CommonWebViewActivity.this) ? 1 : 0;

                        int isInstalledZfb = PayUtil.isAliPayInstalled(CommonWebViewActivity.this) ? 1 : 0;

                        orderSubmitReq = new OrderSubmitReq("" + userInfoBean.getUser_id(), goodsId, paymentId, loginResp.getSession_id(), isInstalledWx, isInstalledZfb, couponId, orderType);

                        getPayRequestInfo();
                    } else {
                        // Stored login data without user info triggers a login data check and the
                        // login flow; no stored login goes straight to the login flow.
                        DolphinController.checkLoginDataAndCheckFreeGroup(null, "PayActivity966", 0);
                        DolphinController.checkLoginTypeAndJump(CommonWebViewActivity.this, null, null, false, -1, "");
                    }
                } else {
                    DolphinController.checkLoginTypeAndJump(CommonWebViewActivity.this, null, null, false, -1, "");
                }
            } catch (Exception ex) {
                ApiLogUtils.e("PayActivityJS交互", ex.getMessage());
            }

        }

        private ShareListener shareListener = new ShareListener() {
            @Override
            public void onResult(SHARE_MEDIA share_media) {
                Log.e("jwh_share", "onPresenterResult platform == " + share_media);
                // Channel numbers: WEIXIN 1, WEIXIN_CIRCLE 2, QQ 3, QZONE 4, SINA 5, and 0 for any
                // other platform.
                int channel = 0;
                if (SHARE_MEDIA.WEIXIN.equals(share_media)) {
                    channel = 1;
                } else if (SHARE_MEDIA.QZONE.equals(share_media)) {
                    channel = 4;
                } else if (SHARE_MEDIA.QQ.equals(share_media)) {
                    channel = 3;
                } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(share_media)) {
                    channel = 2;
                } else if (SHARE_MEDIA.SINA.equals(share_media)) {
                    channel = 5;
                }
                if (type == 1) {
                    JSONObject object = new JSONObject();
                    // The channel is stored as a string, so a Moments share calls the page with
                    // {"channel":"2"}.
                    JsonParser.setValueforKey(object, "channel", Integer.toString(channel));
                    webview.evaluateJavascript("javascript:" + callBack + "(" + object + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                boolean isInstall = UMShareAPI.get(CommonWebViewActivity.this).isInstall(CommonWebViewActivity.this, share_media);
                Log.e("jwh_share", "Throwable == " + throwable);
                // A toast asks the user to install the app only when it is missing; other share
                // errors are only logged.
                if (!isInstall) {
                    String name = "";
                    if (share_media == SHARE_MEDIA.WEIXIN || share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        name = "微信";
                    } else if (share_media == SHARE_MEDIA.QQ || share_media == SHARE_MEDIA.QZONE) {
                        name = "QQ";
                    } else if (share_media == SHARE_MEDIA.SINA) {
                        name = "新浪微博";
                    }
                    UIUtility.showToastTopScreenDIY("请安装" + name, 3000);
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                Log.e("jwh_share", "onCancel platform == " + share_media);
            }
        };

        private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform platform, SHARE_MEDIA share_media) {
                // A null share_media means a custom board entry, identified by its keyword;
                // unknown keywords use the QQ data and platform.
                if (share_media == null) {
                    JSONObject object;
                    SHARE_MEDIA platformType;
                    switch (platform.mKeyword) {
                        case "QQ":
                            object = json_object3;
                            platformType = SHARE_MEDIA.QQ;
                            break;
                        case "Qzone":
                            object = json_object4;
                            platformType = SHARE_MEDIA.QZONE;
                            break;
                        case "WeiXin":
                            object = json_object1;
                            platformType = SHARE_MEDIA.WEIXIN;
                            break;
                        case "WeiXinCircle":
                            object = json_object2;
                            platformType = SHARE_MEDIA.WEIXIN_CIRCLE;
                            break;
                        case "SINA":
                            object = json_object5;
                            platformType = SHARE_MEDIA.SINA;
                            break;
                        default:
                            object = json_object3;
                            platformType = SHARE_MEDIA.QQ;
                    }
                    String title = JsonParser.getString(object, "title", "");
                    String target_url = JsonParser.getString(object, "url", "");

                    String document_href = JsonParser.getString(object, "thumb", "");
                    String describe = JsonParser.getString(object, "resume", "");
                    UMImage thumb = new UMImage(CommonWebViewActivity.this, document_href);
                    UMWeb web = new UMWeb(target_url);
                    web.setTitle(title);//标题
                    web.setDescription(describe);//描述
                    web.setThumb(thumb);  //缩略图
                    // Type 1 shares a web card with title, description and thumbnail; type 2
                    // shares only the description text.
                    if (type == 1) {

                        new ShareAction(CommonWebViewActivity.this).setPlatform(platformType)
                                .withMedia(web)
                                .setCallback(shareListener).share();
                    } else if (type == 2) {
                        // QQ text shares go through an explicit intent to QQ's JumpActivity;
                        // failures, such as QQ not being installed, are printed and ignored.
                        if (platformType == SHARE_MEDIA.QQ) {
                            try {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, describe); // 要分享的内容
                                shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                                shareIntent.setComponent(comp);
                                startActivity(shareIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            new ShareAction(CommonWebViewActivity.this).setPlatform(platformType)
                                    .withText(describe)
                                    .setCallback(shareListener).share();
                        }
                    }
                } else {
                    // Standard platforms share a fixed text without using the page's share data.
                    new ShareAction(CommonWebViewActivity.this).setPlatform(share_media).setCallback(shareListener).
                            withText("多平台分享").share();
                }
            }
        };

        /**
         * 关闭网页并提示
         *
         * @param lp
         */
        @JavascriptInterface
        public void closeWebAndAlert(String lp) {
            JSONObject jo = JsonParser.parseString(lp);
            JSONObject extendJO = JsonParser.getObject(jo, "extend");
            // The adult status comes from the nested "extend" object and is 0 when absent.
            int adult_status = JsonParser.getInt(extendJO, "adult_status", 0);

            LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
            if (loginResp != null && loginResp.getAnti_addict() != null) {
                // Marks the ID card as verified and saves the adult status before refreshing login
                // data.
                loginResp.getAnti_addict().setIdcard_auth(1);
                loginResp.getAnti_addict().setAdult_status(adult_status);
                DolphinController.checkLoginDataAndCheckFreeGroup(loginResp, "实名认证后更新用户信息", 0);
            }

            // The dialog is posted on the WebView with a 300 ms delay, while finish runs right
            // away.
            webview.postDelayed(() -> DialogUtil.showAntiAddictionDialog("认证成功", "恭喜您，已完成实名认证，请合理安排游戏时间，享受健康游戏生活", "确 认"), 300);

            finish();
        }

    }
}
