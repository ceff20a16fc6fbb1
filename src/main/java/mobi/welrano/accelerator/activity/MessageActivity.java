/*
 * Shows announcement messages in a WebView. The page URL comes from the launching intent or,
 * failing that, from the configured notice URL with the app version appended. initVariables must
 * run before initViews, because initViews loads the url that buildUrl sets and then starts a
 * five-second timer. The page's script calls setCorrectTag through the DQ_AD_JS bridge to mark a
 * good load; if that tag is still unset when the timer ends or the page finishes, the page is
 * reloaded once. WebViewClient callbacks, the bridge's handler messages and the retry button share
 * isLoadPageFinish and together drive the multi-state view.
 */
package mobi.welrano.accelerator.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.MessageAdapter;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.http.WebInterfaceEnum;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.util.ApkTool;

public class MessageActivity extends AppBaseActivity {

    private ExpandableListView mMessageView;
    private MessageAdapter mAdapter;
    private WebView webview;
    private Js2Android js2Android;

    private String url;
    private List<String> mGroupArray;
    private List<List<String>> mChildArray;

    /**
     * Set only by the page's script through setCorrectTag. While it is false, a finished page or
     * an expired timer triggers the single retry reload.
     */
    private boolean mIsPageLoadingCorrect;

    private CountDownTimer mLoadingCounter;
    /**
     * True between onPageFinished and the next onPageStarted. It stops handler messages 1 and 3
     * from covering a page that is already shown.
     */
    private boolean isLoadPageFinish = false;

    /**
     * Set once a retry reload has been issued and never cleared here, so at most one retry happens
     * per activity instance.
     */
    boolean is_proxy = false;

     /**
      * Handed to the bridge base class. Every message first ends the loading indicator, then picks
      * a view state by msg.what: 1 and 3 apply only while the page is unfinished, 2 applies
      * unconditionally, and other values change nothing further.
      */
     private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            finishLoading();
            switch (msg.what) {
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
            }
        }
    };
    @Override
    public Integer toolbarBackgroundColor() {
        return getResources().getColor(R.color.color_14203a);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitle("公告消息");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initVariables() {
        buildUrl();
    }


    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    @Override
    protected void initViews(Bundle savedInstanceState) {
        webview = findViewById(R.id.webview_msg);
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Js2Android's constructor passes the webview field to its base class, so the view must be
        // looked up before the bridge is created.
        js2Android = new Js2Android(this);
        webview.addJavascriptInterface(js2Android, "DQ_AD_JS");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Android 5.0 and later mixed content is blocked by default; this lets a secure
            // page still load some insecure resources.
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The toolbar back arrow walks back through the WebView history before leaving the
        // activity, the same rule onBackPressed applies.
        boolean isAfterKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        if (isAfterKitKat) {
            mToolbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(webview.canGoBack()) {
                        webview.goBack();
                    }
                    else{
                        onBackPressed();
                    }
            }
            });
        } else {
            mToolbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(webview.canGoBack()) {
                        webview.goBack();
                    }
                    else{
                        onBackPressed();
                    }
                }
            });
        }

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // A followed web link or redirect loads here; the next page gets the bridge only if it is the app's own.
                if (url.startsWith("http")) {
                    js2Android.keepFor(url);
                }
                // Returning false lets the WebView load the link itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // From Android 6.0 errors are handled by the request-based overload below, so this
                // older callback stops here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return;
                }
                // Cancelling the timer after a load error means its onFinish retry no longer fires
                // for this load.
                if (mLoadingCounter != null) {
                    mLoadingCounter.cancel();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of sub-resources such as images are ignored; only a failure of the main
                // page stops the timer.
                if (!request.isForMainFrame()) {
                    return;
                }
                if (mLoadingCounter != null) {
                    mLoadingCounter.cancel();
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ApiLogUtils.e("MessageActivity", "onPageStarted:------------" + url);
                // Each page start, including the retry reload, re-applies the bridge decision for
                // the new URL and clears the finished flag.
                js2Android.keepFor(url);
                isLoadPageFinish = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                ApiLogUtils.e("MessageActivity", "onPageFinished:------------");
                // The page loaded but has not called setCorrectTag, so the first such finish
                // reloads it once; later finishes skip this because is_proxy stays true.
                if (!mIsPageLoadingCorrect && !is_proxy  ) {
                    is_proxy = true;
                    ApiLogUtils.e("MessageActivity", "加入代理重试:------------");
                    webview.reload();
                }
                isLoadPageFinish = true;
                finishLoading();
                if (mLoadingCounter != null) {
                    mLoadingCounter.cancel();
                }
                // Clearing the state and dropping a pending message 3 keep a late handler message
                // from covering the loaded page.
                mMutiStateView.setViewState(-1);
                mHandler.removeMessages(3);
                super.onPageFinished(view, url);
            }
        });

        mMessageView = findViewById(R.id.messageview);
        // The list shows this view whenever the adapter has no groups; both backing lists start
        // empty.
        View mEmptyView = LayoutInflater.from(this).inflate(R.layout.common_empty, null);
        TextView mEmptyTV = (TextView) mEmptyView.findViewById(R.id.empty_info);
        ImageView mEmptyImg = (ImageView) mEmptyView.findViewById(R.id.empty_img);
        mEmptyImg.setBackgroundResource(R.mipmap.list_notice_empty);
        mEmptyTV.setText("暂无公告消息");
        mMessageView.setEmptyView(mEmptyView);
        mMessageView.setGroupIndicator(null);
        mGroupArray = new ArrayList<>();
        mChildArray = new ArrayList<>();
        mAdapter = new MessageAdapter(this, mGroupArray, mChildArray);
        mMessageView.setAdapter(mAdapter);
        webview.loadUrl(url);
        // Starting the timer right after loadUrl makes the five seconds count from the first
        // request.
        startLoadingCounter(webview);
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reloads the same page and switches to view state 3. The timer is not restarted
                // here, so only the page callbacks settle the view afterwards.
                webview.reload();
                mMutiStateView.setViewState(3);
            }
        });
    }

    /**
     * Cancels any earlier timer first so that only one countdown runs. The timer lasts 5000 ms and
     * logs the remaining whole seconds on each 1000 ms tick.
     */
    private void startLoadingCounter(WebView webview) {
        if (mLoadingCounter != null) {
            mLoadingCounter.cancel();
        }
        mLoadingCounter = new CountDownTimer(5000, 1000) {
            public void onTick(long millisUntilFinished) {
                ApiLogUtils.e("MessageActivity", "倒计时------------" + (millisUntilFinished / 1000));
            }

            public void onFinish() {
                // On expiry, this issues the same one-time retry as onPageFinished if the page
                // still has not set its tag.
                if (!mIsPageLoadingCorrect && !is_proxy  ) {
                    is_proxy = true;
                    ApiLogUtils.e("MessageActivity", "倒计时结束,加入代理重试:------------");
                    webview.reload();

                }
            }
        };
        mLoadingCounter.start();
    }

    /**
     * Page-facing bridge built on the shared Js2Android class. It adds only setCorrectTag, which
     * runs on the WebView's bridge thread and sets the flag read by both retry checks.
     */
    public class Js2Android extends mobi.welrano.accelerator.util.Js2Android {

        public Js2Android(Activity activity) {
            super(activity, webview, false, "MessageActivity", mHandler);
        }
        @JavascriptInterface
        public void setCorrectTag() {
            mIsPageLoadingCorrect = true;
            ApiLogUtils.e("MessageActivity", "setCorrectTag ----------------------" + mIsPageLoadingCorrect);
        }
    }

    /**
     * Uses the intent's "url" extra when present. Otherwise it appends "&version=" plus the
     * current app version to the configured notice URL, which assumes that URL already has a
     * query: "...?id=7" becomes "...?id=7&version=" followed by the version. The result is stored
     * in AccelerateApplication.NOTICE_URL and then used as url.
     */
    private void buildUrl() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            try {
                URL goURL = new URL(ConfigsManager.getInstance().getNoticeUrl());
                String host = goURL.getHost();
                String urlHead = AccelerateApplication.URL_HEAD == null
                        ? ConfigsManager.getInstance().getDomainName()
                        : AccelerateApplication.URL_HEAD;
                AccelerateApplication.NOTICE_URL =
                        ConfigsManager.getInstance().getNoticeUrl() + "&version=" + ApkTool.getCurrentAppVersion();

            } catch (MalformedURLException e) {
                // new URL throws before NOTICE_URL is reassigned, so a malformed notice URL leaves
                // url set to whatever NOTICE_URL already held.
                e.printStackTrace();
            }
            url = AccelerateApplication.NOTICE_URL;
        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onBackPressed() {
        // Hardware back also steps through the page history first and closes the activity only
        // when the WebView has no earlier page.
        if(webview.canGoBack()) {
            webview.goBack();
        }
        else{
            super.onBackPressed();
        }
    }

    @Override
    public void showLoadingDialog(String content) {
        super.showLoadingDialog(content);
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
    public void onSuccess(String response, WebInterfaceEnum method) {
        super.onSuccess(response, method);
    }

    @Override
    public void onSuccess(String response) {
        super.onSuccess(response);
    }

    @Override
    public void onFailure(String code, String msg, WebInterfaceEnum method) {
        super.onFailure(code, msg, method);
        // A failed web-interface request also switches the page to view state 1 after the base
        // handling.
        mMutiStateView.setViewState(1);
    }

    @Override
    public void onFailure(String errMsg, String method) {
        super.onFailure(errMsg, method);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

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
        // Stops the timer and drops pending handler messages, so no retry reload or view-state
        // change runs against a destroyed activity.
        if (mLoadingCounter != null) {
            mLoadingCounter.cancel();
        }
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
