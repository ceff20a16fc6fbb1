/*
 * Runs the screen that binds a phone number to an account, or replaces the current one, using an
 * SMS code. The user enters a number, ticks the agreement box and requests a code. A successful
 * reply swaps the phone group for a six-box code group and starts a 60-second resend countdown.
 * Text typed into a separate input flows through a LiveData observer, which fills the boxes and
 * submits on its own at six characters. Every request goes through SpeedPresenter; when the
 * presenter is not ready, the request waits in a field and BindHandler retries it after one
 * second. Results arrive in onPresenterResult, which updates the login data, posts heartbeat
 * events and closes the screen.
 */
package mobi.welrano.accelerator.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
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

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.entity.CountryCodeEntity;
import mobi.welrano.accelerator.apiplus.api.request.BindPhoneReq;
import mobi.welrano.accelerator.apiplus.api.request.LoginReq;
import mobi.welrano.accelerator.apiplus.api.request.ReBindPhoneReq;
import mobi.welrano.accelerator.apiplus.api.request.SmsVerifyCodeReq;
import mobi.welrano.accelerator.apiplus.api.request.WechatBindStatusReq;
import mobi.welrano.accelerator.apiplus.api.response.BindPhoneResp;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.api.response.ReBindPhoneResp;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.api.response.SmsVerifyCodeResp;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.http.request.WebCommunicator;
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
 * Acts as its own click listener, its own agreement-checkbox listener and the presenter's result
 * view, so every network outcome lands back in this activity.
 */
public class BindMobileActivity extends AppBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, DlophinView {

    private EditText verificationCode_et;
    private EditText mobile_et;
    private TextView areacode_tv;
    private Button count_verificationCode_btn;
    private Button verificationCode_btn;
    private CheckBox agree_cb;
    /**
     * Mirrors the agreement checkbox. Sending a code and binding are both refused while it is
     * false.
     */
    private boolean isagree;
    private TextView privacyPolicy_tv;
    private TextView softservice_tv;
    /**
     * Created lazily, just before the first retry or the first automatic submit.
     */
    private BindHandler bindHandler;

    /**
     * Message codes for BindHandler. Each one names the request that is resent after a one-second
     * delay.
     */
    private static final int MESSAGE_BINDMOBILE = 1;
    private static final int MESSAGE_SMSVERIFYCODE = 2;
    private static final int MESSAGE_REBINDMOBILE = 3;
    private static final int MESSAGE_RELOGIN_WX = 4;
    private SpeedPresenter speedPresenter;
    /**
     * Either "EXTRA_PHONEOPERATER_BIND" or "EXTRA_PHONEOPERATER_REBIND" from the intent. Any value
     * other than the bind value takes the rebind path in the request-building code.
     */
    private String mMode;
    private CenterDialog loadingDialog;
    private String mHideskip;
    private String mobile_number;
    private BindPhoneReq bindPhineReq;
    /**
     * Set when the caller passed login data, or loaded from saved preferences when a code is
     * requested. When it is null at bind time, no bind request is built.
     */
    private LoginResp loginResp;
    private ReBindPhoneReq reBindPhoneReq;
    private Group mobilelogin_group;
    private Group sms_code_group;
    /**
     * The login request that led here. After a successful bind it is saved for automatic login
     * only for login types "1", "2" and "3".
     */
    private LoginReq mLoginReq;
    /**
     * Set instead of loginResp when the screen was opened from the WeChat flow. It supplies the
     * profile for the follow-up login.
     */
    private WechatBindStatusReq wechatBindStatusReq;
    private TextView smsCode1_tv;
    private TextView smsCode2_tv;
    private TextView smsCode3_tv;
    private TextView smsCode4_tv;
    private TextView smsCode5_tv;
    private TextView smsCode6_tv;
    private EditText smsEnter_et;
    /**
     * Holds the current code text, so both the box display and checkToBind read one value instead
     * of the EditText.
     */
    private MutableLiveData<String> smsBeanMutableLiveData;
    /**
     * Country code sent with the phone requests. It starts as "CN" and is replaced by the country
     * picker.
     */
    private String mCountryCN = "CN";
    /**
     * Dialing code used for number validation and shown as "+" plus this value. It starts as "86"
     * and is replaced by the country picker.
     */
    private String mCountry86 = "86";

    public static final int CURRENT_UI_FOR_MOBIE = 1;
    public static final int CURRENT_UI_FOR_SMSCODE = 2;
    public static final int CURRENT_UI_FOR_ACCOUNT = 3;
    /**
     * Tracks which group is visible. It starts at 0, which matches neither constant, until a setUI
     * method runs.
     */
    private int mCurrentUI = 0;
    /**
     * The resend countdown. It is kept so that a new countdown, or onDestroy, can cancel the old
     * one.
     */
    private CountDownTimer start;
    private TextView sms_notify_tv;
    /**
     * Kept in a field so a delayed retry resends exactly the same request.
     */
    private SmsVerifyCodeReq smsVerifyCodeReq;

    /**
     * One handler for every clickable view in the layout, dispatched by view id.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.comfirm_btn://绑定
                checkToBind();
                UMengHelper.event(this, "2.0bindPhone_confirm");
                break;
            case R.id.verificationCode_btn: //发送验证码
            case R.id.count_verificationCode_btn: //发送验证码
                // Sending a code checks, in order: agreement, a non-empty number, then PhoneUtils
                // validity for the current dialing code. Each failed check shows its own toast.
                if (isagree) {
                    mobile_number = mobile_et.getText().toString().trim();
                    if (!TextUtils.isEmpty(mobile_number)) {
                        if (PhoneUtils.isPhoneNumberValid(mobile_number, mCountry86)) {
                            // The request goes out only while verificationCode_btn is clickable.
                            if (verificationCode_btn.isClickable()) {
                                loadingDialog = DialogUtil.buildLoadingDialog(this);
                                if (loadingDialog != null) {
                                    loadingDialog.showBottomView(false, 100);
                                }
                                // When no login data came with the intent (for example in the
                                // WeChat flow), the saved login is used. The user id is needed in
                                // the SMS request.
                                if (loginResp==null){
                                    loginResp = SharedPreferencesUtils.getLoginInfo();
                                }
                                // Without any login data the code request cannot carry a user id,
                                // so the screen closes instead.
                                if (loginResp == null) {
                                    finish();
                                    return;
                                }
                                // The SMS purpose string differs between first-time binding and
                                // changing to a new phone.
                                if ("EXTRA_PHONEOPERATER_BIND".equals(mMode)) {
                                    smsVerifyCodeReq = new SmsVerifyCodeReq(mobile_number, mCountryCN, "APP_BIND_PHONE", loginResp.getUser_info().getUser_id() + "");
                                } else {
                                    smsVerifyCodeReq = new SmsVerifyCodeReq(mobile_number,mCountryCN, "APP_MODIFY_PHONE_NEWPHONE_VERIFY_SMS", loginResp.getUser_info().getUser_id() + "");
                                }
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
            case R.id.privacyPolicy_tv://隐私政策
                Intent privacyintent = new Intent(this, WebViewActivity.class);
                privacyintent.putExtra("url","http://www.app-host.example/app/article/261-3-notice");
                startActivity(privacyintent);
                break;
            case R.id.softservice_tv://服务条款
                Intent softintent = new Intent(this, WebViewActivity.class);
                String url = "http://www.app-host.example/app/article/260-3-notice";
                softintent.putExtra("url",url);
                startActivity(softintent);
                break;
            case R.id.skip_img:
                // On the code screen the close icon returns to phone entry instead of leaving.
                if (mCurrentUI == CURRENT_UI_FOR_SMSCODE) {
                    setUIForMobileLogin();
                    return;
                }
                // Reports only whether each field was filled, as "1" or "0", never the values
                // themselves. It then opens the user tab of SpeedActivityPlus without binding.
                String phone = mobile_et.getText().toString().trim();
                String smsCode = verificationCode_et.getText().toString().trim();
                HashMap<String, String> values = new HashMap<>();
                DolphinController.checkLoginDataAndCheckFreeGroup(null, "绑定手机页面用户选择不绑定手机",0L);
                values.put("Code", TextUtils.isEmpty(smsCode) ? "0" : "1");
                values.put("phone", TextUtils.isEmpty(phone) ? "0" : "1");
                UMengHelper.event(BindMobileActivity.this, "2.0bindPhone_confirm", values);
                Intent intent = new Intent(this, SpeedActivityPlus.class);
                intent.putExtra("EXTRA_TARGET_FRAGMENT", "EXTRA_TARGET_FRAGMENT_USER");
                startActivity(intent);
                break;
            case R.id.skip_tv:
                //skip
                UMengHelper.event(this, "2.0bindPhone_skip");
                // This skip sends a real request marked as a skip. Its success still arrives as a
                // BindPhoneResp and closes the screen through onPresenterResult.
                WebCommunicator communicator = WebCommunicator.getInstance();
                communicator.reportEvent("binding_skip", "2.0bindPhone_skip", null);
                loadingDialog = DialogUtil.buildLoadingDialog(this);
                if (loadingDialog != null) {
                    loadingDialog.showBottomView(false, 100);
                }
                skipBindPhone();
                break;
            case R.id.countrycode_ll:
                // The request code 666 must match the check in onActivityResult.
                startActivityForResult(new Intent(this, CountryCodeActivity.class), 666);
                break;
        }
    }

    /**
     * Switches to the phone-entry group and reports the switch as an event.
     */
    private void setUIForMobileLogin(){
        mCurrentUI = CURRENT_UI_FOR_MOBIE;
        mobilelogin_group.setVisibility(View.VISIBLE);
        sms_code_group.setVisibility(View.GONE);
        WebCommunicator.reportEvent("login_button","mobile_login",null);
    }
    /**
     * The notice shows the last four characters of number. Callers pass mobile_number, which has
     * already passed the phone check.
     */
    private void setUIForSMSCode(String number){
        mCurrentUI = CURRENT_UI_FOR_SMSCODE;
        sms_code_group.setVisibility(View.VISIBLE);
        mobilelogin_group.setVisibility(View.GONE);
        sms_notify_tv.setText("已向尾号"+number.substring(number.length() - 4) +"发送手机验证码");
    }

    /**
     * Reads the intent extras before the views are built. initViews relies on mMode, mHideskip and
     * loginResp being set.
     */
    @Override
    protected void initVariables() {
        if (speedPresenter == null) {
            speedPresenter = new SpeedPresenter(this);
        }
        mMode = getIntent().getStringExtra("EXTRA_PHONEOPERATER");
         mHideskip = getIntent().getStringExtra("EXTRA_HIDESKIP");

         mLoginReq = (LoginReq) getIntent().getSerializableExtra("EXTRA_LOGINREQ");

        // The same extra carries one of two types. A LoginResp means a normal login, and a
        // WechatBindStatusReq means the WeChat flow; onPresenterResult later picks its completion
        // path by which field is non-null.
        Serializable loginInfo = getIntent().getSerializableExtra("EXTRA_LOGININFO");
        if (loginInfo instanceof LoginResp){
            loginResp = (LoginResp) loginInfo;
        }else if (loginInfo instanceof  WechatBindStatusReq){
            wechatBindStatusReq = (WechatBindStatusReq) loginInfo;
        }

    }


    /**
     * Binds the views, registers this activity as listener, and adjusts the title and skip
     * controls for the mode. Finally it prepares the code LiveData and its observer.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        TextView skip_tv = findViewById(R.id.skip_tv);
        // A server flag decides whether skip is offered. A value of 1 shows it, and any other
        // value hides it.
        if (loginResp != null) {
            if (loginResp.getUser_info() != null) {
                if (loginResp.getUser_info().getPhone_bind_allow_skip() == 1) {
                    skip_tv.setVisibility(View.VISIBLE);
                }else {
                    skip_tv.setVisibility(View.GONE);
                }
            }
        }
        TextView titleTextView = findViewById(R.id.title_tv);
        areacode_tv = (TextView) findViewById(R.id.areacode_tv);
        LinearLayout countryLayout = (LinearLayout) findViewById(R.id.countrycode_ll);
        mobile_et = findViewById(R.id.mobile_et);
        verificationCode_et = findViewById(R.id.verificationCode_et);
        verificationCode_btn = findViewById(R.id.verificationCode_btn);
        Button comfirm_btn = findViewById(R.id.comfirm_btn);
        TextView tip_tv = findViewById(R.id.tip_tv);
        ImageView skip_img = findViewById(R.id.skip_img);

        agree_cb = this.findViewById(R.id.agree_cb);
        count_verificationCode_btn = findViewById(R.id.count_verificationCode_btn);
        sms_notify_tv = findViewById(R.id.sms_notify_tv);

        privacyPolicy_tv = findViewById(R.id.privacyPolicy_tv);
        softservice_tv = findViewById(R.id.softservice_tv);
        softservice_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyPolicy_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mobilelogin_group =  findViewById(R.id.mobilelogin_group);
        sms_code_group =  findViewById(R.id.sms_code_group);
        smsCode1_tv =  findViewById(R.id.smsCode1_tv);
        smsCode2_tv =  findViewById(R.id.smsCode2_tv);
        smsCode3_tv =  findViewById(R.id.smsCode3_tv);
        smsCode4_tv =  findViewById(R.id.smsCode4_tv);
        smsCode5_tv =  findViewById(R.id.smsCode5_tv);
        smsCode6_tv =  findViewById(R.id.smsCode6_tv);
        smsEnter_et =  findViewById(R.id.smsEnter_et);
        // Every edit to the code field is pushed into the LiveData. Its observer both redraws the
        // six boxes and can submit the bind.
        smsEnter_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // This runs on each change, so deleting characters also shrinks the value and
                // clears the boxes behind it.
                smsBeanMutableLiveData.setValue(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        count_verificationCode_btn.setOnClickListener(this);
        agree_cb.setOnCheckedChangeListener(this);
        privacyPolicy_tv.setOnClickListener(this);
        softservice_tv.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        verificationCode_btn.setOnClickListener(this);
        comfirm_btn.setOnClickListener(this);
        skip_img.setOnClickListener(this);
        skip_tv.setOnClickListener(this);
        // Rebinding always hides the text skip. Binding hides it when EXTRA_HIDESKIP is passed,
        // and otherwise follows the server flag.
        if ("EXTRA_PHONEOPERATER_REBIND".equals(mMode)) {
            titleTextView.setText("更换手机号码");
            comfirm_btn.setText("确 认");
            tip_tv.setText("请输入需更换的手机号，点击获取验证码完成验证");
            tip_tv.setTextColor(getResources().getColor(R.color.color_a6b2cd));
            skip_img.setVisibility(View.VISIBLE);
                skip_tv.setVisibility(View.GONE);
        } else if ("EXTRA_PHONEOPERATER_BIND".equals(mMode)) {
            UIUtility.showToastTopScreenDIY("为了您的账号安全，请绑定手机号", 3000);
            tip_tv.setTextColor(getResources().getColor(R.color.white));
            titleTextView.setText("绑定手机");
            comfirm_btn.setText("绑 定");
            tip_tv.setText("重要提示：为了您的账号安全，请绑定手机号");
            skip_img.setVisibility(View.VISIBLE);
            if ("EXTRA_HIDESKIP".equals(mHideskip)) {
                skip_tv.setVisibility(View.GONE);
            } else {
                if (loginResp != null) {
                    if (loginResp.getUser_info() != null) {
                        if (loginResp.getUser_info().getPhone_bind_allow_skip() == 1) {//这个值，需要服务器来控制
                            skip_tv.setVisibility(View.VISIBLE);
                        }else {
                            skip_tv.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        // initLiveData must run before initDataObserve, because the observer is attached to the
        // field that initLiveData creates.
        initLiveData();
        initDataObserve();
        rebuidProvinceText();
    }

    /**
     * Builds clickable, colored spans over the agreement label texts.
     */
    private void rebuidProvinceText() {
        // Each span covers the whole label text and opens ShanyanWebViewActivity with the page address
        // and a title.
        SpannableString span_Spanned = new SpannableString(softservice_tv.getText());
        ClickableSpan iddjClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent softintent = new Intent(BindMobileActivity.this, ShanyanWebViewActivity.class);
                String url = "http://www.app-host.example/app/article/260-3-notice";
                softintent.putExtra("url",url);
                softintent.putExtra("title", "用户协议");
                startActivity(softintent);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_288bff));
            }
        };


        // With SPAN_EXCLUSIVE_INCLUSIVE, text inserted at the end of the span would join it.
        span_Spanned.setSpan(iddjClickableSpan, 0, span_Spanned.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        SpannableString span_weizhi = new SpannableString(privacyPolicy_tv.getText());
        ClickableSpan weizhiClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent privacyintent = new Intent(BindMobileActivity.this, ShanyanWebViewActivity.class);
                privacyintent.putExtra("url","http://www.app-host.example/app/article/261-3-notice");
                privacyintent.putExtra("title", "隐私政策");
                startActivity(privacyintent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_288bff));
            }
        };
        span_weizhi.setSpan(weizhiClickableSpan, 0, span_weizhi.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }

    /**
     * Seeds the LiveData with an empty string when it has no value. The observer's first delivery
     * then clears all six boxes, and it never receives null.
     */
    private void initLiveData() {
        if (smsBeanMutableLiveData == null) {
            smsBeanMutableLiveData = new MutableLiveData<>();
        }
        String s = smsBeanMutableLiveData.getValue();
        if (s == null){
            s = "";
        }
        smsBeanMutableLiveData.setValue(s);
    }

    /**
     * Tied to this activity's lifecycle, so updates arrive only while the screen is started.
     */
    private void initDataObserve() {
        smsBeanMutableLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                setSMSUI(s);
                LogUtil.e("数据变化",s);
                // Reaching exactly six characters submits automatically. For example, typing "48"
                // to "482913" triggers checkToBind once. Deleting one character and retyping it
                // triggers it again.
                if (s.length() == 6) {
                    UMengHelper.event(BindMobileActivity.this, "2.0login_submit");
                    if (bindHandler == null) {
                        bindHandler = new BindHandler(BindMobileActivity.this);
                    }
                    checkToBind();
                }
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bindmobile;
    }


    /**
     * Takes the country picked in CountryCodeActivity and updates the codes used by later
     * validation and requests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK with request 666 is the only case in which data is read, so a cancelled picker
        // leaves the codes unchanged.
        if (requestCode == 666 && resultCode == RESULT_OK) {
            Bundle bundle = data.getBundleExtra("COUNTRYBEAN");
            if (bundle != null) {
                CountryCodeEntity.DataBean countrybean = (CountryCodeEntity.DataBean) bundle.get("COUNTRYBEAN");
                if (countrybean != null) {
                    mCountry86 = countrybean.getPhoneCode();
                    mCountryCN = countrybean.getCountryCode();
                    areacode_tv.setText("+"+mCountry86);
                }
            }
        }
    }


    /**
     * Unticking the agreement fires onCheckedChanged, so isagree drops to false as well. Coming
     * back from a policy page or another screen therefore requires ticking again, except while the
     * code boxes are shown.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mCurrentUI != CURRENT_UI_FOR_SMSCODE){
            agree_cb.setChecked(false);
        }
    }

    /**
     * Cancels the countdown so its ticks stop touching the resend button after the activity is
     * gone.
     */
    @Override
    public void onDestroy() {
        if (start != null) {
            start.cancel();
        }
        super.onDestroy();
    }

    /**
     * Sends the code request, or schedules a retry when the presenter is not ready. A new
     * presenter is created first so it has time to become ready before the retry.
     */
    private void getSmsVerifyCode(SmsVerifyCodeReq smsVerifyCodeReq) {
        if (speedPresenter.isRetorfitReady == false) {
            speedPresenter = new SpeedPresenter(this);
            if (bindHandler == null) {
                bindHandler = new BindHandler(BindMobileActivity.this);
            }
            bindHandler.sendEmptyMessageDelayed(BindMobileActivity.MESSAGE_SMSVERIFYCODE, 1000);
        } else {
            // sendRequest returns whether the request was dispatched. The code-sent UI change
            // happens only later, in onPresenterResult.
            Boolean result = speedPresenter.sendRequest(this, "send_sms", smsVerifyCodeReq);
            if (!result) {
                UMengHelper.event("2.0bindPhone_sendCode");
            }
            // The loading dialog is closed as soon as the request is handed off, not when the
            // reply arrives.
            dissmissDialog();
        }
    }

    /**
     * Validates in the same order as the send-code path, then requires a six-character code from
     * the LiveData before binding.
     */
    private void checkToBind() {
        if (isagree) {
            // All spaces are removed here, while the send-code path only trims the ends. A number
            // typed with inner spaces is therefore checked differently in the two paths.
            mobile_number = mobile_et.getText().toString().replaceAll(" ","");
            if (!TextUtils.isEmpty(mobile_number)) {
                if (PhoneUtils.isPhoneNumberValid(mobile_number, mCountry86)) {
                    String sms_code = smsBeanMutableLiveData.getValue();
                    // The length check keeps a partial code from reaching the server. A manual
                    // confirm with five characters shows a toast instead.
                    if (!TextUtils.isEmpty(sms_code) && sms_code.length() == 6) {
                        loadingDialog = DialogUtil.buildLoadingDialog(this);
                        if (loadingDialog != null) {
                            loadingDialog.showBottomView(false, 100);
                        }
                        bindPhone(mobile_number, sms_code, mCountryCN);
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
     * Chooses between a first bind and a phone change by mMode. Nothing is sent when the login
     * data or its user info is missing.
     */
    private void bindPhone(String mobile_number, String smsCode, String mCountryCN) {
        if (loginResp != null) {
            LoginResp.UserInfoBean user_info = loginResp.getUser_info();
            if (user_info != null) {
                if ("EXTRA_PHONEOPERATER_BIND".equals(mMode)) {
                    // Binding and rebinding both send the dialing code picked on this screen.
                    bindPhineReq = new BindPhoneReq(user_info.getUser_id() + "", mobile_number, smsCode, "2", mCountry86,mCountryCN);
                    bind(bindPhineReq);
                } else {
                    // The ReBindPhoneReq constructor takes its arguments in a different order from
                    // BindPhoneReq: country code before dialing code, and the code last.
                    reBindPhoneReq = new ReBindPhoneReq(user_info.getUser_id() + "", mobile_number, mCountryCN, mCountry86, smsCode);
                    rebind(reBindPhoneReq);
                }
            }
        }
    }

    /**
     * Fills box n with character n-1 of s and marks it selected, then clears and deselects the
     * boxes beyond s's length. For example "482" fills boxes 1 to 3 and clears boxes 4 to 6.
     * Strings longer than six show only their first six characters, and null leaves the boxes as
     * they are.
     */
    private void setSMSUI(String s){
        if (s != null){
            if (s.length()>=6){
                smsCode6_tv.setText(String.valueOf(s.charAt(5)));
                smsCode6_tv.setSelected(true);
                smsCode5_tv.setText(String.valueOf(s.charAt(4)));
                smsCode5_tv.setSelected(true);
                smsCode4_tv.setText(String.valueOf(s.charAt(3)));
                smsCode4_tv.setSelected(true);
                smsCode3_tv.setText(String.valueOf(s.charAt(2)));
                smsCode3_tv.setSelected(true);
                smsCode2_tv.setText(String.valueOf(s.charAt(1)));
                smsCode2_tv.setSelected(true);
                smsCode1_tv.setText(String.valueOf(s.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (s.length()==5){
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                smsCode5_tv.setText(String.valueOf(s.charAt(4)));
                smsCode5_tv.setSelected(true);
                smsCode4_tv.setText(String.valueOf(s.charAt(3)));
                smsCode4_tv.setSelected(true);
                smsCode3_tv.setText(String.valueOf(s.charAt(2)));
                smsCode3_tv.setSelected(true);
                smsCode2_tv.setText(String.valueOf(s.charAt(1)));
                smsCode2_tv.setSelected(true);
                smsCode1_tv.setText(String.valueOf(s.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (s.length()==4){
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                smsCode5_tv.setText("");
                smsCode5_tv.setSelected(false);
                smsCode4_tv.setText(String.valueOf(s.charAt(3)));
                smsCode4_tv.setSelected(true);
                smsCode3_tv.setText(String.valueOf(s.charAt(2)));
                smsCode3_tv.setSelected(true);
                smsCode2_tv.setText(String.valueOf(s.charAt(1)));
                smsCode2_tv.setSelected(true);
                smsCode1_tv.setText(String.valueOf(s.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (s.length()==3){
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                smsCode5_tv.setText("");
                smsCode5_tv.setSelected(false);
                smsCode4_tv.setText("");
                smsCode4_tv.setSelected(false);
                smsCode3_tv.setText(String.valueOf(s.charAt(2)));
                smsCode3_tv.setSelected(true);
                smsCode2_tv.setText(String.valueOf(s.charAt(1)));
                smsCode2_tv.setSelected(true);
                smsCode1_tv.setText(String.valueOf(s.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (s.length()==2){
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                smsCode5_tv.setText("");
                smsCode5_tv.setSelected(false);
                smsCode4_tv.setText("");
                smsCode4_tv.setSelected(false);
                smsCode3_tv.setText("");
                smsCode3_tv.setSelected(false);
                smsCode2_tv.setText(String.valueOf(s.charAt(1)));
                smsCode2_tv.setSelected(true);
                smsCode1_tv.setText(String.valueOf(s.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (s.length()==1){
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
                smsCode1_tv.setText(String.valueOf(s.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (s.length()==0){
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
     * Sends a bind or skip request. While the presenter is not ready, it reschedules itself
     * through MESSAGE_BINDMOBILE, which rereads bindPhineReq, so that field must hold the request
     * before this is called.
     */
    private void bind(BindPhoneReq bindPhineReq) {
        if (speedPresenter.isRetorfitReady == false) {
            speedPresenter = new SpeedPresenter(this);
            if (bindHandler == null) {
                bindHandler = new BindHandler(BindMobileActivity.this);
            }
            bindHandler.sendEmptyMessageDelayed(BindMobileActivity.MESSAGE_BINDMOBILE, 1000);
        } else {
            // The dialog stays up after a successful hand-off. onPresenterResult or
            // onPresenterError closes it.
            if (!speedPresenter.sendRequest(this, "bind_phone", bindPhineReq)) {
                dissmissDialog();
            }
        }
    }

    /**
     * Same retry shape as bind, driven by reBindPhoneReq and MESSAGE_REBINDMOBILE.
     */
    private void rebind(ReBindPhoneReq reBindPhoneReq) {
        if (speedPresenter.isRetorfitReady == false) {
            speedPresenter = new SpeedPresenter(this);
            bindHandler.sendEmptyMessageDelayed(BindMobileActivity.MESSAGE_REBINDMOBILE, 1000);
        } else {
            if (!speedPresenter.sendRequest(this, "app_modify_phone_newphone_verify", reBindPhoneReq)) {
                dissmissDialog();
            }
        }
    }

    /**
     * Builds a bind request that carries only the user id and the skip flag, and sends it through
     * the normal bind path.
     */
    private void skipBindPhone() {
        if (loginResp != null) {
            LoginResp.UserInfoBean user_info = loginResp.getUser_info();
            if (user_info != null) {
                bindPhineReq = new BindPhoneReq(user_info.getUser_id() + "" , "1");//为1的时候跳过好了
                bind(bindPhineReq);
            }
        }
    }

    /**
     * Only the agreement checkbox is registered, so only its id is handled.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int id = buttonView.getId();
        switch (id) {
            case R.id.agree_cb:
                isagree = agree_cb.isChecked();
                break;
        }
    }

    /**
     * Safe to call whether or not a dialog was ever built or is still showing.
     */
    private void dissmissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissBottomView();
        }
    }

    /**
     * Posts delayed retries back to this activity. Each message code names the stored request to
     * resend, and a retry that still finds the presenter not ready posts another one.
     */
    private class BindHandler extends Handler {
        private WeakReference<Activity> mActivity;

        private BindHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Unknown codes are ignored.
            switch (msg.what) {
                case MESSAGE_BINDMOBILE:
                    bind(bindPhineReq);
                    break;
                case MESSAGE_SMSVERIFYCODE:
                    getSmsVerifyCode(smsVerifyCodeReq);
                    break;

                case MESSAGE_REBINDMOBILE:
                    rebind(reBindPhoneReq);
                    break;
                case MESSAGE_RELOGIN_WX:
                    goWechatLogin(wechatBindStatusReq);
                    break;
            }
        }
    }

    /**
     * An error id of 0 means success, and the payload type then selects the flow: bind or skip,
     * phone change, or code sent. A non-zero id shows the server message, and two ids also adjust
     * the code UI.
     */
    @Override
    public void onPresenterResult(Object data) {
        dissmissDialog();
        if (data instanceof Response) {
            Response dataBean = (Response) data;
            int errorid = dataBean.getErrorId();
            if (errorid == 0) {
                Object bean = dataBean.getData();
                // Both a real binding and a skip end here. With login info present, the session id
                // (and, for a real binding, the phone fields) are updated and handed to DolphinController. Without it, the
                // bind came from the WeChat flow and a WeChat login is started. In both cases the
                // agreement is saved and the screen closes.
                if (bean instanceof BindPhoneResp) {
                    if (loginResp != null) {
                        loginResp.setSession_id(((BindPhoneResp) bean).getSession_id());
                        LoginResp.UserInfoBean user_info = loginResp.getUser_info();
                        if (user_info != null && !TextUtils.isEmpty(bindPhineReq.getPhone())) {
                            user_info.setPhone_bind_status(user_info.getPhone_bind_status());
                            user_info.setPhone_area_code(mCountry86);
                            user_info.setPhone_coutry_code(bindPhineReq.getPhone_country_code());
                            user_info.setMobile_phone(bindPhineReq.getPhone());
                            user_info.setPhone_bind_status(1);
                        }
                        DolphinController.checkLoginDataAndCheckFreeGroup(loginResp, "BindMobileactivity399", dataBean.getTimestamp());
                        // Login types "1", "2" and "3" keep the request with the fresh auto-login
                        // token for later automatic login. Any other type clears the saved form.
                        if (mLoginReq != null) {
                            if (!("1".equals(mLoginReq.getLogin_type()) || "3".equals(mLoginReq.getLogin_type()) || "2".equals(mLoginReq.getLogin_type()))) {
                                SharedPreferencesUtils.setLoginForm(null);
                            } else {
                                //保存自动登录的请求参数
                                mLoginReq.setAuto_login_token(loginResp.getUser_info().getAuto_login_token());
                                SharedPreferencesUtils.setLoginForm(mLoginReq);
                            }
                        }
                        // Two events are posted on the EventBus with code 1001: a single
                        // heartbeat, then a start-heartbeat request.
                        EventMessage messageHeartBeat = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT");
                        EventBus.getDefault().post(messageHeartBeat);
                        EventMessage message = new EventMessage(1001, "EVENTBUS_START_HEART_BEAT");
                        EventBus.getDefault().post(message);
                    } else {
                        //走独立的微信登陆
                        if (wechatBindStatusReq != null) {
                            goWechatLogin(wechatBindStatusReq);
                        }
                    }
                    SharedPreferencesUtils.setIsAgree(true);
                    finish();

                } else if (bean instanceof ReBindPhoneResp) {
                    // A phone change marks the phone as bound and stores the new number and codes
                    // in the login data. It then hands that data to DolphinController, posts a
                    // single heartbeat and closes.
                    LoginResp.UserInfoBean user_info = loginResp.getUser_info();
                    if (user_info != null) {
                        user_info.setPhone_bind_status(1);
                        user_info.setPhone_area_code(mCountry86);
                        user_info.setPhone_coutry_code(reBindPhoneReq.getPhone_country_code());
                        user_info.setMobile_phone(reBindPhoneReq.getPhone());
                    }
                    DolphinController.checkLoginDataAndCheckFreeGroup(loginResp, "BindMobile424", dataBean.getTimestamp());
                    EventMessage messageHeartBeat = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT");
                    EventBus.getDefault().post(messageHeartBeat);

                    finish();
                } else if (bean instanceof SmsVerifyCodeResp) {
                    if ("success".equals(((SmsVerifyCodeResp) bean).getResult())) {

                        // The resend button is disabled for the whole countdown and re-enabled in
                        // onFinish.
                        count_verificationCode_btn.setClickable(false);
                        setUIForSMSCode(mobile_number);
                        if (start != null) {
                            start.cancel();
                        }
                        // Counts 60 seconds in one-second ticks. Integer division drops the
                        // fraction, so 59,400 ms left shows "59s".
                        start = new CountDownTimer(60000, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                count_verificationCode_btn.setText("重新获取 (" + millisUntilFinished / 1000 + "s)");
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
            } else {
                // Non-zero error ids report the server's message when it is not empty.
                if (!TextUtils.isEmpty(dataBean.getErrorMsg())) {
                    UIUtility.showToastTopScreenDIY(dataBean.getErrorMsg(), 3000);
                }
                // Error 35 clears both the LiveData and the input field, so the boxes empty out
                // and the user can retype.
                if (errorid == 35 ) {
                    smsBeanMutableLiveData.setValue("");
                    smsEnter_et.setText("");
                }
                // Error 34 moves to the code-entry screen for the current number.
                if (errorid == 34 ) {
                    setUIForSMSCode(mobile_number);
                }
            }
        }
    }

    /**
     * Any presenter failure only closes the loading dialog. The user stays on the same screen with
     * the inputs unchanged.
     */
    @Override
    public void onPresenterError(Object data) {
        dissmissDialog();
    }

    /**
     * Logs in with the stored WeChat profile after a bind from the WeChat flow. It does nothing
     * when the profile is missing.
     */
    private void goWechatLogin(WechatBindStatusReq bean) {
        WechatBindStatusReq.wechatUserInfoBean wechat_user_info = bean.getWechat_user_info();
        if (wechat_user_info != null) {
            //微信登陆
            String openid = wechat_user_info.getOpenid();
            String unionid = wechat_user_info.getUnionid();
            String openid1 = wechat_user_info.getUnionid();
            String nickname = wechat_user_info.getNickname();
            int sex = wechat_user_info.getSex();
            String headimgurl = wechat_user_info.getHeadimgurl();
            String country = wechat_user_info.getCountry();
            String mprovince = wechat_user_info.getProvince();
            String city = wechat_user_info.getCity();
            String language = wechat_user_info.getLanguage();
            Log.e("LoginByWXActivity", "onStart授权完成openid: " + openid);
            Log.e("LoginByWXActivity", "onStart授权完成unionid: " + openid1);
            Log.e("LoginByWXActivity", "onStart授权完成uid: " + unionid);
            Log.e("LoginByWXActivity", "onStart授权完成name: " + nickname);
            Log.e("LoginByWXActivity", "onStart授权完成gender: " + sex);
            Log.e("LoginByWXActivity", "onStart授权完成iconurl: " + headimgurl);
            Log.e("LoginByWXActivity", "onStart授权完成country: " + country);
            Log.e("LoginByWXActivity", "onStart授权完成province: " + mprovince);
            Log.e("LoginByWXActivity", "onStart授权完成city: " + city);
            // The profile bean carries the phone just bound, so the login request includes it.
            WechatUserInfoBean wechatUserInfoBean = new WechatUserInfoBean(openid, openid1, nickname, sex, language, city, mprovince, country, headimgurl);
            wechatUserInfoBean.setPhone(mobile_number);
            // Login type "3" is sent with the device brand converted by
            // StringHelper.stringToUnicode.
            LoginReq mLoginReq = new LoginReq(unionid, "", "", "3", StringHelper.stringToUnicode(android.os.Build.BRAND), wechatUserInfoBean);

            // Same retry pattern as the other requests. MESSAGE_RELOGIN_WX rereads
            // wechatBindStatusReq and rebuilds the login request.
            if (speedPresenter.isRetorfitReady == false) {
                speedPresenter = new SpeedPresenter(this);
                if (bindHandler == null) {
                    bindHandler = new BindHandler(BindMobileActivity.this);
                }
                bindHandler.sendEmptyMessageDelayed(BindMobileActivity.MESSAGE_RELOGIN_WX, 1000);
            } else {
                Boolean result = speedPresenter.sendRequest(this, "login", mLoginReq);
                if (!result) {
                    dissmissDialog();
                }
            }

        }
    }

    // 捕获返回键的方法
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the home screen instead of finishing this activity, so the bind screen stays
        // in the task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
