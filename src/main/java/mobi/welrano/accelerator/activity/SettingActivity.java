/*
 * Settings screen that ties a set of switches to stored preferences, push-message state, the
 * emulator acceleration mode and battery-optimisation status, and also runs logout. Every click
 * listener registered here is this activity, so onClick writes the new switch state and then
 * reports it or toggles the matching service. Risky emulator changes, and logout while a game is
 * accelerating, open a notice dialog instead of acting. Logout goes checkToLogout, then
 * requestLogout, then SpeedPresenter, whose reply lands in onPresenterResult or onPresenterError;
 * if the presenter is not ready, SettingHandler retries one second later using the saved
 * logoutReq.
 */
package mobi.welrano.accelerator.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.ielse.view.SwitchView;

import com.umeng.message.IUmengCallback;
import com.umeng.message.PushAgent;

import java.lang.ref.WeakReference;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.apiplus.api.request.LogoutReq;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.api.response.LogoutResp;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.Bean.GoogleInstallerSurpport;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.DownLoadApkUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PreferencesUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.CenterDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SettingActivity extends AppBaseActivity implements View.OnClickListener, DlophinView{
    private Button                   google_installer_btn;
    private SwitchView               receivemessage_sv, auto_install_sv, emulator_sv,
        auto_run_sv, vibrate_sv, run_backend_sv;// 接收消息/自动安装游戏/模拟器加速/自动运行游戏/震动提示/保持后台运行
    private TextView                 logout_tv;
    private LinearLayout             emulator_ll, google_installer_ll;
    /**
     * Kept in a field so that SettingHandler can resend the same request on retry without
     * rebuilding it.
     */
    private LogoutReq                logoutReq;
    private SpeedPresenter    speedPresenter;
    private CenterDialog       loadingDialog;
    private GoogleInstallerSurpport googleInstallerSurpport;
    /**
     * Message code used both to post the delayed logout retry and to cancel it in onDestroy.
     */
    private static final int MESSAGE_RETRY = 0;
    /**
     * Created lazily on the first logout attempt, so it stays null if the user never logs out.
     */
    private SettingHandler   settingHandler;

    @Override
    protected void initVariables() {
        // Created only once here; requestLogout may later replace it with a fresh instance when
        // Retrofit is not ready.
        if (null == speedPresenter) {
            speedPresenter = new SpeedPresenter<>(this);
        }
        // Needed for onMessageEvent to receive events; it is paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        setBarTitle("系统设置");
        receivemessage_sv = (SwitchView) findViewById(R.id.receivemessage_sv);
        auto_install_sv = (SwitchView) findViewById(R.id.auto_install_sv);
        emulator_sv = (SwitchView) findViewById(R.id.emulator_sv);
        logout_tv = (TextView) findViewById(R.id.logout_tv);
        emulator_ll = (LinearLayout) findViewById(R.id.emulator_ll);
        auto_run_sv = (SwitchView) findViewById(R.id.auto_run_sv);
        vibrate_sv = (SwitchView) findViewById(R.id.vibrate_sv);
        run_backend_sv = (SwitchView) findViewById(R.id.run_backend_sv);

        // 谷歌助手安装入口
        google_installer_btn = (Button) findViewById(R.id.google_installer_btn);
        google_installer_ll = (LinearLayout) findViewById(R.id.google_installer_ll);
        checkShowGoogleInstaller();
        google_installer_btn.setOnClickListener(this);

        receivemessage_sv.setOnClickListener(this);
        logout_tv.setOnClickListener(this);
        emulator_sv.setOnClickListener(this);
        auto_install_sv.setOnClickListener(this);
        auto_run_sv.setOnClickListener(this);
        vibrate_sv.setOnClickListener(this);
        run_backend_sv.setOnClickListener(this);
        // Logout visibility is only changed when the login option is enabled; otherwise logout_tv
        // keeps whatever visibility the layout gives it.
        if (ConfigsManager.getInstance().getOpenLoginOption()){
            LoginResp responseBody = SharedPreferencesUtils.getLoginInfo();
            if (responseBody == null) {
                logout_tv.setVisibility(View.GONE);
            } else {
                logout_tv.setVisibility(View.VISIBLE);
            }
        }
        // The emulator section is only shown on an emulator, but the emulator switch is still
        // initialised below in either case.
        if (DolphinController.IsEmulator()) {
            emulator_ll.setVisibility(View.VISIBLE);
        } else {
            emulator_ll.setVisibility(View.GONE);
        }
        initEmulaorSv();
        // The push switch defaults to on when the "isReceiveBroadcast" key has never been written.
        receivemessage_sv
                .toggleSwitch(PreferencesUtil.getSettingBoolean(
                        "isReceiveBroadcast", true));
        auto_install_sv.toggleSwitch(SharedPreferencesUtils.getIsAutoInstall());
        auto_run_sv.toggleSwitch(SharedPreferencesUtils.getIsAutoRun());
        vibrate_sv.toggleSwitch(SharedPreferencesUtils.getIsVibrate());
    }

    /**
     * The section shows only when support data exists, it allows the install operation, and web
     * download is enabled. googleInstallerSurpport is assigned only in loadData, so if it is still
     * null here the section stays hidden.
     */
    private void checkShowGoogleInstaller() {
        if (googleInstallerSurpport != null) {
            if (!googleInstallerSurpport.isShowGoogleInstallOperation()
                    || !ConfigUtil.isDownloadEnableByWeb()) {
                google_installer_ll.setVisibility(View.GONE);
            } else {
                google_installer_ll.setVisibility(View.VISIBLE);
            }
        } else {
            google_installer_ll.setVisibility(View.GONE);
        }
    }

    private void initEmulaorSv() {
        // 加速模式 1 为模拟器模式
        final boolean accOption = (DolphinController.getFinalAccMode() == 1);
        emulator_sv.toggleSwitch(accOption);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void loadData() {
        // Cached for checkShowGoogleInstaller; checkToInstallGoogleInstaller fetches its own fresh
        // copy instead of using this field.
        googleInstallerSurpport = GamesManager.getInstance().getGoogleInstallerSurpport();
    }

    @Override
    public void onResume() {
        super.onResume();
        UMengHelper.resume(this);
        // Re-read on every resume, so the switch follows the current battery-optimisation state
        // even if it was changed on a system screen.
        run_backend_sv.setOpened(ApkTool.isIgnoringBatteryOptimizations());
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengHelper.pause(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.logout_tv) {
            // While acceleration is running, logout is not started here; only the "DIALOG_LOGOUT"
            // notice dialog is shown.
            if(AccelerateManager.getInstance().isSpeedUP()){
                DialogUtil.showNoticeDialog(this, "DIALOG_LOGOUT",
                        "当前有游戏正在加速，退出登录将导致游戏掉线。","确认退出", "取消", "");
            }else{
                checkToLogout();
            }
        } else if (v.getId() == R.id.emulator_sv) {
            ApiLogUtils.e("模拟器识别","emulator_sv状态"+emulator_sv.isOpened());
            if (emulator_sv.isOpened()) {//开启模拟器模式
                if (!DolphinController.getDefaultMode()) {//配置中用真机模式，转成模拟器模式时提示可能出现游戏不支持
                    ApiLogUtils.e("模拟器识别","配置了模拟器中用真机模式,用户选择开启(转成模拟器模式),提示可能出现游戏不支持");
                    // Nothing is saved in this branch, so the stored emulator choice stays as it
                    // was while the warning dialog is up.
                    DialogUtil.showNoticeDialog(this,
                            "DIALOG_SIMULATORSETTING_ROUTER",
                            "开启模拟器加速，会造成游戏无法正常加速，确认是否开启。","确认", "取消", "");
                } else {
                    SharedPreferencesUtils.setUserSetIsEmulator(1);
                }
            } else {//关闭模拟器模式
                if (DolphinController.getDefaultMode()) {//配置中用模拟器模式，转成真机模式时提示可能出现加速10009
                    ApiLogUtils.e("模拟器识别","配置了模拟器中使用模拟器模式,用户选择关闭(转成真机模式),提示可能出现加速10009");
                    // As in the enabling case, no preference is written here; only the warning
                    // dialog is shown.
                    DialogUtil.showNoticeDialog(this, "DIALOG_SIMULATORSETTING_PACKAGE",
                            "关闭模拟器加速，会造成游戏无法正常加速，确认是否关闭。","确认", "取消", "");
                } else {//保存为真机模式
                    SharedPreferencesUtils.setUserSetIsEmulator(0);
                }
            }
        } else if (v.getId() == R.id.google_installer_btn) {
            // 安装谷歌助手
            checkToInstallGoogleInstaller();
        } else if (v.getId() == R.id.auto_install_sv) {
            // The preference is saved first; the reported event label, "open" or "close", then
            // follows the same switch state.
            SharedPreferencesUtils.setIsAutoInstall(auto_install_sv.isOpened());
            if (auto_install_sv.isOpened()){
                WebCommunicator.reportEvent("automatic_install_game_switch", "open", null);
            }else {
                WebCommunicator.reportEvent("automatic_install_game_switch", "close", null);
            }
        } else if (v.getId() == R.id.auto_run_sv) {
            SharedPreferencesUtils.setIsAutoRun(auto_run_sv.isOpened());
            if (auto_run_sv.isOpened()){
                WebCommunicator.reportEvent("open_game_function", "open", null);
            }else {
                WebCommunicator.reportEvent("open_game_function", "close", null);
            }
        } else if (v.getId() == R.id.vibrate_sv) {
            SharedPreferencesUtils.setIsVibrate(vibrate_sv.isOpened());
        } else if (v.getId() == R.id.receivemessage_sv) {
            PreferencesUtil.setSettingBoolean("isReceiveBroadcast",
                    receivemessage_sv.isOpened());
            // The preference just written is read back, so enabling or disabling push always
            // follows the saved value.
            final PushAgent instance = PushAgent.getInstance(this);

            if (PreferencesUtil.getSettingBoolean("isReceiveBroadcast", true)) {

                // The callbacks only log; a failed enable or disable does not revert the switch or
                // the stored preference.
                instance.enable(new IUmengCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.e("接收消息推送_用户设置", "开启成功");
                    }

                    @Override
                    public void onFailure(String errCode, String errDesc) {
                        LogUtil.e("接收消息推送_用户设置", "开启失败");
                    }
                });
            } else {
                instance.disable(new IUmengCallback() {
                    @Override
                    public void onSuccess() {
                        LogUtil.e("接收消息推送_用户设置", "关闭成功");
                    }

                    @Override
                    public void onFailure(String errCode, String errDesc) {
                        LogUtil.e("接收消息推送_用户设置", "关闭失败");
                    }
                });
            }
        } else if (v.getId() == R.id.run_backend_sv) {
            if (run_backend_sv.isOpened()) {
                // Only asks ApkTool to handle the exemption; the switch state is corrected from
                // the real status on the next onResume.
                ApkTool.checkBatteryOptimizations(this);
            } else {
                // The switch cannot be turned off from here. It is forced back on, and the user is
                // told to change the setting in the system instead.
                run_backend_sv.setOpened(true);
                UIUtility.showToastTopScreenDIY("请从手机系统设置将海豚移出忽略电池优化", 3000);
            }
        }
    }

    /**
     * 检测并安装谷歌助手
     */
    private void checkToInstallGoogleInstaller() {

        // If no support data is available the tap silently does nothing.
        GoogleInstallerSurpport pro = GamesManager.getInstance().getGoogleInstallerSurpport();
        if (pro != null) {
            // A false result means the package is already present, so only a toast is shown;
            // otherwise the APK at the configured URL is downloaded.
            boolean needInstall = DolphinController.checkGoogleInstallPackage(pro);
            if (!needInstall) {
                UIUtility.showToastTopScreenDIY("您已安装谷歌助手", 3000);
            } else {
                DownLoadApkUtil.downLoadApk(SettingActivity.this,
                        pro.getDownloadUrl(), true, true, null, null);
            }
        }
    }

    /**
     * 点击退出登录
     */
    private void checkToLogout() {
        // Returns without showing the loading dialog when there is no stored login or no user
        // info, so the tap has no visible effect.
        LoginResp info = SharedPreferencesUtils.getLoginInfo();
        if(info == null){
            return;
        }
        LoginResp.UserInfoBean userInfo = info.getUser_info();
        if(userInfo == null){
            return;
        }
        // The loading dialog is shown before the request and closed by dissmissDialog on the
        // result, the error, or a failed send.
        loadingDialog = DialogUtil.buildLoadingDialog(this);
        if (loadingDialog != null) {
            loadingDialog.showBottomView(false, 100);
        }
        // The numeric user id is turned into a string by concatenating it with an empty string.
        logoutReq = new LogoutReq(userInfo.getUser_id() + "", info.getSession_id());
        requestLogout(logoutReq);
    }


    @Override
    protected void onDestroy() {
        // Unregistering before the activity is torn down stops EventBus from delivering events to
        // a destroyed screen.
        EventBus.getDefault().unregister(this);
        if (null != settingHandler) {
            // Drops any pending retry, so the handler cannot call requestLogout after the activity
            // is gone.
            settingHandler.removeMessages(MESSAGE_RETRY);
        }
        super.onDestroy();
    }

    /**
     * 发送请求
     */
    private void requestLogout(LogoutReq logoutReq) {
        boolean isRetorfitReady = speedPresenter.isRetorfitReady;//是否已经初始Retrofit
        if (null == settingHandler) {
            settingHandler = new SettingHandler(this);
        }
        // When Retrofit is not ready, the presenter is rebuilt and the call is posted again after
        // 1000 ms; this repeats each second until the presenter reports ready or the activity is
        // destroyed.
        if (! isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            settingHandler.sendEmptyMessageDelayed(MESSAGE_RETRY,1000);
        } else {
            boolean flag = speedPresenter.sendRequest(this,
                                                      "logout",
                                                      logoutReq);
            // A false return means the request was not sent, so the loading dialog is closed here
            // because no result callback will do it.
            if (! flag) {
                dissmissDialog();
            }
        }
    }

    private void dissmissDialog() {
        // Guards against a dialog that was never built or has already been closed.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismissBottomView();
        }
    }

    @Override
    public void onPresenterResult(Object object) {
        // The dialog is closed before the response is examined, so it goes away on every response
        // type.
        dissmissDialog();
        if (object instanceof Response) {
            Response response = (Response) object;
            if (response.getErrorId() == 0) {
                Object result = response.getData();
                // The screen only closes on an error id of 0 with a LogoutResp whose result equals
                // "success"; any other response leaves it open.
                if (result instanceof LogoutResp && "success".equals(((LogoutResp) result).getResult())) {
                    DolphinController.checkLoginDataAndCheckFreeGroup(null,"Setting259",0);
                    finish();
                }
            } else {
                String errorMessage = response.getErrorMsg();
                if (! TextUtils.isEmpty(errorMessage)) {
                }
            }
        }
    }

    @Override
    public void onPresenterError(Object error) {
        // On error only the loading dialog is closed; the user stays on the settings screen.
        dissmissDialog();
    }

    @Override
    public Integer toolbarBackgroundColor() {
        return getResources().getColor(R.color.color_14203a);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage msg) {
        // Both the type and the message text must match before the emulator switch is reset from
        // the effective acceleration mode.
        if (msg.getType() == 1013 && "EVENTBUS_INITSIMULATOR_SV_TODEFAULT".equals(msg.getMessage())) {
            initEmulaorSv();
        }
    }

    /**
     * Posts on the thread whose Looper it binds to and holds the activity only weakly, so a queued
     * retry does not keep the screen in memory.
     */
    private class SettingHandler extends Handler {

        private WeakReference<Activity> mActivity;

        private SettingHandler(Activity activity) {
            mActivity = new WeakReference<Activity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int messageType = msg.what;
            // The retry runs only while the weakly held activity is still alive and only for
            // MESSAGE_RETRY.
            if ((null != mActivity && mActivity.get() != null) && messageType == MESSAGE_RETRY) {
                if (null != logoutReq) {
                    requestLogout(logoutReq);
                }
            }
        }
    }
}
