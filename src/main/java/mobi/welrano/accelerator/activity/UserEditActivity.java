/*
 * Shows the signed-in user's account page: the phone binding, the subscription expiry, the WeChat
 * binding and avatar, and links to the agreement pages. Each onResume, and each login-refresh
 * event, reloads the login record from shared preferences; that record fills the views and decides
 * where phone clicks lead. To bind WeChat, a click sends a WeChat SendAuth request and shows a
 * loading dialog. The WeChat reply comes back as EventBus message 1022 carrying JSON, which
 * bindByWxInfo turns into a bind request for SpeedPresenter. onPresenterResult closes the dialog,
 * and on success posts a heartbeat event. EventBus registration in onCreate is paired with
 * unregistering in onDestroy.
 */
package mobi.welrano.accelerator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.graphics.drawable.Drawable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.request.BindWxReq;
import mobi.welrano.accelerator.apiplus.api.request.WechatBindStatusReq;
import mobi.welrano.accelerator.apiplus.api.response.BindWxResp;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.basiclib.utils.GsonContext;
import mobi.welrano.accelerator.model.Bean.WechatUserInfoBean;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.CenterDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserEditActivity extends AppBaseActivity implements View.OnClickListener, DlophinView {

    private IWXAPI wxAPI;
    private CenterDialog loadingDialog;
    private SpeedPresenter speedPresenter;
    /**
     * The Handler "what" code that triggers a delayed retry of bindByWxInfo.
     */
    private static final int MESSAGE_REBIND = 2;
    /**
     * Snapshot of the stored login record, refreshed by initUserState; onClick reads it to choose
     * between changing and binding the phone.
     */
    private LoginResp loginInfo;
    private ImageView headpic_img;
    private TextView phone_tv;
    private TextView limittime_tv;
    private TextView daoqishijian_tv;
    private TextView WXStatus_tv;
    private TextView iv_signin_vcode;
    private TextView iv_signin_vcode_2;
    /**
     * Last WeChat profile passed to bindByWxInfo, kept so a delayed retry can resend the same
     * profile.
     */
    private WechatBindStatusReq.wechatUserInfoBean wxUserInfoBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The handler is only created on the first retry, so it may still be null here. Clearing
        // its queue stops a pending retry from running bindByWxInfo after the activity is gone.
        if (userEditHandler != null) {
            userEditHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user;
    }

    @Override
    protected void initVariables() {
        // The null check keeps an existing presenter if this hook runs again; bindByWxInfo may
        // swap in a new one later.
        if (speedPresenter == null) {
            speedPresenter = new SpeedPresenter<>(UserEditActivity.this);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        ImageView close_img = (ImageView) findViewById(R.id.close_img);
        headpic_img = (ImageView) findViewById(R.id.headpic_img);
        phone_tv = (TextView) findViewById(R.id.phone_tv);
        iv_signin_vcode = (TextView) findViewById(R.id.iv_signin_vcode);
        limittime_tv = (TextView) findViewById(R.id.limittime_tv);
        daoqishijian_tv = (TextView) findViewById(R.id.daoqishijian_tv);
        TextView iv_signin_vcode_1 = (TextView) findViewById(R.id.iv_signin_vcode_1);
        WXStatus_tv = (TextView) findViewById(R.id.WXStatus_tv);
        iv_signin_vcode_2 = (TextView) findViewById(R.id.iv_signin_vcode_2);
        iv_signin_vcode = (TextView) findViewById(R.id.iv_signin_vcode);
        TextView accountandprovision_tv = (TextView) findViewById(R.id.accountandprovision_tv);//用户协议和隐私协议
        TextView accountandprovision_sign_tv = (TextView) findViewById(R.id.accountandprovision_sign_tv);//用户协议和隐私协议

        iv_signin_vcode.setOnClickListener(this);
        phone_tv.setOnClickListener(this);
        close_img.setOnClickListener(this);
        headpic_img.setOnClickListener(this);
        limittime_tv.setOnClickListener(this);
        iv_signin_vcode_1.setOnClickListener(this);
        accountandprovision_sign_tv.setOnClickListener(this);
        accountandprovision_tv.setOnClickListener(this);
        // The WeChat API must be registered with the app id before sendReq in onClick can reach
        // the WeChat client.
        wxAPI = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
        wxAPI.registerApp("YOUR_WX_APP_ID");
    }

    /**
     * Rebuilds the page from the stored login record. It is called from onResume and on refresh
     * events, so changes made in other screens show up when the user comes back.
     */
    private void initUserState() {
        loginInfo = SharedPreferencesUtils.getLoginInfo();
        // With no stored login there is nothing to show, so the page closes.
        if (loginInfo == null) {
            finish();
            return;
        }
        LoginResp.UserInfoBean userInfoBean = loginInfo.getUser_info();
        // A missing phone_tv means initViews has not run yet, so no view can be updated.
        if (userInfoBean == null || phone_tv == null) {
            return;
        }
        int phone_bind_status = userInfoBean.getPhone_bind_status();
        String mobile_phone = userInfoBean.getMobile_phone();
        // A phone counts as bound only when the status is 1 and the number is non-empty; otherwise
        // the row offers binding. onClick uses the same test.
        if (phone_bind_status == 1 && !TextUtils.isEmpty(mobile_phone)) {
            phone_tv.setText(mobile_phone);
        } else {
            phone_tv.setText("去绑定");
        }
        iv_signin_vcode.setVisibility(View.VISIBLE);

        String expire_date_show = userInfoBean.getExpire_date_show();
        // The expiry row appears only when charging is enabled and the server sent an expiry text;
        // in every other case both its label and value are hidden.
        if (ConfigsManager.getInstance().isIs_charge_able()) {
            if (!TextUtils.isEmpty(expire_date_show)) {
                limittime_tv.setVisibility(View.VISIBLE);
                daoqishijian_tv.setVisibility(View.VISIBLE);
                limittime_tv.setText(expire_date_show);
            } else {
                limittime_tv.setVisibility(View.GONE);
                daoqishijian_tv.setVisibility(View.GONE);
            }
        } else {
            limittime_tv.setVisibility(View.GONE);
            daoqishijian_tv.setVisibility(View.GONE);
        }

        // When WeChat is bound, the row's click listener is removed so binding cannot be started
        // twice, and the WeChat avatar is loaded over the default placeholder.
        if (userInfoBean.getWechat_bind_status() == 1) {
            WXStatus_tv.setText("已绑定");
            iv_signin_vcode_2.setVisibility(View.GONE);
            WXStatus_tv.setOnClickListener(null);
            Glide.with(headpic_img.getContext()).load(userInfoBean.getHeadimg_url()).placeholder(R.mipmap.gr_img_tx).into(new SimpleTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> glideAnimation) {
                    headpic_img.setImageDrawable(resource);
                }
            });
        } else {
            WXStatus_tv.setText("去绑定");
            WXStatus_tv.setOnClickListener(this);
            iv_signin_vcode_2.setOnClickListener(this);
            iv_signin_vcode_2.setVisibility(View.VISIBLE);
            // Unbound users get the default avatar, which also replaces any avatar left over from
            // an earlier bound state.
            headpic_img.setImageResource(R.mipmap.gr_img_tx);

        }
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        initUserState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_img:
                finish();
                break;
            case R.id.iv_signin_vcode:
            case R.id.phone_tv:
                // loginInfo comes from the latest initUserState, so it reflects the record as of
                // the last resume or refresh.
                if (loginInfo != null) {
                    LoginResp.UserInfoBean userInfoBean = loginInfo.getUser_info();
                    if (userInfoBean != null) {
                        String mobile_phone = userInfoBean.getMobile_phone();
                        if (userInfoBean.getPhone_bind_status() == 1 && !TextUtils.isEmpty(mobile_phone)) {
                            Intent intent = new Intent(this, ChangeMobileActivity.class);
                            intent.putExtra("EXTRA_LOGININFO", loginInfo);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(this, BindMobileActivity.class);
                            intent.putExtra("EXTRA_PHONEOPERATER", "EXTRA_PHONEOPERATER_BIND");
                            intent.putExtra("EXTRA_LOGININFO", loginInfo);
                            intent.putExtra("EXTRA_HIDESKIP", "EXTRA_HIDESKIP");
                            startActivity(intent);
                            // This page closes after opening the bind flow. It does not come back
                            // through onResume; a new page must be opened later.
                            finish();
                        }
                    }
                }
                break;
            case R.id.iv_signin_vcode_2:
            case R.id.WXStatus_tv:
                // Network and client checks come first, so the loading dialog only appears once an
                // auth request has really been sent.
                if (DeviceHelper.getInstance().getNetwork().isNetConnected()) {
                    if (!wxAPI.isWXAppInstalled()) {
                        UIUtility.showToastTopScreenDIY("您的设备未安装微信客户端", 3000);
                        break;
                    } else {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        req.state = "haitun_wechat_login";
                        wxAPI.sendReq(req);
                    }
                    // The dialog stays up until onPresenterResult runs or sendRequest is refused
                    // in bindByWxInfo.
                    loadingDialog = DialogUtil.buildLoadingDialog(UserEditActivity.this);
                    if (loadingDialog != null) {
                        loadingDialog.showBottomView(false, 100);
                    }
                } else {
                    UIUtility.showToastTopScreenDIY("无法连接到网络", 3000);
                }
                break;

            case R.id.accountandprovision_tv:
            case R.id.accountandprovision_sign_tv:
                Intent intent = new Intent(UserEditActivity.this, AccountAndProvisionActivity.class);
                startActivity(intent);
                break;
        }
    }


    /**
     * Runs retries on the thread that created it. A MESSAGE_REBIND message resends the profile
     * stored in the wxUserInfoBean field.
     */
    private class UserEditHandler extends Handler {
        private WeakReference<Activity> mActivity;

        private UserEditHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_REBIND) {
                bindByWxInfo(wxUserInfoBean);
            }
        }
    }

    private UserEditHandler userEditHandler;

    /**
     * Maps the WeChat profile into the server's bean and sends a bind_wechat request for the
     * stored user id. If there is no stored login or user info, nothing is sent.
     */
    private void bindByWxInfo(WechatBindStatusReq.wechatUserInfoBean wxUserInfoBean) {
        // Saved first so that a retry scheduled below sends the same profile.
        this.wxUserInfoBean = wxUserInfoBean;

        WechatUserInfoBean wechatUserInfoBean = new WechatUserInfoBean(wxUserInfoBean.getOpenid(),
                wxUserInfoBean.getUnionid(),
                wxUserInfoBean.getNickname(),
                wxUserInfoBean.getSex(),
                wxUserInfoBean.getLanguage(),
                wxUserInfoBean.getCity(),
                wxUserInfoBean.getProvince(),
                wxUserInfoBean.getCountry(),
                wxUserInfoBean.getHeadimgurl());

        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();

        if (loginInfo == null || loginInfo.getUser_info() == null) {
            return;
        }
        int user_id = loginInfo.getUser_info().getUser_id();
        // The user id is sent as a string, for example id 42 becomes "42".
        BindWxReq bindWxReq = new BindWxReq("" + user_id, wechatUserInfoBean);

        // Network layer not ready yet: rebuild the presenter and retry shortly
        if (!speedPresenter.isRetorfitReady) {
            // While the presenter's network layer is not ready, each attempt builds a new
            // presenter and retries after 1000 ms. This repeats once a second until it is ready.
            speedPresenter = new SpeedPresenter<>(UserEditActivity.this);
            if (this.userEditHandler == null)
                this.userEditHandler = new UserEditHandler(this);
            userEditHandler.sendEmptyMessageDelayed(MESSAGE_REBIND, 1000);
        } else if (!speedPresenter.sendRequest(this, "bind_wechat", bindWxReq)) {
            dissmissDialog();
        }
    }

    /**
     * Safe to call when no dialog was ever built or when it is already hidden.
     */
    private void dissmissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissBottomView();
        }
    }

    @Override
    public void onPresenterResult(Object obj) {
        // The dialog is closed for every result, whether it succeeded or failed.
        dissmissDialog();

        if (obj instanceof Response) {
            final Response responseEntity = (Response) obj;
            // errorId 0 means success. Only a BindWxResp payload posts event 1001, and other
            // listeners react to that heartbeat. Failures show the server's message only when it
            // is non-empty.
            if (responseEntity.getErrorId() == 0) {
                if (responseEntity.getData() instanceof BindWxResp) {
                    EventMessage eventMessage = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT");
                    EventBus.getDefault().post(eventMessage);
                }
            } else if (!TextUtils.isEmpty(responseEntity.getErrorMsg())) {
                UIUtility.showToastTopScreenDIY(responseEntity.getErrorMsg(), 3000);
            }
        }
    }

    @Override
    public void onPresenterError(Object obj) {

    }

    /**
     * Delivered on the main thread, because both branches update views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Event 1003 is sent when the login status has changed elsewhere, and it redraws the page
        // from the stored record.
        if (1003 == event.getType() && "EVENTBUS_REFRESH_LOGINSTATUS".equals(event.getMessage())) {
            initUserState();
        }
        // Event 1022 carries the WeChat profile as a JSON string. If parsing gives null, nothing
        // is logged and no bind is sent.
        if (1022 == event.getType() && "EVENTBUS_WXLOGIN_CALLBACK".equals(event.getMessage())) {
            String objectParams = (String) event.getStringParm();
            WechatBindStatusReq.wechatUserInfoBean wechatUserInfoBean = GsonContext.getGson().fromJson(objectParams, WechatBindStatusReq.wechatUserInfoBean.class);
            if (wechatUserInfoBean != null) {
                HashMap<String, String> properties = new HashMap<>();
                properties.put("source", "微信账号");
                // The analytics event is logged before the bind request, so it records the WeChat
                // login even if binding later fails.
                UMengHelper.event(this, "2.0login_success", properties);
                bindByWxInfo(wechatUserInfoBean);
            }
        }
    }
}
