/*
 * Binds a phone number to a WeChat sign-in and logs the user in with it. The user ticks the
 * agreement box, enters a number, requests an SMS code, then types six digits into a hidden input
 * whose text is mirrored across six boxes. Once the code is complete, a login request is sent that
 * carries the WeChat profile from the launching Intent, the phone number and the code.
 * SpeedPresenter answers through onPresenterResult: an SMS success starts a resend countdown, and
 * a login success hands the response on and closes the screen. If the presenter is not ready,
 * BindHandler retries after one second using the request fields already stored on the activity.
 */
package mobi.welrano.accelerator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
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

import java.lang.ref.WeakReference;
import java.util.HashMap;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.entity.CountryCodeEntity;
import mobi.welrano.accelerator.apiplus.api.request.LoginReq;
import mobi.welrano.accelerator.apiplus.api.request.SmsVerifyCodeReq;
import mobi.welrano.accelerator.apiplus.api.request.WechatBindStatusReq;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.api.response.SmsVerifyCodeResp;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.model.Bean.WechatUserInfoBean;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PhoneUtils;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.StringHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.CenterDialog;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements DlophinView so the presenter delivers server results and errors back to this screen
 * through onPresenterResult and onPresenterError.
 */
public class WechatBindMobileActivity extends AppBaseActivity implements View.OnClickListener, DlophinView {
    private TextView areacode_tv;
    private Group mobilelogin_group;
    private Group sms_code_group;
    private TextView sms_notify_tv;
    private Button verificationCode_btn;
    private EditText mobile_et;
    private EditText verificationCode_et;
    private Button count_verificationCode_btn;
    private SpeedPresenter speedPresenter;
    private LoginReq mLoginReq;
    private SmsVerifyCodeReq smsVerifyCodeReq;
    private WechatBindStatusReq wechatBindStatusReq;
    /**
     * Set only when a code is requested in onClick. checkToLogin and the login retry read this
     * stored value, not the current text of mobile_et, so editing the number after requesting a
     * code has no effect on the login.
     */
    private String mobile_number;
    /**
     * Country code sent with both the SMS and login requests. It starts as "CN" and is replaced by
     * the country picker's result.
     */
    private String mCountryCN = "CN";
    /**
     * The code last accepted by checkToLogin, kept so that a delayed MESSAGE_RELOGIN_WX retry can
     * resend the same value.
     */
    private String vertificationcode;
    /**
     * Created lazily, the first time a request finds the presenter not ready.
     */
    private BindHandler bindHandler;
    private static final int MESSAGE_BINDMOBILE = 1;
    private static final int MESSAGE_SMSVERIFYCODE = 2;
    private static final int MESSAGE_REBINDMOBILE = 3;
    private static final int MESSAGE_RELOGIN_WX = 4;
    /**
     * Dialing code used to validate the number and sent with the login. The picker updates it, and
     * the screen shows it as "+" plus the code.
     */
    private String mCountry86 = "86";
    private CenterDialog loadingDialog;
    /**
     * Holds the full text of smsEnter_et. The text watcher writes it, and the observer redraws the
     * boxes and auto-submits from it.
     */
    private MutableLiveData<String> smsBeanMutableLiveData;//验证码
    private EditText smsEnter_et;
    private TextView smsCode1_tv;
    private TextView smsCode2_tv;
    private TextView smsCode3_tv;
    private TextView smsCode4_tv;
    private TextView smsCode5_tv;
    private TextView smsCode6_tv;
    private CheckBox agree_cb;
    /**
     * Mirrors agree_cb. It gates both the code request and the login; while unchecked, each shows
     * the agreement toast instead.
     */
    private boolean isagree;
    private String mMode;
    private String mHideskip;
    /**
     * At most one timer drives the resend button. The old timer is cancelled before a new one
     * starts, and again in onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    public void onClick(View v) {
        // Routes every registered click. skip_tv is also registered but has no case of its own, so
        // it falls to default and does nothing.
        switch (v.getId()) {
            case R.id.countrycode_ll:
                Intent intent = new Intent(this, mobi.welrano.accelerator.activity.CountryCodeActivity.class);
                // Request code 666 is the value onActivityResult matches to read the chosen
                // country.
                startActivityForResult(intent, 666);
                break;
            case R.id.verificationCode_btn:
            case R.id.count_verificationCode_btn:
                //获取短信验证码
                if (isagree) {
                    // Removes inner spaces as well as the ends, e.g. " 138 0013 8000" becomes
                    // "13800138000", before checking for empty input and validating.
                    mobile_number = mobile_et.getText().toString().trim().replaceAll(" ", "");
                    if (!TextUtils.isEmpty(mobile_number)) {
                        // Validation takes the current dialing code, so a number is checked
                        // against the country chosen in the picker.
                        if (PhoneUtils.isPhoneNumberValid(mobile_number, mCountry86)) {
                            // Both code buttons reach this point, but only verificationCode_btn's
                            // clickable state is tested here.
                            if (verificationCode_btn.isClickable()) {
                                // The loading dialog shown here is dismissed by dissmissDialog,
                                // either right after sending or in the presenter callbacks.
                                loadingDialog = DialogUtil.buildLoadingDialog(this);
                                if (loadingDialog != null) {
                                    loadingDialog.showBottomView(false, 100);
                                }
                                // The request is kept in a field so that a delayed retry from
                                // BindHandler resends exactly the same number, country and tag.
                                smsVerifyCodeReq = new SmsVerifyCodeReq(mobile_number, mCountryCN,"APP_NOLOGIN_BIND_PHONE");
                                getSmsVerifyCode(smsVerifyCodeReq);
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
            // The same check also runs automatically from the LiveData observer once six digits
            // have been typed.
            case R.id.comfirm_btn:
                //验证码 手机号 验证 登录
                checkToLogin();
                //文案 2.0bindPhone_confirm 绑定手机界面点击确认
                UMengHelper.event(this, "2.0bindPhone_confirm");
                break;
            // Logs two flags, "1" if a field holds text and "0" if it is empty, then closes the
            // screen without binding. For example, a typed number with an empty code sends phone=1
            // and Code=0.
            case R.id.skip_img:
                // 绑定手机界面 跳过按钮
                String trim = mobile_et.getText().toString().trim();
                String trim1 = verificationCode_et.getText().toString().trim();
                HashMap<String, String> map = new HashMap<>();
                map.put("Code", TextUtils.isEmpty(trim1) ? "0" : "1");
                map.put("phone", TextUtils.isEmpty(trim) ? "0" : "1");
                UMengHelper.event(this, "2.0bindPhone_confirm", map);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindmobile;
    }


    /**
     * Reads the Intent extras before the views are built. wechatBindStatusReq supplies the WeChat
     * profile that goWechatLogin needs, and the presenter is created only once here.
     */
    @Override
    protected void initVariables() {
        if (speedPresenter == null) {
            speedPresenter = new SpeedPresenter<>(this);
        }
        mMode = getIntent().getStringExtra("EXTRA_PHONEOPERATER");
        mHideskip = getIntent().getStringExtra("EXTRA_HIDESKIP");
        mLoginReq = (LoginReq) getIntent().getSerializableExtra("EXTRA_LOGINREQ");
        wechatBindStatusReq = (WechatBindStatusReq) getIntent().getSerializableExtra("EXTRA_LOGININFO");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The skip text stays hidden whether or not wechatBindStatusReq is present; skip_img, made
        // visible below, is the skip control on screen.
        TextView skip_tv = findViewById(R.id.skip_tv);//跳过按钮
        skip_tv.setVisibility(View.GONE);
        if (wechatBindStatusReq != null){
            skip_tv.setVisibility(View.GONE);
        }
        TextView title_tv = findViewById(R.id.title_tv);//标题
        areacode_tv = findViewById(R.id.areacode_tv);
        LinearLayout countrycode_ll = findViewById(R.id.countrycode_ll);
        mobile_et = findViewById(R.id.mobile_et);
        verificationCode_et = findViewById(R.id.verificationCode_et);
        verificationCode_btn = findViewById(R.id.verificationCode_btn);
        Button comfirm_btn = findViewById(R.id.comfirm_btn);
        TextView tip_tv = findViewById(R.id.tip_tv);//提示信息
        ImageView skip_img = findViewById(R.id.skip_img); // 绑定手机界面，跳过
        mobilelogin_group = findViewById(R.id.mobilelogin_group);
        sms_code_group = findViewById(R.id.sms_code_group);
        sms_notify_tv = findViewById(R.id.sms_notify_tv);
        agree_cb = findViewById(R.id.agree_cb);
        count_verificationCode_btn = findViewById(R.id.count_verificationCode_btn);
        smsCode1_tv = findViewById(R.id.smsCode1_tv);
        smsCode2_tv = findViewById(R.id.smsCode2_tv);
        smsCode3_tv = findViewById(R.id.smsCode3_tv);
        smsCode4_tv = findViewById(R.id.smsCode4_tv);
        smsCode5_tv = findViewById(R.id.smsCode5_tv);
        smsCode6_tv = findViewById(R.id.smsCode6_tv);
        smsEnter_et = findViewById(R.id.smsEnter_et);
        // Typing goes into the hidden smsEnter_et. Its text, not verificationCode_et, is what the
        // code boxes and checkToLogin use.
        smsEnter_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Publishes the whole current text on every change, so the observer sees the
                // length both grow and shrink as digits are typed or deleted.
                smsBeanMutableLiveData.setValue(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        countrycode_ll.setOnClickListener(this);
        verificationCode_btn.setOnClickListener(this);
        comfirm_btn.setOnClickListener(this);
        skip_img.setOnClickListener(this);
        skip_tv.setOnClickListener(this);
        count_verificationCode_btn.setOnClickListener(this);
        agree_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Reads the checkbox directly; this holds the same value as the callback's boolean
                // argument.
                isagree = agree_cb.isChecked();
            }
        });
        UIUtility.showToastTopScreenDIY("为了您的账号安全，请绑定手机号", 3000);
        tip_tv.setTextColor(getResources().getColor(R.color.white));
        title_tv.setText("绑定手机");
        comfirm_btn.setText("绑 定");
        tip_tv.setText("重要提示：为了您的账号安全，请绑定手机号");
        skip_img.setVisibility(View.VISIBLE);
        // initLiveData must run before initDataObserve, because observe needs the LiveData object
        // to exist. The seeded "" is delivered once the activity becomes active and clears all six
        // boxes.
        initLiveData();
        initDataObserve();
    }
    /**
     * Ensures the LiveData exists and holds a non-null value. This lets the observer's length
     * checks work without a null test, since the watcher also always passes a String.
     */
    private void initLiveData() {
        if (smsBeanMutableLiveData == null) {
            smsBeanMutableLiveData = new MutableLiveData<>();
        }
        String smsCode = smsBeanMutableLiveData.getValue();
        smsCode = smsCode == null ? "" : smsCode;
        smsBeanMutableLiveData.setValue(smsCode);
    }

    /**
     * The observer is bound to this activity's lifecycle. It receives values only while the
     * activity is started and is removed on destroy.
     */
    private void initDataObserve() {
        Observer<String> observer = new Observer<String>() {
            @Override
            public void onChanged(String smsBar) {
                //更新ui
                setSMSUI(smsBar);
                LogUtil.e("数据变化", smsBar);
                // Only an exact length of six submits. For example, typing the sixth digit of
                // "123456" calls checkToLogin; deleting one digit back to five does not.
                if (smsBar.length() == 6) {
                    UMengHelper.event(WechatBindMobileActivity.this, "2.0login_submit");
                    checkToLogin();
                }
            }
        };
        smsBeanMutableLiveData.observe(this, observer);
    }
    /**
     * Fills box n with character n of the text and marks it selected; boxes past the text's length
     * are cleared and deselected. For example, "12" shows '1' and '2' in boxes 1 and 2 and empties
     * boxes 3 to 6. Text longer than six shows only its first six characters, and null changes
     * nothing.
     */
    private void setSMSUI(String smsBar) {
        if (smsBar !=null) {
            if (smsBar.length()>=6) {
                //显示第6个 同时改变背景圆角
                smsCode6_tv.setText(String.valueOf(smsBar.charAt(5)));
                smsCode6_tv.setSelected(true);
                //显示第5个 同时改变背景圆角
                smsCode5_tv.setText(String.valueOf(smsBar.charAt(4)));
                smsCode5_tv.setSelected(true);
                //显示第4个 同时改变背景圆角
                smsCode4_tv.setText(String.valueOf(smsBar.charAt(3)));
                smsCode4_tv.setSelected(true);
                //显示第3个 同时改变背景圆角
                smsCode3_tv.setText(String.valueOf(smsBar.charAt(2)));
                smsCode3_tv.setSelected(true);
                //显示第2个 同时改变背景圆角
                smsCode2_tv.setText(String.valueOf(smsBar.charAt(1)));
                smsCode2_tv.setSelected(true);
                //显示第1个 同时改变背景圆角
                smsCode1_tv.setText(String.valueOf(smsBar.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (smsBar.length() == 5) {
                //第6个空
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                //显示第5个 同时改变背景圆角
                smsCode5_tv.setText(String.valueOf(smsBar.charAt(4)));
                smsCode5_tv.setSelected(true);
                //显示第4个 同时改变背景圆角
                smsCode4_tv.setText(String.valueOf(smsBar.charAt(3)));
                smsCode4_tv.setSelected(true);
                //显示第3个 同时改变背景圆角
                smsCode3_tv.setText(String.valueOf(smsBar.charAt(2)));
                smsCode3_tv.setSelected(true);
                //显示第2个 同时改变背景圆角
                smsCode2_tv.setText(String.valueOf(smsBar.charAt(1)));
                smsCode2_tv.setSelected(true);
                //显示第1个 同时改变背景圆角
                smsCode1_tv.setText(String.valueOf(smsBar.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (smsBar.length() == 4) {
                //第6个空
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                //第5个空
                smsCode5_tv.setText("");
                smsCode5_tv.setSelected(false);
                //显示第4个 同时改变背景圆角
                smsCode4_tv.setText(String.valueOf(smsBar.charAt(3)));
                smsCode4_tv.setSelected(true);
                //显示第3个 同时改变背景圆角
                smsCode3_tv.setText(String.valueOf(smsBar.charAt(2)));
                smsCode3_tv.setSelected(true);
                //显示第2个 同时改变背景圆角
                smsCode2_tv.setText(String.valueOf(smsBar.charAt(1)));
                smsCode2_tv.setSelected(true);
                //显示第1个 同时改变背景圆角
                smsCode1_tv.setText(String.valueOf(smsBar.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (smsBar.length() == 3) {
                //第6个空
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                //第5个空
                smsCode5_tv.setText("");
                smsCode5_tv.setSelected(false);
                //第4个空
                smsCode4_tv.setText("");
                smsCode4_tv.setSelected(false);
                //显示第3个 同时改变背景圆角
                smsCode3_tv.setText(String.valueOf(smsBar.charAt(2)));
                smsCode3_tv.setSelected(true);
                //显示第2个 同时改变背景圆角
                smsCode2_tv.setText(String.valueOf(smsBar.charAt(1)));
                smsCode2_tv.setSelected(true);
                //显示第1个 同时改变背景圆角
                smsCode1_tv.setText(String.valueOf(smsBar.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (smsBar.length() == 2) {
                //第6个空
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                //第5个空
                smsCode5_tv.setText("");
                smsCode5_tv.setSelected(false);
                //第4个空
                smsCode4_tv.setText("");
                smsCode4_tv.setSelected(false);

                //第3个空
                smsCode3_tv.setText("");
                smsCode3_tv.setSelected(false);
                //显示第2个 同时改变背景圆角
                smsCode2_tv.setText(String.valueOf(smsBar.charAt(1)));
                smsCode2_tv.setSelected(true);
                //显示第1个 同时改变背景圆角
                smsCode1_tv.setText(String.valueOf(smsBar.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (smsBar.length() == 1) {
                //第6个空
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                //第5个空
                smsCode5_tv.setText("");
                smsCode5_tv.setSelected(false);
                //第4个空
                smsCode4_tv.setText("");
                smsCode4_tv.setSelected(false);

                //第3个空
                smsCode3_tv.setText("");
                smsCode3_tv.setSelected(false);
                //第2个空
                smsCode2_tv.setText("");
                smsCode2_tv.setSelected(false);
                //显示第1个 同时改变背景圆角
                smsCode1_tv.setText(String.valueOf(smsBar.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (smsBar.length() == 0) {
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                //第5个空
                smsCode5_tv.setText("");
                smsCode5_tv.setSelected(false);
                //第4个空
                smsCode4_tv.setText("");
                smsCode4_tv.setSelected(false);

                //第3个空
                smsCode3_tv.setText("");
                smsCode3_tv.setSelected(false);
                //第2个空
                smsCode2_tv.setText("");
                smsCode2_tv.setSelected(false);
                //第1个空
                smsCode1_tv.setText("");
                smsCode1_tv.setSelected(false);
            }
        }
    }
    /**
     * Handles the country picker result. The Intent carries a Bundle under "COUNTRYBEAN", which
     * holds the chosen DataBean under the same key.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 666) {
            if (resultCode == RESULT_OK) {
                Bundle bundle = data.getBundleExtra("COUNTRYBEAN");
                if (bundle != null){
                    CountryCodeEntity.DataBean countryBean = (CountryCodeEntity.DataBean) bundle.get("COUNTRYBEAN");
                    if (countryBean !=null){
                        // Both codes and the label are updated together, so validation, requests
                        // and display stay on the same country.
                        mCountry86 = countryBean.getPhoneCode();
                        mCountryCN = countryBean.getCountryCode();
                        areacode_tv.setText("+" + mCountry86);
                    }
                }
            }
        }
    }

    @Override
    protected void loadData() {

    }

    /**
     * If the presenter is not ready, a fresh presenter is created and the same stored request is
     * retried after 1000 ms. This repeats until the presenter is ready, and the loading dialog
     * stays up meanwhile. Otherwise the request is sent and the dialog is dismissed at once,
     * before the server answers.
     */
    private void getSmsVerifyCode(SmsVerifyCodeReq smsVerifyCodeReq) {
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter(this);
            if (bindHandler == null)
                bindHandler = new BindHandler(this);
            bindHandler.sendEmptyMessageDelayed(MESSAGE_SMSVERIFYCODE, 1000);
        } else {
            boolean result = Boolean.valueOf(speedPresenter.sendRequest(this, "send_sms", smsVerifyCodeReq));
            if (!result) {
                // The analytics event is recorded only when sendRequest reports false.
                UMengHelper.event("2.0bindPhone_sendCode");
            }
            dissmissDialog();
        }


    }

    /**
     * Repeats the agreement and number checks, using the number stored when the code was
     * requested, then requires exactly six characters from the LiveData. If no code was ever
     * requested, mobile_number is null and the "enter phone number" toast is shown.
     */
    private void checkToLogin() {
        if (isagree) {
            if (!TextUtils.isEmpty(mobile_number)) {
                if (PhoneUtils.isPhoneNumberValid(mobile_number, mCountry86)) {
                    // The code is kept in a field so that a MESSAGE_RELOGIN_WX retry can send the
                    // same value.
                    vertificationcode = smsBeanMutableLiveData.getValue();
                    if (!TextUtils.isEmpty(vertificationcode) && vertificationcode.length() == 6) {
                        loadingDialog = DialogUtil.buildLoadingDialog(WechatBindMobileActivity.this);
                        if (loadingDialog != null) {
                            loadingDialog.showBottomView(false, 100);
                        }
                        goWechatLogin(wechatBindStatusReq, mobile_number, vertificationcode);
                    } else {
                        UIUtility.showToastTopScreenDIY("请输入正确的六位验证码", 3000);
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
    }

    /**
     * Builds the login request from the WeChat profile inside wechatBindStatusReq. If that profile
     * is null, nothing is sent.
     */
    private void goWechatLogin(WechatBindStatusReq wechatBindStatusReq, String mobile_number, String vertificationcode) {
        String openid;
        String unionid, name, iconurl, country, province, city, uid, language;
        int gender;
        WechatBindStatusReq.wechatUserInfoBean userinfo = wechatBindStatusReq.getWechat_user_info();
        if (userinfo != null) {
            unionid = userinfo.getUnionid();//微信返回
            openid = userinfo.getOpenid();//微信返回
            // The login's uid argument is the unionid, the same value as the unionid field.
            uid = userinfo.getUnionid();//微信返回
            name = userinfo.getNickname();//微信返回
            gender = userinfo.getSex();
            iconurl = userinfo.getHeadimgurl();
            country = userinfo.getCountry();
            province = userinfo.getProvince();
            city = userinfo.getCity();
            language = userinfo.getLanguage();
            Log.e("LoginByWXActivity", "onStart授权完成openid: " + openid);
            Log.e("LoginByWXActivity", "onStart授权完成unionid: " + unionid);
            Log.e("LoginByWXActivity", "onStart授权完成uid: " + uid);
            Log.e("LoginByWXActivity", "onStart授权完成name: " + name);
            Log.e("LoginByWXActivity", "onStart授权完成gender: " + gender);
            Log.e("LoginByWXActivity", "onStart授权完成iconurl: " + iconurl);
            Log.e("LoginByWXActivity", "onStart授权完成country: " + country);
            Log.e("LoginByWXActivity", "onStart授权完成province: " + province);
            Log.e("LoginByWXActivity", "onStart授权完成city: " + city);
            WechatUserInfoBean wechatUserInfoBean = new WechatUserInfoBean(openid, unionid, name, gender, language, city, province, country, iconurl);
            // Login type "3" is the value onPresenterResult maps to the WeChat-account source
            // label. The password argument is empty because the SMS code authenticates, and the
            // device brand is converted with stringToUnicode before sending.
            LoginReq loginReq = new LoginReq(uid, mobile_number, "", vertificationcode, "3", StringHelper.stringToUnicode(Build.BRAND), wechatUserInfoBean,mCountry86,mCountryCN);
            // Same retry scheme as getSmsVerifyCode: recreate the presenter and resend after 1000
            // ms with the stored number and code.
            if (!speedPresenter.isRetorfitReady) {
                speedPresenter = new SpeedPresenter(this);
                if (bindHandler == null) {
                    bindHandler = new BindHandler(this);
                }
                bindHandler.sendEmptyMessageDelayed(MESSAGE_RELOGIN_WX, 1000);
            } else {
                // The dialog is closed here only if sending fails; otherwise onPresenterResult or
                // onPresenterError closes it.
                if (!Boolean.valueOf(speedPresenter.sendRequest(this, "login", loginReq))) {
                    dissmissDialog();
                }
            }
        }
    }

    /**
     * The isShowing check means the repeated calls from the send paths and the callbacks do
     * nothing once the dialog is already gone.
     */
    private void dissmissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissBottomView();
        }
    }


    /**
     * Dismisses the dialog first, then acts only on a Response. An error id of 0 is dispatched by
     * the type of its data; any other id shows the server's message when that message is
     * non-empty.
     */
    @Override
    public void onPresenterResult(Object object) {
        dissmissDialog();
        if (object instanceof Response) {
            Response baseResp = (Response) object;
            if (baseResp.getErrorId() == 0) {
                Object o = baseResp.getData();
                if (o instanceof SmsVerifyCodeResp) {
                    SmsVerifyCodeResp smsverifycode = (SmsVerifyCodeResp) o;
                    String result = smsverifycode.getResult();
                    if ("success".equals(result)) {
                        // Locks the resend button for the countdown and switches the layout from
                        // number entry to code entry.
                        count_verificationCode_btn.setClickable(false);
                        setUIForSMSCode(mobile_number);
                        // Cancels any earlier timer so two countdowns never write to the same
                        // button.
                        if (countDownTimer != null) {
                            countDownTimer.cancel();
                        }
                        // A 60000 ms countdown with a 1000 ms tick. When it finishes, the button
                        // is re-enabled as "重新获取".
                        countDownTimer = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                // Integer division truncates, e.g. 59400 ms remaining shows (59).
                                count_verificationCode_btn.setText("获取验证码(" + (millisUntilFinished / 1000) + ")");
                                count_verificationCode_btn.setTextColor(getResources().getColor(R.color.color_a6b2cd));
                            }

                            @Override
                            public void onFinish() {
                                count_verificationCode_btn.setText("重新获取");
                                count_verificationCode_btn.setClickable(true);
                                count_verificationCode_btn.setTextColor(getResources().getColor(R.color.color_288bff));
                            }
                        }.start();

                    }
                }
                if (o instanceof LoginResp) {
                    LoginResp resp = (LoginResp) o;
                    HashMap<String, String> map = new HashMap<>();
                    // The analytics source comes from the login form stored in preferences, not
                    // from this request. Type "1" and type "3" get different labels; any other
                    // type sends the event with an empty map, and a null form sends no event.
                    LoginReq loginForm = SharedPreferencesUtils.getLoginForm();
                    if (loginForm !=null){
                        if ("1".equals(loginForm.getLogin_type())){
                            map.put("source","海豚帐号");
                        }else if ("3".equals(loginForm.getLogin_type())){
                            map.put("source","微信帐号");
                        }
                        UMengHelper.event(WechatBindMobileActivity.this, "2.0login_success", map);
                    }
                    // Passes the login response and the server timestamp on, followed by the
                    // heartbeat event, before the screen closes.
                    DolphinController.checkLoginDataAndCheckFreeGroup(resp, "自动登录时检测限免", baseResp.getTimestamp());
                    // Event 1001 with this tag is posted on the default EventBus; this screen only
                    // sends it.
                    EventMessage betaloginMessage5 = new EventMessage(1001, "EVENTBUS_START_HEART_BEAT");
                    EventBus.getDefault().post(betaloginMessage5);
                    finish();
                    return;
                }
            } else {
                if (!TextUtils.isEmpty(baseResp.getErrorMsg())) {
                    UIUtility.showToastTopScreenDIY(baseResp.getErrorMsg(), 3000);
                    return;
                }
            }
        }
    }

    /**
     * Hides the number entry, shows the code boxes and names the last four digits, e.g.
     * "13800138000" gives "8000". substring would throw for fewer than four characters; the number
     * arriving here has already passed isPhoneNumberValid.
     */
    private void setUIForSMSCode(String phone) {
        sms_code_group.setVisibility(View.VISIBLE);
        mobilelogin_group.setVisibility(View.GONE);
        String substring = phone.substring(phone.length() - 4);
        sms_notify_tv.setText("已向尾号" + substring + "发送手机验证码");
    }

    @Override
    public void onPresenterError(Object object) {
        dissmissDialog();
    }

    @Override
    protected void onDestroy() {
        if (bindHandler != null) {
            bindHandler.removeCallbacksAndMessages(null);
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 点击返回键后的操作 ,这里是退到后台
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Retry dispatcher created on the main thread. Each message re-runs the matching request with
     * the fields the activity stored at the first attempt.
     */
    private class BindHandler extends Handler {
        private WeakReference<Activity> mActivity;

        private BindHandler(Activity mActivity) {
            this.mActivity = new WeakReference<Activity>(mActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_SMSVERIFYCODE:
                    // Resends the stored smsVerifyCodeReq. If the presenter is still not ready,
                    // getSmsVerifyCode schedules another retry.
                    getSmsVerifyCode(smsVerifyCodeReq);
                    break;
                case MESSAGE_RELOGIN_WX:
                    // Resends the login with the stored profile request, number and code.
                    goWechatLogin(wechatBindStatusReq, mobile_number, vertificationcode);
                    break;
                default:
                    break;
            }
        }
    }
}
