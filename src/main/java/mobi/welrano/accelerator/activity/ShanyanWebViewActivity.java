/*
 * Web page screen that loads the URL passed in the "url" intent extra into a WebView with
 * JavaScript, DOM storage and database storage enabled. The toolbar back button walks the page
 * history before leaving, and the base class's retry button and multi-state view are reused for
 * reload and failure display. Most other overrides only delegate to the base class; activity
 * results go to the share library, and the WebView is torn down in onDestroy.
 */
package mobi.welrano.accelerator.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.socialize.UMShareAPI;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.http.WebInterfaceEnum;
import mobi.welrano.accelerator.model.UMengHelper;

public class ShanyanWebViewActivity extends AppBaseActivity {
    private WebView webview;
    private String mUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent only changes what getIntent returns; nothing in this class reloads the page
        // for the new intent.
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLayoutTop.setVisibility(View.VISIBLE);
        webview = (WebView) findViewById(R.id.webview_msg);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        // setMixedContentMode exists only from API 21, and compatibility mode lets an HTTPS page
        // load some HTTP content.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back first moves through the WebView's history and only leaves the activity once
                // there is no page to go back to.
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    ShanyanWebViewActivity.this.onBackPressed();
                }
            }
        });
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webview.setWebViewClient(new WebViewClient());
        final Intent intent = getIntent();
        // With no intent or an empty URL, nothing is loaded and the retry button gets no listener
        // from this method.
        if (null == intent)
            return;
        mUrl = intent.getStringExtra("url");
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        webview.loadUrl(mUrl);
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                             webview.reload();
                                             // 3: 加载中
                                             mMutiStateView.setViewState(3);
                                         }
                                     }
        );
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void showLoadingDialog(String str) {
        super.showLoadingDialog(str);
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
    public void onSuccess(String result, WebInterfaceEnum requestType) {
        super.onSuccess(result, requestType);
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
    }

    @Override
    public void onFailure(String code, String msg, WebInterfaceEnum requestType) {
        super.onFailure(code, msg, requestType);
        // 1: 加载失败
        mMutiStateView.setViewState(1);
    }

    @Override
    public void onFailure(String message, String msg) {
        super.onFailure(message, msg);
    }

    @Override
    public void GoTOADWeb() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to UMShareAPI so that share or login flows it started can
        // finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with UMengHelper.pause in onPause so that every resume has a matching pause.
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
        if (webview != null) {
            // Child views are removed before destroy; any Throwable from destroy is ignored, and
            // the field is then nulled so it is not used afterwards.
            webview.removeAllViews();
            try {
                webview.destroy();
            }catch (Throwable t){
            }
            webview = null;
        }
    }
}
