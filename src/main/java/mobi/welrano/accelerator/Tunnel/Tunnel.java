/*
 * Keeps one process-wide tunnel controller that first builds the VPN interface and then runs a
 * native acceleration engine on a worker thread, handing it that interface's file descriptor.
 * startVPN must run before startAccTunnel, because startAccTunnel refuses to start when VPN has no
 * tun descriptor. startAccTunnel claims an atomic flag, checks the stored login data, and then
 * spawns a thread that fills an AccountInfo and calls DQAcceleratorJni.StartDQA. A negative result
 * from the engine goes to the receiver given to setHostService. stop and stopAccTunnel call
 * StopDQA, join the thread, and release the flag, and stop then closes the VPN interface.
 */
package mobi.welrano.accelerator.Tunnel;

import android.net.VpnService;
import android.text.TextUtils;

import com.welrano.www.DQAccelerator.AccountInfo;
import com.welrano.www.DQAccelerator.DQAcceleratorJni;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.welrano.accelerator.apiplus.api.request.LoginReq;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.ConfigUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;

public class Tunnel {

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile Tunnel mTunnel;
    private Thread mDQDriverAndroid;
    /**
     * True while a session holds the tunnel, so only one acceleration session can be started at a
     * time.
     */
    private AtomicBoolean mRoutingThroughTunnel = new AtomicBoolean(false);

    private TunnelResult mTunnelResultReceiver;

    /**
     * Inside Tunnel, the simple name Exception refers to this nested class and not to
     * java.lang.Exception.
     */
    public static class Exception extends java.lang.Exception {
        private static final long serialVersionUID = 1L;

        public Exception(String message) {
            super(message);
        }

        /**
         * The message joins the function name and the cause's message, e.g. func "startVPN" with
         * cause "timeout" gives "startVPN: timeout".
         */
        public Exception(String func, Throwable e) {
            super(func + ": " + e.getMessage());
        }
    }

    /**
     * Options read by VPN.createVPN and StartDQA. The fields are package-private, so only code in
     * this package can fill them.
     */
    public static class AccParam {
        VpnService.Builder vpn_builder;
        String dns1, dns2;
        boolean add_dns_route;
        ArrayList<String> package_name_list;
        ArrayList<VPN.IPTable> ip_table_list;
        boolean bypass_lan_iptable;
        String imei;
        int location;
        int acc_mode;
        int multi_option;
        int ignore_blacklist;
        boolean isHostGame;
        int hostGameAccMode;
        String hostGameRouteFileName;
    }

    public interface TunnelResult {
        void onTunnelResult(int code);
    }

    /**
     * Sets safe defaults for the lists, flags and host-game fields. vpn_builder, the DNS strings
     * and imei stay null, so the caller must set them.
     */
    public static AccParam newAccParam() {
        AccParam accParam = new AccParam();
        accParam.add_dns_route = false;
        accParam.bypass_lan_iptable = false;
        accParam.package_name_list = new ArrayList<>();
        accParam.ip_table_list = new ArrayList<>();
        accParam.isHostGame = false;
        accParam.hostGameRouteFileName = "";
        accParam.hostGameAccMode = 0;
        return accParam;
    }

    /**
     * Returns 11003 if the VPN interface cannot be established and 0 on success. It also clears
     * the flag, so a later startAccTunnel can claim it.
     */
    public synchronized int startVPN(AccParam accParam) {
        TunnelLog.log("try to start VPN");

        if (!VPN.getInstance().createVPN(accParam.vpn_builder, accParam.dns1, accParam.dns2, accParam.add_dns_route,
                accParam.package_name_list, accParam.ip_table_list, accParam.bypass_lan_iptable,accParam.isHostGame,accParam.hostGameRouteFileName)) {
            TunnelLog.log("Failed to establish VPN");
            return 11003;
        }
        mRoutingThroughTunnel.set(false);
        return 0;
    }

    public static Tunnel getInstance() {
        if (mTunnel == null) {
            synchronized (Tunnel.class) {
                if (mTunnel == null) {
                    mTunnel = new Tunnel();
                }
            }
        }
        return mTunnel;
    }

    public void setHostService(TunnelResult hostService) {
        mTunnelResultReceiver = hostService;
    }


    /**
     * Returns true when a worker thread was started or one already exists. Returns false when
     * another call holds the flag or when the tun descriptor or login data is missing.
     */
    public synchronized boolean startAccTunnel(AccParam accParam, final int gameId, final String user_ip) {

        // Claims the tunnel; a failed check below releases it, otherwise the flag stays set until
        // startVPN or stopDQDriverAndroid clears it.
        if (!mRoutingThroughTunnel.compareAndSet(false, true)) { // Only one Tunnel
            return false;
        }

        VPN vpnService = VPN.getInstance();

        //如果VPN为空那么不能加速
        if (vpnService.getTunFd() == null) {
            mRoutingThroughTunnel.set(false);
            return false;
        }

        final LoginReq loginForm = SharedPreferencesUtils.getLoginForm();
        final LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        //如果登录时候注册信息为空，或者成功登录时候返回的信息为空或者登录时候返回的key为空，那么不能加速
        if (loginForm == null || loginInfo == null || TextUtils.isEmpty(loginInfo.getKey())) {
            mRoutingThroughTunnel.set(false);
            return false;
        }

        // An existing worker is reused: the flag stays set and no second StartDQA is made.
        if (null != mDQDriverAndroid)
            return true;

        mDQDriverAndroid = new Thread(new Runnable() {
            @Override
            public void run() {
                AccountInfo acc_info = new AccountInfo();
                // The login data is read again on the worker thread, so the values sent to the
                // engine are the ones stored when the thread runs.
                LoginReq loginForm=SharedPreferencesUtils.getLoginForm();
                LoginResp loginInfo=SharedPreferencesUtils.getLoginInfo();
                acc_info.platform = 2;
                acc_info.app_version = String.valueOf(ApkTool.getCurrentAppVersion());
                acc_info.game_id = gameId;
                if (loginInfo != null) {
                    acc_info.session_key = TextUtils.isEmpty(loginInfo.getKey()) ? "" : loginInfo.getKey();
                    acc_info.logon_type = 5;
                    acc_info.user_ip = TextUtils.isEmpty(user_ip) ? "" : user_ip;
                    acc_info.user_name = "";
                    acc_info.password = "";
                    if (loginForm != null) {
                        acc_info.password = TextUtils.isEmpty(loginForm.getPassword()) ? "" : ConfigUtil.getMD5(loginForm.getPassword());
                        // Maps the stored login type to an engine logon_type. "1" becomes 4 and
                        // uses the form's user name. "2" to "5" become 5 to 8, and "7" becomes 3;
                        // these take the user name from the login response. Any other value keeps
                        // 5 with an empty user name. The password is sent as its MD5 and is empty
                        // when no password was stored.
                        switch (loginForm.getLogin_type()) {
                            case "1":
                                acc_info.logon_type = 4;
                                acc_info.user_name = TextUtils.isEmpty(loginForm.getUser_name()) ? "" : loginForm.getUser_name();
                                break;
                            case "2":
                                acc_info.logon_type = 5;
                                acc_info.user_name = TextUtils.isEmpty(loginInfo.getUser_info().getHt_user_name()) ? "" : loginInfo.getUser_info().getHt_user_name();
                                break;
                            case "3":
                                acc_info.logon_type = 6;
                                acc_info.user_name = TextUtils.isEmpty(loginInfo.getUser_info().getHt_user_name()) ? "" : loginInfo.getUser_info().getHt_user_name();
                                break;
                            case "4":
                                acc_info.logon_type = 7;
                                acc_info.user_name = TextUtils.isEmpty(loginInfo.getUser_info().getHt_user_name()) ? "" : loginInfo.getUser_info().getHt_user_name();
                                break;
                            case "5":
                                acc_info.logon_type = 8;
                                acc_info.user_name = TextUtils.isEmpty(loginInfo.getUser_info().getHt_user_name()) ? "" : loginInfo.getUser_info().getHt_user_name();
                                break;
                            case "7":
                                acc_info.logon_type = 3;
                                acc_info.user_name = TextUtils.isEmpty(loginInfo.getUser_info().getHt_user_name()) ? "" : loginInfo.getUser_info().getHt_user_name();
                                break;
                            default:
                                break;
                        }
                    }
                }
                TunnelLog.log("加速属性DQA = app_version:"+acc_info.app_version+" game_id："+acc_info.game_id+
                        " logon_type："+acc_info.logon_type+
                        " user_name："+acc_info.user_name+" user_ip："+acc_info.user_ip);
                // Runs on the worker thread. stopDQDriverAndroid calls StopDQA before joining this
                // thread.
                int ret = DQAcceleratorJni.StartDQA(VPN.getInstance().getTunFd().getFd(), VPN.getInstance().getVPNMtu(),
                        VPN.getInstance().getGateWayIPaddress(), VPN.getInstance().getVPNNetMask(),
                        accParam.imei, accParam.location, accParam.acc_mode, accParam.multi_option, accParam.ignore_blacklist,
                        ConfigsManager.getInstance().getRoleId(), accParam.hostGameAccMode, acc_info);
                // Only negative results are reported. The receiver is called without a null check,
                // so setHostService must be called first. After a failure the thread reference and
                // the flag stay set until stop is called.
                if (ret < 0) {
                    TunnelLog.log("StartDQA = " + ret);
                    mTunnelResultReceiver.onTunnelResult(ret);
                }
            }
        });
        mDQDriverAndroid.start();
        return true;
    }

    /**
     * The engine is stopped before the VPN interface it reads from is closed.
     */
    public synchronized void stop() {
        stopAccTunnel();
        TunnelLog.log("closing VPN interface");
        VPN.getInstance().stop();
    }

    public synchronized void stopAccTunnel() {
        stopDQDriverAndroid();
    }

    /**
     * Not synchronized itself; it runs under the lock of the synchronized stop methods. If join is
     * interrupted, the interrupt status is restored and the reference and flag are still cleared.
     */
    private void stopDQDriverAndroid() {
        TunnelLog.log("stopDQDriverAndroid()");
        if (mDQDriverAndroid == null)
            return;
        try {
            DQAcceleratorJni.StopDQA();
            mDQDriverAndroid.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        mDQDriverAndroid = null;
        mRoutingThroughTunnel.set(false);
    }
}
