package mobi.welrano.accelerator.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.http.WebInterfaceEnum;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.umShare.ShareListener;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.ProxyUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.UIUtility;

import org.json.JSONObject;

public class WebViewActivity extends AppBaseActivity {

    private String mTitleText;
    private String mUrl;
    private boolean mIsPageLoadingCorrect;
    private boolean isForceTitle;
    private boolean isLoadPageFinish = false;
    private WebView webview;
    private int type;
    private String callBack;
    private String Tag = "WebViewActivity";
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
                case MESSAGE_REFRESHTITLE:
                    if (!isForceTitle) {
                        if (mTitleText.length() > 12) {
                            mTitleText = mTitleText.substring(0, 11) + "...";
                        }
                        mToolbarTitle.setText(mTitleText);
                    }
                    break;
            }
        }
    };
    private static final int MESSAGE_CANNOTSETLOCALE = 2;
    private static final int MESSAGE_DISMISSPROGRESS = 3;
    private static final int MESSAGE_REFRESHTITLE = 11;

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
        setIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccelerateApplication.mClipData = "";
        try {
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) return;
            if (cm.getPrimaryClip() != null) {
                ClipData clipData = cm.getPrimaryClip();
                String item = clipData.getItemAt(0).getText().toString();
                AccelerateApplication.mClipData = item;
                if (!TextUtils.isEmpty(ConfigUtil.getStrAboutPC())) {
                    cm.setPrimaryClip(ClipData.newPlainText(null, ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mLayoutTop.setVisibility(View.VISIBLE);

        webview = findViewById(R.id.webview_msg);
        // 允许使用js
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setDatabaseEnabled(true);
        // 缓存模式
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.addJavascriptInterface(new Js2Android(WebViewActivity.this), "DQ_AD_JS");

        // 混合内容使用兼容模式加载
        webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        mToolbarBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    onBackPressed();
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        // 覆盖WebView默认使用第三方或系统默认浏览器打开网页的行为，使网页用WebView打开
        webview.setWebViewClient(new WebViewClient() {
            // 支付类url交给外部应用打开
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtil.e("shouldOverrideUrlLoading : ", "url = " + url);

                if (url.startsWith("weixin://wap/pay?") || url.startsWith("alipays://platformapi/startApp?")) {

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));

                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        AccelerateApplication.sendToDqLog("支付问题：+" + e.getMessage() + "url：" + url);
                    }

                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            // 网页加载失败
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    Message msg = new Message();
                    msg.what = MESSAGE_CANNOTSETLOCALE;
                    mHandler.sendMessageDelayed(msg, 0);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.e(Tag, "onPageStarted:------------" + url);
                isLoadPageFinish = false;
            }

            // 页面加载完成的回掉，能够获取到正确的title
            @Override
            public void onPageFinished(WebView view, String url) {
                final String temp = view.getTitle();
                if (!TextUtils.isEmpty(temp)) {
                    mTitleText = temp;
                    mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESHTITLE, 0);
                }
                LogUtil.e(Tag, "onPageFinished:------------");
                isLoadPageFinish = true;
                finishLoading();
                mMutiStateView.setViewState(-1);
                mHandler.removeCallbacksAndMessages(MESSAGE_DISMISSPROGRESS);
                super.onPageFinished(view, url);
            }
        });

        Intent intent = getIntent();
        if (null == intent) {
            return;
        }

        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            isForceTitle = true;
            mToolbarTitle.setText(title);
        }

        mUrl = intent.getStringExtra("url");
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }

        webview.loadUrl(mUrl);
        LogUtil.e(Tag, "loadUrl = " + mUrl);
        mBtnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                webview.reload();
                mMutiStateView.setViewState(3);
            }
        });
    }

    @Override
    public void GoTOADWeb() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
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
    public void onSuccess(String message, WebInterfaceEnum what) {
        super.onSuccess(message, what);
    }

    @Override
    public void onSuccess(String message) {
        super.onSuccess(message);
    }

    @Override
    public void onFailure(String message, String data, WebInterfaceEnum what) {
        super.onFailure(message, data, what);
        mMutiStateView.setViewState(1);
    }

    @Override
    public void onFailure(String message, String data) {
        super.onFailure(message, data);
    }

    public class Js2Android extends mobi.welrano.accelerator.util.Js2Android {
        private JSONObject json_object1, json_object2, json_object3, json_object4, json_object5;


        public Js2Android(Activity activity) {
            super(activity, webview, false, "WebViewActivity", mHandler);
        }

        @JavascriptInterface
        public void setCorrectTag() {
            mIsPageLoadingCorrect = true;
            LogUtil.e(Tag, "setCorrectTag ----------------------" + mIsPageLoadingCorrect);
        }

        @JavascriptInterface
        public void change_title(String data) {
            mIsPageLoadingCorrect = true;
            JSONObject jsonObject = JsonParser.parseString(data);
            final String temp = JsonParser.getString(jsonObject, "title", "");
            if (!TextUtils.isEmpty(temp)) {
                mTitleText = temp;
                mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESHTITLE, 0);
            }
            LogUtil.e(Tag, "change_title ----------------------" + data);
        }

        @JavascriptInterface
        public void back_charge() {
            mIsPageLoadingCorrect = true;
            LogUtil.e(Tag, "back_charge ----------------------");
        }

        @Override
        @JavascriptInterface
        public void htshare(String data) {
            JSONObject jsonObject = JsonParser.parseString(data);
            json_object1 = JsonParser.getObject(jsonObject, "1");
            json_object2 = JsonParser.getObject(jsonObject, "2");
            json_object3 = JsonParser.getObject(jsonObject, "3");
            json_object4 = JsonParser.getObject(jsonObject, "4");
            json_object5 = JsonParser.getObject(jsonObject, "5");
            type = JsonParser.getInt(jsonObject, "type", 0);
            callBack = JsonParser.getString(jsonObject, "callback", "");

            //添加ShareBorbad点击的respone
            ShareAction shareAction = new ShareAction(WebViewActivity.this);
            shareAction.addButton("QQ", "QQ", "umeng_socialize_qq", "umeng_socialize_qq");
            shareAction.addButton("微信", "WeiXin", "umeng_socialize_wechat", "umeng_socialize_wechat");
            if (type == 1) {
                shareAction.addButton("QQ空间", "Qzone", "umeng_socialize_qzone", "umeng_socialize_qzone");
                shareAction.addButton("微信朋友圈", "WeiXinCircle", "umeng_socialize_wxcircle", "umeng_socialize_wxcircle");
                shareAction.addButton("新浪", "SINA", "umeng_socialize_sina", "umeng_socialize_sina");
            }
            //设置点击的响应方法
            shareAction.setShareboardclickCallback(shareBoardlistener);
            runOnUiThread(() -> shareAction.open());

        }

        @JavascriptInterface
        public void closeWebAndAlert(String jsonString) {
            JSONObject json = JsonParser.parseString(jsonString);
            json = JsonParser.getObject(json, "extend");
            int adult_status = JsonParser.getInt(json, "adult_status", 0);

            //更新成年人状态
            LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
            if (loginInfo != null && loginInfo.getAnti_addict() != null) {
                loginInfo.getAnti_addict().setIdcard_auth(1);
                loginInfo.getAnti_addict().setAdult_status(adult_status);
                //更新存储信息
                DolphinController.checkLoginDataAndCheckFreeGroup(loginInfo, "实名认证后更新用户信息", 0);
            }

            //关闭后弹窗
            webview.postDelayed(() -> {
                DialogUtil.showAntiAddictionDialog("认证成功", "恭喜您，已完成实名认证，请合理安排游戏时间，享受健康游戏生活", "确 认");
            }, 300);


            finish();
        }

        private ShareListener shareListener = new ShareListener() {
            /**
             * @desc 分享成功的回调
             * @param platform 平台名称
             */
            @Override
            public void onResult(SHARE_MEDIA platform) {
                LogUtil.e(Tag, "onPresenterResult platform == " + platform);
                int channel = 0;
                if (SHARE_MEDIA.WEIXIN.equals(platform)) {
                    channel = 1;
                } else if (SHARE_MEDIA.QZONE.equals(platform)) {
                    channel = 4;
                } else if (SHARE_MEDIA.QQ.equals(platform)) {
                    channel = 3;
                } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) {
                    channel = 2;
                } else if (SHARE_MEDIA.SINA.equals(platform)) {
                    channel = 5;
                }
                if (type == 1) {
                    JSONObject json = new JSONObject();
                    JsonParser.setValueforKey(json, "channel", Integer.toString(channel));
                    webview.evaluateJavascript("javascript:" + callBack + "(" + json + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            }

            /**
             * @desc 分享失败的回调
             * @param platform 平台名称
             * @param t 错误原因
             */
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                boolean isInstall = UMShareAPI.get(WebViewActivity.this).isInstall(WebViewActivity.this, platform);
                LogUtil.e(Tag, "Throwable == " + t);
                if (!isInstall) {

                    String platName = "";
                    if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                        platName = "微信";
                    } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                        platName = "QQ";
                    } else if (platform == SHARE_MEDIA.SINA) {
                        platName = "新浪微博";
                    }
                    UIUtility.showToastTopScreenDIY("请安装" + platName, 3000);
                }
            }

            /**
             * @desc 分享取消的回调
             * @param platform 平台名称
             */
            @Override
            public void onCancel(SHARE_MEDIA platform) {
                LogUtil.e(Tag, "onCancel platform == " + platform);
            }
        };

        private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
            @Override
            public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                if (share_media == null) {
                    JSONObject shareJson = null;
                    SHARE_MEDIA shareMedia = null;
                    switch (snsPlatform.mKeyword) {
                        case "QQ"://qq
                            shareJson = json_object3;
                            shareMedia = SHARE_MEDIA.QQ;
                            break;
                        case "WeiXin"://微信
                            shareJson = json_object1;
                            shareMedia = SHARE_MEDIA.WEIXIN;
                            break;
                        case "Qzone"://qq空间
                            shareJson = json_object4;
                            shareMedia = SHARE_MEDIA.QZONE;
                            break;
                        case "WeiXinCircle"://微信朋友圈
                            shareJson = json_object2;
                            shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                            break;
                        case "SINA":
                            shareJson = json_object5;
                            shareMedia = SHARE_MEDIA.SINA;
                            break;
                        default:
                            shareJson = json_object3;
                            shareMedia = SHARE_MEDIA.QQ;
                            break;
                    }
                    String title = JsonParser.getString(shareJson, "title", "");
                    String desc = JsonParser.getString(shareJson, "url", "");
                    String thump = JsonParser.getString(shareJson, "thumb", "");
                    String resume = JsonParser.getString(shareJson, "resume", "");
                    UMImage image = new UMImage(WebViewActivity.this, thump);
                    UMWeb web = new UMWeb(desc);
                    web.setTitle(title);//标题
                    web.setDescription(resume);//描述
                    web.setThumb(image);  //缩略图

                    if (type == 1) {
                        new ShareAction(WebViewActivity.this).setPlatform(shareMedia).withMedia(web).setCallback(shareListener).share();
                    } else if (type == 2) {
                        if (shareMedia == SHARE_MEDIA.QQ) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain"); //纯文本
                                intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                                intent.putExtra(Intent.EXTRA_TEXT, resume);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                ComponentName componentName = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                                intent.setComponent(componentName);
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            new ShareAction(WebViewActivity.this).setPlatform(shareMedia).withText(resume).setCallback(shareListener).share();
                        }
                    }
                } else {
                    new ShareAction(WebViewActivity.this).setPlatform(share_media).setCallback(shareListener)
                            .withText("多平台分享").share();
                }
            }
        };
    }

    @Override
    protected void loadData() {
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

        if (webview != null) {
            webview.removeAllViews();
            try {
                webview.destroy();
            } catch (Throwable ex) {

            }
            webview = null;
        }
        ProxyUtil.revertBackProxy(webview, getApplication().getClass().getName());
    }

}
