/*
 * Drives a login screen with three ways in: mobile number plus a six-digit SMS code, account plus
 * password, and WeChat authorization. The mCurrentUI state decides which view group is shown, and
 * the agreement checkbox, mirrored into isagree, gates every request. Requests go through
 * SpeedPresenter.sendRequest, and replies come back to onPresenterResult, which branches on the
 * response data type. While the presenter is not ready, a new one is built and LoginHandler
 * replays the same step one second later. The WeChat result arrives as a sticky EventBus event,
 * and onDestroy posts events that let the caller resume once a login is saved.
 */
package mobi.welrano.accelerator.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.entity.CountryCodeEntity;
import mobi.welrano.accelerator.apiplus.api.request.LoginReq;
import mobi.welrano.accelerator.apiplus.api.request.SmsVerifyCodeReq;
import mobi.welrano.accelerator.apiplus.api.request.WechatBindStatusReq;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.api.response.PopWindowsBean;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.api.response.SmsVerifyCodeResp;
import mobi.welrano.accelerator.apiplus.api.response.WechatBindStatusResp;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.basiclib.utils.GsonContext;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.Bean.WechatUserInfoBean;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.GlideUtil;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PhoneUtils;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.StringHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.CenterDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements DlophinView so that the presenter reports back through onPresenterResult and
 * onPresenterError. It is also the click listener for most buttons and the checked listener for
 * the agreement box.
 */
public class LoginActivity extends AppBaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, DlophinView {

    /**
     * Agreement page addresses. The onClick handler opens them in WebViewActivity, and the
     * clickable spans built in rebuidProvinceText open them in ShanyanWebViewActivity.
     */
    public static final String URL_SOFTSERVICE = "http://www.accelerator.example/app/article/260-3-notice";
    public static final String URL_PRIVACYPOLICY = "http://www.accelerator.example/app/article/261-3-notice";
    /**
     * Intent extra key whose value picks a login way on entry. initIntent simulates a click on the
     * matching icon for values "1", "2" and "3". LOGINTYPE_SHANYAN has no case there, so that
     * value leaves the default mobile UI.
     */
    public static final String LOGINTYPE = "LOGINTYPE";
    public static final String LOGINTYPE_ACCOUNT = "1";//海豚账号
    public static final String LOGINTYPE_PHONE = "2";
    public static final String LOGINTYPE_WEIXIN = "3";
    public static final String LOGINTYPE_SHANYAN = "5";


    private ImageView close_img;
    private TextView title_tv;
    private TextView countrycode_tv;
    private EditText mobile_et;
    private EditText password_et;
    private EditText verificationCode_et;
    private Button count_verificationCode_btn;
    private EditText account_et;
    private Button verificationCode_btn;
    private Button login_btn;
    private ImageView WXlogin_img;
    private ImageView mobilelogin_img;
    private ImageView accountlogin_img;

    /**
     * Constraint-layout groups that the setUIFor methods switch on and off together, so that
     * exactly one of the mobile, account or code groups is visible.
     */
    private Group mobilelogin_group;
    private Group accountlogin_group;
    private Group sms_code_group;
    private Group loginchannel_group;

    /**
     * Its state is copied into isagree by onCheckedChanged. onResume unticks it unless the
     * code-entry screen is showing.
     */
    private CheckBox agree_cb;
    private TextView privacyPolicy_tv;
    private TextView softservice_tv;//软件服务协议
    private TextView sms_notify_tv;//向****发送验证码了


    private LinearLayout softservice_ll;
    private LinearLayout countrycode_ll;
    private LinearLayout loginbyother_ll;
    private LinearLayout login_ll;

    /**
     * Holds the last login request that was built. The MESSAGE_RELOGIN retry resends it,
     * BindMobileActivity receives it, and after a successful login it is stored together with the
     * auto-login token.
     */
    private LoginReq loginReq;
    /**
     * Built from the WeChat callback JSON. It is kept so that the bind-status retry can resend it,
     * and WechatBindMobileActivity receives it when the WeChat account is not bound yet.
     */
    private WechatBindStatusReq wechatBindStatusReq;
    /**
     * The parsed WeChat user info. goWechatLogin reads it once the bind status reports a bound
     * account.
     */
    private WechatBindStatusReq.wechatUserInfoBean wechatUserInfoBean;


    /**
     * Set only by the send-code click, with spaces stripped. The SMS retry and the "last four
     * digits" notice read it. checkToLogin declares a local with the same name, so this field
     * keeps the number that last asked for a code.
     */
    private String mobile_number;

    /**
     * A new dialog replaces this one each time a request starts. dissmissDialog closes only the
     * dialog held here at that moment.
     */
    private CenterDialog loadingDialog;
    /**
     * Resend countdown for the SMS code. A new countdown cancels the previous one, and onDestroy
     * cancels it as well.
     */
    private CountDownTimer start;


    private IWXAPI wxAPI;

    //标记当前登录的UI主要是为了 验证码
    private int mCurrentUI = 0;
    /**
     * Values for mCurrentUI, which starts at 0 until initViews calls setUIForMobileLogin. The code
     * screen counts as mobile login in checkToLogin, and close_img treats it as a sub-screen.
     */
    public static final int CURRENT_UI_FOR_MOBIE = 1;
    public static final int CURRENT_UI_FOR_SMSCODE = 2;
    public static final int CURRENT_UI_FOR_ACCOUNT = 3;

    /**
     * Starts false, so the alternative login icons stay hidden until loginbyother_ll is tapped.
     * The loginbyother_ll click flips it, and both showOtherLoginWay and onResume read it.
     */
    private boolean isOpenOtherLoginWay;//是否打开其他登录方式的标记


    /**
     * Message codes for LoginHandler. Each one names the request to replay after the presenter was
     * found not ready.
     */
    private static final int MESSAGE_RELOGIN = 1;
    private static final int MESSAGE_SMSVERIFYCODE = 2;
    private static final int MESSAGE_RELOGIN_WX = 3;
    private static final int MESSAGE_GET_WECHAT_BIND_STATUS = 4;

    /**
     * Created lazily by whichever path first needs a delayed retry.
     */
    private LoginHandler loginHandler;
    private SpeedPresenter speedPresenter;

    /**
     * The only consent gate. The send-code, login and WeChat paths all return with a toast while
     * it is false.
     */
    private boolean isagree;
    /**
     * The six display cells of the code entry. setSMSUI fills them from the text in smsEnter_et.
     */
    private TextView smsCode1_tv;
    private TextView smsCode2_tv;
    private TextView smsCode3_tv;
    private TextView smsCode4_tv;
    private TextView smsCode5_tv;
    private TextView smsCode6_tv;
    /**
     * The field the user actually types the code into. Its text is pushed into
     * smsBeanMutableLiveData on every change.
     */
    private EditText smsEnter_et;


    private Dialog mAccountBanDialog;
    /**
     * Country letter code and dial code, set by default and replaced by the country picker result.
     * The dial code drives phone validation and the login request. The letter code goes into both
     * the SMS and the login requests.
     */
    private String mCountryCN = "CN";
    private String mCountry86 = "86";
    //登录成功后需要继续处理的游戏信息
    private int mRequestLoginGameInfo2Id;
    private String mRequestLoginMode;

    //判断是否要跳转ClassificationAct,false表示不跳转
    private boolean mIsJumpToClassificationAct;

    /**
     * Label for the login way last attempted, used as the analytics source. The MESSAGE_RELOGIN
     * retry passes it back into login as the log label.
     */
    private String loginWay = "";
    /**
     * Caller code read from the intent, -1 when absent. In onDestroy the values 4, 5 and 6 pick
     * the continue event, and 7 requests the big-player page.
     */
    private int source;


    @Override
    protected void initVariables() {
        // Records the analytics event with an empty source, because no login way has been chosen
        // yet.
        HashMap<String, String> map = new HashMap<>();
        map.put("source", "");
        UMengHelper.event(this, "2.0login_submit", map);
    }

    /**
     * The order matters. Views are bound and listeners set before initIntent, because initIntent
     * may simulate clicks on the login icons. The LiveData is created and observed last.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Kept if already present. The request paths swap it for a fresh instance whenever it
        // reports not ready.
        if (speedPresenter == null) {
            speedPresenter = new SpeedPresenter(this);
        }
        close_img = findViewById(R.id.close_img);
        title_tv = findViewById(R.id.title_tv);
        countrycode_tv = findViewById(R.id.countrycode_tv);
        mobile_et = findViewById(R.id.mobile_et);
        password_et = findViewById(R.id.password_et);
        verificationCode_et = findViewById(R.id.verificationCode_et);
        count_verificationCode_btn = findViewById(R.id.count_verificationCode_btn);
        account_et = findViewById(R.id.account_et);
        verificationCode_btn = findViewById(R.id.verificationCode_btn);
        login_btn = findViewById(R.id.login_btn);
        WXlogin_img = findViewById(R.id.WXlogin_img);
        mobilelogin_img = findViewById(R.id.mobilelogin_img);
        accountlogin_img = findViewById(R.id.accountlogin_img);

        agree_cb = findViewById(R.id.agree_cb);
        privacyPolicy_tv = findViewById(R.id.privacyPolicy_tv);
        softservice_tv = findViewById(R.id.softservice_tv);
        sms_notify_tv = findViewById(R.id.sms_notify_tv);

        softservice_ll = findViewById(R.id.softservice_ll);
        countrycode_ll = findViewById(R.id.countrycode_ll);
        loginbyother_ll = findViewById(R.id.loginbyother_ll);
        login_ll = findViewById(R.id.login_ll);

        mobilelogin_group = findViewById(R.id.mobilelogin_group);
        accountlogin_group = findViewById(R.id.accountlogin_group);
        loginchannel_group = findViewById(R.id.loginchannel_group);
        sms_code_group = findViewById(R.id.sms_code_group);

        smsCode1_tv = findViewById(R.id.smsCode1_tv);
        smsCode2_tv = findViewById(R.id.smsCode2_tv);
        smsCode3_tv = findViewById(R.id.smsCode3_tv);
        smsCode4_tv = findViewById(R.id.smsCode4_tv);
        smsCode5_tv = findViewById(R.id.smsCode5_tv);
        smsCode6_tv = findViewById(R.id.smsCode6_tv);

        smsEnter_et = findViewById(R.id.smsEnter_et);


        // Every edit in the hidden code field is forwarded as the whole current text. This relies
        // on initLiveData having created the LiveData before the user types.
        smsEnter_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the full string, not the delta. For example, typing the sixth digit
                // delivers "123456", and the observer then starts the login.
                smsBeanMutableLiveData.setValue(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        softservice_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//为控件的文字部分添加下划线
        privacyPolicy_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//为控件的文字部分添加下划线
        close_img.setOnClickListener(this);
        verificationCode_btn.setOnClickListener(this);
        count_verificationCode_btn.setOnClickListener(this);
        login_btn.setOnClickListener(this);
        privacyPolicy_tv.setOnClickListener(this);
        softservice_tv.setOnClickListener(this);
        agree_cb.setOnCheckedChangeListener(this);
        countrycode_ll.setOnClickListener(this);
        loginbyother_ll.setOnClickListener(this);


        // Switches to account mode. mCurrentUI changes first, so showOtherLoginWay hides the
        // account icon and shows the others.
        accountlogin_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUIForAccountLogin();
            }
        });
        mobilelogin_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setUIForMobileLogin();

            }
        });
        // WeChat authorization needs a connection, so a missing network only shows a toast and no
        // auth request is sent.
        WXlogin_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceHelper.getInstance().getNetwork().isNetConnected()) {
                    startWXLogin();
                    UMengHelper.event(LoginActivity.this, "2.0login_wechat");
                } else {
                    UIUtility.showToastTopScreenDIY("无法连接到网络", 3000);
                }
            }
        });


        //背景 图片
        if (GamesManager.getInstance().getShowLoginLabel() == 1) {
            // The banner is drawn only when GamesManager reports the flag as 1. The image is
            // loaded by name and hash with a corner radius of 10.
            GlideUtil.showRoundImage(findViewById(R.id.login_label_img), GamesManager.getInstance().getLoginLabelImgName(), GamesManager.getInstance().getLoginLabelImgHash(), 10);
        }

        // Mobile login is the starting mode. It sets mCurrentUI to CURRENT_UI_FOR_MOBIE before the
        // intent can switch to another mode.
        setUIForMobileLogin();
        rebuidProvinceText();

        initIntent();


        // Creates the WeChat API handle and registers the app id. Registration has to happen
        // before sendReq in startWXLogin can reach the WeChat client.
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxAPI.registerApp("YOUR_WECHAT_APP_ID");
        // Registration delivers the sticky WeChat callback to onMessageEvent, even if that event
        // was posted before this activity existed. onDestroy unregisters.
        EventBus.getDefault().register(this);

        // Seeds the LiveData with "" before observing. The first delivery therefore clears all six
        // cells and, with length 0, does not trigger a login.
        initLiveData();
        initDataObserve();
    }


    private MutableLiveData<String> smsBeanMutableLiveData;

    /**
     * Keeps any existing value and turns null into "". This way the observer never has to handle a
     * null string.
     */
    private void initLiveData() {
        if (null == smsBeanMutableLiveData) {
            smsBeanMutableLiveData = new MutableLiveData<>();
        }
        String s = smsBeanMutableLiveData.getValue();
        if (s == null) {
            s = "";
        }
        smsBeanMutableLiveData.setValue(s);
    }

    /**
     * Bound to this activity's lifecycle, so the observer stops when the activity is destroyed.
     * Each change redraws the cells. Exactly six characters triggers an automatic login through
     * the same validation as the login button.
     */
    private void initDataObserve() {
        smsBeanMutableLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String smsBean) {
                setSMSUI(smsBean);
                LogUtil.e("数据变化", smsBean);
                // Only length 6 fires. A seventh character shows the first six in the cells but
                // does not start another login.
                if (smsBean.length() == 6) {
                    UMengHelper.event(LoginActivity.this, "2.0login_submit");
                    if (loginHandler == null) {
                        loginHandler = new LoginHandler(LoginActivity.this);
                    }
                    checkToLogin();
                }

            }
        });
    }

    /**
     * Fills cell i with character i for every i below the length, and empties and deselects the
     * rest. For example, "381" selects cells 1 to 3 showing 3, 8 and 1, and clears cells 4 to 6.
     * Input longer than six shows only the first six characters. Null is ignored.
     */
    private void setSMSUI(String se) {
        if (null != se) {

            if (se.length() >= 6) {
                smsCode6_tv.setText(String.valueOf(se.charAt(5)));
                smsCode6_tv.setSelected(true);
                smsCode5_tv.setText(String.valueOf(se.charAt(4)));
                smsCode5_tv.setSelected(true);
                smsCode4_tv.setText(String.valueOf(se.charAt(3)));
                smsCode4_tv.setSelected(true);
                smsCode3_tv.setText(String.valueOf(se.charAt(2)));
                smsCode3_tv.setSelected(true);
                smsCode2_tv.setText(String.valueOf(se.charAt(1)));
                smsCode2_tv.setSelected(true);
                smsCode1_tv.setText(String.valueOf(se.charAt(0)));
                smsCode1_tv.setSelected(true);
            } else if (se.length() == 5) {
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                smsCode5_tv.setText(String.valueOf(se.charAt(4)));
                smsCode5_tv.setSelected(true);
                smsCode4_tv.setText(String.valueOf(se.charAt(3)));
                smsCode4_tv.setSelected(true);
                smsCode3_tv.setText(String.valueOf(se.charAt(2)));
                smsCode3_tv.setSelected(true);
                smsCode2_tv.setText(String.valueOf(se.charAt(1)));
                smsCode2_tv.setSelected(true);
                smsCode1_tv.setText(String.valueOf(se.charAt(0)));
                smsCode1_tv.setSelected(true);
            } else if (se.length() == 4) {
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                smsCode5_tv.setText("");
                smsCode5_tv.setSelected(false);
                smsCode4_tv.setText(String.valueOf(se.charAt(3)));
                smsCode4_tv.setSelected(true);
                smsCode3_tv.setText(String.valueOf(se.charAt(2)));
                smsCode3_tv.setSelected(true);
                smsCode2_tv.setText(String.valueOf(se.charAt(1)));
                smsCode2_tv.setSelected(true);
                smsCode1_tv.setText(String.valueOf(se.charAt(0)));
                smsCode1_tv.setSelected(true);
            } else if (se.length() == 3) {
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                smsCode5_tv.setText("");
                smsCode5_tv.setSelected(false);
                smsCode4_tv.setText("");
                smsCode4_tv.setSelected(false);
                smsCode3_tv.setText(String.valueOf(se.charAt(2)));
                smsCode3_tv.setSelected(true);
                smsCode2_tv.setText(String.valueOf(se.charAt(1)));
                smsCode2_tv.setSelected(true);
                smsCode1_tv.setText(String.valueOf(se.charAt(0)));
                smsCode1_tv.setSelected(true);
            } else if (se.length() == 2) {
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                smsCode5_tv.setText("");
                smsCode5_tv.setSelected(false);
                smsCode4_tv.setText("");
                smsCode4_tv.setSelected(false);
                smsCode3_tv.setText("");
                smsCode3_tv.setSelected(false);
                smsCode2_tv.setText(String.valueOf(se.charAt(1)));
                smsCode2_tv.setSelected(true);
                smsCode1_tv.setText(String.valueOf(se.charAt(0)));
                smsCode1_tv.setSelected(true);
            } else if (se.length() == 1) {
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                smsCode5_tv.setText("");
                smsCode5_tv.setSelected(false);
                smsCode4_tv.setText("");
                smsCode4_tv.setSelected(false);
                smsCode3_tv.setText("");
                smsCode3_tv.setSelected(false);
                smsCode2_tv.setText("");
                smsCode2_tv.setSelected(false);
                smsCode1_tv.setText(String.valueOf(se.charAt(0)));
                smsCode1_tv.setSelected(true);
            } else if (se.length() == 0) {
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                smsCode5_tv.setText("");
                smsCode5_tv.setSelected(false);
                smsCode4_tv.setText("");
                smsCode4_tv.setSelected(false);
                smsCode3_tv.setText("");
                smsCode3_tv.setSelected(false);
                smsCode2_tv.setText("");
                smsCode2_tv.setSelected(false);
                smsCode1_tv.setText("");
                smsCode1_tv.setSelected(false);
            }
        }
    }

    /**
     * Runs on the main thread and also receives a sticky event posted before registration. Only
     * type 1022 with the WeChat callback message is handled. Its string parameter carries the
     * WeChat user info as JSON.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onMessageEvent(EventMessage obj) {
        if (1022 == obj.getType()) {
            if ("EVENTBUS_WXLOGIN_CALLBACK".equals(obj.getMessage())) {
                checkReceiveWXAutoResult(obj.getStringParm());
            }
        }
    }

    /**
     * An empty result is dropped. Otherwise the loading dialog appears, a WeChat success event is
     * logged, and the bind-status query starts.
     */
    private void checkReceiveWXAutoResult(String result) {
        if (!TextUtils.isEmpty(result)) {
            loadingDialog = DialogUtil.buildLoadingDialog(this);
            if (loadingDialog != null) {
                loadingDialog.showBottomView(false, 100);
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("source", "微信账号");
            UMengHelper.event(this, "2.0login_success", map);
            getWechatBindStatus(result);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen clears consent, so the user must tick it again. The exception is
        // the code-entry screen, where the code already sent should stay usable.
        if (mCurrentUI != CURRENT_UI_FOR_SMSCODE) {
            agree_cb.setChecked(false);
        }
        //微信登录配置是否开启
        if (ConfigsManager.getInstance().isIswxlogin() && isOpenOtherLoginWay) {
            WXlogin_img.setVisibility(View.VISIBLE);
        } else {
            WXlogin_img.setVisibility(View.GONE);
        }
        //帐号登录配置是否开启
        if (ConfigsManager.getInstance().isIsaccountlogin() && isOpenOtherLoginWay && mCurrentUI != CURRENT_UI_FOR_ACCOUNT) {
            accountlogin_img.setVisibility(View.VISIBLE);
        } else {
            accountlogin_img.setVisibility(View.GONE);
        }
        //手机登录配置是否开启
        if (ConfigsManager.getInstance().isIsphonelogin() && isOpenOtherLoginWay && mCurrentUI != CURRENT_UI_FOR_MOBIE) {
            mobilelogin_img.setVisibility(View.VISIBLE);
        } else {
            mobilelogin_img.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the caller's extras, with -1 as the default for both integers. The local loginWay
     * declared here is separate from the field of the same name.
     */
    private void initIntent() {
        mRequestLoginGameInfo2Id = getIntent().getIntExtra("REQUEST_LOGIN_GAMEINFO2_ID", -1);
        mRequestLoginMode = getIntent().getStringExtra("REQUEST_LOGIN_MODE");
        mIsJumpToClassificationAct = getIntent().getBooleanExtra("REQUEST_LOGIN_MODE_ISJUMPCLASSIFICATIONACT", false);
        source = getIntent().getIntExtra("REQUEST_LOGIN_MODE_SOURCE", -1);
        String loginWay = getIntent().getStringExtra(LOGINTYPE);
        if(!TextUtils.isEmpty(loginWay)){
            switch (loginWay){
                case LOGINTYPE_ACCOUNT:
                    // performClick runs the icon's own listener, so the mode switch goes through
                    // the same code as a user tap.
                    accountlogin_img.performClick();
                    break;
                case LOGINTYPE_PHONE:
                    mobilelogin_img.performClick();
                    break;
                case LOGINTYPE_WEIXIN:
                    WXlogin_img.performClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wraps the text of both agreement labels in SpannableStrings that carry clickable, colored
     * spans. Each span opens ShanyanWebViewActivity with its page address and title.
     */
    private void rebuidProvinceText() {
        SpannableString softservice_span = new SpannableString(softservice_tv.getText());
        // The span covers the whole text, from 0 to the length, so any tap on the label text
        // counts.
        softservice_span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, ShanyanWebViewActivity.class);
                intent.putExtra("url", URL_SOFTSERVICE);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_288bff));
            }
        }, 0, softservice_span.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        SpannableString applyText = new SpannableString(privacyPolicy_tv.getText());
        applyText.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, ShanyanWebViewActivity.class);
                intent.putExtra("url", URL_PRIVACYPOLICY);
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_288bff));
            }
        }, 0, applyText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    @Override
    protected void loadData() {
        UMengHelper.event(this, "2.0login_page");
    }


    /**
     * Stores both the parsed bean and the request in fields. The one-second retry and the later
     * goWechatLogin read them from there, not from the JSON.
     */
    private void getWechatBindStatus(String json) {
        wechatUserInfoBean = GsonContext.getGson().fromJson(json, WechatBindStatusReq.wechatUserInfoBean.class);
        wechatBindStatusReq = new WechatBindStatusReq(wechatUserInfoBean);
        goGetWechatBindStatus(wechatBindStatusReq);
    }

    /**
     * A cascade of validation steps in which every failure shows a toast and stops. Mobile and
     * code modes read the number from mobile_et and the code from the LiveData, which must be
     * exactly six characters. Account mode reads trimmed account and password text. Any other mode
     * logs an unresponsive-click event.
     */
    private void checkToLogin() {
        String mobile_number;
        if (isagree) {
            if (mCurrentUI == CURRENT_UI_FOR_MOBIE || mCurrentUI == CURRENT_UI_FOR_SMSCODE) {
                // Spaces are stripped before validation, so "138 0000 0000" is checked as an
                // 11-digit string.
                mobile_number = mobile_et.getText().toString().replaceAll(" ", "");
                if (!TextUtils.isEmpty(mobile_number)) {
                    // Validates against the current dial code, which is either the default or the
                    // one chosen in the country picker.
                    if (PhoneUtils.isPhoneNumberValid(mobile_number, mCountry86)) {
                        String smsCode = smsBeanMutableLiveData.getValue();
                        if (!TextUtils.isEmpty(smsCode) && smsCode.length() == 6) {
                            if (isagree) {
                                loadingDialog = DialogUtil.buildLoadingDialog(this);
                                if (null != loadingDialog) {
                                    loadingDialog.showBottomView(false, 100);
                                }

                                loginWay = "手机号";
                                // Login type "2" for mobile. The device brand is sent converted by
                                // StringHelper.stringToUnicode, along with both country codes.
                                loginReq = new LoginReq(mobile_number, "", smsCode, "2", StringHelper.stringToUnicode(Build.BRAND), mCountry86, mCountryCN);
                                login(loginReq, "手机号");
                            } else {
                                HashMap<String, String> map = new HashMap<>();
                                map.put("source", loginWay);
                                UMengHelper.event(this, "2.0login_regulation_uncheck", map);
                                UIUtility.showToastTopScreenDIY(getResources().getString(R.string.login_tip), 3000);
                            }
                        } else {
                            UIUtility.showToastTopScreenDIY("请输入正确的六位验证码", 3000);
                        }
                    } else {
                        UIUtility.showToastTopScreenDIY("请输入正确的手机号", 3000);
                    }
                } else {
                    UIUtility.showToastTopScreenDIY("请输入手机号", 3000);
                }
            } else if (mCurrentUI == CURRENT_UI_FOR_ACCOUNT) {
                mobile_number = account_et.getText().toString().trim();
                if (!TextUtils.isEmpty(mobile_number)) {
                    String password = password_et.getText().toString().trim();
                    if (!TextUtils.isEmpty(password)) {
                        if (isagree) {
                            loadingDialog = DialogUtil.buildLoadingDialog(this);
                            if (null != loadingDialog) {
                                loadingDialog.showBottomView(false, 100);
                            }
                            loginWay = "海豚账号";
                            // Login type "1" for account login. This constructor takes no country
                            // codes.
                            loginReq = new LoginReq(mobile_number, password, "", "1", StringHelper.stringToUnicode(Build.BRAND));
                            login(loginReq, "海豚帐号");
                        } else {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("source", loginWay);
                            UMengHelper.event(this, "2.0login_regulation_uncheck", map);
                            UIUtility.showToastTopScreenDIY(getResources().getString(R.string.login_tip), 3000);
                        }
                    } else {
                        UIUtility.showToastTopScreenDIY("请输入密码", 3000);
                    }
                } else {
                    UIUtility.showToastTopScreenDIY("请输入帐号", 3000);
                }
            } else {
                HashMap<String, String> map = new HashMap<>();
                map.put("source", loginWay);
                UMengHelper.event(this, "2.0login_click_unresponse");
                UIUtility.showToastTopScreenDIY("登录异常", 3000);
            }
        } else {
            UIUtility.showToastTopScreenDIY(getString(R.string.check_agree_notice), 3000);
        }
    }

    /**
     * When the presenter is not ready, a fresh one replaces it and MESSAGE_RELOGIN calls this
     * method again after one second. The cycle repeats each second until the presenter is ready,
     * and the loading dialog stays up meanwhile. A false return from sendRequest closes the
     * dialog. Otherwise onPresenterResult or onPresenterError closes it later.
     */
    private void login(LoginReq loginReq, String source) {
        boolean isRetorfitReady = speedPresenter.isRetorfitReady;

        if (loginHandler == null) {
            loginHandler = new LoginHandler(this);
        }
        if (!isRetorfitReady) {
            speedPresenter = new SpeedPresenter(this);
            loginHandler.sendEmptyMessageDelayed(MESSAGE_RELOGIN, 1000);
        } else {

            // 请求中含密码或验证码，日志只记录登录类型
            AccelerateApplication.sendToDqLog(source + "登录功能 : 登录请求 : " + loginReq.getLogin_type());
            if (speedPresenter.sendRequest(this, "login", loginReq) == false) {
                dissmissDialog();
            }
        }
    }

    /**
     * Builds a login request of type "3" with the WeChat unionid as the account and the full user
     * profile attached. It uses the same one-second replay, via MESSAGE_RELOGIN_WX, while the
     * presenter is not ready.
     */
    private void goWechatLogin(WechatBindStatusReq.wechatUserInfoBean bean) {
        WechatUserInfoBean wechatUserInfoBean = new WechatUserInfoBean(bean.getOpenid(), bean.getUnionid(), bean.getNickname(),
                bean.getSex(), bean.getLanguage(), bean.getCity(), bean.getProvince(), bean.getCountry(), bean.getHeadimgurl());
        loginReq = new LoginReq(bean.getUnionid(), "", "", "3",
                StringHelper.stringToUnicode(Build.BRAND), wechatUserInfoBean);

        boolean isRetorfitReady = speedPresenter.isRetorfitReady;
        if (!isRetorfitReady) {
            speedPresenter = new SpeedPresenter(this);
            if (loginHandler == null) {
                loginHandler = new LoginHandler(this);
            }
            loginHandler.sendEmptyMessageDelayed(MESSAGE_RELOGIN_WX, 1000);
        } else {
            loadingDialog = DialogUtil.buildLoadingDialog(this);
            if (loadingDialog != null) {
                loadingDialog.showBottomView(false, 100);
            }
            speedPresenter.sendRequest(this, "login", loginReq);
        }
    }

    /**
     * Queries whether the WeChat account is already bound. The reply reaches onPresenterResult as
     * WechatBindStatusResp. A refused send closes the loading dialog.
     */
    private void goGetWechatBindStatus(WechatBindStatusReq req) {
        boolean isRetorfitReady = speedPresenter.isRetorfitReady;
        if (!isRetorfitReady) {
            speedPresenter = new SpeedPresenter(this);
            if (loginHandler == null) {
                loginHandler = new LoginHandler(this);
            }
            loginHandler.sendEmptyMessageDelayed(MESSAGE_GET_WECHAT_BIND_STATUS, 1000);
        } else {
            Boolean re = speedPresenter.sendRequest(this, "wechat_bind_status", req);
            if (!re) {
                dissmissDialog();
            }
        }

    }

    /**
     * Closes the loading dialog first, whatever the outcome. Only Response objects are handled. An
     * error id of 0 branches on the data type: login, SMS code sent, or WeChat bind status. Any
     * other id goes to the error handling below.
     */
    @Override
    public void onPresenterResult(Object data) {
        dissmissDialog();
        if (data instanceof Response) {
            Response response = (Response) data;
            int mErrorId = response.getErrorId();
            if (mErrorId == 0) {
                if (response.getData() instanceof LoginResp) {
                    LoginResp loginResp = (LoginResp) response.getData();
                    AccelerateApplication.sendToDqLog("手机号/帐号登录功能返回结果 : " + new Gson().toJson(loginResp));
                    HashMap<String, String> map = new HashMap<>();
                    map.put("source", loginWay);
                    UMengHelper.event(this, "2.0login_success", map);


                    // Welfare type 14 asks the speed screen, through event 1010, to show its time
                    // dialog.
                    if (loginResp.getOther() != null && loginResp.getOther().getWelfare_type() == 14) {
                        EventMessage eventMessage = new EventMessage(1010, "EVENTBUS_SPEEDACT_NOTIFY_PROTIMEDIALOG2");
                        EventBus.getDefault().post(eventMessage);
                    }

                    //弹窗
                    PopWindowsBean popWindows = loginResp.getPop_windows();
                    // The pop-window data is forwarded as event 1018 on every successful login,
                    // even when the response carries none.
                    EventMessage eventMessage = new EventMessage(1018, "EVENTBUS_SPEEDACT_NOTIFY_POP_WINDOWS2");
                    eventMessage.setObj(popWindows);
                    EventBus.getDefault().post(eventMessage);

                    // A bind status of 2 sends the user to BindMobileActivity with both the
                    // request and the response. Any other value completes the login here. Both
                    // paths finish this activity.
                    if (loginResp.getUser_info().getPhone_bind_status() == 2) {//绑定手机号
                        Intent intent = new Intent(this, BindMobileActivity.class);
                        intent.putExtra("EXTRA_LOGINREQ", loginReq);
                        intent.putExtra("EXTRA_PHONEOPERATER", "EXTRA_PHONEOPERATER_BIND");
                        intent.putExtra("EXTRA_LOGININFO", loginResp);
                        startActivity(intent);
                    } else {
                        DolphinController.checkLoginDataAndCheckFreeGroup(loginResp, "LoginActivity619", response.getTimestamp());
                        // The three login types built in this activity all qualify. The saved form
                        // keeps the server's auto-login token for later automatic sign-in.
                        if (loginReq != null && ("1".equals(loginReq.getLogin_type()) || "3".equals(loginReq.getLogin_type()) || "2".equals(loginReq.getLogin_type()))) {
                            loginReq.setAuto_login_token(loginResp.getUser_info().getAuto_login_token());
                            SharedPreferencesUtils.setLoginForm(loginReq);
                        }

                        EventMessage message = new EventMessage(1014, "EVENTBUS_SHOW_PROLONG_DIALOG");
                        // Packs the prolong hour and prolong left hour into JSON for the dialog
                        // shown by the event 1014 subscriber.
                        JSONObject jsonObject = new JSONObject();
                        JsonParser.setValueforKey(jsonObject, "EVENTBUS_EXTRA_PROLONG_HOUR", loginResp.getUser_info().getProlong_hour());
                        JsonParser.setValueforKey(jsonObject, "EVENTBUS_EXTRA_PROLONG_LEFT_HOUR", loginResp.getUser_info().getProlong_left_hour());
                        message.setObj(jsonObject);
                        EventBus.getDefault().post(message);

                        // 开始心跳
                        eventMessage = new EventMessage(1001, "EVENTBUS_START_HEART_BEAT");
                        EventBus.getDefault().post(eventMessage);

                        //更新勾选状态
                        SharedPreferencesUtils.setIsAgree(true);
                    }
                    // Finishing triggers onDestroy. That is where the saved login info decides
                    // whether the caller's pending action is resumed.
                    finish();

                } else if (response.getData() instanceof SmsVerifyCodeResp) {
                    SmsVerifyCodeResp smsVerifyCodeResp = (SmsVerifyCodeResp) response.getData();
                    String result = smsVerifyCodeResp.getResult();
                    // Only "success" switches the screen. Any other result leaves the mobile
                    // screen and the button unchanged.
                    if ("success".equals(result)) {
                        // count_verificationCode_btn stays unclickable until the countdown's
                        // onFinish re-enables it.
                        count_verificationCode_btn.setClickable(false);
                        // Uses the number stored by the send-code click, which passed phone
                        // validation there.
                        setUIForSMSCode(mobile_number.replaceAll(" ", ""));
                        if (null != start) {
                            start.cancel();
                        }
                        // A 60-second countdown with 1-second ticks. Integer division drops the
                        // remainder, so a tick at 59400 ms shows "(59s)".
                        start = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long l) {
                                count_verificationCode_btn.setText("重新获取" + " (" + l / 1000 + "s)");
                                count_verificationCode_btn.setTextColor(getResources().getColor(R.color.color_a6b2cd));
                            }

                            @Override
                            public void onFinish() {
                                count_verificationCode_btn.setText("重新获取");
                                count_verificationCode_btn.setClickable(true);
                                count_verificationCode_btn.setTextColor(getResources().getColor(R.color.color_288bff));
                            }
                        };
                        start.start();
                    }

                } else if (response.getData() instanceof WechatBindStatusResp) {//微信已绑定帐号则直接登录，否则跳转绑定手机页面
                    // A bind status of 1 means the WeChat account is already linked, so the login
                    // runs at once. Any other value hands the bind request to
                    // WechatBindMobileActivity and closes this screen.
                    WechatBindStatusResp wechatBindStatusResp = (WechatBindStatusResp) response.getData();
                    //bind_status 为 1 表示已绑定
                    if (wechatBindStatusResp.getBind_status() == 1) {
                        goWechatLogin(wechatUserInfoBean);
                    } else {
                        Intent intent = new Intent(this, WechatBindMobileActivity.class);
                        intent.putExtra("EXTRA_LOGININFO", wechatBindStatusReq);
                        intent.putExtra("EXTRA_PHONEOPERATER", "EXTRA_PHONEOPERATER_BIND");
                        startActivity(intent);
                        finish();
                    }

                }
            } else {
                // Error 7 shows a blocking notice dialog. Every other error shows the server
                // message as a toast when one is present.
                if (mErrorId == 7) {//提示封号
                    DialogUtil.showNoticeDialog(this, "DIALOG_ACCOUNTBAN", response.getErrorMsg(), "确认", "", "");
                } else {
                    if (!TextUtils.isEmpty(response.getErrorMsg())) {
                        UIUtility.showToastTopScreenDIY(response.getErrorMsg(), 3000);
                    }
                    // Clears both the LiveData and the input field, so the cells and the hidden
                    // field agree before the code is typed again.
                    if (mErrorId == 35) {//清空旧验证码， 重新输入
                        smsBeanMutableLiveData.setValue("");
                        smsEnter_et.setText("");
                    }
                    // Switches back to the code screen using the number from the last send-code
                    // click.
                    if (mErrorId == 34) {//回到验证码输入界面
                        setUIForSMSCode(mobile_number.replaceAll(" ", ""));
                    }
                }

                // Failure analytics are logged only for login responses, not for SMS or
                // bind-status failures.
                if (response.getData() instanceof LoginResp) {
                    HashMap<String, String> map = new HashMap<>();
                    map.put("source", loginWay);
                    UMengHelper.event(this, "2.0login_fail", map);
                }
            }
        }
    }

    /**
     * Uses the same one-second replay while the presenter is not ready. The replayed request is
     * rebuilt from the mobile_number field and the country letter code current at that moment.
     */
    private void getSmsVerifyCode(SmsVerifyCodeReq req) {
        boolean isRetorfitReady = speedPresenter.isRetorfitReady;
        if (!isRetorfitReady) {
            speedPresenter = new SpeedPresenter(this);
            if (null == loginHandler) {
                loginHandler = new LoginHandler(this);
            }
            loginHandler.sendEmptyMessageDelayed(MESSAGE_SMSVERIFYCODE, 1000);
        } else {
            if (speedPresenter.sendRequest(this, "send_sms", req) == false) {
                UMengHelper.event("2.0login_sendCode");
                dissmissDialog();
            }
        }
    }

    /**
     * Presenter errors only close the loading dialog. The user is not shown a message here.
     */
    @Override
    public void onPresenterError(Object data) {
        dissmissDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_img:
                // On the code screen, close goes back to number entry instead of leaving the
                // activity.
                if (mCurrentUI == CURRENT_UI_FOR_SMSCODE) {//当前页面为输入验证码页面
                    setUIForMobileLogin();
                } else {
                    UIUtility.setSoftKeyBroad(this, false);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("source", loginWay);
                    UMengHelper.event(this, "2.0login_return", map);
                    finish();
                }
                break;
            case R.id.softservice_tv: {
                // The label clicks open plain WebViewActivity with only the address, unlike the
                // spans, which also pass a title.
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", URL_SOFTSERVICE);
                startActivity(intent);
                break;
            }
            case R.id.privacyPolicy_tv: {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", URL_PRIVACYPOLICY);
                startActivity(intent);
                break;
            }
            // Both send-code buttons share this path. The cleaned number is stored in the field so
            // that the success handler and the retry can reuse it.
            case R.id.verificationCode_btn:
            case R.id.count_verificationCode_btn:
                if (isagree) {
                    mobile_number = mobile_et.getText().toString();
                    mobile_number = mobile_number.replaceAll(" ", "");
                    if (!TextUtils.isEmpty(mobile_number)) {
                        if (PhoneUtils.isPhoneNumberValid(mobile_number, mCountry86)) {
                            // Requests are sent only while verificationCode_btn is clickable.
                            // Otherwise a "code already sent" toast is shown.
                            if (verificationCode_btn.isClickable()) {
                                loadingDialog = DialogUtil.buildLoadingDialog(this);
                                if (null != loadingDialog) {
                                    loadingDialog.showBottomView(false, 100);
                                }
                                // Sends the country letter code with a fixed login purpose string.
                                // The last argument is left empty.
                                getSmsVerifyCode(new SmsVerifyCodeReq(mobile_number, mCountryCN, "APP_LOGIN_SMS", ""));
                                UMengHelper.event(this, "2.0login_sendcode");
                            } else {
                                UIUtility.showToastTopScreenDIY("验证码已发送,请稍等", 3000);
                            }
                        } else {
                            UIUtility.showToastTopScreenDIY("请输入正确的手机号", 3000);
                        }
                    } else {
                        UIUtility.showToastTopScreenDIY("请输入手机号", 3000);
                    }
                } else {
                    UIUtility.showToastTopScreenDIY(getString(R.string.check_agree_notice), 3000);
                }
                break;
            case R.id.login_btn:
                UMengHelper.event(this, "2.0login_submit");
                if (loginHandler == null) {
                    // Created before validation so that a retry has a handler ready if the
                    // presenter turns out not ready.
                    loginHandler = new LoginHandler(this);
                }
                checkToLogin();
                break;
            case R.id.countrycode_ll: {
                Intent intent = new Intent(this, CountryCodeActivity.class);
                // Request code 666 must match the check in onActivityResult.
                startActivityForResult(intent, 666);
                break;
            }
            case R.id.loginbyother_ll:
                // Each tap flips the panel state, and showOtherLoginWay redraws it for the current
                // mode.
                isOpenOtherLoginWay = !isOpenOtherLoginWay;
                showOtherLoginWay(isOpenOtherLoginWay);
                break;
        }
    }

    /**
     * Hides the panel on the code screen or when it is collapsed. When it is expanded, it shows
     * the icons of the modes other than the current one. The WeChat icon is set visible here in
     * both modes, while the config flags are applied only in onResume.
     */
    private void showOtherLoginWay(boolean isOpenOtherLoginWay) {
        if (mCurrentUI == CURRENT_UI_FOR_SMSCODE || !isOpenOtherLoginWay) {//验证码输入界面或未展开时隐藏其他登录方式
            login_ll.setVisibility(View.GONE);
        }
        if (mCurrentUI == CURRENT_UI_FOR_MOBIE && isOpenOtherLoginWay) {//手机号登录界面
            login_ll.setVisibility(View.VISIBLE);
            mobilelogin_img.setVisibility(View.GONE);
            accountlogin_img.setVisibility(View.VISIBLE);
            WXlogin_img.setVisibility(View.VISIBLE);
        }
        if (mCurrentUI == CURRENT_UI_FOR_ACCOUNT && isOpenOtherLoginWay) {//帐号登录界面
            login_ll.setVisibility(View.VISIBLE);
            mobilelogin_img.setVisibility(View.VISIBLE);
            accountlogin_img.setVisibility(View.GONE);
            WXlogin_img.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Any tick or untick updates isagree at once. The gates in the request paths read only this
     * field.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.agree_cb) {
            isagree = agree_cb.isChecked();
        }
    }

    /**
     * Re-runs the send-code, login, WeChat bind-status or WeChat login step after the one-second
     * delay scheduled while the presenter was not ready.
     */
    private class LoginHandler extends Handler {
        /**
         * Holds the activity weakly. handleMessage still calls the outer activity's methods
         * directly, because this is an inner class.
         */
        private final WeakReference<Activity> mActivity;

        private LoginHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        /**
         * Each message replays its step with the fields as they are when the message runs, not as
         * they were when it was queued.
         */
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_RELOGIN_WX) {//报错后重新执行程序,微信登录
                goWechatLogin(wechatUserInfoBean);
            } else if (msg.what == MESSAGE_GET_WECHAT_BIND_STATUS) {
                goGetWechatBindStatus(wechatBindStatusReq);
            } else if (msg.what == MESSAGE_SMSVERIFYCODE) {
                getSmsVerifyCode(new SmsVerifyCodeReq(mobile_number, mCountryCN, "APP_LOGIN_SMS", ""));
            } else if (msg.what == MESSAGE_RELOGIN) {
                login(loginReq, loginWay);
            }
        }
    }

    /**
     * Accepts only the country picker's OK result. The chosen country arrives under "COUNTRYBEAN"
     * inside a Bundle stored under the same key. The dial code, letter code and the "+code" label
     * are all updated, and later validation and requests use them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 666 && resultCode == RESULT_OK) {
            Bundle extras = data.getBundleExtra("COUNTRYBEAN");
            if (null != extras) {
                CountryCodeEntity.DataBean dataBean = (CountryCodeEntity.DataBean) extras.get("COUNTRYBEAN");
                if (dataBean != null) {
                    mCountry86 = dataBean.getPhoneCode();
                    mCountryCN = dataBean.getCountryCode();
                    countrycode_tv.setText("+" + mCountry86);
                }
            }
        }
    }

    /**
     * mCurrentUI is set before showOtherLoginWay, because that method decides the icons from it.
     * The mode switch is also reported as an event.
     */
    private void setUIForMobileLogin() {
        mCurrentUI = CURRENT_UI_FOR_MOBIE;
        mobilelogin_group.setVisibility(View.VISIBLE);
        accountlogin_group.setVisibility(View.GONE);
        sms_code_group.setVisibility(View.GONE);
        loginbyother_ll.setVisibility(View.VISIBLE);
        showOtherLoginWay(isOpenOtherLoginWay);
        WebCommunicator.reportEvent("login_button", "mobile_login", null);
    }

    /**
     * Needs a number of at least four characters for the last-four-digits notice. For example, a
     * number ending in 1234 gives a notice that ends with 1234. Setting the mode first makes
     * showOtherLoginWay hide the other-ways panel.
     */
    private void setUIForSMSCode(String mobile_number) {
        mCurrentUI = CURRENT_UI_FOR_SMSCODE;
        sms_code_group.setVisibility(View.VISIBLE);
        mobilelogin_group.setVisibility(View.GONE);
        accountlogin_group.setVisibility(View.GONE);
        loginbyother_ll.setVisibility(View.GONE);
        showOtherLoginWay(isOpenOtherLoginWay);
        sms_notify_tv.setText("已向尾号" + mobile_number.substring(mobile_number.length() - 4) + "发送手机验证码");
    }

    /**
     * Account mode shows the account group and hides the mobile and code groups. The panel is
     * redrawn so the account icon disappears and the mobile icon appears.
     */
    private void setUIForAccountLogin() {
        mCurrentUI = CURRENT_UI_FOR_ACCOUNT;
        accountlogin_group.setVisibility(View.VISIBLE);
        mobilelogin_group.setVisibility(View.GONE);
        sms_code_group.setVisibility(View.GONE);
        loginbyother_ll.setVisibility(View.VISIBLE);
        showOtherLoginWay(isOpenOtherLoginWay);
        WebCommunicator.reportEvent("login_button", "account_login", null);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    /**
     * Without consent it only shows a toast. Otherwise it checks that the WeChat client is
     * installed and sends a user-info scope auth request. The reply comes back later as the sticky
     * EventBus event handled in onMessageEvent. loginWay and the report are set even when WeChat
     * is missing.
     */
    private void startWXLogin() {
        if (isagree) {

        } else {
            UIUtility.showToastTopScreenDIY(getString(R.string.check_agree_notice), 3000);
            return;
        }

        if (!wxAPI.isWXAppInstalled()) {
            UIUtility.showToastTopScreenDIY("您的设备未安装微信客户端", 3000);

        } else {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "haitun_wechat_login";
            wxAPI.sendReq(req);
        }
        loginWay = "微信帐号";
        WebCommunicator.reportEvent("login_button", "wechat_login", null);
    }

    /**
     * Dismisses only a dialog that is still showing, so this is harmless to call twice.
     */
    private void dissmissDialog() {// 关闭加载框
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissBottomView();
        }
    }

    /**
     * Only when saved login info now exists, the caller's pending action is resumed. Source 4, 5
     * or 6 picks a specific event, and any other value posts the default accelerate event, each
     * carrying the game id, mode and jump flag. The fields are then reset. Source 7 separately
     * asks for the big-player page. Finally the timer is cancelled and EventBus unregistered
     * before super runs.
     */
    @Override
    protected void onDestroy() {
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        if (!TextUtils.isEmpty(mRequestLoginMode) && mRequestLoginGameInfo2Id != -1) {
            if (loginInfo != null && loginInfo.getUser_info() != null) {
                EventMessage eventMessage = null;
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
                // Reset after posting, so a second onDestroy call on this instance would not
                // repeat the continue event.
                mRequestLoginGameInfo2Id = -1;
                mRequestLoginMode = null;
                mIsJumpToClassificationAct = false;
            }
        }
        if (source == 7) {
            if (loginInfo != null && loginInfo.getUser_info() != null) {
                EventMessage eventMessage = new EventMessage(1100, "EVENTBUS_CHECK_TO_START_BIGPLAYER_PAGE");
                EventBus.getDefault().post(eventMessage);
            }
        }
        if (null != start) {
            start.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A plain mutable holder for a list of integer code digits, exposed through a getter and a
     * setter.
     */
    public static class SMSBean {
        ArrayList<Integer> smsCodeList;

        public ArrayList<Integer> getSmsCodeList() {
            return smsCodeList;
        }

        public void setSmsCodeList(ArrayList<Integer> smsCodeList) {
            this.smsCodeList = smsCodeList;
        }
    }
}
