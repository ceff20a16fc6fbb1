/*
 * Account and privacy settings screen. A switch shows the stored consent flag, and two text views
 * open account deletion. Tapping the switch stores its state and reports an open or close event.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy, and a
 * login-status refresh event calls loadData. Presenter responses with a non-zero error id show
 * their error message as a toast.
 */
package mobi.welrano.accelerator.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import java.lang.ref.WeakReference;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.response.BindWxResp;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.UIUtility;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:账号与隐私设置的界面
 **/
public class AccountAndProvisionActivity extends AppBaseActivity implements View.OnClickListener, DlophinView{

    private SwitchView authorize_sv;//授权开关


    private SpeedPresenter speedPresenter;
    private UserEditHandler userEditHandler;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accountandprovision;
    }

    @Override
    protected void initVariables() {
        // The presenter is created only once, even if initVariables runs again.
        if (speedPresenter == null)
            speedPresenter = new SpeedPresenter(this);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setBarTitle("帐号和隐私设置");
        authorize_sv =findViewById(R.id.authorize_sv);
        TextView deleteAccount_tv =findViewById(R.id.deleteAccount_tv);
        TextView deleteAccount_sign_tv =findViewById(R.id.deleteAccount_sign_tv);
        //点击事件
        deleteAccount_tv.setOnClickListener(this);
        deleteAccount_sign_tv.setOnClickListener(this);
        authorize_sv.setOnClickListener(this);
        // The switch starts in the state read from stored consent.
        authorize_sv.toggleSwitch(SharedPreferencesUtils.getIsAgree());
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View view) {
        // Both delete views open DeleteAccountActivity and finish this screen, so going back does
        // not return here.
        switch (view.getId()) {
            case R.id.deleteAccount_tv:
            case R.id.deleteAccount_sign_tv:
                //打开注销界面
                startActivity(new Intent(this, DeleteAccountActivity.class));
                finish();
                break;

            case R.id.authorize_sv:
                //true启用  false禁用
                SharedPreferencesUtils.setIsAgree(authorize_sv.isOpened());
                if (authorize_sv.isOpened()){
                    WebCommunicator.reportEvent("privacy_policy", "open", null);
                }else{
                    WebCommunicator.reportEvent("privacy_policy", "close", null);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onResume(){
        super.onResume();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration after super.onCreate is paired with unregister in onDestroy. Without that
        // pairing, EventBus would keep a reference to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPresenterResult(Object obj) {
        if (obj instanceof Response){
            // An error id of 0 means success and needs no action. A failure with an empty message
            // shows nothing.
            Response<BindWxResp> resultResp = (Response) obj;
            if (resultResp.getErrorId() == 0){
                //成功时不做处理
            } else if (!TextUtils.isEmpty(resultResp.getErrorMsg())){
                UIUtility.showToastTopScreenDIY(resultResp.getErrorMsg(),3000);
            }
        }
    }

    @Override
    public void onPresenterError(Object obj) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // The event type 1003 and the message string must both match before the screen refreshes.
        if (1003 == event.getType() &&
                "EVENTBUS_REFRESH_LOGINSTATUS".equals(event.getMessage())) {
            loadData();
        }
    }

    /**
     * The activity is held through a WeakReference, so a pending message does not keep a finished
     * activity in memory.
     */
    private class UserEditHandler extends Handler {
        private WeakReference<Activity> mActivity;
        private UserEditHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            int type = msg.what;
        }
    }

    @Override
    public Integer toolbarBackgroundColor(){
        return getResources().getColor(R.color.color_14203a);
    }

}
