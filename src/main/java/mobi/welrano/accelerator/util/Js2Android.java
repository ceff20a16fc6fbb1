package mobi.welrano.accelerator.util;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import app.util.AppHelper;

import com.google.gson.Gson;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.activity.CommonWebViewActivity;
import mobi.welrano.accelerator.activity.WebViewActivity;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.basiclib.utils.GsonContext;
import mobi.welrano.accelerator.model.Bean.JsGameInfoBean;
import mobi.welrano.accelerator.model.Bean.JsGameStatusBean;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.download.DownloadHelper;
import mobi.welrano.accelerator.model.download.FileInfo;
import mobi.welrano.accelerator.model.umShare.ShareListener;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class Js2Android {
    public static final String TAG = "Js2Android";
    public static final String DOWNLOAD_ACTION_APK = "Js2Android_download_apk"; //js下载Action
    public static final int JS_RESULT_NONE = 0;
    public static final int JS_RESULT_DOWNLOAD_APK = 1;
    public static final int JS_RESULT_OPEN_BROWSER = 2;
    public static final int JS_RESULT_OPEN_WEBVIEW = 3;
    public static final int JS_RESULT_OPEN_GAME_LIST_VIEW = 4;

    public static final int MESSAGE_GETREQUEST_URL = 13;
    public static final int MESSAGE_GOBACK = 14;


    private WebView webview;
    private JSONObject json_object1;
    private JSONObject json_object2;
    private JSONObject json_object3;
    private JSONObject json_object4;
    private JSONObject json_object5;
    private int type;
    private String callBack;

    ProgressDialog mProgressDialog;
    private String from;
    private File apk_file_;
    private String file_name_;
    private Activity activity;
    private int gameId = -1;

    private Handler mHandler;

    public void setGameId(int game_id) {
        this.gameId = game_id;
    }

    // 声明一个广播接收器接收下载进度广播
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(DOWNLOAD_ACTION_APK)) {
                FileInfo fileInfo = null;
                try {
                    fileInfo = (FileInfo) intent.getSerializableExtra("welrano_mobile_download_extra");
                } catch (Exception e) {
                }
                if (fileInfo == null) {
                    return;
                }
//                根据信息的下载状态决定
                double d_downloadLocation = fileInfo.downloadLocation * 1.0 / fileInfo.size;
                float f_downloadLocation = (float) d_downloadLocation;
                int i_downloadLocation = (int) (f_downloadLocation * 100);
                LogUtil.e(TAG, "收到广播下载进度 : " + i_downloadLocation);
                if (mProgressDialog != null) {
                    mProgressDialog.setProgress(i_downloadLocation);
                }
                if (fileInfo.downloadStatus == 46) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    File temp_apk_file = new File(PathHelper.tmpDownDirectory() + file_name_ + ".apk");
                    if (apk_file_ == null) {
                        return;
                    }

                    if (apk_file_.exists()) {
                        apk_file_.renameTo(temp_apk_file);
                    } else {
                        if (!temp_apk_file.exists()) {
                            UIUtility.showToastTopScreenDIY("安装包异常,请删除安装包后重试", 3000);
                            return;
                        }
                    }

                    if (!ApkTool.installApk(temp_apk_file, context)) {
                        UIUtility.showToastTopScreenDIY("安装失败，请重启客户端重试", 3000);
                        return;
                    }

                } else if (fileInfo.downloadStatus == 45) {
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
                    UIUtility.showToastTopScreenDIY("网络异常，请检查网络", 3000);
                }
            }
        }
    };


    //监听是否有新的安装包
    BroadcastReceiver packageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_PACKAGE_ADDED) || action.equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
                String packageName = intent.getData().getSchemeSpecificPart();
                if (packageName != null && packageName.equals(file_name_)) {
                    // 自动删除apk
                    ConfigUtil.deleteFile("tempDown", file_name_ + ".apk");
                }

            }
        }
    };


    private final ShareListener shareListener = new ShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.e("jwh_share", "onPresenterResult platform == " + platform);
            int channel = 0;
            if (SHARE_MEDIA.WEIXIN.equals(platform)) {//微信好友 1.
                channel = 1;
            } else if (SHARE_MEDIA.QZONE.equals(platform)) {//QZONE 4.
                channel = 4;
            } else if (SHARE_MEDIA.QQ.equals(platform)) {//qq 3.
                channel = 3;
            } else if (SHARE_MEDIA.WEIXIN_CIRCLE.equals(platform)) { //微信群 2.
                channel = 2;
            } else if (SHARE_MEDIA.SINA.equals(platform)) {//新浪 5.
                channel = 5;
            }
            if (type == 1 && webview != null) {
                JSONObject rObject = new JSONObject();
                JsonParser.setValueforKey(rObject, "channel", Integer.toString(channel));
                webview.evaluateJavascript("javascript:" + callBack + "(" + rObject + ")", new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String s) {

                    }
                });
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            boolean isInstall = UMShareAPI.get(activity).isInstall(activity, platform);
            Log.e("jwh_share", "Throwable == " + t);
            if (!isInstall) {
                String appName = "";
                if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                    appName = "微信";
                } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                    appName = "QQ";
                } else if (platform == SHARE_MEDIA.SINA) {
                    appName = "新浪微博";
                }
                UIUtility.showToastTopScreenDIY("请安装" + appName, 3000);
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Log.e("jwh_share", "onCancel platform == " + platform);
        }
    };


    private ShareBoardlistener shareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA platId) {
            if (platId == null) {
                platId = SHARE_MEDIA.QQ;
                int i_platId = -1;
                switch (snsPlatform.mKeyword) {
                    case "QQ":
                        i_platId = 0;
                        break;
                    case "Qzone":
                        i_platId = 1;
                        break;
                    case "WeiXin":
                        i_platId = 2;
                        break;
                    case "WeiXinCircle"://微信群
                        i_platId = 3;
                        break;
                    case "SINA":
                        i_platId = 4;
                        break;
                    default:
                        break;
                }
                JSONObject json_object = null;
                switch (i_platId) {
                    case 0:
                        json_object = json_object3;
                        platId = SHARE_MEDIA.QQ;
                        break;
                    case 1:
                        json_object = json_object4;
                        platId = SHARE_MEDIA.QZONE;
                        break;
                    case 2:
                        json_object = json_object1;
                        platId = SHARE_MEDIA.WEIXIN;
                        break;
                    case 3:
                        json_object = json_object2;
                        platId = SHARE_MEDIA.WEIXIN_CIRCLE;
                        break;
                    case 4:
                        json_object = json_object5;
                        platId = SHARE_MEDIA.SINA;
                        break;
                    default:
                        json_object = json_object3;
                        platId = SHARE_MEDIA.QQ;
                        break;
                }
                String title = JsonParser.getString(json_object, "title", "");
                String url = JsonParser.getString(json_object, "url", "");
                String thumb = JsonParser.getString(json_object, "thumb", "");
                String resume = JsonParser.getString(json_object, "resume", "");

                UMImage image = new UMImage(activity, thumb);
                UMWeb web = new UMWeb(url);
                web.setTitle(title);
                web.setDescription(resume);
                web.setThumb(image);
                if (type == 1) {
                    new ShareAction(activity).setPlatform(platId).withMedia(web).setCallback(shareListener).share();
                } else if (type == 2) {

                    if (platId == SHARE_MEDIA.QQ) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
                            intent.putExtra(Intent.EXTRA_TEXT, resume);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setComponent(new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity"));
                            activity.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        new ShareAction(activity).setPlatform(platId).withText(resume).setCallback(shareListener).share();
                    }


                }

            } else {
                new ShareAction(activity).setPlatform(platId).setCallback(shareListener).withText("多平台分享").share();
            }
        }
    };

    public Js2Android(Activity activity, WebView webview, boolean reg_download_rece, String from, Handler mHandler) {
        this.activity = activity;
        this.from = from;
        this.webview = webview;
        this.mHandler = mHandler;
        if (reg_download_rece) {
            //注册一个广播,用于处理下载的消息
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DOWNLOAD_ACTION_APK);
            activity.registerReceiver(broadcastReceiver, intentFilter);

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_PACKAGE_ADDED);
            filter.addAction(Intent.ACTION_MY_PACKAGE_REPLACED);
            filter.addDataScheme("package");
            activity.registerReceiver(packageReceiver, filter);

            // 页面销毁时注销广播
            activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityDestroyed(Activity a) {
                    if (a != activity) {
                        return;
                    }
                    try {
                        a.unregisterReceiver(broadcastReceiver);
                        a.unregisterReceiver(packageReceiver);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                    a.getApplication().unregisterActivityLifecycleCallbacks(this);
                }

                @Override
                public void onActivityCreated(Activity a, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity a) {
                }

                @Override
                public void onActivityResumed(Activity a) {
                }

                @Override
                public void onActivityPaused(Activity a) {
                }

                @Override
                public void onActivityStopped(Activity a) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity a, Bundle outState) {
                }
            });
        }
    }

    /**
     * Keeps this bridge on its web view only for one of the app's own pages: called as a page starts
     * loading and before a link or redirect is followed, with that page's URL; any other page gets none.
     */
    public void keepFor(String url) {
        if (AppHelper.INSTANCE.isAppPageUrl(url)) {
            webview.addJavascriptInterface(this, "DQ_AD_JS");
        } else {
            webview.removeJavascriptInterface("DQ_AD_JS");
        }
    }

    /**
     * @param resoult   JS回调方法名
     * @param jsonStr
     */
    public void startCallBack(String resoult, String jsonStr) {
        webview.loadUrl("javascript: " + resoult + "('" + jsonStr + "')");
        LogUtil.e(TAG, "javascript 回调 : " + resoult + "\njsonStr : " + jsonStr);
    }

    /**
     * 资讯消息点击，H5上报
     */
    @JavascriptInterface
    public void recordArticleClick(String json) {
        ApiLogUtils.e("Js2AndroidJS交互", "recordArticleClick:json = " + json);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject request_params = JsonParser.parseString(json);
                String id_str = JsonParser.getString(request_params, "id", "");
                int id = Integer.parseInt(id_str);
                SharedPreferencesUtils.setClickMessageRecord(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * H5问文章点击状态
     */
    @JavascriptInterface
    public void checkArticleClick(String json) {
        ApiLogUtils.e("Js2AndroidJS交互", "checkArticleClick:json = " + json);
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject request_params = JsonParser.parseString(json);
                ArrayList<Integer> list_id = JsonParser.getList(request_params, "id", Integer.class);
                String callback = JsonParser.getString(request_params, "callback", "");

                JSONArray array = new JSONArray();
                JSONObject json_object = new JSONObject();

                ArrayList<Integer> click_message_record_array = SharedPreferencesUtils.getClickMessageRecord();
                if (list_id == null || list_id.isEmpty()) {
                    SharedPreferencesUtils.setIsMessageRedBotVisible(false);
                } else {
                    boolean hide_bot_flag = false;
                    for (Integer id : list_id) {
                        JSONObject item_json_object = new JSONObject();
                        item_json_object.put("id", String.valueOf(id));
                        if (click_message_record_array != null && !click_message_record_array.isEmpty() && click_message_record_array.contains(id)) {
                            item_json_object.put("status", "1");
                            if (!hide_bot_flag) {
                                SharedPreferencesUtils.setIsMessageRedBotVisible(false);
                            }
                        } else {
                            item_json_object.put("status", "0");
                            if (!hide_bot_flag) {
                                SharedPreferencesUtils.setIsMessageRedBotVisible(true);
                                hide_bot_flag = true;
                            }
                        }
                        array.put(item_json_object);
                    }
                }
                json_object.put("list_id_status", array);
                ApiLogUtils.e("Js2AndroidJS交互", "callback:json = " + json_object.toString());
                webview.post(() -> webview.loadUrl("javascript: " + callback + "('" + json_object.toString() + "')"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 打开一个新的url界面
     *
     * @param url
     */
    @JavascriptInterface
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * 打开一个新的url界面<充值界面>
     *
     * @param pars
     */
    @JavascriptInterface
    public void goChagre(String pars) {
        ApiLogUtils.e("Js2AndroidJS交互", "goChagre()" + pars);
        Intent intent = new Intent(activity, CommonWebViewActivity.class);
        String url = ConfigsManager.getInstance().getPayWebUrl();
        if (!TextUtils.isEmpty(pars)) {
            //如果是优惠券
            try {
                UMengHelper.event("Coupon_Use");
                JSONObject request_params = JsonParser.parseString(pars);
                String coupon_id = JsonParser.getString(request_params, "coupon_id", "");
                String goods_id = JsonParser.getString(request_params, "goods_id", "");
                String coupon_name = JsonParser.getString(request_params, "coupon_name", "");
                url = buildPayUrl(url, coupon_id, goods_id, coupon_name);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            UMengHelper.event("Coupon_Recharge");
        }
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }


    /**
     * 传了消息反馈(新版本H5触发的逻辑)
     *
     * @param json
     */
    @JavascriptInterface
    public void jsToAppRespond(String json) {
        ApiLogUtils.e("Js2AndroidJS交互", "jsToAppRespond()" + json);
        JSONObject json_object = JsonParser.parseString(json);
        String btnAction = JsonParser.getString(json_object, "btn_action", "");
        String clickType = JsonParser.getString(json_object, "type", "");
        if ("back_btn".equals(btnAction)) {
            int type = -1;
            if ("DEFAULT".equals(clickType)) {// 调用Webview的goBack()时，触发的点击
                type = 0;
            } else if ("USER".equals(clickType)) {// 跳转到用户中心
                type = 1;
            } else if ("VIP".equals(clickType)) {// 跳转到特权
                type = 2;
            } else if ("ACC".equals(clickType)) {// 跳转到加速
                type = 3;
            } else if ("GAME".equals(clickType)) {// 跳转到游戏
                type = 4;
            }
            switch (type) {
                case 0:
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MESSAGE_GOBACK);
                    }
                    break;
                case 1:
                    EventMessage m1 = new EventMessage(1012, "EVENTBUS_JUMPTYPE_USER");
                    EventBus.getDefault().post(m1);
                    activity.finish();
                    break;
                case 2:
                    EventMessage m2 = new EventMessage(1012, "EVENTBUS_JUMPTYPE_PAY");
                    EventBus.getDefault().post(m2);
                    activity.finish();
                    break;
                case 3:
                    EventMessage m3 = new EventMessage(1012, "EVENTBUS_JUMPTYPE_SPEED");
                    EventBus.getDefault().post(m3);
                    activity.finish();
                    break;
                case 4:
                    EventMessage m4 = new EventMessage(1012, "EVENTBUS_JUMPTYPE_GAME");
                    EventBus.getDefault().post(m4);
                    activity.finish();
                    break;
            }
        } else {

            int type = -1;
            if ("DEFAULT".equals(clickType)) {// 返回上一页
                type = 0;
            } else if ("USER".equals(clickType)) {// 跳转到用户中心
                type = 1;
            } else if ("VIP".equals(clickType)) {// 跳转到特权
                type = 2;
            } else if ("ACC".equals(clickType)) {// 跳转到加速
                type = 3;
            } else if ("GAME".equals(clickType)) {// 跳转到游戏
                type = 4;
            } else if ("RECHARGE".equals(clickType)) {
                type = 5; //充值后的动作：返回上一页
            }

            switch (type) {
                case 0:
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MESSAGE_GOBACK);
                    }
                    break;
                case 1:
                    EventMessage m1 = new EventMessage(1012, "EVENTBUS_JUMPTYPE_USER");
                    EventBus.getDefault().post(m1);
                    EventMessage m2 = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT");
                    EventBus.getDefault().post(m2);
                    activity.finish();
                    break;
                case 2:
                    EventMessage m3 = new EventMessage(1012, "EVENTBUS_JUMPTYPE_PAY");
                    EventBus.getDefault().post(m3);
                    activity.finish();
                    break;
                case 3:
                    EventMessage m4 = new EventMessage(1012, "EVENTBUS_JUMPTYPE_SPEED");
                    EventBus.getDefault().post(m4);
                    activity.finish();
                    break;
                case 4:
                    EventMessage m5 = new EventMessage(1012, "EVENTBUS_JUMPTYPE_GAME");
                    EventBus.getDefault().post(m5);
                    activity.finish();
                    break;
                case 5:
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MESSAGE_GOBACK);
                    }
                    break;
            }
        }
    }

    /**
     * 获取用户信息
     */
    @JavascriptInterface
    public String getUserInfo() {
        String json = "";
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        if (loginInfo != null) {
            if (loginInfo.getJs_data() != null) {
                json = new Gson().toJson(loginInfo.getJs_data());
            } else {
                // user_info为空时使用空对象
                LoginResp.UserInfoBean userInfoBean = loginInfo.getUser_info() == null ? new LoginResp.UserInfoBean() : loginInfo.getUser_info();
                userInfoBean.setRole_id(ConfigsManager.getInstance().getRoleId());
                userInfoBean.setVersion_id(AccelerateApplication.versionName);
                json = new Gson().toJson(userInfoBean);
            }
        }
        ApiLogUtils.e("Js2AndroidJS交互", "getUserInfo()" + json);
        return json;
    }

    /**
     * 父页面获取请求接口链接的请求信息
     */
    @JavascriptInterface
    public String getRequestUrl(String js_params) {

        ApiLogUtils.e("Js2AndroidJS交互", "getRequestUrl():js_params = " + js_params);
        try {
            JSONObject js = JsonParser.parseString(js_params);
            String url = JsonParser.getString(js, "url", "");
            String callback = JsonParser.getString(js, "callback", "");
            String version = JsonParser.getString(js, "version", "");

            String url_result = "";
            if (version.equals("2")) {
                url_result = StringHelper.getRebuildUrlV2(url);
            } else {
                url_result = StringHelper.getRebuildUrlV1(url);
            }

            JSONObject json = new JSONObject();
            json.put("encryptRequestUrl", url_result);
            String result = json.toString();
            ApiLogUtils.e("Js2AndroidJS交互", "result = " + result);

            // 获取请求链接信息后，调用页面方法回调
            if (!TextUtils.isEmpty(result)) {
                if (!TextUtils.isEmpty(callback) && mHandler != null) {
                    Message msg = new Message();
                    msg.what = MESSAGE_GETREQUEST_URL;
                    Bundle data = new Bundle();
                    data.putString("result", result);
                    data.putString("callback", callback);
                    msg.setData(data);
                    mHandler.sendMessage(msg);
                } else {
                    return url_result;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 拼接充值地址
     *
     * @param pay_url
     * @param coupon_id
     * @return
     */
    private String buildPayUrl(String pay_url, String coupon_id, String goods_id, String couponName) {
        String url = pay_url;
        if (!TextUtils.isEmpty(coupon_id)) {
            if (url.endsWith(".html")) {
                url = url.replace(".html", "") + "?coupon_id=" + coupon_id;
            } else {
                url = url.replace(".html", "") + "&coupon_id=" + coupon_id;
            }
        }

        if (!TextUtils.isEmpty(goods_id)) {
            if (url.endsWith(".html")) {
                url = url.replace(".html", "") + "?goods_id=" + goods_id;
            } else {
                url = url.replace(".html", "") + "&goods_id=" + goods_id;
            }
        }

        if (!TextUtils.isEmpty(couponName)) {
            if (url.endsWith(".html")) {
                url = url.replace(".html", "") + "?coupon_name=" + couponName;
            } else {
                url = url.replace(".html", "") + "&coupon_name=" + couponName;
            }
        }

        return url;
    }

    /**
     * 打开外部浏览器
     *
     * @param js_str
     */
    @JavascriptInterface
    public void openExternalBrowser(String js_str) {
        LogUtil.e(TAG, "openExternalBrowser");
        try {
            JSONObject js = JsonParser.parseString(js_str);
            String url = JsonParser.getString(js, "url", "");
            DolphinController.openBrowserUrl(activity, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拉起QQ群，添加群
     *
     * @param js_str
     */
    @JavascriptInterface
    public void openQqGroup(String js_str) {
        LogUtil.e(TAG, "openQqGroup");
        JSONObject js = JsonParser.parseString(js_str);
        String qq_group = JsonParser.getString(js, "qq_group", "");
        DolphinController.checkToAddQQGroup(activity, qq_group);
    }

    /**
     * 获取选中游戏信息列表
     */
    @JavascriptInterface
    public String getGameInfo() {

        LogUtil.e(TAG, "getGameInfo   game_id : " + gameId);
        String jsonStr = "";
        if (gameId == -1) {
            return jsonStr;
        }
        GamesManager.GameInfo2 gameInfo2 = GamesManager.getInstance().getGameInfoWithGameId(gameId);
        if (gameInfo2 == null) {
            LogUtil.e(TAG, "getGameInfo : " + jsonStr);
            return jsonStr;
        }

        JsGameInfoBean bean = new JsGameInfoBean();
        bean.setName(gameInfo2.name);
        bean.setSelect_game_id(gameInfo2.id);
        JsGameStatusBean statuBean = DolphinController.getGameStatuBean(gameInfo2.id);
        bean.setStatus(statuBean.getStatus());
        bean.setProgress(statuBean.getProgress());
        bean.setIs_order(statuBean.getIs_order());

        ArrayList<JsGameInfoBean.AreaBean> area_list = new ArrayList<>();
        ArrayList<GamesManager.GameInfo2> multiServerGamesList = GamesManager.getInstance().getMultiServerGame(gameInfo2);
        if (multiServerGamesList != null && multiServerGamesList.size() > 0) {
            GamesManager.getInstance().sortListByGameServerSort(multiServerGamesList);
            for (GamesManager.GameInfo2 gameInfo : multiServerGamesList) {
                JsGameInfoBean.AreaBean areaBean = new JsGameInfoBean.AreaBean();
                areaBean.setGame_id(gameInfo.id);
                if (GamesManager.getInstance().isMultiServerGame(gameInfo)) {
                    areaBean.setName(gameInfo.game_server_type);
                } else {
                    areaBean.setName(gameInfo.name);
                }

                JsGameStatusBean statusBean = DolphinController.getGameStatuBean(gameInfo.id);
                areaBean.setStatus(statusBean.getStatus());
                area_list.add(areaBean);
            }
        }
        bean.setArea_list(area_list);
        jsonStr = new Gson().toJson(bean);
        LogUtil.e(TAG, "getGameInfo : " + jsonStr);
        return jsonStr;
    }

    /**
     * Android获取游戏状态
     *
     * @param parm
     */
    @JavascriptInterface
    public String getGameStatus(String parm) {
        String result = DolphinController.jsGetGameStatusList(parm);
        LogUtil.e(TAG, "getGameStatus   parm : " + parm + "\nresult : " + result);
        return result;
    }


    /**
     * H5 触发加速
     *
     * @param gameStatusResult
     */
    @JavascriptInterface
    public void gameAcc(final String gameStatusResult) {

        try {
            LogUtil.e(TAG, "gameAcc   gameStatusResult : " + gameStatusResult);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    JsGameStatusBean resultBean = DolphinController.jsGameButtonClickAction(activity, Js2Android.this, gameStatusResult, gameId, 6);

                    if (resultBean != null) {
                        String resultStr = GsonContext.getGson().toJson(resultBean);
                        notifyJsToRefreshGameUi(resultStr);
                    } else {
                        notifyJsToRefreshGameUi(gameStatusResult);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyJsToRefreshGameUi(String gameStatusResult) {
        try {
            JsGameStatusBean bean = new Gson().fromJson(gameStatusResult, JsGameStatusBean.class);
            if (bean != null) {
                JsGameStatusBean resultBean = DolphinController.getGameStatuBean(bean.getGame_id());
                if (gameId == bean.getGame_id()) {
                    resultBean.setSelect_game_id(gameId);
                    resultBean.setGame_id(-1);
                }
                startCallBack("refreshProgress", new Gson().toJson(resultBean));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 跳转到游戏消息列表或详情页
     *
     * @param gameMessage
     */
    @JavascriptInterface
    public void gameMessageClickAction(String gameMessage) {
        LogUtil.e(TAG, "gameMessageClickAction   gameMessage : " + gameMessage);
        DolphinController.jsGoGameMessage(activity, gameMessage);
    }

    private static boolean isInDownDirectory(String name) {
        try {
            File base = new File(PathHelper.tmpDownDirectory()).getCanonicalFile();
            File target = new File(PathHelper.tmpDownDirectory() + name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath().endsWith(File.separator) ? base.getPath() : base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private String setResult(String url) {
        String pt = "android";
        String rid = ConfigsManager.getInstance().getRoleId();
        String rv = AccelerateApplication.versionName;
        String uuid = AccelerateApplication.IMEI;
        String temp = System.currentTimeMillis() + "";
        String ts = temp.substring(0, 10);
        String uid = "0";
        LoginResp resp = SharedPreferencesUtils.getLoginInfo();
        if (resp != null && resp.getUser_info() != null) {
            uid = "" + resp.getUser_info().getUser_id();
        }

        String tempStr = ts + "#" + rid + "#" + rv + "#" + pt + "#" + uid + "#" + uuid + "#" + "JS_URL_SIGN_SALT_PLACEHOLDER";
        String sign = StringHelper.stringToMD5(tempStr);
        if (!url.endsWith("?")) {
            url += "?";
        }
        url += "rid=" + rid + "&rv=" + rv + "&pt=" + pt + "&uid=" + uid + "&uuid=" + uuid + "&ts=" + ts + "&sign=" + sign;
        return url;
    }


    @JavascriptInterface
    public void htshare(String parm) {
        JSONObject json_object = JsonParser.parseString(parm);
        json_object1 = JsonParser.getObject(json_object, "1");
        json_object2 = JsonParser.getObject(json_object, "2");
        json_object3 = JsonParser.getObject(json_object, "3");
        json_object4 = JsonParser.getObject(json_object, "4");
        json_object5 = JsonParser.getObject(json_object, "5");
        type = JsonParser.getInt(json_object, "type", 0);
        callBack = JsonParser.getString(json_object, "callback", "");

        ShareAction shareAction = new ShareAction(activity);
        shareAction.addButton("QQ", "QQ", "umeng_socialize_qq", "umeng_socialize_qq");
        shareAction.addButton("微信", "WeiXin", "umeng_socialize_wechat", "umeng_socialize_wechat");
        if (type == 1) {
            shareAction.addButton("QQ空间", "Qzone", "umeng_socialize_qzone", "umeng_socialize_qzone");
            shareAction.addButton("微信朋友圈", "WeiXinCircle", "umeng_socialize_wxcircle", "umeng_socialize_wxcircle");
            shareAction.addButton("新浪", "SINA", "umeng_socialize_sina", "umeng_socialize_sina");
        }
        shareAction.setShareboardclickCallback(shareBoardlistener);
        activity.runOnUiThread(() -> shareAction.open());

    }

    /**
     * 打开一个新的url界面
     *
     * @param type      //0.app内webview的url跳转，1.下载apk，2.系统浏览器跳转，3：新的页面
     * @param url
     * @param strAboutY 针对游戏来说是 游戏的 包名 比如"com.server.mzplayland"
     */
    @JavascriptInterface
    public void openUrl(final int type, String url, String strAboutY, String newActivity) {
        try {
            if (!DeviceHelper.getInstance().getNetwork().isNetConnected()) {
                UIUtility.showToastTopScreenDIY("网络异常，请检查网络", 3000);
                return;
            }
            switch (type) {
                case 0:
                    try {
                        if ("0".equals(newActivity)) {
                            if (!TextUtils.isEmpty(url)) {
                                Intent intent = new Intent(activity, WebViewActivity.class);
                                intent.putExtra("url", url);
                                activity.startActivity(intent);
                            }
                        }
                        if ("1".equals(newActivity)) {
                            EventMessage m2 = new EventMessage(1012, "EVENTBUS_JUMPTYPE_GAME");
                            EventBus.getDefault().post(m2);
                        }
                        if ("2".equals(newActivity)) {
                            EventMessage m3 = new EventMessage(1012, "EVENTBUS_JUMPTYPE_USER");
                            EventBus.getDefault().post(m3);
                        }
                        if ("3".equals(newActivity)) {
                            EventMessage m4 = new EventMessage(1012, "EVENTBUS_JUMPTYPE_PAY");
                            EventBus.getDefault().post(m4);
                            if (!TextUtils.isEmpty(from)) {
                                if (from.equals("CenterWebJS")) {
                                    DolphinController.reportEventToWeb("enter_recharge_from_center_ad");
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    break;

                case 1:
                    // 下载apk，tempDown下已有apk时直接安装
                    if (strAboutY != null && (!isInDownDirectory(strAboutY + ".tmp") || !isInDownDirectory(strAboutY + ".apk"))) {
                        return;
                    }
                    file_name_ = strAboutY;

                    if (file_name_ == null) {
                        return;
                    }
                    apk_file_ = new File(PathHelper.tmpDownDirectory() + file_name_ + ".tmp");
                    File temp_apk_file = new File(PathHelper.tmpDownDirectory() + file_name_ + ".apk");
                    if (!temp_apk_file.exists()) {

                        DownloadHelper.getInstance().
                                addTask(url, apk_file_,
                                        DOWNLOAD_ACTION_APK, 0, 0, file_name_, false, 0L, true).submit();

                        mProgressDialog = new ProgressDialog(activity);
                        mProgressDialog.setMessage("正在下载");
                        mProgressDialog.setIndeterminate(false);
                        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                        mProgressDialog.setCancelable(false);
                        mProgressDialog.show();

                    } else {
                        if (!ApkTool.installApk(temp_apk_file, activity)) {
                            UIUtility.showToastTopScreenDIY("安装失败，请重启客户端重试", 3000);
                            return;
                        }
                    }
                    break;
                case 2:
                    //系统浏览器下载文件
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(it);
                    break;
                case 3:
                    String AboutPC = ConfigUtil.getStrAboutPC();
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    long ts = System.currentTimeMillis() / 1000;
                    String rid;
                    rid = ConfigsManager.getInstance().getRoleId();
                    String imei = AccelerateApplication.IMEI + "-" + rid + "-" + AccelerateApplication.versionName + "-[" + ts + "]";

                    String auth_key = ConfigUtil.stringMD5(imei);

                    auth_key = ConfigUtil.stringMD5(auth_key == null ? "AUTH_KEY_SALT_PLACEHOLDER" : auth_key.toLowerCase() + "AUTH_KEY_SALT_PLACEHOLDER");
                    auth_key = auth_key == null ? "" : auth_key.toUpperCase();

                    String params = "?uuid=" + AccelerateApplication.IMEI + "&p=Android&t=" + ts + "&r=" + rid + "&v=" + AccelerateApplication.versionName
                            + "&auth_key=" + auth_key + AboutPC;

                    intent.putExtra("url", url + params);
                    activity.startActivity(intent);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
