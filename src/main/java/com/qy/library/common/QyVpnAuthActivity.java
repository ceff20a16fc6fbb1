/*
 * Shows a blank, title-less page that asks the system for VPN permission through
 * VpnService.prepare and reports the outcome by broadcast. If no dialog is needed, or when the
 * dialog returns, it either broadcasts a check result when the intent has no profile or starts the
 * named VPN service with the profile. While the system dialog is up, a timer polls the top
 * activity and treats the dialog as abnormally dismissed if some other page appears or it stays
 * absent for more than five ticks. isNormalClose, guarded by the activity's monitor, makes sure
 * only one of onActivityResult and the timer reports. Broadcast action and extra keys come from
 * authService.
 */
package com.qy.library.common;

import com.qy.library.common.model.VpnProfile;

import android.app.Activity;
import android.content.Intent;
import android.net.VpnService;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.ServiceLocator;
import unnamed.AcceleratorUtils;
import unnamed.SdkHost;

/**
 * vpn授权页面
 */
public class QyVpnAuthActivity extends Activity {
    /**
     * Created in onCreate once the dialog is launched; cancelTimer cancels and nulls it, and
     * onDestroy calls cancelTimer again.
     */
    public Timer checkTimer;
    /**
     * Read from the "profile" extra; null means the caller only wants a permission check,
     * otherwise the profile is handed on to the VPN service.
     */
    public VpnProfile profile;
    /**
     * Looked up in onCreate and never reassigned afterwards; it supplies logging, broadcast keys,
     * result codes and string resource ids, and every use falls back to "" keys and -1 codes when
     * it is null.
     */
    public SdkHost authService = null;
    /**
     * Static, so it outlives this instance: after the timer detects an abnormal close,
     * startVpnService returns early and timers of later instances close their page on the first
     * tick. This class never sets it back to false.
     */
    public static boolean abortAuth = false;
    public boolean isPaused = false;
    /**
     * Set once under the activity's monitor by whichever of onActivityResult and the timer acts
     * first; the other then skips reporting.
     */
    public boolean isNormalClose = false;
    /**
     * Counts ticks in a row where this page itself is on top instead of the dialog; 6 is forced
     * when another page shows, and it resets on dialog sight, an empty top name, onResume and
     * onDestroy.
     */
    public int missingDialogCount = 0;
    public static boolean activityCreated = false;

    /**
     * Runs from both the main thread and the timer thread; a second call finds checkTimer null and
     * does nothing.
     */
    public final void cancelTimer() {
        try {
            if (checkTimer != null) {
                checkTimer.cancel();
                checkTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 关闭页面
     *
     * @param msg 日志信息
     */
    public final void closePage(String msg) {
        if (authService != null) {
            authService.debugPrintln("======QyVpnAuthActivity======>closePage:" + msg);
        }
        // The timer and the callbacks can each ask to close, so once finishing is under way later
        // calls return here.
        if (isFinishing()) {
            return;
        }
        // The timer calls this from its own thread, so there finish is posted to the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            finish();
        } else {
            runOnUiThread(this::finish);
        }
    }

    /**
     * 执行启动vpn服务
     */
    public final void startVpnService() {
        // Does nothing after an abnormal close or when the caller gave no vpnServiceName extra;
        // that name is resolved as a class in this app's package.
        if (abortAuth) {
            return;
        }

        String vpnServer = getIntent().getStringExtra("vpnServiceName");
        if (TextUtils.isEmpty(vpnServer)) {
            return;
        }

        //启动vpn服务前
        if (authService != null) {
            authService.execStartVpnService();
        }


        Intent intentStartMain = new Intent();
        intentStartMain.setClassName(this, vpnServer);
        intentStartMain.putExtra("profile", this.profile);
        // From Android 8.0 on, startForegroundService is used, which requires the started service
        // to call startForeground soon after it starts.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intentStartMain);
        } else {
            startService(intentStartMain);
        }
    }

    /**
     * 发送授权失败通知
     *
     * @param msg 错误信息
     */
    public final void sendAuthResult(String msg) {
        // The code and message depend on profile: with no profile it is the check-fail pair,
        // otherwise the refused pair. A non-empty msg is appended in parentheses, so
        // "notNormalClose" gives "<text>(notNormalClose)".
        String key1 = authService != null ? authService.getAccKeyString("BroadCastAccAction") : "";
        Intent intent = new Intent(key1);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        if (profile == null) {
            String key2 = authService != null ? authService.getAccKeyString("AccErrCodeKey") : "";
            intent.putExtra(key2, authService != null ? authService.getAccCodeValue("QyCode_VpnAuthCheckFail") : -1);
            String key3 = authService != null ? authService.getAccKeyString("AccErrMsgKey") : "";
            intent.putExtra(key3, getString(authService != null ? authService.getResourceStr("msg_vpn_auth_check_fail") : -1) + (!TextUtils.isEmpty(msg) ? ("(" + msg + ")") : ""));
        } else {
            String key2 = authService != null ? authService.getAccKeyString("AccErrCodeKey") : "";
            intent.putExtra(key2, authService != null ? authService.getAccCodeValue("QyCode_VpnAuthRefused") : -1);
            String key3 = authService != null ? authService.getAccKeyString("AccErrMsgKey") : "";
            intent.putExtra(key3, getString(authService != null ? authService.getResourceStr("msg_vpn_auth_refused") : -1) + (!TextUtils.isEmpty(msg) ? ("(" + msg + ")") : ""));
        }
        sendBroadcast(intent);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (this.authService != null)
            this.authService.debugPrintln("======QyVpnAuthActivity======>onActivityResult:" + resultCode);
        // Claims the single report; if the timer already reported an abnormal close, this result
        // is ignored entirely.
        synchronized (this) {
            if (this.isNormalClose) {
                return;
            }
            this.isNormalClose = true;
        }
        // The dialog has returned, so polling stops before the outcome is handled.
        this.cancelTimer();

        // -1 is Activity.RESULT_OK, meaning the user granted VPN permission.
        if (resultCode == -1) {

            if (profile == null) {
                String key1 = authService != null ? authService.getAccKeyString("BroadCastAccAction") : "";
                Intent intent = new Intent(key1);
                intent.setPackage(getPackageName());
                String key2 = authService != null ? authService.getAccKeyString("AccErrCodeKey") : "";
                intent.putExtra(key2, authService != null ? authService.getAccCodeValue("QyCode_VpnAuthCheckPass") : -1);
                String key3 = authService != null ? authService.getAccKeyString("AccErrMsgKey") : "";
                intent.putExtra(key3, getString(authService != null ? authService.getResourceStr("msg_vpn_auth_check_pass") : -1));
                sendBroadcast(intent);
            } else {
                startVpnService();
            }

        } else {
            // Any other result, such as RESULT_CANCELED (0), is broadcast as refused whether or
            // not a profile was given.
            String key1 = authService != null ? authService.getAccKeyString("BroadCastAccAction") : "";
            Intent intent = new Intent(key1);
            intent.setPackage(getPackageName());
            String key2 = authService != null ? authService.getAccKeyString("AccErrCodeKey") : "";
            intent.putExtra(key2, authService != null ? authService.getAccCodeValue("QyCode_VpnAuthRefused") : -1);
            String key3 = authService != null ? authService.getAccKeyString("AccErrMsgKey") : "";
            intent.putExtra(key3, getString(authService != null ? authService.getResourceStr("msg_vpn_auth_refused") : -1));
            sendBroadcast(intent);
        }
        closePage("onActivityResult");

    }

    /**
     * 授权页入口
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            // No title bar, so the page stays visually empty behind the system dialog.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        activityCreated = true;
        // A bare View keeps the page blank while the dialog is shown over it.
        setContentView(new View(this));
        this.profile = (VpnProfile) getIntent().getSerializableExtra("profile");
        Intent intent = null;
        this.authService = (SdkHost) ServiceLocator.getService(ServiceLocator.MODULE_SERVICE);
        // Failing here keeps every later path from running with no authService.
        if (this.authService == null) {
            throw new NullPointerException("QyVpnAuthActivity iModuleService is empty, Please check whether the implementation class existence!");
        }

        try {
            // prepare returns the Intent for the system consent dialog when permission is still
            // needed, or null when this app already holds it.
            intent = VpnService.prepare(this);
        } catch (Exception e) {
            if (this.authService != null)
                this.authService.debugPrintln("======QyVpnAuthActivity======>prepare err:" + e.getMessage());
            sendAuthResult(e.getMessage());
            closePage("prepare err:" + e.getMessage());
            return;
        }

        if (this.authService != null)
            this.authService.debugPrintln("======QyVpnAuthActivity======>intent:" + (intent != null));
        if (intent != null) {
            try {
                if (this.authService != null)
                    this.authService.debugPrintln("======QyVpnAuthActivity======>startActivityForResult");
                startActivityForResult(intent, 0);
                this.checkTimer = new Timer();
                // The first check runs 800 ms after launch and then every 1000 ms on the timer's
                // thread, not the UI thread.
                this.checkTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (abortAuth) {
                            QyVpnAuthActivity.this.cancelTimer();
                            closePage("checkPermissionTimer isBreaking");
                            return;
                        }
                        String topActivity = AcceleratorUtils.getInstance().getTopActivityName(QyVpnAuthActivity.this, debugLog -> {
                            if (authService != null) authService.debugPrintln(debugLog);
                            return null;
                        });
                        boolean isVpnAuthDialog = false;
                        // Any name containing the system confirm dialog class or a ".vpndialogs."
                        // package counts as the permission dialog being shown.
                        if (!TextUtils.isEmpty(topActivity) && (topActivity.contains("com.android.vpndialogs.ConfirmDialog") || topActivity.contains(".vpndialogs."))) {
                            isVpnAuthDialog = true;
                        }
                        boolean isCurrentVpnAuthActivity = false;
                        if (!TextUtils.isEmpty(topActivity) && topActivity.contains(QyVpnAuthActivity.class.getName())) {
                            isCurrentVpnAuthActivity = true;
                        }

                        boolean isTopActivityUnKnown = false;
                        // A non-empty name that is neither the dialog nor this page means some
                        // other page has taken over.
                        if (!TextUtils.isEmpty(topActivity) && !isVpnAuthDialog && !isCurrentVpnAuthActivity) {
                            isTopActivityUnKnown = true;
                        }

                        boolean isUIReady = true;
                        // An empty name means the top activity could not be read, which resets the
                        // count rather than counting against the dialog.
                        if (TextUtils.isEmpty(topActivity)) {
                            isUIReady = false;
                        }

                        // 授权弹窗不在栈顶时累计次数，超过5次或栈顶为其他页面则判定为非正常关闭
                        if (isVpnAuthDialog) {
                            missingDialogCount = 0;
                        } else if (isTopActivityUnKnown) {
                            missingDialogCount = 6;
                        } else if (!isUIReady) {
                            missingDialogCount = 0;
                        } else {
                            missingDialogCount++;
                        }
                        if (authService != null)
                            authService.debugPrintln("======QyVpnAuthActivity======>isPagePause:" + isPaused + "======>isNormalClose:" + isNormalClose + "===>isShowVpnAuthDialog:" + isVpnAuthDialog + "======>isTopVpnAuthActivity:" + isCurrentVpnAuthActivity + "======>isTopActivityUnknown:" + !isUIReady + "======>missingVpnDialogCount:" + missingDialogCount);
                        boolean report = false;
                        // Checking and setting isNormalClose under the same monitor as
                        // onActivityResult stops both from reporting.
                        synchronized (QyVpnAuthActivity.this) {
                            // Example: with this page on top six ticks in a row, the count runs 1
                            // to 6 and the sixth tick, about 5.8 s after launch, reports; another
                            // page on top sets 6 and reports on that same tick.
                            if (!isVpnAuthDialog && (isTopActivityUnKnown || missingDialogCount > 5) && !isNormalClose) {
                                isNormalClose = true;
                                report = true;
                            }
                        }
                        if (report) {
                            // The static flag also makes startVpnService a no-op and makes later
                            // instances' timers close immediately.
                            abortAuth = true;
                            cancelTimer();
                            sendAuthResult("notNormalClose");
                            closePage("checkPermissionTimer notNormalClose");
                        }
                    }
                }, 800L, 1000L);
            } catch (Exception e) {
                // If launching the dialog or scheduling fails, the exception message is reported
                // as a check failure or refusal depending on profile.
                cancelTimer();
                sendAuthResult(e.getMessage());
                closePage("startActivityForResult checkPermissionTimer err:" + e.getMessage());
            }
        } else {

            // null from prepare means permission is already granted, so the result follows at once
            // without a dialog: a check-pass broadcast with no profile, otherwise the service
            // starts.
            if (profile == null) {
                String key1 = authService != null ? authService.getAccKeyString("BroadCastAccAction") : "";
                Intent broadcastIntent = new Intent(key1);
                broadcastIntent.setPackage(getPackageName());
                String key2 = authService != null ? authService.getAccKeyString("AccErrCodeKey") : "";
                broadcastIntent.putExtra(key2, authService != null ? authService.getAccCodeValue("QyCode_VpnAuthCheckPass") : -1);
                String key3 = authService != null ? authService.getAccKeyString("AccErrMsgKey") : "";
                broadcastIntent.putExtra(key3, getString(authService != null ? authService.getResourceStr("msg_vpn_auth_check_pass") : -1));
                sendBroadcast(broadcastIntent);
            } else {
                startVpnService();
            }
            closePage("notEmptyIntent");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (authService != null) authService.debugPrintln("======QyVpnAuthActivity======>onDestroy:" + this.isPaused);

        // Stops polling even when the page ends without a result arriving.
        cancelTimer();

        this.isPaused = false;
        this.missingDialogCount = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (authService != null) authService.debugPrintln("======QyVpnAuthActivity======>onPause");
        // isPaused is only logged; it takes no part in the abort decision.
        this.isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (authService != null) authService.debugPrintln("======QyVpnAuthActivity======>onResume");
        this.isPaused = false;
        // Returning to this page restarts the missing-dialog count, so ticks counted before the
        // pause do not carry over.
        this.missingDialogCount = 0;
    }

}
