/*
 * Runs the screen that proves the user still controls the phone number saved in their login info
 * before they may bind a new one. The stored number is shown masked, and the SMS code is always
 * requested for that stored number. Each keystroke in a hidden input goes into a LiveData whose
 * observer fills six digit boxes and submits on its own at six characters. Requests go through
 * SpeedPresenter and answers come back in onPresenterResult. If the presenter is not ready,
 * BindHandler retries the same request after one second, and success opens BindMobileActivity in
 * rebind mode.
 */
package mobi.welrano.accelerator.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.lang.ref.WeakReference;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.entity.CountryCodeEntity;
import mobi.welrano.accelerator.apiplus.api.request.CommitOldPhoneReq;
import mobi.welrano.accelerator.apiplus.api.request.OldPhoneSmsVerifyCodeReq;
import mobi.welrano.accelerator.apiplus.api.response.CommitOldPhoneResp;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.api.response.SmsVerifyCodeResp;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.MobileUtils;
import mobi.welrano.accelerator.util.PhoneUtils;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.CenterDialog;

/**
 * Acts as the click listener for its own buttons, the listener for the agreement checkbox, and the
 * view that receives the presenter's results, all through the callbacks below.
 */
public class ChangeMobileActivity extends AppBaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener, DlophinView {
    /**
     * Values for mCurrentUI: setUIForMobileLogin assigns the first and setUIForSMSCode the second.
     */
    public final static int CURRENT_UI_FOR_MOBIE=1;
    public final static int CURRENT_UI_FOR_SMSCODE=2;
    public final static int CURRENT_UI_FOR_ACCOUNT=3;
    /**
     * Message codes read in BindHandler.handleMessage; the not-ready paths of getSmsVerifyCode and
     * commit post SMSVERIFYCODE and RECOMMIT.
     */
    private static final int MESSAGE_BINDMOBILE=1;
    private static final int MESSAGE_SMSVERIFYCODE=2;
    private static final int MESSAGE_RESEND=3;
    private static final int MESSAGE_RECOMMIT=4;
    /**
     * Created lazily, by the SMS-code observer or by the first retry path that needs it.
     */
    private BindHandler bindHandler;
    private CenterDialog loadingDialog;
    private TextView areacode_tv;//区号
    private EditText mobile_et;//手机EditText
    private EditText verificationCode_et;//验证码
    private Button verificationCode_btn;//获取验证码Button
    private CheckBox agree_cb;//同意软件协议CheckBox
    private TextView privacyPolicy_tv;//隐私政策
    private TextView softservice_tv;//软件服务协议
    private Group mobilelogin_group;
    private Button count_verificationCode_btn;//重新获取验证码click
    private Group sms_code_group;
    private TextView sms_notify_tv;//短信验证码提示语
    private TextView smsCode1_tv;
    private TextView smsCode2_tv;
    private TextView smsCode3_tv;
    private TextView smsCode4_tv;
    private TextView smsCode5_tv;
    private TextView smsCode6_tv;
    private EditText smsEnter_et;//接收短信验证码
    /**
     * Holds the SMS code as typed so far; its value is kept non-null so the observer can call
     * length() on it.
     */
    private MutableLiveData<String> smsBeanMutableLiveData;//短信
    /**
     * Stays 0 until one of the setUI methods runs, so at first onResume it matches neither screen
     * constant.
     */
    private int mCurrentUI=0;
    /**
     * The resend countdown; it is cancelled before being replaced and again in onDestroy.
     */
    private CountDownTimer start;
    /**
     * Defaults that saved user info or the country picker overwrite. mCountry86 is used for phone
     * validation and mCountryCN is sent with the SMS request.
     */
    private String mCountryCN ="CN";//记录国籍
    private String mCountry86 ="86";//默认中国区号
    /**
     * Mirrors agree_cb through onCheckedChanged, and onResume clears it while the SMS screen is
     * not showing.
     */
    private boolean isagree;//是否同意协议
    /**
     * Set to mOldPhone before each request, so setUIForSMSCode later shows the tail of the same
     * number.
     */
    private String mobile_number;//手机号
    /**
     * The full number from saved login info; mobile_et only gets the masked copy, so its text is
     * never sent.
     */
    private String mOldPhone;//老手机号
    private SpeedPresenter speedPresenter;
    /**
     * Kept in fields so that BindHandler retries resend exactly the last request built.
     */
    private OldPhoneSmsVerifyCodeReq oldPhoneSmsVerifyCodeReq;
    private CommitOldPhoneReq commitOldPhoneReq;
    /**
     * Taken from SharedPreferencesUtils in initViews; it stays null when no login was saved.
     */
    private LoginResp loginResp;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.verificationCode_btn://获取验证码
            // Both buttons share one path, and the number requested is always mOldPhone, never the
            // edit text.
            case R.id.count_verificationCode_btn://获取验证码
                if (isagree){
                    mobile_number=mOldPhone;
                    if (!TextUtils.isEmpty(mobile_number)){
                        if (PhoneUtils.isPhoneNumberValid(mobile_number,mCountry86)){
                            // This gate reads verificationCode_btn even when the click came from
                            // the resend button; the countdown only toggles
                            // count_verificationCode_btn.
                            if (verificationCode_btn.isClickable()){
                                //联网获取验证码
                                loadingDialog = DialogUtil.buildLoadingDialog(this);
                                if (loadingDialog != null) loadingDialog.showBottomView(false, 100);
                                // The request carries the old number, the current country code, a
                                // fixed scene string, and the user id turned into a string by
                                // concatenation.
                                oldPhoneSmsVerifyCodeReq=new OldPhoneSmsVerifyCodeReq(mobile_number,mCountryCN,"APP_MODIFY_PHONE_OLDPHONE_VERIFY_SMS",loginResp.getUser_info().getUser_id()+"");
                                getSmsVerifyCode(oldPhoneSmsVerifyCodeReq);
                            }
                        }else{
                            UIUtility.showToastTopScreenDIY("请输入正确的手机号",3000);
                        }
                    }else{
                        UIUtility.showToastTopScreenDIY("请输入手机号",3000);
                    }
                }else{
                    UIUtility.showToastTopScreenDIY(getString(R.string.check_agree_notice),3000);
                }
                break;
            case R.id.countrycode_ll://国家选择
                Intent intent = new Intent(this,CountryCodeActivity.class);
                // 666 is the request code that onActivityResult matches to pick up the chosen
                // country.
                startActivityForResult(intent,666);//跳转到国际区号选择
                break;
            case R.id.privacyPolicy_tv://隐私协议
                Intent privacyPolicynotice_intent = new Intent(this, WebViewActivity.class);
                privacyPolicynotice_intent.putExtra("url", "http://www.speedapp.example/app/article/261-3-notice");
                startActivity(privacyPolicynotice_intent);
                break;
            case R.id.softservice_tv://软件服务
                Intent softservicenotice_intent = new Intent(this, WebViewActivity.class);
                softservicenotice_intent.putExtra("url","http://www.speedapp.example/app/article/260-3-notice");
                startActivity(softservicenotice_intent);
                break;
            case R.id.comfirm_btn://确认
                checkToCommit();
                break;
            case R.id.skip_img://跳过
                // On the SMS screen, skip goes back to the number screen; otherwise it opens
                // SpeedActivityPlus on its user fragment without finishing this activity.
                if (mCurrentUI==CURRENT_UI_FOR_SMSCODE){//如果在验证码界面则返回普通登录界面
                    setUIForMobileLogin();
                }else{//否则返回首页
                    Intent toSpeedActivityPlus_intent = new Intent(this,SpeedActivityPlus.class);
                    toSpeedActivityPlus_intent.putExtra("EXTRA_TARGET_FRAGMENT", "EXTRA_TARGET_FRAGMENT_USER");
                    startActivity(toSpeedActivityPlus_intent);
                }
                break;
        }
    }

    @Override
    protected void initVariables() {
        // Built once here; getSmsVerifyCode and commit replace it while it is not ready.
        if (speedPresenter==null) speedPresenter=new SpeedPresenter(this);
        getIntent().getStringExtra("EXTRA_LOGININFO");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        TextView title_tv = findViewById(R.id.title_tv);
        areacode_tv = findViewById(R.id.areacode_tv);
        LinearLayout countrycode_ll = findViewById(R.id.countrycode_ll);
        mobile_et = findViewById(R.id.mobile_et);
        verificationCode_et = findViewById(R.id.verificationCode_et);
        verificationCode_btn = findViewById(R.id.verificationCode_btn);
        Button comfirm_btn = findViewById(R.id.comfirm_btn);
        ImageView skip_img = findViewById(R.id.skip_img);
        agree_cb = findViewById(R.id.agree_cb);
        count_verificationCode_btn = findViewById(R.id.count_verificationCode_btn);
        sms_notify_tv = findViewById(R.id.sms_notify_tv);
        privacyPolicy_tv = findViewById(R.id.privacyPolicy_tv);
        softservice_tv = findViewById(R.id.softservice_tv);
        // setFlags replaces the whole flag set of the paint, so only the underline flag remains
        // set.
        softservice_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG );
        privacyPolicy_tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG ); //下划线
        mobilelogin_group = findViewById(R.id.mobilelogin_group);//普通登录界面容器
        sms_code_group = findViewById(R.id.sms_code_group);//短信验证界面容器
        smsCode1_tv = findViewById(R.id.smsCode1_tv);//短信验证界面1
        smsCode2_tv = findViewById(R.id.smsCode2_tv);//短信验证界面2
        smsCode3_tv = findViewById(R.id.smsCode3_tv);//短信验证界面3
        smsCode4_tv = findViewById(R.id.smsCode4_tv);//短信验证界面4
        smsCode5_tv = findViewById(R.id.smsCode5_tv);//短信验证界面5
        smsCode6_tv = findViewById(R.id.smsCode6_tv);//短信验证界面6
        smsEnter_et = findViewById(R.id.smsEnter_et);//短信验证界面mEdit


        // Each text change pushes the full current text into the LiveData, and the observer reacts
        // to it from there.
        smsEnter_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // setValue must run on the main thread, which holds here because TextWatcher
                // callbacks fire on the UI thread.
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
        countrycode_ll.setOnClickListener(this);
        verificationCode_btn.setOnClickListener(this);
        skip_img.setOnClickListener(this);
        comfirm_btn.setOnClickListener(this);
        comfirm_btn.setText("确认");

        // With no saved login, mOldPhone stays null, so both the code request and the commit stop
        // at the empty-number toast.
        LoginResp ac_loginResp = SharedPreferencesUtils.getLoginInfo();
        if (ac_loginResp!=null){
            loginResp=ac_loginResp;
            LoginResp.UserInfoBean userInfo = ac_loginResp.getUser_info();
            if (userInfo!=null){
                String oldPhone = userInfo.getMobile_phone();//老的手机号
                // The masked string is for display only, and the full number stays in mOldPhone.
                String oldPhone_midleReplaceStared = MobileUtils.midleReplaceStar(oldPhone);
                mobile_et.setText(oldPhone_midleReplaceStared);
                areacode_tv.setText("+"+userInfo.getPhone_area_code());
                mCountry86=userInfo.getPhone_area_code();
                mCountryCN=userInfo.getPhone_coutry_code();
                mOldPhone=userInfo.getMobile_phone();
            }
        }
        // initLiveData must run first because the observer attaches to the LiveData it creates.
        // The observer then gets the "" value once the activity starts, which clears all six
        // boxes.
        initLiveData();
        initDataObserve();
        rebuidProvinceText();
    }

    /**
     * Wraps the whole text of each agreement TextView in a ClickableSpan that opens its page with
     * a title, drawn in the link colour.
     */
    private void rebuidProvinceText() {
        SpannableString softservice_tv_SpannableString = new SpannableString(softservice_tv.getText());
        ClickableSpan softservice_tv_ClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent softservice_intent = new Intent(ChangeMobileActivity.this, ShanyanWebViewActivity.class);
                softservice_intent.putExtra("url","http://www.speedapp.example/app/article/260-3-notice");
                softservice_intent.putExtra("title","用户协议");
                startActivity(softservice_intent);

            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super keeps the span's default link styling, and the next line only overrides
                // the colour.
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_288bff));
            }
        };
        // The span runs from 0 to the full length; EXCLUSIVE_INCLUSIVE lets text added at the end
        // join the span.
        softservice_tv_SpannableString.setSpan(softservice_tv_ClickableSpan,0,softservice_tv_SpannableString.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        softservice_tv.setText(softservice_tv_SpannableString);


        SpannableString privacyPolicy_tv_SpannableString = new SpannableString(privacyPolicy_tv.getText());

        ClickableSpan privacyPolicy_tv_ClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent privacyPolicy_intent = new Intent(ChangeMobileActivity.this, ShanyanWebViewActivity.class);
                privacyPolicy_intent.putExtra("url","http://www.speedapp.example/app/article/261-3-notice");
                privacyPolicy_intent.putExtra("title","隐私政策");
                startActivity(privacyPolicy_intent);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_288bff));

            }
        };
        privacyPolicy_tv_SpannableString.setSpan(privacyPolicy_tv_ClickableSpan,0,privacyPolicy_tv_SpannableString.length(),Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        privacyPolicy_tv.setText(privacyPolicy_tv_SpannableString);
    }

    /**
     * Keeps any existing value, or puts "" in its place, so onChanged never receives null;
     * code.length() in the observer depends on this.
     */
    private void initLiveData() {
        if (smsBeanMutableLiveData==null) {
            smsBeanMutableLiveData=new MutableLiveData<>();
        }
        String lastSmsValue = smsBeanMutableLiveData.getValue();
        if (lastSmsValue==null) {
            lastSmsValue="";
        }
        smsBeanMutableLiveData.setValue(lastSmsValue);
    }

    private void initDataObserve() {
        // Observed with this activity as the lifecycle owner, so updates arrive only while the
        // activity is at least started.
        smsBeanMutableLiveData.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String code) {
                setSMSUI(code);
                LogUtil.e("数据变化",code);
                // Exactly six characters trigger an automatic submit. For example, typing
                // 1,2,3,4,5,6 gives onChanged("123456") and then checkToCommit, while a seventh
                // character gives no submit.
                if (code.length()==6){
                    UMengHelper.event(ChangeMobileActivity.this,"2.0login_submit");
                    // Creates the handler ahead of time so that commit can post its retry message.
                    if (bindHandler == null) {
                        bindHandler = new BindHandler(ChangeMobileActivity.this);
                    }
                    checkToCommit();//自动提交
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from the policy pages or the country picker unchecks the agreement, except
        // while the SMS screen is showing.
        if (mCurrentUI!=CURRENT_UI_FOR_SMSCODE){//如果不在短信界面，那么要将用户协议checkDrawable的状态重置
            agree_cb.setChecked(false);
        }
    }

    private void setUIForMobileLogin(){
        mCurrentUI=CURRENT_UI_FOR_MOBIE;
        mobilelogin_group.setVisibility(View.VISIBLE);
        sms_code_group.setVisibility(View.GONE);
        // Records that the number screen was shown.
        WebCommunicator.reportEvent("login_button", "mobile_login", null);
    }

    private void setUIForSMSCode(String mobile){
        mCurrentUI=CURRENT_UI_FOR_SMSCODE;
        sms_code_group.setVisibility(View.VISIBLE);
        mobilelogin_group.setVisibility(View.GONE);
        // Expects at least four characters and shows the last four; for a number ending 1234, the
        // text names 1234 as the tail.
        sms_notify_tv.setText("已向尾号"+mobile.substring(mobile.length()-4)+"发送手机验证码");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the 666 used when the country picker was started; with RESULT_OK, data is
        // assumed non-null.
        if (requestCode==666){
            if (resultCode== RESULT_OK){
                // The entity sits in a bundle stored under "COUNTRYBEAN", and inside that bundle
                // under the same key again.
                Bundle countryBeanBundle = data.getBundleExtra("COUNTRYBEAN");
                if (countryBeanBundle!=null){
                    CountryCodeEntity.DataBean countryBean = (CountryCodeEntity.DataBean) countryBeanBundle.get("COUNTRYBEAN");

                    if (countryBean!=null){
                        // The picked codes affect validation and the SMS request only, because
                        // commitOldPhone takes both codes from saved user info.
                        mCountry86=countryBean.getPhoneCode();
                        mCountryCN=countryBean.getCountryCode();
                        areacode_tv.setText("+"+mCountry86);
                    }
                }
            }
        }
    }

    @Override
    protected void loadData() {
    }


    /**
     * 发送网络请求获取验证码
     */
    private void getSmsVerifyCode(OldPhoneSmsVerifyCodeReq oldPhoneSmsVerifyCodeReq) {
        // While not ready, a new presenter is built and this method runs again from BindHandler
        // after 1000 ms with the field request. It keeps doing so until the presenter is ready,
        // and the loading dialog stays up the whole time.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            if (bindHandler == null) {
                bindHandler = new BindHandler(this);
            }
            bindHandler.sendEmptyMessageDelayed(MESSAGE_SMSVERIFYCODE, 1000);
            return;
        }
        String ApiName= "send_sms";




        // The event is recorded only when sendRequest returns false.
        if (!speedPresenter.sendRequest(ChangeMobileActivity.this, ApiName, oldPhoneSmsVerifyCodeReq)) {//发出验证码请求
            UMengHelper.event("2.0bindPhone_sendCode");
        }
        // The dialog is dismissed right after sending, and onPresenterResult dismisses it again
        // when the answer arrives.
        dissmissDialog();
    }


    /**
     * 提交短信验证码和手机号
     */
    private void checkToCommit() {
        //检查用户是否同意相关协议了
        if (isagree){
            // Runs the same agreement, empty and validity checks as the code request, then
            // requires exactly six characters of code.
            mobile_number=mOldPhone;
            if (!TextUtils.isEmpty(mobile_number)){//手机号是否为空
                if (PhoneUtils.isPhoneNumberValid(mobile_number,mCountry86)){
                    // Reads the code from the LiveData, which the TextWatcher keeps equal to
                    // smsEnter_et.
                    String smscode = smsBeanMutableLiveData.getValue();
                    if (!TextUtils.isEmpty(smscode)&&smscode.length()==6){
                        loadingDialog = DialogUtil.buildLoadingDialog(this);
                        if (loadingDialog != null) loadingDialog.showBottomView(false, 100);
                        // The loading dialog stays up until commit finds sendRequest refused or a
                        // presenter callback arrives.
                        commitOldPhone(mobile_number,smscode,mCountryCN);
                    }else{
                        UIUtility.showToastTopScreenDIY("请输入正确的六位验证码",3000);
                    }

                }else{
                    UIUtility.showToastTopScreenDIY("请输入正确的手机号",3000);
                }
            }else{
                UIUtility.showToastTopScreenDIY("请输入手机号",3000);
            }
        }else{
            UIUtility.showToastTopScreenDIY(getString(R.string.check_agree_notice),3000);
        }
    }

    /**
     * Box n shows character n-1 and is selected when the code is long enough; the boxes after it
     * are cleared and deselected. For example, "123" fills boxes 1 to 3 and empties 4 to 6, and a
     * code longer than six shows its first six characters.
     */
    private void setSMSUI(String code) {
        if (code!=null) {
            if (code.length()>=6){
                smsCode6_tv.setText(String.valueOf(code.charAt(5)));
                smsCode6_tv.setSelected(true);
                smsCode5_tv.setText(String.valueOf(code.charAt(4)));
                smsCode5_tv.setSelected(true);
                smsCode4_tv.setText(String.valueOf(code.charAt(3)));
                smsCode4_tv.setSelected(true);
                smsCode3_tv.setText(String.valueOf(code.charAt(2)));
                smsCode3_tv.setSelected(true);
                smsCode2_tv.setText(String.valueOf(code.charAt(1)));
                smsCode2_tv.setSelected(true);
                smsCode1_tv.setText(String.valueOf(code.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (code.length()==5){
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                smsCode5_tv.setText(String.valueOf(code.charAt(4)));
                smsCode5_tv.setSelected(true);
                smsCode4_tv.setText(String.valueOf(code.charAt(3)));
                smsCode4_tv.setSelected(true);
                smsCode3_tv.setText(String.valueOf(code.charAt(2)));
                smsCode3_tv.setSelected(true);
                smsCode2_tv.setText(String.valueOf(code.charAt(1)));
                smsCode2_tv.setSelected(true);
                smsCode1_tv.setText(String.valueOf(code.charAt(0)));
                smsCode1_tv.setSelected(true);
            }
            else if (code.length()==4){
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                smsCode5_tv.setText("");
                smsCode5_tv.setSelected(false);
                smsCode4_tv.setText(String.valueOf(code.charAt(3)));
                smsCode4_tv.setSelected(true);
                smsCode3_tv.setText(String.valueOf(code.charAt(2)));
                smsCode3_tv.setSelected(true);
                smsCode2_tv.setText(String.valueOf(code.charAt(1)));
                smsCode2_tv.setSelected(true);
                smsCode1_tv.setText(String.valueOf(code.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (code.length()==3){
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                smsCode5_tv.setText("");
                smsCode5_tv.setSelected(false);
                smsCode4_tv.setText("");
                smsCode4_tv.setSelected(false);
                smsCode3_tv.setText(String.valueOf(code.charAt(2)));
                smsCode3_tv.setSelected(true);
                smsCode2_tv.setText(String.valueOf(code.charAt(1)));
                smsCode2_tv.setSelected(true);
                smsCode1_tv.setText(String.valueOf(code.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (code.length()==2){
                smsCode6_tv.setText("");
                smsCode6_tv.setSelected(false);
                smsCode5_tv.setText("");
                smsCode5_tv.setSelected(false);
                smsCode4_tv.setText("");
                smsCode4_tv.setSelected(false);
                smsCode3_tv.setText("");
                smsCode3_tv.setSelected(false);
                smsCode2_tv.setText(String.valueOf(code.charAt(1)));
                smsCode2_tv.setSelected(true);
                smsCode1_tv.setText(String.valueOf(code.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (code.length()==1){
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
                smsCode1_tv.setText(String.valueOf(code.charAt(0)));
                smsCode1_tv.setSelected(true);
            }else if (code.length()==0){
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

    @Override
    protected int getLayoutId() {
        return R.layout.activity_changemobile;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the agreement checkbox updates isagree.
        if (buttonView.getId() == R.id.agree_cb) {
            isagree=agree_cb.isChecked();
        }
    }



    /**
     * Sends delayed retries back to the outer activity, whose request fields are read when the
     * message arrives, so the most recent request is the one resent.
     */
    private class BindHandler extends Handler {
        private WeakReference<Activity> mActivity;

        private BindHandler(Activity activity) {
            mActivity = new WeakReference<>(activity);
        }

        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            // RESEND is handled the same way as SMSVERIFYCODE, and other codes are ignored.
            switch (msg.what) {
                case MESSAGE_SMSVERIFYCODE:
                    getSmsVerifyCode(oldPhoneSmsVerifyCodeReq);
                    break;
                case MESSAGE_RESEND:
                    getSmsVerifyCode(oldPhoneSmsVerifyCodeReq);
                    break;
                case MESSAGE_RECOMMIT:
                    commit(commitOldPhoneReq);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Builds the commit request from the saved user id, the given number, the saved country and
     * area codes and the code. Nothing is sent if any of these is missing.
     */
    private void commitOldPhone(String mObile_number, String smscodesb, String mCountry) {
        if (loginResp!=null) {
            LoginResp.UserInfoBean userInfo = loginResp.getUser_info();
            if (userInfo!=null&&!TextUtils.isEmpty(mObile_number)&&!TextUtils.isEmpty(smscodesb)){
                commitOldPhoneReq=new CommitOldPhoneReq(userInfo.getUser_id()+"",mObile_number,userInfo.getPhone_coutry_code(),userInfo.getPhone_area_code(),smscodesb);
                commit(commitOldPhoneReq);
            }
        }


    }

    /**
     * Uses the same retry pattern as getSmsVerifyCode with MESSAGE_RECOMMIT. A refused sendRequest
     * closes the dialog, while an accepted one leaves it open for the callbacks.
     */
    private void commit(CommitOldPhoneReq commitOldPhoneReq) {
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            if (bindHandler == null) {
                bindHandler = new BindHandler(this);
            }
            bindHandler.sendEmptyMessageDelayed(MESSAGE_RECOMMIT, 1000);
            return;
        }
        String ApiName= "app_modify_phone_oldphone_verify";
        if (!speedPresenter.sendRequest(ChangeMobileActivity.this, ApiName, commitOldPhoneReq)) {
            dissmissDialog();
        }
    }

    /**
     * Safe to call when no dialog was built or when it is already hidden.
     */
    private void dissmissDialog() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismissBottomView();
            }
        }
    }

    @Override
    public void onPresenterResult(Object content) {
        dissmissDialog();
        if ((content instanceof Response)) {
            Response response = (Response) content;
            int errorId = response.getErrorId();
            if (errorId == 0) {
                Object data = response.getData();
                if (data instanceof CommitOldPhoneResp) {
                    CommitOldPhoneResp oldPhoneResp = (CommitOldPhoneResp) data;
                    // After the old number is verified, BindMobileActivity opens in rebind mode
                    // and this activity finishes, so Back does not return to it.
                    if ("success".equals(oldPhoneResp.getResult())) {
                        Intent intent = new Intent(ChangeMobileActivity.this,BindMobileActivity.class);
                        intent.putExtra("EXTRA_PHONEOPERATER","EXTRA_PHONEOPERATER_REBIND");
                        startActivity(intent);
                        finish();
                    }

                }else if(data instanceof SmsVerifyCodeResp){//短信验证码请求反馈

                    SmsVerifyCodeResp sendSmsCodeResp = (SmsVerifyCodeResp) data;
                    if (sendSmsCodeResp!=null){
                        if ("success".equals(sendSmsCodeResp.getResult())){
                            // The resend button is disabled while the SMS screen shows and a fresh
                            // 60 s countdown ticks once a second.
                            count_verificationCode_btn.setClickable(false);
                            setUIForSMSCode(mobile_number);
                            // Cancels any earlier timer so that two countdowns never write to the
                            // same button.
                            if (start!=null) start.cancel();
                            start = new CountDownTimer(60 * 1000, 1000) {
                                @Override
                                public void onTick(long currentNum) {
                                    // Integer division truncates, so 59999 ms remaining shows as
                                    // 59s.
                                    count_verificationCode_btn.setText("重新获取 (" + currentNum / 1000 + "s)");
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
                }
            } else {
                // For a non-zero errorId, any server message is shown as a toast before the
                // code-specific handling below.
                if (!TextUtils.isEmpty(response.getErrorMsg())) {//显示错误提示
                    UIUtility.showToastTopScreenDIY(response.getErrorMsg(),3000);
                }
                // Clears both the LiveData and the edit text; the cleared text fires
                // onTextChanged, which sets "" again and empties all six boxes.
                if (errorId == 35) {//清空已输入的验证码
                    smsBeanMutableLiveData.setValue("");
                    smsEnter_et.setText("");
                }
                // This error code moves the screen to SMS entry for the current number.
                if (errorId == 34){
                    setUIForSMSCode(mobile_number);
                }

            }
        }
    }

    @Override
    public void onPresenterError(Object content) {
        // Only closes the dialog, so the user stays on the current screen.
        dissmissDialog();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before teardown so its ticks no longer touch the button.
        if (start!=null) start.cancel();
        super.onDestroy();
    }
}
