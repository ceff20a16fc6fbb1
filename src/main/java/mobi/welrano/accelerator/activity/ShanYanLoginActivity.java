/*
 * Runs the login screen offering one-tap carrier login through the ShanYan SDK, WeChat
 * authorization, or a hand-off to LoginActivity for account or SMS-code login. One-tap login reads
 * cached phone info or fetches it, asks the SDK for a token, and sends a "login" request through
 * SpeedPresenter. WeChat login sends an auth request and receives the user JSON back over
 * EventBus. It then queries "wechat_bind_status" and either logs in or opens a bind screen. Both
 * paths end in onPresenterResult, and requests are retried one second later through
 * ShanYanLoginHandler whenever the presenter's network layer is not ready. The game id, mode,
 * classification flag and source from the launching Intent are forwarded to follow-up screens and,
 * after a successful login, posted as an EventBus message on destroy.
 */
package mobi.welrano.accelerator.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.LoginAuthListener;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.request.LoginReq;
import mobi.welrano.accelerator.apiplus.api.request.ShanYanPhoneInfo;
import mobi.welrano.accelerator.apiplus.api.request.WechatBindStatusReq;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.api.response.WechatBindStatusResp;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.basiclib.utils.GsonContext;
import mobi.welrano.accelerator.model.Bean.WechatUserInfoBean;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.GlideUtil;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.StringHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.CenterDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 闪验登录页面
 */
public class ShanYanLoginActivity extends AppBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, DlophinView {

    /**
     * What-codes for ShanYanLoginHandler: MESSAGE_RELOGIN retries one-tap login,
     * MESSAGE_RELOGIN_WX retries WeChat login, MESSAGE_SHOWLOADDIALOG shows the loading dialog and
     * MESSAGE_GET_WECHAT_BIND_STATUS retries the bind-status query; they only need to be distinct
     * within the handler.
     */
    private static final int MESSAGE_RELOGIN = 1;
    private static final int MESSAGE_SHOWLOADDIALOG = 4003;
    private static final int MESSAGE_RELOGIN_WX = 3;
    private static final int MESSAGE_GET_WECHAT_BIND_STATUS = 4;//重新获取微信绑定状态

    private TextView userphone_tv;
    private TextView shanyanlogin_tv;
    private TextView loginbyother_tv;
    private TextView authentication_tv;
    private TextView userprovince_tv;
    private TextView private_tv;
    private ImageView close_img;
    private CheckBox agree_cb;
    private LinearLayout loginbyother_ll;
    private ImageView loginbyphone_img;
    private ImageView loginbyaccount_img;
    private ImageView loginbywx_img;

    /**
     * Mirrors agree_cb through onCheckedChanged; startWXLogin and checkShanYanLogin both refuse to
     * proceed while it is false.
     */
    private boolean isagree;
    private CenterDialog loadingDialog;
    /**
     * Two handler fields exist: shanYanLoginHandler is created in initVariables and used by the
     * one-tap and loginByWxInfo retries, while loginHandler is created lazily by goWechatLogin and
     * goGetWechatBindStatus; both reach this activity only through a weak reference.
     */
    private ShanYanLoginHandler shanYanLoginHandler;
    private ShanYanLoginHandler loginHandler;
    private SpeedPresenter speedPresenter;
    /**
     * Carrier phone info shared with ConfigsManager; its number fills userphone_tv and goes into
     * the one-tap LoginReq, so the one-tap path relies on it being set by the time the token
     * callback runs.
     */
    private ShanYanPhoneInfo shanYanLoginInfo;
    /**
     * Last login request built; kept so a delayed retry can resend it and so onPresenterResult can
     * stamp the auto-login token on it before saving it.
     */
    private LoginReq loginReq;
    /**
     * Kept between the bind-status query and its retry or the bind-screen hand-off, which receives
     * this same object as EXTRA_LOGININFO.
     */
    private WechatBindStatusReq wechatBindStatusReq;

    private int source;//来源页面
    private Dialog mAccountBanDialog;//账号封禁

    /**
     * These three fields and source come from the launching Intent in initViews and are copied
     * unchanged into every Intent toward another login screen; an id of -1 means no pending game,
     * and onDestroy only posts the game event when the id is not -1 and the mode is non-empty.
     */
    private int mRequestLoginGameInfo2Id = -1;//请求登录的游戏信息id，默认-1
    private String mRequestLoginMode;//请求登录的模式
    private boolean mIsJumpToClassificationAct;//是否跳转到游戏分类页面

    private IWXAPI wxAPI;
    /**
     * WeChat user parsed from the callback JSON; read again when the bind status is 1 and when a
     * delayed MESSAGE_RELOGIN_WX fires.
     */
    private WechatBindStatusReq.wechatUserInfoBean wechatUserInfoBean;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shanyanlogin;
    }

    @Override
    protected void initVariables() {
        // Guarded so an existing handler, together with any delayed messages already queued on it,
        // is kept.
        if (shanYanLoginHandler == null) {
            shanYanLoginHandler = new ShanYanLoginHandler(this);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The presenter reports back through the DlophinView callbacks onPresenterResult and
        // onPresenterError; the login paths replace it with a fresh one whenever its
        // isRetorfitReady flag is false.
        if (speedPresenter == null) {
            speedPresenter = new SpeedPresenter(this);
        }
        userphone_tv = findViewById(R.id.userphone_tv);
        shanyanlogin_tv = findViewById(R.id.shanyanlogin_tv);
        loginbyother_tv = findViewById(R.id.loginbyother_tv);
        authentication_tv = findViewById(R.id.authentication_tv);
        userprovince_tv = findViewById(R.id.userprovince_tv);
        private_tv = findViewById(R.id.private_tv);
        close_img = findViewById(R.id.close_img);
        agree_cb = findViewById(R.id.agree_cb);
        loginbyother_ll = findViewById(R.id.loginbyother_ll);
        loginbyphone_img = findViewById(R.id.loginbyphone_img);
        loginbyaccount_img = findViewById(R.id.loginbyaccount_img);
        loginbywx_img = findViewById(R.id.loginbywx_img);

        userphone_tv.setOnClickListener(this);
        shanyanlogin_tv.setOnClickListener(this);
        loginbyother_tv.setOnClickListener(this);
        authentication_tv.setOnClickListener(this);
        userprovince_tv.setOnClickListener(this);
        private_tv.setOnClickListener(this);
        close_img.setOnClickListener(this);
        loginbywx_img.setOnClickListener(this);
        loginbyaccount_img.setOnClickListener(this);
        loginbyphone_img.setOnClickListener(this);
        agree_cb.setOnCheckedChangeListener(this);
        //从内存中读取闪验数据，只要获取到了保存到内存中，即不会直接调用获取闪验方法，只有没获取到闪验取号结果的时候才会调用获取闪验
        shanYanLoginInfo = ConfigsManager.getInstance().getShanYanLoginInfo();
        // With cached info the number and carrier protocol name show at once; otherwise
        // prepareToGetPhoneInfo fills only the number asynchronously, and authentication_tv keeps
        // its layout text.
        if (shanYanLoginInfo != null) {
            userphone_tv.setText(shanYanLoginInfo.getNumber());
            authentication_tv.setText(shanYanLoginInfo.getProtocolName());
        } else {
            prepareToGetPhoneInfo(false);
        }
        //登录页标签图片
        if (GamesManager.getInstance().getShowLoginLabel() == 1) {
            // Shown only when the flag equals 1, using the image name and hash held by
            // GamesManager and passing 10 as the rounding value.
            GlideUtil.showRoundImage(findViewById(R.id.login_label_img), GamesManager.getInstance().getLoginLabelImgName(), GamesManager.getInstance().getLoginLabelImgHash(), 10);
        }
        // Defaults are id -1, mode null, classification flag false and source -1, which together
        // make onDestroy post nothing.
        mRequestLoginGameInfo2Id = getIntent().getIntExtra("REQUEST_LOGIN_GAMEINFO2_ID", -1);
        mRequestLoginMode = getIntent().getStringExtra("REQUEST_LOGIN_MODE");
        mIsJumpToClassificationAct = getIntent().getBooleanExtra("REQUEST_LOGIN_MODE_ISJUMPCLASSIFICATIONACT", false);
        source = getIntent().getIntExtra("REQUEST_LOGIN_MODE_SOURCE", -1);

        // The same app id string creates the WeChat API object and registers the app, once per
        // page, before startWXLogin can call sendReq.
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxAPI.registerApp("YOUR_WX_APP_ID");
        // Registered after the views and presenter exist, because a sticky event is delivered
        // during register and its handler builds a dialog and sends a request; paired with the
        // unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    /**
     * Sticky, so a WeChat callback posted as a sticky event before this page registers is still
     * delivered on registration; only type 1022 tagged EVENTBUS_WXLOGIN_CALLBACK is handled, and
     * its string parameter carries the user JSON.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventMessage eventMessage) {
        if (1022 == eventMessage.getType() && "EVENTBUS_WXLOGIN_CALLBACK".equals(eventMessage.getMessage())) {
            checkReceiveWXAutoResult(eventMessage.getStringParm());
        }
    }

    @Override
    protected void loadData() {
        UMengHelper.event(this, "2.0login_page");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only agree_cb is wired to this listener; reading isChecked gives the same value as the
        // isChecked argument.
        switch (buttonView.getId()) {
            case R.id.agree_cb:
                isagree = agree_cb.isChecked();
                break;

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.shanyanlogin_tv://一键登录
                checkShanYanLogin();
                break;
            case R.id.loginbyother_tv://其他方式
                // Toggles the extra login row: VISIBLE becomes GONE with the collapsed arrow, GONE
                // becomes VISIBLE with the drop-down arrow; an INVISIBLE row matches neither
                // branch and is left alone. The padding of 12 is reapplied alongside each new
                // right drawable.
                if (loginbyother_ll.getVisibility() == View.VISIBLE) {//收起其他登录方式
                    loginbyother_ll.setVisibility(View.GONE);
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_left_click);
                    loginbyother_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    loginbyother_tv.setCompoundDrawablePadding(12);
                } else if (loginbyother_ll.getVisibility() == View.GONE) {
                    loginbyother_ll.setVisibility(View.VISIBLE);
                    Drawable drawable = getResources().getDrawable(R.mipmap.icon_lower_drop_down);
                    loginbyother_tv.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                    loginbyother_tv.setCompoundDrawablePadding(12);
                }
                break;
            case R.id.authentication_tv://认证服务协议
                // The carrier protocol link exists only once phone info is loaded, so taps before
                // that do nothing.
                if (shanYanLoginInfo != null) {
                    Intent qqLogin = new Intent(this, ShanyanWebViewActivity.class);
                    qqLogin.putExtra("url", shanYanLoginInfo.getProtocolUrl());
                    startActivity(qqLogin);
                }
                break;
            case R.id.userprovince_tv://用户协议
                // Both policy links open ShanyanWebViewActivity with a fixed url and a title,
                // whereas the carrier protocol above passes no title.
                Intent serviceIntent = new Intent(this, ShanyanWebViewActivity.class);
                serviceIntent.putExtra("url", "http://www.app.example/app/article/260-3-notice");
                serviceIntent.putExtra("title", "用户协议");
                startActivity(serviceIntent);
                break;
            case R.id.private_tv://隐私政策
                Intent privatIntent = new Intent(this, ShanyanWebViewActivity.class);
                privatIntent.putExtra("url", "http://www.app.example/app/article/261-3-notice");
                privatIntent.putExtra("title", "隐私政策");
                startActivity(privatIntent);
                break;
            case R.id.close_img:
                finish();
                break;
            case R.id.loginbyphone_img://手机验证码登录
                // The SMS-code and account entries differ only in LOGINTYPE, "2" versus "1"; both
                // forward the pending game request and source, then finish so Back does not return
                // here.
                Intent login2Activity = new Intent(this, LoginActivity.class);
                login2Activity.putExtra("LOGINTYPE", "2");
                login2Activity.putExtra("REQUEST_LOGIN_GAMEINFO2_ID", mRequestLoginGameInfo2Id);
                login2Activity.putExtra("REQUEST_LOGIN_MODE", mRequestLoginMode);
                login2Activity.putExtra("REQUEST_LOGIN_MODE_ISJUMPCLASSIFICATIONACT", mIsJumpToClassificationAct);
                login2Activity.putExtra("REQUEST_LOGIN_MODE_SOURCE", source);
                startActivity(login2Activity);
                finish();
                break;
            case R.id.loginbywx_img://微信登录
                // Network is checked before WeChat is opened; with no connection only a toast is
                // shown and the analytics event is skipped.
                if (DeviceHelper.getInstance().getNetwork().isNetConnected()) {
                    startWXLogin();
                    UMengHelper.event(this, "2.0login_wechat");
                } else {
                    UIUtility.showToastTopScreenDIY("无法连接到网络", 3000);
                }
                break;
            case R.id.loginbyaccount_img://账号登录
                Intent login1Activity = new Intent(this, LoginActivity.class);
                login1Activity.putExtra("LOGINTYPE", "1");
                login1Activity.putExtra("REQUEST_LOGIN_GAMEINFO2_ID", mRequestLoginGameInfo2Id);
                login1Activity.putExtra("REQUEST_LOGIN_MODE", mRequestLoginMode);
                login1Activity.putExtra("REQUEST_LOGIN_MODE_ISJUMPCLASSIFICATIONACT", mIsJumpToClassificationAct);
                login1Activity.putExtra("REQUEST_LOGIN_MODE_SOURCE", source);
                startActivity(login1Activity);
                finish();
                break;

        }
    }

    /**
     * 微信登录
     */
    private void startWXLogin() {
        // Checks agreement first, then whether the WeChat client is installed, and only then sends
        // an auth request with scope snsapi_userinfo. The reply does not come back here but later
        // as an EventBus message handled in onMessageEvent.
        if (isagree) {
            if (!wxAPI.isWXAppInstalled()) {
                UIUtility.showToastTopScreenDIY("您的设备未安装微信客户端", 3000);
            } else {
                final SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "haitun_wechat_login";
                wxAPI.sendReq(req);
            }
        } else {
            UIUtility.showToastTopScreenDIY(getString(R.string.check_agree_notice), 3000);
        }
    }

    /**
     * 已勾选同意协议时，获取一键登录token并登录
     */
    private void checkShanYanLogin() {
        if (isagree) {
            // The dialog is shown by posting MESSAGE_SHOWLOADDIALOG, so showLoadingDialog runs
            // from the handler's queue rather than inline.
            shanYanLoginHandler.sendEmptyMessage(MESSAGE_SHOWLOADDIALOG);
            OneKeyLoginManager.getInstance().loginAuth(new LoginAuthListener() {
                @Override
                public void getLoginTokenStatus(int code, String result) {
                    // Only code 1000 counts as success. The result JSON's token field, with an
                    // empty string when absent, goes into a LoginReq together with the cached
                    // number, type "5" and the device brand converted by
                    // StringHelper.stringToUnicode.
                    if (code == 1000) {
                        ApiLogUtils.e("一键登录功能", "ShanYanLoginActivity中getLoginTokenStatus结果: 号码 : + " + shanYanLoginInfo.getNumber() + "\tcode = " + code);
                        AccelerateApplication.sendToDqLog("一键登录功能 : ShanYanLoginActivity中getLoginTokenStatus结果: 号码 : " + shanYanLoginInfo.getNumber() + "\tcode = " + code);
                        String token = JsonParser.getString(JsonParser.parseString(result), "token", "");
                        loginReq = new LoginReq(shanYanLoginInfo.getNumber(), "5", StringHelper.stringToUnicode(Build.BRAND), token);
                        startShanYanLogin(loginReq);
                    } else {
                        ApiLogUtils.e("一键登录功能", "ShanYanLoginActivity中getLoginTokenStatus结果: code = " + code + "\tresult = " + result);
                        AccelerateApplication.sendToDqLog("一键登录功能 : ShanYanLoginActivity中getLoginTokenStatus结果: code = " + code + "\tresult = " + result);
                        dissmissLoadingDialog();
                        UIUtility.showToastTopScreenDIY("登录失败，请使用手机验证码重新登录", 3000);
                        jump(ShanYanLoginActivity.this, LoginActivity.class, 0, 0);
                    }

                }
            });

        } else {
            UIUtility.showToastTopScreenDIY(getString(R.string.check_agree_notice), 3000);
        }


    }

    @Override
    protected void onDestroy() {
        // Follow-up events fire only if stored login info with a user exists at destroy time, so
        // closing the page without logging in posts nothing.
        LoginResp loginResp = SharedPreferencesUtils.getLoginInfo();
        if (!TextUtils.isEmpty(mRequestLoginMode) && mRequestLoginGameInfo2Id != -1 && loginResp != null && loginResp.getUser_info() != null) {
            EventMessage eventMessage = null;
            // Source picks the tag: 4 gives ..._ACC_GAME_SEARCHACT, 5 gives
            // ..._DOWNLOAD_GAME_CLASSIFICATION, 6 gives ..._DOWNLOAD_GAME_DETAIL and any other
            // value gives EVENTBUS_CHECK_TO_START_ACC_GAME. For example, source 5 with id 12 posts
            // type 1100 with the classification tag and intParm 12.
            if (source == 4) {
                eventMessage = new EventMessage(1100, "EVENTBUS_CHECK_TO_START_ACC_GAME_SEARCHACT");
            } else if (source == 5) {
                eventMessage = new EventMessage(1100, "EVENTBUS_CHECK_TO_START_DOWNLOAD_GAME_CLASSIFICATION");
            } else if (source == 6) {
                eventMessage = new EventMessage(1100, "EVENTBUS_CHECK_TO_START_DOWNLOAD_GAME_DETAIL");
            } else {
                eventMessage = new EventMessage(1100, "EVENTBUS_CHECK_TO_START_ACC_GAME");
            }
            eventMessage.setIntParm(mRequestLoginGameInfo2Id);
            eventMessage.setStringParm(mRequestLoginMode);
            eventMessage.setBooleanParm(mIsJumpToClassificationAct);
            EventBus.getDefault().post(eventMessage);

            // Cleared after posting so the pending request is consumed once.
            mRequestLoginMode = null;
            mRequestLoginGameInfo2Id = -1;
            mIsJumpToClassificationAct = false;
        }

        // Source 7 posts its own event even without a pending game id; if a game id and mode are
        // also set, the block above has already posted the default game event through its else
        // branch, so both are sent.
        if (source == 7 && loginResp != null && loginResp.getUser_info() != null) {
            EventMessage eventMessage = new EventMessage(1100, "EVENTBUS_CHECK_TO_START_BIGPLAYER_PAGE");
            EventBus.getDefault().post(eventMessage);
        }

        // Unregistered before super.onDestroy, pairing the register in initViews.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 闪验登录
     */
    private void startShanYanLogin(LoginReq loginReq) {
        // When the network layer is not ready, a fresh presenter is built and MESSAGE_RELOGIN
        // calls back into this method after 1000 ms with the stored loginReq. This repeats every
        // second until ready, and the loading dialog stays up meanwhile.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter(this);
            shanYanLoginHandler.sendEmptyMessageDelayed(MESSAGE_RELOGIN, 1000);
        } else {
            // A false return means the request was not sent, so the dialog is closed here instead
            // of in a presenter callback.
            if (!speedPresenter.sendRequest(this, "login", loginReq)) {
                dissmissLoadingDialog();
            }
        }

    }

    /**
     * 获取手机号码信息
     */
    private void prepareToGetPhoneInfo(boolean simCardChange) {
        // The dialog opened here is closed whatever code the SDK returns, since
        // dissmissLoadingDialog runs after the code check.
        showLoadingDialog();
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {//获取号码接口
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                ApiLogUtils.e("一键登录功能", "SpeedActivity中prepareToGetPhoneInfo结果: code = " + code + "\tresult = " + result);
                // Only code 1022 is parsed. The result JSON is mapped to ShanYanPhoneInfo, cached
                // in ConfigsManager so initViews can skip this call next time, and its number is
                // shown; a parse failure is printed and leaves the earlier state unchanged.
                if (code == 1022) {
                    try {
                        ShanYanPhoneInfo openPhoneInfo = GsonContext.getGson().fromJson(result, ShanYanPhoneInfo.class);
                        ConfigsManager.getInstance().setShanYanLoginInfo(openPhoneInfo);
                        shanYanLoginInfo = openPhoneInfo;
                        userphone_tv.setText(openPhoneInfo.getNumber());
                        AccelerateApplication.sendToDqLog("一键登录功能 : SpeedActivity中prepareToGetPhoneInfo结果: 号码 : " + openPhoneInfo.getNumber() + " \tcode = " + code + "\tresult = " + result);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                dissmissLoadingDialog();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets agreement on every resume, including the first, so returning from a policy page
        // requires ticking the box again.
        agree_cb.setChecked(false);
    }

    /**
     * Starts classnew from contextnew with the four pending-request extras and applies the
     * animation pair only when both ids are non-zero. It then finishes contextnew; every call here
     * passes 0, 0, so the default transition is used.
     */
    protected void jump(Activity contextnew, Class classnew, int enterAnim, int exitAnim) {
        Intent intent = new Intent(contextnew, classnew);
        intent.putExtra("REQUEST_LOGIN_GAMEINFO2_ID", mRequestLoginGameInfo2Id);
        intent.putExtra("REQUEST_LOGIN_MODE", mRequestLoginMode);
        intent.putExtra("REQUEST_LOGIN_MODE_ISJUMPCLASSIFICATIONACT", mIsJumpToClassificationAct);
        intent.putExtra("REQUEST_LOGIN_MODE_SOURCE", source);
        startActivity(intent);
        if (enterAnim != 0 && exitAnim != 0) {
            overridePendingTransition(enterAnim, exitAnim);
        }
        contextnew.finish();
    }

    /**
     * 微信授权返回用户信息json后，查询该微信用户是否已绑定手机号，结果为WechatBindStatusResp
     */
    private void getWechatBindStatus(String json) {
        // The JSON is parsed into the nested wechatUserInfoBean and kept in a field, because
        // goWechatLogin and the MESSAGE_RELOGIN_WX retry read it after the bind-status reply.
        wechatUserInfoBean = GsonContext.getGson().fromJson(json, WechatBindStatusReq.wechatUserInfoBean.class);
        wechatBindStatusReq = new WechatBindStatusReq(wechatUserInfoBean);
        goGetWechatBindStatus(wechatBindStatusReq);
    }

    private void goWechatLogin(WechatBindStatusReq.wechatUserInfoBean wechatUserInfoBeanLocal) {
        // Copies the WeChat fields into the WechatUserInfoBean shape the login request carries;
        // the union id serves as the login id, with type "3".
        WechatUserInfoBean wechatUserInfoBeanNet = new WechatUserInfoBean(wechatUserInfoBeanLocal.getOpenid(), wechatUserInfoBeanLocal.getUnionid(), wechatUserInfoBeanLocal.getNickname(), wechatUserInfoBeanLocal.getSex(), wechatUserInfoBeanLocal.getLanguage(), wechatUserInfoBeanLocal.getCity(), wechatUserInfoBeanLocal.getProvince(), wechatUserInfoBeanLocal.getCountry(), wechatUserInfoBeanLocal.getHeadimgurl());
        loginReq = new LoginReq(wechatUserInfoBeanLocal.getUnionid(), "", "", "3", StringHelper.stringToUnicode(Build.BRAND), wechatUserInfoBeanNet);
        // The not-ready retry posts MESSAGE_RELOGIN_WX on loginHandler, whose handling runs
        // loginByWxInfo; that method builds the same request from wechatUserInfoBean and schedules
        // any further retries on shanYanLoginHandler.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter(this);
            if (loginHandler == null) {
                loginHandler = new ShanYanLoginHandler(this);
            }
            loginHandler.sendEmptyMessageDelayed(MESSAGE_RELOGIN_WX, 1000);
        } else {
            if (!speedPresenter.sendRequest(this, "login", loginReq)) {
                dissmissLoadingDialog();
            }
        }
    }

    /**
     * 请求微信绑定状态
     */
    private void goGetWechatBindStatus(WechatBindStatusReq wechatBindStatusReq) {
        // Same readiness check as the login paths; the delayed MESSAGE_GET_WECHAT_BIND_STATUS
        // resends the stored wechatBindStatusReq, and the reply arrives in onPresenterResult as
        // WechatBindStatusResp.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter(this);
            if (loginHandler == null) {
                loginHandler = new ShanYanLoginHandler(this);
            }
            loginHandler.sendEmptyMessageDelayed(MESSAGE_GET_WECHAT_BIND_STATUS, 1000);
        } else {
            if (!speedPresenter.sendRequest(this, "wechat_bind_status", wechatBindStatusReq)) {
                dissmissLoadingDialog();
            }
        }
    }

    /**
     * 微信登录返回的用户信息
     */
    private void checkReceiveWXAutoResult(String json) {
        // Null or empty JSON is ignored, so no dialog, event or request follows. Otherwise a
        // loading dialog without showLoadingDialog's timeout is shown and kept in loadingDialog so
        // dissmissLoadingDialog can close it.
        if (!TextUtils.isEmpty(json)) {
            loadingDialog = DialogUtil.buildLoadingDialog(this);
            if (loadingDialog != null) {
                loadingDialog.showBottomView(false, 100);
            }
            HashMap<String, String> hashMap = new HashMap<String, String>();
            hashMap.put("source", "微信账号");
            // This success event is logged on receipt of WeChat user info, before the server
            // answers; onPresenterResult logs the same event name again on a successful login.
            UMengHelper.event(this, "2.0login_success", hashMap);
            getWechatBindStatus(json);
        }
    }

    /**
     * 用微信返回的用户信息登录
     *
     * @param wechatUserInfoBeanLocal WechatBindStatusReq.wechatUserInfoBean
     */
    private void loginByWxInfo(WechatBindStatusReq.wechatUserInfoBean wechatUserInfoBeanLocal) {
        // Builds the same request as goWechatLogin, with uId and unionId both taken from the union
        // id; this is the method the MESSAGE_RELOGIN_WX retry calls.
        String uId = wechatUserInfoBeanLocal.getUnionid();
        String openId = wechatUserInfoBeanLocal.getOpenid();
        String unionId = wechatUserInfoBeanLocal.getUnionid();
        String nickName = wechatUserInfoBeanLocal.getNickname();
        int sex = wechatUserInfoBeanLocal.getSex();
        String headImgUrl = wechatUserInfoBeanLocal.getHeadimgurl();
        String country = wechatUserInfoBeanLocal.getCountry();
        String province = wechatUserInfoBeanLocal.getProvince();
        String city = wechatUserInfoBeanLocal.getCity();
        String language = wechatUserInfoBeanLocal.getLanguage();
        WechatUserInfoBean wechatUserInfoBeanNet = new WechatUserInfoBean(openId, unionId, nickName, sex, language, city, province, country, headImgUrl);
        loginReq = new LoginReq(uId, "", "", "3", StringHelper.stringToUnicode(Build.BRAND), wechatUserInfoBeanNet);
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter(this);
            if (shanYanLoginHandler == null) {
                shanYanLoginHandler = new ShanYanLoginHandler(this);
            }
            shanYanLoginHandler.sendEmptyMessageDelayed(MESSAGE_RELOGIN_WX, 1000);
        } else {
            if (!speedPresenter.sendRequest(this, "login", loginReq)) {
                dissmissLoadingDialog();
            }
        }
    }

    @Override
    public void onPresenterResult(Object object) {
        // The dialog is closed before any branch, so every response, success or error, ends the
        // wait.
        dissmissLoadingDialog();
        if (object instanceof Response) {
            Response response = (Response) object;
            int errid = response.getErrorId();
            if (errid == 0) {
                Object data = response.getData();
                if (data instanceof LoginResp) {
                    LoginResp loginResp = (LoginResp) data;
                    UMengHelper.event(ShanYanLoginActivity.this, "2.0login_success", new HashMap<String, String>());
                    // phone_bind_status 2 sends the user to BindMobileActivity with the request,
                    // the response and the pending game extras; any other value completes login
                    // here. Either way the page finishes afterwards.
                    int phoneBindStatus = loginResp.getUser_info().getPhone_bind_status();
                    loginResp.getUser_info().getPhone();
                    loginResp.getUser_info().getMobile_phone();
                    loginResp.getUser_info().getUser_id();
                    AccelerateApplication.sendToDqLog("一键登录功能 : ShanYanLoginActivity中onPresenterResult结果: phoneBindStatus = " + phoneBindStatus);
                    // The server's auto-login token is stamped on loginReq before setLoginForm
                    // saves it in either branch.
                    loginReq.setAuto_login_token(loginResp.getUser_info().getAuto_login_token());
                    if (phoneBindStatus == 2) {//跳转到绑定手机页面
                        SharedPreferencesUtils.setLoginForm(loginReq);
                        Intent bindMobileintent = new Intent(ShanYanLoginActivity.this, BindMobileActivity.class);
                        bindMobileintent.putExtra("EXTRA_LOGINREQ", loginReq);
                        bindMobileintent.putExtra("EXTRA_PHONEOPERATER", "EXTRA_PHONEOPERATER_BIND");
                        bindMobileintent.putExtra("REQUEST_LOGIN_GAMEINFO2_ID", mRequestLoginGameInfo2Id);
                        bindMobileintent.putExtra("REQUEST_LOGIN_MODE", mRequestLoginMode);
                        bindMobileintent.putExtra("REQUEST_LOGIN_MODE_ISJUMPCLASSIFICATIONACT", mIsJumpToClassificationAct);
                        bindMobileintent.putExtra("REQUEST_LOGIN_MODE_SOURCE", source);
                        bindMobileintent.putExtra("EXTRA_LOGININFO", loginResp);
                        startActivity(bindMobileintent);
                    } else {//保存登录数据并开始心跳
                        SharedPreferencesUtils.setLoginForm(loginReq);
                        // Hands the login data and server timestamp to DolphinController, posts
                        // EVENTBUS_START_HEART_BEAT as type 1001, and records that the agreement
                        // was accepted.
                        DolphinController.checkLoginDataAndCheckFreeGroup(loginResp, "LoginActivity619", response.getTimestamp());

                        EventMessage eventMessage = new EventMessage(1001, "EVENTBUS_START_HEART_BEAT");
                        EventBus.getDefault().post(eventMessage);
                        SharedPreferencesUtils.setIsAgree(true);
                    }
                    // Finishing leads to onDestroy, which posts the pending game event only if
                    // SharedPreferencesUtils then holds login info with a user.
                    finish();
                } else if (data instanceof WechatBindStatusResp) {
                    // Bind status 1 continues straight to login with the stored WeChat user. Any
                    // other value opens WechatBindMobileActivity with the bind-status request and
                    // closes this page, without forwarding the pending game extras.
                    if (((WechatBindStatusResp) data).getBind_status() == 1) {
                        goWechatLogin(wechatUserInfoBean);
                    } else {
                        Intent wechatBindMobile2Intent = new Intent(this, WechatBindMobileActivity.class);
                        wechatBindMobile2Intent.putExtra("EXTRA_LOGININFO", wechatBindStatusReq);
                        wechatBindMobile2Intent.putExtra("EXTRA_PHONEOPERATER", "EXTRA_PHONEOPERATER_BIND");
                        startActivity(wechatBindMobile2Intent);
                        finish();
                    }
                }
            } else {
                // Error 7 shows the account-ban dialog with the server message, and 447 shows a
                // fixed one-tap failure toast. Any other error shows the server message when there
                // is one.
                if (errid == 7) {
                    DialogUtil.showNoticeDialog(ShanYanLoginActivity.this, "DIALOG_ACCOUNTBAN", response.getErrorMsg(), "确认", "", "");
                } else if (errid == 447) {//一键登录失败
                    UIUtility.showToastTopScreenDIY("一键登录失败,请使用手机验证码登录", 3000);
                } else if (!TextUtils.isEmpty(response.getErrorMsg())) {
                    UIUtility.showToastTopScreenDIY(response.getErrorMsg(), 3000);
                }
                // Only failures of the "login" method leave this page for LoginActivity; a failed
                // "wechat_bind_status" query just shows its message and stays.
                if ("login".equals(response.getMethod())) {
                    UMengHelper.event(ShanYanLoginActivity.this, "2.0login_fail", new HashMap<String, String>());
                    //登录失败，返回登录页面重新选择方式登录
                    jump(ShanYanLoginActivity.this, LoginActivity.class, 0, 0);
                }
            }
        }
    }

    @Override
    public void onPresenterError(Object object) {
        dissmissLoadingDialog();
        // The error is matched by its string form: when it contains "login", a toast is shown and
        // the user is sent to LoginActivity; otherwise only the dialog is closed.
        if (object.toString().contains("login")) {
            UIUtility.showToastTopScreenDIY("一键登录失败,请使用手机验证码登录", 3000);
            jump(ShanYanLoginActivity.this, LoginActivity.class, 0, 0);
        }
    }

    /**
     * Static with a weak reference so delayed retries queued on it do not keep a finished activity
     * alive; messages arriving after the activity is collected are dropped.
     */
    private static class ShanYanLoginHandler extends Handler {

        private final WeakReference<ShanYanLoginActivity> mActivity;

        private ShanYanLoginHandler(ShanYanLoginActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            ShanYanLoginActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // Each retry case passes the activity field as it stands when the message fires, not
            // when it was scheduled.
            switch (msg.what) {
                case MESSAGE_RELOGIN:
                    activity.startShanYanLogin(activity.loginReq);
                    break;
                case MESSAGE_RELOGIN_WX:
                    activity.loginByWxInfo(activity.wechatUserInfoBean);
                    break;
                case MESSAGE_SHOWLOADDIALOG://显示登录等待加载框
                    activity.showLoadingDialog();
                    break;
                case MESSAGE_GET_WECHAT_BIND_STATUS:
                    activity.goGetWechatBindStatus(activity.wechatBindStatusReq);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds a new dialog on each call and replaces loadingDialog. The timer runs for
     * getLoadingdialog_finish_limittime() seconds, so a value of 15 gives 15000 ms with 1000 ms
     * ticks; onTick does nothing, and onFinish dismisses whatever dialog loadingDialog then refers
     * to, if it is still showing, capping the wait.
     */
    private void showLoadingDialog() {
        loadingDialog = DialogUtil.buildConfigLoadingDialog(this);
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.showBottomView(false, 100);
            CountDownTimer countDownTimer = new CountDownTimer(ConfigsManager.getInstance().getLoadingdialog_finish_limittime() * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismissBottomView();
                    }
                }
            };
            countDownTimer.start();
        }
    }

    /**
     * Only a showing dialog is dismissed and dropped from the field; one that was built but is not
     * showing stays referenced.
     */
    private void dissmissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissBottomView();
            loadingDialog = null;
        }
    }


}
