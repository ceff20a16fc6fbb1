/*
 * Shows an announcement web page in a WebView, taking its address from the launching intent's
 * "url" extra. initViews sets up the WebView and wires the toolbar back button and the retry
 * button, then loads the page. Toolbar back and system back both step back through the WebView
 * history before leaving the activity. mMutiStateView is set to 3 on retry and to 1 on a keyed
 * failure; most other callbacks only forward to AppBaseActivity. onDestroy clears the cache and
 * destroys the WebView before the base teardown.
 */
package mobi.welrano.accelerator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.http.WebInterfaceEnum;
import mobi.welrano.accelerator.model.UMengHelper;

public class DetailWebActivity extends AppBaseActivity {

    /**
     * Created in initViews; onBackPressed and onDestroy dereference it, so initViews must have run
     * first.
     */
    private WebView webview;

    /**
     * Holds the "url" extra as read once in initViews; getStringExtra gives null when the extra is
     * absent.
     */
    private String url;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initViews(final Bundle savedInstanceState) {
        setBarTitle("公告消息");
        webview = (WebView) findViewById(R.id.webview_msg);

        webview.getSettings().setJavaScriptEnabled(true);
        // Compatibility mode lets an HTTPS page load some HTTP sub-resources instead of blocking
        // all of them.
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webview.getSettings().setBuiltInZoomControls(true);// 显示放大缩小，可缩放
        // With overview mode below, the page is laid out at its own viewport width and then zoomed
        // out to fit the screen.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);// 自适应
        //保存表单数据
        webview.getSettings().setSavePassword(true);
        webview.getSettings().setSaveFormData(true);
        webview.getSettings().setJavaScriptEnabled(true);
        //启用插件
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        //启用DOM存储
        webview.getSettings().setDomStorageEnabled(true);
        //新窗口链接在当前WebView中打开
        webview.getSettings().setSupportMultipleWindows(false);

        // Goes back one WebView page per tap; with no history left it calls onBackPressed, which
        // then finds canGoBack false and finishes through super.
        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(webview.canGoBack()){
                    webview.goBack();
                }else {
                    onBackPressed();
                }
            }
        });
        webview.setWebChromeClient(new WebChromeClient());
        // Setting a WebViewClient keeps link navigation inside this WebView rather than handing it
        // to another app.
        webview.setWebViewClient(new WebViewClient());

        View inflate = LayoutInflater.from(this).inflate(R.layout.common_empty, null);
        TextView empty_info = (TextView) inflate.findViewById(R.id.empty_info);
        ImageView imageView = (ImageView) inflate.findViewById(R.id.empty_img);
        imageView.setBackgroundResource(R.mipmap.list_notice_empty);
        empty_info.setText("暂无公告消息");

        url = getIntent().getStringExtra("url");
        webview.loadUrl(url);
        ApiLogUtils.e("DetailWebActivity","打开url : " + url);

        // Reloads the page currently shown, not necessarily the starting url, and shows the
        // loading state.
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webview.reload();
                // 切换到加载中状态
                mMutiStateView.setViewState(3);
            }
        });

    }

    @Override
    protected void loadData() {

    }

    /**
     * System back walks the WebView history one page per press and leaves the activity only when
     * that history is empty.
     */
    @Override
    public void onBackPressed() {
        if(webview.canGoBack()){
            webview.goBack();
        }else {
            super.onBackPressed();
        }

    }

    /**
     * The overrides from here through onActivityResult only delegate, apart from the state change
     * in the keyed onFailure.
     */
    @Override
    public void showLoadingDialog(String cancelText) {
        super.showLoadingDialog(cancelText);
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
    public void onSuccess(final String responseString, final WebInterfaceEnum webInterface) {
        super.onSuccess(responseString, webInterface);
    }

    @Override
    public void onSuccess(String cancel) {
        super.onSuccess(cancel);
    }

    /**
     * Only this keyed failure callback switches the view to the error state; the two-argument
     * onFailure leaves the state unchanged.
     */
    @Override
    public void onFailure(final String errorNo, final String strMsg, final WebInterfaceEnum key) {
        super.onFailure(errorNo, strMsg, key);
        // 切换到错误状态
        mMutiStateView.setViewState(1);
    }

    @Override
    public void onFailure(String errorNo, String strMsg) {
        super.onFailure(errorNo, strMsg);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resume and pause calls are paired with the matching lifecycle callbacks.
        UMengHelper.resume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengHelper.pause(this);
    }

    @Override
    protected void onDestroy() {

        // Passing true also removes disk cache files; the WebView is destroyed before
        // super.onDestroy and must not be used after this.
        webview.clearCache(true);
        webview.destroy();

        super.onDestroy();
    }

    @Override
    public Integer toolbarBackgroundColor() {
        return getResources().getColor(R.color.color_14203a);
    }
}
