/*
 * Runs the accelerator's VPN service: each start intent creates a TunnelManager that builds the
 * tunnel and reports back through onTunnelManagerResult, which records the start time, begins
 * periodic traffic saves and broadcasts the outcome. A private receiver registered in onCreate
 * handles info requests, close requests, VIP countdown heartbeats, connectivity changes and user
 * line resets. A connectivity change sets a static restart flag and posts a delayed handler
 * message; the resulting IP lookup (direct first, then through the proxy) may restart the tunnel
 * with a new provider and then clears the flag. Statistics read from the native AccInfo go into
 * JSON for broadcasts and into mAccelerateInfo for local saves. mTunnelManager being non-null
 * marks an active session, and mIsStopping blocks broadcasts and restarts once stopAcc begins.
 */
package mobi.welrano.accelerator.Tunnel;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.VpnService;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welrano.www.DQAccelerator.AccInfo;
import com.welrano.www.DQAccelerator.DQAcceleratorJni;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.FileHelper;
import mobi.welrano.accelerator.util.IntentHelper;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.PreferencesUtil;
import mobi.welrano.accelerator.util.ThreadHelper;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Implements TunnelManagerResult so the TunnelManager it creates can report establish status
 * through onTunnelManagerResult and ask for a reconnect through onRecreateTunnel.
 */
public class TunnelVpnService extends VpnService implements TunnelManager.TunnelManagerResult {

    /**
     * JSON keys that makeAccInfo and broadcastVpnStartStatus write; a broadcast carries exactly
     * these strings, so renaming a value changes what listeners must read.
     */
    public static final String ERR_INFO = "error_info";
    public static final String ACC_INFO_IP = "ip";
    public static final String ACC_INFO_PORT = "port";
    public static final String ACC_INFO_PING = "ping";
    public static final String ACC_INFO_LINE_NAME = "acc_line_name";
    public static final String ACC_INFO_TIME = "vpn_time";
    public static final String ACC_INFO_LOSS = "loss";
    public static final String ACC_INFO_ACC_TYPE = "acctype";
    public static final String ACC_INFO_ACC_ID = "accid";
    public static final String ACC_INFO_IP_TABLE = "ip_table";
    public static final String ACC_INFO_ACTUAL_DELAY = "actual_delay";
    public static final String ALL_UDP_THREAD_COUNT = "all_udp_thread_count";
    public static final String USED_UDP_THREAD_COUNT = "used_udp_thread_count";

    /**
     * Keys for traffic counters and network-switch statistics, written into the same JSON object
     * as the ACC_INFO keys.
     */
    public static final String PING_INFO_SWITCH_NET_TIMES = "mSwitchNetTime";
    public static final String PING_INFO_SWITCH_NET_WORK_TYPE = "mSwithNetworkType";
    public static final String PING_INFO_START_NET_WORK_TYPE = "mStartNetworkType";
    public static final String PING_INFO_UDP_SEND = "udp_send_acc";
    public static final String PING_INFO_UDP_SEND_NO = "udp_send_no_acc";
    public static final String PING_INFO_UDP_REC = "udp_recv_acc";
    public static final String PING_INFO_UDP_REC_NO = "udp_recv_no_acc";
    public static final String PING_INFO_TCP_SEND = "tcp_send_acc";
    public static final String PING_INFO_TCP_SEND_NO = "tcp_send_no_acc";
    public static final String PING_INFO_TCP_REC = "tcp_recv_acc";
    public static final String PING_INFO_TCP_REC_NO = "tcp_recv_no_acc";
    public static final String PING_INFO_ACC_NUM = "acc_num";
    public static final String PING_INFO_PING = "ping";

    public static final String ACC_INFO = "acc_info";
    public static final String START_ACC_INFO = "start_acc_info";
    public static final String ACC_INFO_ACC_DELAY = "acc_delay";

    // about game
    public static final String GAME_NAME_ARRAY = "game_name_array";
    public static final String GAME_ID_ARRAY = "game_id_array";
    //===========================================================

    public static final String HTTP_PROXY_ADDR = "http_proxy_addr";
    public static final String TEMPLATE_PING = "TEMPLATE_PING";
    public static final String WARNING_PING_NUM = "WARNING_PING_NUM";
    public static final String LOSS_NUM = "LOSS_NUM";
    public static final String SEND_TOTAL_NUM = "SEND_TOTAL_NUM";
    public static final String WARNING_PING_AVERAGE = "WARNING_PING_AVERAGE";
    public static final String GAME_SERVER = "GAME_SERVER";
    public static final String SWITCH_CONNECTED = "switch_connected";
    public static final String INFO_CODE = "INFO_CODE";

    /**
     * Static restart-in-progress flag, read and written only through the synchronized accessors
     * below. connectivityChange sets it and each IP lookup callback clears it. While it is set,
     * sendAccInfo stays silent and further connectivity changes do not schedule another restart.
     */
    private static boolean is_restart_acc_ = false;
    /**
     * The first four actions are among those this service listens for (see onCreate); the DQ_SEND
     * actions below are what it broadcasts.
     */
    public static final String DQ_GET_INFO_ACTION = "mobi.welrano.accelerator.dq_get_info";
    public static final String DQ_CLOSE_ACTION = "mobi.welrano.accelerator.dq_stop_self";
    public static final String DQ_SEND_INFO_ACTION = "mobi.welrano.accelerator.dq_send_info";
    public static final String DQ_USER_RESET_ACCLINE = "mobi.welrano.accelerator.user_reset_accLine";

    public static final String DQ_SEND_RESTART_FINISH_ACTION = "mobi.welrano.accelerator.dq_restart_finish";
    public static final String DQ_SEND_CONNECTION_CHANGE = "mobi.welrano.accelerator.connection_change";
    public static final String DQ_SEND_STOPACC = "mobi.welrano.accelerator.dq_send_stopacc";

    public static final String DQ_SEND_DQLOG_ACTION = "mobi.welrano.accelerator.dq_log_info";
    public static final String DQ_VPN_ACTION_EXT = "mobi.welrano.accelerator.dq_info_ext";

    /**
     * A heartbeat broadcast with this action carries the remaining VIP seconds as an int extra
     * under DQ_GET_VIP_EXT.
     */
    public static final String DQ_GET_VIP_HEARTBEAT = "mobi.welrano.accelerator.dq_vip_timer";
    public static final String DQ_GET_VIP_EXT = "mobi.welrano.accelerator.dq_vip_timer_ext";
    //=================================================================

    private static final int MESSAGE_RESTART_ACC = 1;
    /**
     * Non-null exactly while a session is active; onStartCommand uses it to ignore duplicate
     * starts, and every teardown path nulls it after onDestroy.
     */
    private TunnelManager mTunnelManager;
    /**
     * Static and set only when the tunnel reports status 0; it gates both the onUnbind teardown
     * and the restart logic in connectivityChange.
     */
    private static boolean mIsEstablishFinish;
    /**
     * Set by stopAcc before the tunnel is torn down, so late status reports and connectivity
     * events produce no broadcasts or restarts; onStartCommand clears it for the next session.
     */
    private boolean mIsStopping;
    /**
     * Data count from TunnelManager.getAccDataNum, refreshed only when makeAccInfo fills a JSON
     * object, and read by UpLoadSwitchNetStatus.
     */
    private long mAccDataNum;

    /**
     * Snapshot filled by copyAccInfo and written to preferences by the periodic task in
     * saveAccTraffic.
     */
    private AccelerateManager.AccelerateInfo mAccelerateInfo = AccelerateManager.getInstance().new AccelerateInfo();

    private VpnTunnelBroadcastReceiver mBroadcastReceiver = new VpnTunnelBroadcastReceiver();
    private final IBinder mBinder = new LocalBinder();
    /**
     * Provider code that comes first from the start parameters and is later replaced by
     * restartAccTunnel; it is reported as acctype and compared with each new lookup result.
     */
    private int mIPProvider;
    /**
     * Epoch milliseconds at which the tunnel reported success; it stays 0 until then.
     */
    private long mTimeOfStartVPN = 0;
    /**
     * Baseline network type; connectivityChange compares each new type against it to decide
     * whether a switch is reported.
     */
    private int mNetworkState = 0;
    /**
     * Count of handled connectivity changes in this session; onStartCommand resets it to 0.
     */
    private int mSwitchNetTime = 0;
    private String mStartNetworkType = "";
    private String mSwithNetworkType = "";

    /**
     * Handle of the periodic save task, cancelled before a new one is scheduled and again in
     * onDestroy.
     */
    ScheduledFuture<?> scheduledFuture;
    /**
     * Last accepted VIP countdown; a heartbeat repeating the same value leaves the running timer
     * as it is.
     */
    private int mVipTimeOut = 0;  //vip超时时间

    //处理器
    private Handler mVipTimerHandler = new Handler();
    /**
     * A no-argument Handler binds to the Looper of the thread that builds the service (the main
     * thread), so restartAcc is started there 500 ms after a connectivity change; onDestroy
     * removes any pending message.
     */
    private Handler BroadcastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_RESTART_ACC: {
                    restartAcc();
                    break;
                }
            }
        }
    };

    /**
     * Results of the latest IP lookup; restartAcc resets both to 0 before each lookup and
     * restartAccTunnel stores the new values.
     */
    int ip_area = 0;
    int ip_provider = 0;

    // vip时间结束，退出##########
    Runnable vip_timer_runnable = new Runnable() {
        @Override
        public void run() {
            // Posted by the VIP heartbeat branch of the receiver; when the countdown runs out,
            // acceleration stops exactly as a close request would stop it.
            TunnelLog.logToFile("VIP timeout; stop vpn");
            stopAcc();
        }
    };

    /**
     * Order matters: configs must be loaded before WebCommunicator reads its URLs from
     * ConfigsManager, and TunnelManager.Init gets the files directory (also used for logs) and the
     * native library directory before any tunnel starts.
     */
    @Override
    public void onCreate() {
        TunnelLog.log("Tunnel  onCreate");

        CrashReport.initCrashReport(AccelerateApplication.mContext);
        CrashReport.setAppVersion(AccelerateApplication.mContext,
                ApkTool.getCurrentAppVersion());
        String log_path = FileHelper.getFiledirs(AccelerateApplication.mContext);
        TunnelManager.Init(log_path, FileHelper.getNativeLibraryDir(AccelerateApplication.mContext));

        loadConfigs("TunnelVpnService onCreate");
        WebCommunicator.setRequestURL(ConfigsManager
                .getInstance().getUrlUserRequest());
        WebCommunicator.PostProgramInit();
        WebCommunicator.setUploadFileURL(ConfigsManager.getInstance()
                .getUrlUploadFileRequest());

        // Connectivity changes arrive through the same receiver as the app's own actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction(DQ_GET_INFO_ACTION);
        filter.addAction(DQ_CLOSE_ACTION);
        filter.addAction(DQ_GET_VIP_HEARTBEAT);

        // 网络监听
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(DQ_USER_RESET_ACCLINE);
        // On API 33 and above the platform flag is passed directly, and below that ContextCompat
        // applies the same not-exported setting; system broadcasts such as CONNECTIVITY_ACTION
        // still reach a not-exported receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

        TunnelLog.logToConsole("log_path : " + log_path);
    }

    /**
     * The same label string goes to both the config and the game data loaders.
     */
    void loadConfigs(String data) {
        ConfigsManager.getInstance().initialize(data);
        ConfigsManager.getInstance().setWebInterfaceUrl();
        GamesManager.getInstance().loadData(data);
    }

    /**
     * A null intent returns without starting anything, and START_NOT_STICKY in every branch stops
     * the system from recreating the service on its own. A start that arrives while a
     * TunnelManager exists is ignored, so only the first start of a session resets the switch
     * statistics and launches the tunnel.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            TunnelLog.logToFile("Tunnel  onStartCommand, intent == null");
            return START_NOT_STICKY;
        }

        // 游戏信息
        intent.getIntExtra("SELECTED_GAMEINFO2_ID", 0);
        //==============================

        if (mTunnelManager != null) {
            //如果收到重复通知时，直接返回
            return START_NOT_STICKY;
        }

        TunnelLog.logToFile("Tunnel  onStartCommand");

        mSwitchNetTime = 0;
        mSwithNetworkType = "";
        mStartNetworkType = "";
        mIsStopping = false;
        mTunnelManager = new TunnelManager(this);
        // Only starts the work; the outcome comes back later through onTunnelManagerResult.
        mTunnelManager.startAcc(intent);

        // This baseline is what the first connectivity change is compared against.
        mNetworkState = DeviceHelper.getInstance().getNetwork().getNetworkState();
        // The initial provider comes from dev_info.dev_info_network_type in the start parameter
        // JSON, with 0 as the fallback.
        JSONObject start_param_jo = JsonParser.parseString(intent.getStringExtra("mobi.welrano.accelerator.start_accelerate_param"));
        JSONObject dev_info_jo = JsonParser.getObject(start_param_jo, "dev_info");
        mIPProvider = JsonParser.getInt(dev_info_jo, "dev_info_network_type", 0);
        return START_NOT_STICKY;
    }

    /**
     * Every bind gets the LocalBinder, through which local clients call getService to reach this
     * instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        super.onBind(intent);
        TunnelLog.logToConsole("onBind");
        return mBinder;
    }

    /**
     * Teardown happens only after a successful establish: status 11005 is broadcast (outside
     * 0..1000, so it goes out as error_info), the tunnel is destroyed and the flag is cleared.
     * Returning true asks the system to call onRebind on a later bind.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        TunnelLog.logToConsole("onUnbind");
        if (mIsEstablishFinish) {
            broadcastVpnStartStatus(11005);
            if (mTunnelManager != null) {
                mTunnelManager.onDestroy();
                mTunnelManager = null;
            }
            mIsEstablishFinish = false;
        }
        return true;
    }

    /**
     * The receiver is unregistered first, so no action can reach a service that is being torn
     * down. Pending VIP and restart callbacks are removed so they cannot run afterwards, and
     * stopForeground(true) also removes the notification.
     */
    @Override
    public void onDestroy() {
        TunnelLog.log("Tunnel  onDestroy");
        unregisterReceiver(mBroadcastReceiver);
        Intent intent = new Intent(DQ_SEND_STOPACC);
        // The explicit component makes the stop broadcast go straight to VPNReceiver in this
        // package instead of being matched by action.
        ComponentName cn = new ComponentName(getApplicationContext().getPackageName(), "mobi.welrano.accelerator.receiver.VPNReceiver");
        intent.setComponent(cn);
        sendBroadcast(intent);

        if (mTunnelManager != null) {
            mTunnelManager.onDestroy();
            mTunnelManager = null;
        }

        if (scheduledFuture != null) {
            // Passing false lets a save that is already running finish instead of interrupting it.
            scheduledFuture.cancel(false);
        }
        mVipTimerHandler.removeCallbacks(vip_timer_runnable);
        BroadcastHandler.removeMessages(MESSAGE_RESTART_ACC);
        stopForeground(true);
        TunnelLog.log("Tunnel  onDestroy end");
        super.onDestroy();
    }

    /**
     * The system calls this when VPN permission is withdrawn; stopSelf then leads to the full
     * teardown in onDestroy.
     */
    @Override
    public void onRevoke() {
        TunnelLog.logToConsole("TunnelVpnService revoked.");
        stopSelf();
    }

    /**
     * VpnService.Builder is an inner class of VpnService, so code outside this class needs a
     * service instance to create one.
     */
    public Builder newBuilder() {
        return new Builder();
    }

    /**
     * Fills a native AccInfo through TunnelManager.getAccInfo and copies its fields into the given
     * JSON object when one is passed. It always refreshes mAccelerateInfo, so passing null, as the
     * periodic save does, updates only the snapshot.
     */
    public void makeAccInfo(JSONObject accInfo) {
        AccInfo accinfo = new AccInfo();
        TunnelManager.getAccInfo(accinfo);

        if (accInfo != null) {
            JsonParser.setValueforKey(accInfo, GAME_NAME_ARRAY, accinfo.game_name_array);
            JsonParser.setValueforKey(accInfo, GAME_ID_ARRAY, accinfo.game_id_array);
            JsonParser.setValueforKey(accInfo, ACC_INFO_LINE_NAME, accinfo.acc_line_name);
            JsonParser.setValueforKey(accInfo, ACC_INFO_IP, accinfo.ip);

            JsonParser.setValueforKey(accInfo, ACC_INFO_PORT, accinfo.port);
            JsonParser.setValueforKey(accInfo, ACC_INFO_PING, accinfo.ping);
            JsonParser.setValueforKey(accInfo, ACC_INFO_LOSS, accinfo.loss);
            // acctype and vpn_time come from this service's own fields rather than from the native
            // struct; vpn_time is in epoch milliseconds.
            JsonParser.setValueforKey(accInfo, ACC_INFO_ACC_TYPE, mIPProvider);
            JsonParser.setValueforKey(accInfo, ACC_INFO_TIME, mTimeOfStartVPN);
            // mAccDataNum is refreshed only on this JSON path, so a null call leaves the previous
            // count in place.
            mAccDataNum = TunnelManager.getAccDataNum();
            JsonParser.setValueforKey(accInfo, PING_INFO_ACC_NUM, mAccDataNum);
            JsonParser.setValueforKey(accInfo, ACC_INFO_ACC_ID, accinfo.acc_line_id);
            JsonParser.setValueforKey(accInfo, PING_INFO_TCP_REC, accinfo.tcp_recv_acc);
            JsonParser.setValueforKey(accInfo, PING_INFO_TCP_SEND, accinfo.tcp_send_acc);
            JsonParser.setValueforKey(accInfo, PING_INFO_TCP_REC_NO, accinfo.tcp_recv_no_acc);
            JsonParser.setValueforKey(accInfo, PING_INFO_TCP_SEND_NO, accinfo.tcp_send_no_acc);
            JsonParser.setValueforKey(accInfo, PING_INFO_UDP_REC, accinfo.udp_recv_acc);
            JsonParser.setValueforKey(accInfo, PING_INFO_UDP_SEND, accinfo.udp_send_acc);
            JsonParser.setValueforKey(accInfo, PING_INFO_UDP_REC_NO, accinfo.udp_recv_no_acc);

            JsonParser.setValueforKey(accInfo, ACC_INFO_IP_TABLE, accinfo.ip_table);
            JsonParser.setValueforKey(accInfo, HTTP_PROXY_ADDR, accinfo.http_proxy_addr);
            JsonParser.setValueforKey(accInfo, TEMPLATE_PING, accinfo.template_ping);
            JsonParser.setValueforKey(accInfo, WARNING_PING_NUM, accinfo.warning_ping_num);
            JsonParser.setValueforKey(accInfo, LOSS_NUM, accinfo.loss_num);
            JsonParser.setValueforKey(accInfo, SEND_TOTAL_NUM, accinfo.send_total_num);
            JsonParser.setValueforKey(accInfo, WARNING_PING_AVERAGE, accinfo.warning_ping_average);
            JsonParser.setValueforKey(accInfo, GAME_SERVER, accinfo.game_server);

            // 统计切换网络
            JsonParser.setValueforKey(accInfo, PING_INFO_SWITCH_NET_TIMES, mSwitchNetTime);
            // The switch statistics are service fields kept by connectivityChange; only
            // switch_connected comes from the native struct.
            JsonParser.setValueforKey(accInfo, PING_INFO_SWITCH_NET_WORK_TYPE, mSwithNetworkType);
            JsonParser.setValueforKey(accInfo, PING_INFO_START_NET_WORK_TYPE, mStartNetworkType);
            JsonParser.setValueforKey(accInfo, SWITCH_CONNECTED, accinfo.switch_connected);
            JsonParser.setValueforKey(accInfo, ACC_INFO_ACC_DELAY, accinfo.acc_delay);
            JsonParser.setValueforKey(accInfo, ACC_INFO_ACTUAL_DELAY, accinfo.actual_delay);
            JsonParser.setValueforKey(accInfo, ALL_UDP_THREAD_COUNT, accinfo.all_udp_thread_count);
            JsonParser.setValueforKey(accInfo, USED_UDP_THREAD_COUNT, accinfo.used_udp_thread_count);
        }

        // Runs whether or not a JSON object was passed.
        copyAccInfo(accinfo);
    }

    /**
     * Field names change on the way: acc_line_name, ip, port and acc_line_id become acc_node_name,
     * acc_node_ip, acc_node_port and acc_node_id. speed_duration is not set here; the periodic
     * save computes it.
     */
    void copyAccInfo(AccInfo accinfo) {
        mAccelerateInfo.game_name_array = accinfo.game_name_array;
        mAccelerateInfo.game_id_array = accinfo.game_id_array;
        mAccelerateInfo.acc_node_name = accinfo.acc_line_name;
        mAccelerateInfo.acc_node_ip = accinfo.ip;

        mAccelerateInfo.acc_node_port = accinfo.port;
        mAccelerateInfo.acc_node_ping = accinfo.ping;
        mAccelerateInfo.acc_node_loss = accinfo.loss;
        mAccelerateInfo.acc_node_type = mIPProvider;
        mAccelerateInfo.start_time = mTimeOfStartVPN;
        mAccelerateInfo.acc_node_id = accinfo.acc_line_id;
        mAccelerateInfo.tcp_recv_acc = accinfo.tcp_recv_acc;
        mAccelerateInfo.tcp_send_acc = accinfo.tcp_send_acc;
        mAccelerateInfo.tcp_recv_no_acc = accinfo.tcp_recv_no_acc;
        mAccelerateInfo.tcp_send_no_acc = accinfo.tcp_send_no_acc;
        mAccelerateInfo.udp_recv_acc = accinfo.udp_recv_acc;
        mAccelerateInfo.udp_send_acc = accinfo.udp_send_acc;
        mAccelerateInfo.udp_recv_no_acc = accinfo.udp_recv_no_acc;
        mAccelerateInfo.ip_table = accinfo.ip_table;
        mAccelerateInfo.http_proxy_addr = accinfo.http_proxy_addr;
        mAccelerateInfo.template_ping = accinfo.template_ping;
        mAccelerateInfo.warning_ping_num = accinfo.warning_ping_num;
        mAccelerateInfo.loss_num = accinfo.loss_num;
        mAccelerateInfo.send_total_num = accinfo.send_total_num;
        mAccelerateInfo.warning_ping_average = accinfo.warning_ping_average;
        mAccelerateInfo.game_server = accinfo.game_server;
        mAccelerateInfo.switch_net_times = mSwitchNetTime;
        mAccelerateInfo.switch_network_type = mSwithNetworkType;
        mAccelerateInfo.start_network_type = mStartNetworkType;
        mAccelerateInfo.switch_connected = accinfo.switch_connected;
        mAccelerateInfo.acc_delay = accinfo.acc_delay;
        mAccelerateInfo.actual_delay = accinfo.actual_delay;
        mAccelerateInfo.all_udp_thread_count = accinfo.all_udp_thread_count;
        mAccelerateInfo.used_udp_thread_count = accinfo.used_udp_thread_count;
    }

    /**
     * The payload depends on the code. 0 wraps the stats under start_acc_info; 1 adds the server
     * ping and wraps them under acc_info; anything below 0 or above 1000 nests the code twice,
     * e.g. 11005 becomes {"error_info":{"error_info":11005}}. Codes 2 through 1000 send an empty
     * object. The code itself always travels as the INFO_CODE extra.
     */
    public void broadcastVpnStartStatus(int result) {
        JSONObject StartInfo = new JSONObject();
        if (result == 0) {
            StartInfo = new JSONObject();
            makeAccInfo(StartInfo);

            JSONObject vpninfo = new JSONObject();
            JsonParser.setValueforKey(vpninfo, START_ACC_INFO, StartInfo);
            StartInfo = vpninfo;
            TunnelLog.logToFile("Tunnel  broadcastVpnStart acc_info == " + StartInfo);
        } else if (result == 1) {

            StartInfo = new JSONObject();
            makeAccInfo(StartInfo);
            JsonParser.setValueforKey(StartInfo, PING_INFO_PING, TunnelManager.getAccServerPing());

            JSONObject json = new JSONObject();
            JsonParser.setValueforKey(json, ACC_INFO, StartInfo);
            StartInfo = json;
        } else if (!(result >= 0 && result <= 1000)) {
            // 其他一些不在服务中的通知消息 Notify
            StartInfo = new JSONObject();
            JsonParser.setValueforKey(StartInfo, ERR_INFO, result);
            JSONObject json = new JSONObject();
            JsonParser.setValueforKey(json, ERR_INFO, StartInfo);
            StartInfo = json;
        }

        // After stopAcc no status is sent, even for a report that is still in flight; setPackage
        // limits delivery to this app.
        if (!mIsStopping) {
            Intent intent = new Intent(DQ_SEND_INFO_ACTION);
            String info = JsonParser.objectToString(StartInfo);
            intent.putExtra(DQ_VPN_ACTION_EXT, info);
            intent.putExtra(INFO_CODE, result);
            intent.setPackage(getApplicationContext().getPackageName());
            sendBroadcast(intent);
        }
    }

    /**
     * Synchronized on the class because the flag is written from the main thread and from HTTP
     * callback threads.
     */
    private static synchronized boolean isRestartAcc() {
        return is_restart_acc_;
    }

    private static synchronized void setRestartAcc(boolean is_restart_acc) {
        is_restart_acc_ = is_restart_acc;
    }

    /**
     * Runs on a pool thread while holding this service's monitor, so restart tasks run one after
     * another. The direct lookup runs first and the proxied lookup only if it fails; either lookup
     * that parses an IPArea calls restartAccTunnel. Every final callback clears the restart flag,
     * including a parse that returns null.
     */
    private void restartAcc() {
        // 先直连查询 IP 运营商信息，失败时再通过代理查询
        ThreadHelper.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (TunnelVpnService.this) {
                    ip_area = 0;
                    ip_provider = 0;

                    final okhttp3.Callback no_proxy = new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // Fallback lookup that goes through the proxy; if it fails too, the
                            // flag is cleared and the tunnel is left as it is.
                            final okhttp3.Callback proxy = new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    TunnelLog.logToConsole("ip_provider:onFailure");
                                    setRestartAcc(false);
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {
                                    String responseStr = response.body().string();
                                    WebCommunicator.IPArea ip_area_info = WebCommunicator.getInstance().getIpArea(responseStr);
                                    if (ip_area_info != null) {
                                        restartAccTunnel(ip_area_info);
                                        TunnelLog.log("get_ip_provider(by proxy), ip_provider:" + ip_area_info.ip_provider + ",    ip_area:" + ip_area_info.ip_area + ",    ip:" + ip_area_info.ip);
                                    } else {
                                        TunnelLog.log("get_ip_provider(by proxy), ip_area_info = null");
                                    }
                                    setRestartAcc(false);
                                }
                            };
                            TunnelLog.logToConsole("getIPInfo by proxy");
                            // true asks WebCommunicator for the lookup through the proxy, matching
                            // the log line above.
                            WebCommunicator.getInstance().getIPInfo(proxy, true);
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            String responseStr = response.body().string();
                            WebCommunicator.IPArea ip_area_info = WebCommunicator.getInstance().getIpArea(responseStr);
                            if (ip_area_info != null) {
                                restartAccTunnel(ip_area_info);
                                TunnelLog.log("get_ip_provider(no proxy), ip_provider:" + ip_area_info.ip_provider + ",    ip_area:" + ip_area_info.ip_area + ",    ip:" + ip_area_info.ip);
                            } else {
                                TunnelLog.log("get_ip_provider(no proxy), ip_area_info = null");
                            }

                            setRestartAcc(false);
                        }
                    };

                    TunnelLog.logToConsole("getIPInfo no proxy");
                    WebCommunicator.getInstance().getIPInfo(no_proxy, false);
                    // The sleep keeps the monitor held for 2000 ms after the request goes out, so
                    // a restart task queued behind this one waits at least that long.
                    ThreadHelper.Sleep(2000);
                }
            }
        });
    }

    /**
     * Runs on the thread that delivers the lookup callback. With an active tunnel it restarts
     * unless notices are configured and the provider is unchanged: with isNeedNoticeIPProvider
     * true and both providers equal to 1 nothing happens, and with it false the tunnel restarts
     * even for the same provider. A restart adopts the new provider, restarts the tunnel with it
     * and broadcasts DQ_SEND_RESTART_FINISH_ACTION within the app.
     */
    private void restartAccTunnel(WebCommunicator.IPArea ip_area_info) {
        ip_provider = ip_area_info.ip_provider;
        ip_area = ip_area_info.ip_area;
        if (mTunnelManager != null) {
            if (ConfigsManager.getInstance().isNeedNoticeIPProvider() && mIPProvider == ip_provider) {
                TunnelLog.log("mIPProvider:" + mIPProvider + "+ != ip_provider:" + ip_provider + " : false");
            } else {
                mIPProvider = ip_provider;
                mTunnelManager.restartAccTunnel(mIPProvider);
                Intent sendIntent = new Intent(DQ_SEND_RESTART_FINISH_ACTION);
                sendIntent.setPackage(getApplicationContext().getPackageName());
                sendBroadcast(sendIntent);
                TunnelLog.log("restartAccTunnel(ip_provider);"
                        + ip_provider + ", mIPProvider:" + mIPProvider);
            }
        }
    }

    /**
     * Answers DQ_GET_INFO_ACTION with a status 1 snapshot, but stays silent while a restart is
     * pending or the service is stopping.
     */
    private void sendAccInfo() {
        if (!isRestartAcc() && !mIsStopping) {
            broadcastVpnStartStatus(1);
        }
    }

    /**
     * mIsStopping is set before the tunnel is destroyed so reports and connectivity events that
     * arrive during teardown are dropped; stopSelf then leads to onDestroy.
     */
    private void stopAcc() {
        mVipTimerHandler.removeCallbacks(vip_timer_runnable);
        mIsStopping = true;
        // The tunnel closes the VPN interface; while it is open the system keeps the service bound
        if (mTunnelManager != null) {
            mTunnelManager.onDestroy();
            mTunnelManager = null;
        }
        stopSelf();
    }

    /**
     * Acts only with a network up, the service not stopping, no restart pending and the tunnel
     * established. Example: a session started on Wi-Fi that moves to mobile data counts one
     * switch, reports the switch from TYPE_WIFI, updates the baseline and schedules restartAcc 500
     * ms later.
     */
    private void connectivityChange() {
        if (!DeviceHelper.getInstance().getNetwork().isNetConnected()) {
            return; //无网络时直接返回
        }
        if (mIsStopping) {
            return;
        }
        TunnelLog.logToConsole("onReceive is_restart_acc_ == " + isRestartAcc());
        TunnelLog.logToConsole("onReceive mIsEstablishFinish == " + mIsEstablishFinish);

        if (!isRestartAcc() && mIsEstablishFinish) {
            // 切换网络次数增加
            mSwitchNetTime++;
            int nNetworkState = DeviceHelper.getInstance().getNetwork().getNetworkState();
            mSwithNetworkType = DeviceHelper.getInstance().getNetwork().getNetworkStateString(nNetworkState);

            // Reconnecting on the same network type still counts a switch and schedules a restart,
            // but sends no switch report.
            if (mNetworkState != nNetworkState) {
                reportNetworkChange(mNetworkState);
            }

            mNetworkState = nNetworkState;
            TunnelLog.log("BroadcastHandler.sendEmptyMessageDelayed --> " + 500);
            BroadcastHandler.sendEmptyMessageDelayed(MESSAGE_RESTART_ACC, 500);
            // The flag is set right after posting; the message runs later on this same thread, so
            // it is already set when restartAcc starts.
            setRestartAcc(true);
        }
    }

    /**
     * 保存流量到本地
     */
    public void saveAccTraffic() {
        // A configured interval of 0 or less turns saving off. Otherwise any earlier task is
        // cancelled and a new one runs at once and then every autoTime*60000 ms, e.g. 5 minutes
        // gives 300000 ms. Duration is taken in whole seconds: start_time 1000500 ms and now
        // 1060900 ms give 1060 - 1000 = 60.
        ConfigsManager configsManager = ConfigsManager.getInstance();
        int autoTime = configsManager.getAutoReportTrafficMinute(); // 分钟
        if (autoTime > 0) {
            if (scheduledFuture != null) {
                scheduledFuture.cancel(false);
            }
            scheduledFuture = ThreadHelper.getThreadPool().scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    makeAccInfo(null);
                    if (mAccelerateInfo != null) {
                        mAccelerateInfo.speed_duration = (int) (System.currentTimeMillis() / 1000 -
                                mAccelerateInfo.start_time / 1000);
                        PreferencesUtil.putObject(AccelerateApplication.mContext, mAccelerateInfo);
                    }
                }
            }, 0, autoTime * 60000, TimeUnit.MILLISECONDS);
        }
    }

    /**
     * Runs on its own thread so the report request stays off the caller's thread. acc_duration is
     * the last value saved by the periodic task, and acc_data_size is the last count from a JSON
     * makeAccInfo call.
     */
    private void UpLoadSwitchNetStatus(final String netstate, final String start_network, final String switch_network) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> sendInfo = new HashMap<>();
                sendInfo.put("channel", ApkTool.getCurrentChannelName());
                sendInfo.put(PING_INFO_START_NET_WORK_TYPE, start_network);
                sendInfo.put(PING_INFO_SWITCH_NET_WORK_TYPE, switch_network);
                sendInfo.put("acc_duration", mAccelerateInfo.speed_duration);
                sendInfo.put("acc_data_size", mAccDataNum);
                WebCommunicator.reportEvent("android_net_switch", netstate, sendInfo);
            }
        }).start();
    }

    /**
     * Only TYPE_WIFI is checked: an old state of Wi-Fi reports network_wifi_4g, and any other old
     * state, such as TYPE_MOBILE, reports network_4g_wifi. The event goes both to UMengHelper and
     * to the server report.
     */
    private void reportNetworkChange(int oldNetworkState) {
        // 切换网络信息到MTA
        DeviceHelper.getInstance().getNetwork();
        String netstate = "";
        String start_network = "";
        String switch_network = "";

        if (oldNetworkState == ConnectivityManager.TYPE_WIFI) {
            netstate = "network_wifi_4g";
            switch_network = "4g";
            start_network = "wifi";
        } else {
            netstate = "network_4g_wifi";
            switch_network = "wifi";
            start_network = "4g";
        }
        UMengHelper.event(this, netstate);
        UpLoadSwitchNetStatus(netstate, start_network, switch_network);
    }

    /**
     * On status 0 the start time is recorded before the broadcast, so the start_acc_info payload
     * already carries a non-zero vpn_time; periodic saves begin and the session counts as
     * established. Every status, success or not, is then broadcast.
     */
    @Override
    public void onTunnelManagerResult(int statusCode) {
        if (statusCode == 0) { //VPN_ESTABLISH_SUCCEED
            //连接成功，启动加速
            mTimeOfStartVPN = System.currentTimeMillis();

            mStartNetworkType = DeviceHelper.getInstance().getNetwork().getNetworkStateString();
            saveAccTraffic();
            mIsEstablishFinish = true;
            TunnelLog.log("Tunnel 终于成功啦");
        }

        // 告诉用户结果
        broadcastVpnStartStatus(statusCode);
    }

    /**
     * Asks the app, through IntentHelper, to reconnect the tunnel.
     */
    @Override
    public void onRecreateTunnel() {
        IntentHelper.sendBroadcast(this, "mobi.welrano.accelerator.activity.SpeedActivity.reconnect");
    }

    /**
     * Binder for clients in the same process, giving them direct access to this service instance.
     */
    public class LocalBinder extends Binder {
        public TunnelVpnService getService() {
            return TunnelVpnService.this;
        }
    }

    /**
     * Runs on the main thread, since it was registered without a handler. A VIP heartbeat is
     * accepted only if it is non-zero, differs from the last value and is below 259200 seconds; it
     * then replaces the timer, so 3600 reschedules the stop 3600000 ms from now. A connectivity
     * change is announced with DQ_SEND_CONNECTION_CHANGE before it is handled.
     */
    private class VpnTunnelBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (DQ_GET_INFO_ACTION.equals(action)) {
                sendAccInfo();
            } else if (DQ_CLOSE_ACTION.equals(action)) {
                TunnelLog.log("Tunnel  onReceive DQ_CLOSE_ACTION");
                stopAcc();
            } else if (DQ_GET_VIP_HEARTBEAT.equals(action)) {
                //接收vip心跳服务返回的倒计时，判断时间有变化时重置vip超时
                int vip_secs = intent.getIntExtra(DQ_GET_VIP_EXT, 0);
                if (vip_secs != 0 && vip_secs != mVipTimeOut && vip_secs < 259200) {
                    TunnelLog.logToFile("Get new timeout:" + vip_secs);
                    //重置vip计时器
                    mVipTimeOut = vip_secs;
                    mVipTimerHandler.removeCallbacks(vip_timer_runnable);
                    mVipTimerHandler.postDelayed(vip_timer_runnable, mVipTimeOut * 1000);
                }
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                TunnelLog.logToConsole("onReceive CONNECTIVITY_ACTION");
                sendBroadcast(new Intent(DQ_SEND_CONNECTION_CHANGE));
                connectivityChange();
            } else if (DQ_USER_RESET_ACCLINE.equals(action)) {
                // Passes the chosen line straight to the native layer; a missing port or
                // max_payload extra arrives as 0.
                DQAcceleratorJni.UserResetAccLine(intent.getStringExtra("node_ip"),
                        intent.getStringExtra("note_name"),
                        intent.getIntExtra("node_port", 0),
                        intent.getIntExtra("max_payload", 0));
            }
        }
    }
}
