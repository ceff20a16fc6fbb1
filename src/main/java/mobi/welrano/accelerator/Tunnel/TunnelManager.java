/*
 * Starts and stops the game-acceleration VPN by feeding settings from a start Intent into the
 * native accelerator SDK and the Tunnel singleton. startAcc parses the Intent, registers the game
 * list, starts the VPN and retries once on failure. It then optionally resolves and pings
 * configured hosts before posting MESSAGE_START_TUNNEL to its Handler. The Handler calls
 * startTunnel, which prepares a proxy node and launches a worker thread. That thread starts the
 * accelerated tunnel, polls the native status and then blocks on a latch until onDestroy releases
 * it, when its finally block tears the tunnel or VPN down. Results and failure codes go back to
 * the owning service through TunnelManagerResult.
 */
package mobi.welrano.accelerator.Tunnel;

import android.content.Intent;
import android.net.Network;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.welrano.www.DQAccelerator.AccInfo;
import com.welrano.www.DQAccelerator.DQAcceleratorJni;
import com.welrano.www.DQAccelerator.HostProxyInfo;
import com.welrano.www.DQAccelerator.NotePingInfo;

import java.io.FileDescriptor;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import mobi.welrano.accelerator.basiclib.utils.GsonContext;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.ListUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.SPUtils;
import mobi.welrano.accelerator.util.ThreadHelper;

import org.json.JSONException;
import org.json.JSONObject;

//Tunnel管理器
public class TunnelManager implements Tunnel.TunnelResult {

    /**
     * The only message TunnelManagerHandler acts on; it is posted by startAcc when no ping hosts
     * are configured, and otherwise by startPingHost.
     */
    public static final int MESSAGE_START_TUNNEL = 2000;//开始隧道的handler msg

    /**
     * Callback the owning service implements; the constructor wires it to the parent service, so
     * every result code here ends up there.
     */
    public interface TunnelManagerResult {
        void onTunnelManagerResult(int result);

        void onRecreateTunnel();
    }

    private TunnelVpnService m_parentService;//vpn服务
    private Thread m_tunnelThread;
    private int m_acc_mode;//加速模式
    private int m_group_id;//分组id
    /**
     * Native socket descriptors read in startAcc; startAccTunnel later protects them or binds them
     * to m_network.
     */
    private int[] m_protect_socket;//需要保护的socket
    private String m_imei; //设备ID
    private int m_location;//位置
    private int m_line_type;//线路类型
    private int m_multi_option;//多重选项
    private int m_mtunnel_mode;//4G模式
    private String m_dns_1;//首选dns
    private String m_dns_2;//备用dns
    private String m_file_path;//保存的分组文件路径
    private String user_ip;
    private ArrayList<GamesManager.GameInfo2> localGameList;//本地游戏列表
    /**
     * Maps dotted subnet masks to prefix lengths for route entries; only the four masks filled in
     * by the constructor can be translated.
     */
    private HashMap<String, Integer> mMask = new HashMap<>();

    /**
     * One-second countdown that gives the background resolver a head start before pinging begins.
     */
    private CountDownTimer timer;//DNS转换最大时间定时器
    private Thread ping_thread;
    private int m_ignore_blacklist;//是否忽略黑名单模式
    private ArrayList<String> pingHostListConfig;//要ping解析的主机列表
    /**
     * Written by the resolver thread in resolveDNS and read by the ping loop, so both sides lock
     * on this list object.
     */
    private ArrayList<String> pingHostList;//ping解析地址
    private int gameID;
    private TunnelManagerHandler tunnelManagerHandler;
    private AtomicBoolean m_isStopping;
    /**
     * Chooses the teardown in runAccTunnel's finally block: when true only the accelerated tunnel
     * stops, otherwise the VPN stops too. It is reset to false afterwards.
     */
    private AtomicBoolean m_isReconnecting;//是否正在重连
    /**
     * Count-of-one latch created per tunnel run; the worker thread waits on it, and
     * signalStopService releases it.
     */
    private CountDownLatch m_tunnelThreadStopSignal;
    private TunnelManagerResult m_tunnelManagerReceiver;//TunnelVpnService#onTunnelManagerResult
    /**
     * Single parameter object reused across runs; GetAccParam refills it through getTunnelAccParam
     * before startVPN and startAccTunnel read it.
     */
    private Tunnel.AccParam m_tunnel_acc_param;//Tunnel加速器参数,用于配置如何加速等参数
    private boolean dns_user_single_thread;//dns是否使用单线程

    /**
     * Registers this object as the Tunnel singleton's host service, so native tunnel results
     * arrive at onTunnelResult and are forwarded to the parent service.
     */
    public TunnelManager(TunnelVpnService parentService) {
        m_parentService = parentService;
        m_tunnelManagerReceiver = parentService;
        m_isStopping = new AtomicBoolean(false);
        tunnelManagerHandler = new TunnelManagerHandler(this);
        m_isReconnecting = new AtomicBoolean(false);
        m_ignore_blacklist = 0;

        Tunnel tunnel = Tunnel.getInstance();
        tunnel.setHostService(this);
        m_tunnel_acc_param = Tunnel.newAccParam();
        mMask.put("255.0.0.0", 8);
        mMask.put("255.255.0.0", 16);
        mMask.put("255.255.255.0", 24);
        mMask.put("255.255.255.255", 32);
    }


    /**
     * Blocks until the native client check returns 0 and only then initialises the SDK. Each pass
     * recomputes the check value from the current epoch seconds.
     */
    public static void Init(String uid, String token) {
        boolean isClient = false;
        // 每次校验都按当前时间重新计算校验值,直到校验通过
        while (!isClient) {
            long time = System.currentTimeMillis() / 1000;
            int client = (int) (time ^ 196);
            int secret = ~client;
            // Masking with 106 keeps secret between 0 and 106 whatever sign the inverted value
            // had.
            secret &= 106;
            // Any non-zero return repeats the loop with a fresh timestamp, so this call decides
            // when Init can proceed.
            long serverTime = DQAcceleratorJni.CheckClient(secret, ApkTool.getCurrentAppVersion());
            if (serverTime == 0) {
                isClient = true;
            }
        }
        // Runs only after the check loop has exited.
        DQAcceleratorJni.InitDQAcc(uid, token, "");//初始化SDK
    }

    private static Network m_network;
    /**
     * Must run before the Handler receives MESSAGE_START_TUNNEL, because startTunnel and
     * runAccTunnel read the fields that GetAccParam fills here.
     */
    public void startAcc(Intent intent) {

            //②. 获取加速参数
            GetAccParam(intent);

            // 如果是4G解决方案或路由模式，则从vpn服务获取Socket
            if (m_mtunnel_mode == 1 || m_acc_mode == 1) {
                // Needed both in 4G mode and in route mode; startAccTunnel protects these sockets
                // in route mode and binds them to m_network in 4G mode.
                m_protect_socket = DQAcceleratorJni.GetSocket();
                TunnelLog.log("get protect socket, num:" + m_protect_socket.length);
            }

            // 游戏id
            ArrayList<GamesManager.GameInfo2> gameInfos = localGameList;
            int local_game_id = 0;

            //游戏路由文件
            String route_file_name = "";


            //本地游戏列表，游戏信息与游戏分组信息关联
            if (gameInfos != null && gameInfos.size() > 0 && gameInfos.get(0) != null) {
                // Only the first entry of the local game list drives the game id and the route
                // file; an empty or null list leaves id 0 and no route file.
                local_game_id = gameInfos.get(0).id;

                boolean isHostGame = gameInfos.get(0).isHostGame;
                if (isHostGame) {
                    if (!TextUtils.isEmpty(gameInfos.get(0).routeFile)) {
                        //主机游戏文件
                        route_file_name = gameInfos.get(0).routeFile;
                    }
                } else {
                    // Non-host games never pass a route file, even if one is configured.
                    route_file_name = "";
                }

            }


            //缓存游戏列表
            TunnelLog.log("TunnelManager set acc_game_id" + " : " + local_game_id);
            LogUtil.e("TunnelManager", "set acc_game_id" + " : " + local_game_id);
            TunnelLog.log("TunnelManager set routeFile" + " : " + route_file_name);
            // Registers the group and game with the native layer before startVPN.
            DQAcceleratorJni.GetGamesList(m_file_path,
                    m_group_id, m_line_type, local_game_id, route_file_name);


            //③.启动VPN
            int startResult = Tunnel.getInstance().startVPN(m_tunnel_acc_param);

            // Code 10009 is reported as is without retry; any other non-zero code triggers one
            // recreate-and-retry after the configured auto-reconnect delay.
            if (startResult != 0) {
                LogUtil.e("ping测试", "startResult : " + startResult);
                if (startResult == 10009) {
                    m_tunnelManagerReceiver.onTunnelManagerResult(10009);
                    return;
                } else {

                    // Notifies the service before sleeping, so it knows a recreate is in progress.
                    // A second failure reports 10009 or else 11002 and stops here.
                    m_tunnelManagerReceiver.onRecreateTunnel();
                    ThreadHelper.Sleep(ConfigsManager.getInstance().getAutoReconnectTime());
                    int reStartResult = Tunnel.getInstance().startVPN(m_tunnel_acc_param);
                    if (reStartResult != 0) {
                        if (reStartResult == 10009) {
                            m_tunnelManagerReceiver.onTunnelManagerResult(10009);
                        } else {
                            m_tunnelManagerReceiver.onTunnelManagerResult(11002);
                        }
                        LogUtil.e("ping测试", "reStartResult : " + reStartResult);
                        return;
                    }

                }
            }

            //④. DNS解析并Ping 并启动隧道服务

            if (!ListUtil.isEmpty(pingHostListConfig)) {
                // Both branches end in MESSAGE_START_TUNNEL; the ping path only delays it until
                // resolution and pinging finish.
                TunnelLog.log("解析地址  startAcc  解析配置中的主机ip list 不为空, 开始 startPing()");
                startPing();
            } else {
                TunnelLog.log("解析地址  startAcc  解析配置中的主机ip list is empty");
                tunnelManagerHandler.sendEmptyMessage(MESSAGE_START_TUNNEL); // 直接开始隧道
            }
    }


    /**
     * A non-null ping_thread skips resolution and pinging for this call.
     */
    private void startPing() {

        //ping解析地址
        if (ping_thread == null)
            ping_thread = initDNSSolveAndPing();
    }

    private Thread initDNSSolveAndPing() {
        // The list is reused across runs and cleared, so addresses from an earlier start are not
        // pinged again.
        if (ListUtil.isEmpty(pingHostList))
            pingHostList = new ArrayList<>();
        else
            pingHostList.clear();


        // 解析地址
        resolveDNS(pingHostListConfig);

        //域名转换倒计时
        timer = new CountDownTimer(1000, 1000) {


            @Override
            public void onTick(long millisUntilFinished) {

            }

            // By the time this fires, resolveDNS may still be adding addresses; the ping loop
            // re-reads the shared list each pass, so late addresses can still be tried.
            @Override
            public void onFinish() {

                // 域名转换时间结束,开始ping
                startPingHost("域名转换ip时间结束");
            }
        }.start();

        return ping_thread;
    }

    /**
     * Pings resolved addresses in round-robin until one answers or ten attempts are spent.
     * MESSAGE_START_TUNNEL is sent whether pinging succeeds, fails or has nothing to ping.
     */
    private void startPingHost(String tips) {

        if (!ListUtil.isEmpty(pingHostList)) {

            boolean pingResult = false;

            int pingcount = 0;
            // pingcount grows by 1000 per attempted address against a 10000 limit, giving at most
            // 10 pings. Example: with 3 addresses, indexes 0,1,2,0,1,2,0,1,2,0 are tried.
            for (int i = 0; pingcount < 10000 && !pingResult; ) {

                String address_aaa;
                synchronized (pingHostList) {
                    // The size is checked under the lock on every pass because the resolver thread
                    // may still be growing the list.
                    if (i >= pingHostList.size())
                        i = 0;

                    address_aaa = pingHostList.get(i);
                }

                // Empty entries neither count as an attempt nor advance the index.
                if (TextUtils.isEmpty(address_aaa)) {
                    continue;
                }
                pingcount = pingcount + 1000;
                int ping_delay = DQAcceleratorJni.GetPings(1, address_aaa);

                TunnelLog.log("解析地址 ping host : " + address_aaa + "\t\tdelay " + " " + ping_delay);
                // A delay of 400 counts as a failed ping; any other value ends the loop and starts
                // the tunnel.
                if (ping_delay != 400) {
                    pingResult = true;
                    tunnelManagerHandler.sendEmptyMessage(MESSAGE_START_TUNNEL);
                }

                i++;
            }

            TunnelLog.log("解析地址  ping result : " + pingResult);

            // After ten failed pings the tunnel is still started; the failure is only logged with
            // code 11021.
            if (!pingResult) {
                tunnelManagerHandler.sendEmptyMessage(MESSAGE_START_TUNNEL);

                TunnelLog.log("解析地址 ping 结果 = " + pingResult + "  错误码: 11021");
            }


        } else {

            TunnelLog.log("解析地址  " + tips + "  解析配置中的主机ip list is empty");

            tunnelManagerHandler.sendEmptyMessage(MESSAGE_START_TUNNEL);
        }
    }


    /**
     * Resolves every configured domain to all its addresses on a new thread and appends them to
     * pingHostList. The caller does not wait for it.
     */
    public void resolveDNS(ArrayList<String> pingHostListConfig) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!ListUtil.isEmpty(pingHostListConfig)) {
                    for (String domain : pingHostListConfig) {
                        try {
                            InetAddress[] addresses = InetAddress.getAllByName(domain);
                            for (InetAddress addr : addresses) {
                                String Pingaddress = addr.getHostAddress();
                                TunnelLog.log("解析地址 " + domain + " ======>  " + Pingaddress);

                                if (!TextUtils.isEmpty(Pingaddress)) {
                                    // Locks the same object that startPingHost reads under, so the
                                    // list is not changed mid-read.
                                    synchronized (pingHostList) {
                                        pingHostList.add(Pingaddress);
                                    }
                                }
                            }
                        } catch (UnknownHostException e) {
                            // A domain that fails to resolve is skipped, and the remaining domains
                            // are still resolved.
                            e.printStackTrace();
                        }
                    }
                } else {
                    TunnelLog.log("解析地址 配置中未配置解析主机的域名 !");
                }
            }
        }).start();

    }


    //DNS解析服务
    private synchronized ArrayList<String> startResolve(ArrayList<String> pingHostListConfig) {
        // Blocking variant of resolveDNS: it resolves on the calling thread and returns a new list
        // rather than filling pingHostList.
        ArrayList<String> dns_array = new ArrayList<>();
        for (String domain : pingHostListConfig) {
            try {
                InetAddress[] addresses = InetAddress.getAllByName(domain);
                for (InetAddress addr : addresses) {
                    String address = addr.getHostAddress();
                    TunnelLog.log("解析地址 " + domain + " ======>  address = " + address);

                    if (!TextUtils.isEmpty(address))
                        dns_array.add(address);
                }
            } catch (UnknownHostException e) {
                e.printStackTrace();
            }
        }
        return dns_array;
    }


    //启动普通隧道
    private void startTunnel() {



            //获取节点信息
            NotePingInfo connect_node_info = null;

            // Mobile and non-mobile networks keep separate saved nodes because the network flag is
            // part of the preference key.
            int isMobile = DeviceHelper.getInstance().getNetwork().isMobile();

            String key = "";
            if (!ListUtil.isEmpty(localGameList) && localGameList.size() > 0) {
                // Key format is ROUTE_<first game id>_<isMobile>, e.g. ROUTE_42_1; the stored
                // value is a JSON NotePingInfo.
                key = SPUtils.getString("ROUTE_" + localGameList.get(0).id + "_" + isMobile, "");
            }

            TunnelLog.logToConsole("=====节点切换-" + key);
            if (!TextUtils.isEmpty(key)) {
                try {
                    // A stored node that Gson cannot parse falls back to the same blank node used
                    // when nothing is stored.
                    connect_node_info = GsonContext.getGson().fromJson(key, NotePingInfo.class);
                } catch (Exception e) {
                    connect_node_info = new NotePingInfo();
                    connect_node_info.node_ip = "";
                    connect_node_info.node_name = "";
                    connect_node_info.node_port = 0;
                    connect_node_info.node_max_payload = 0;
                }

            } else {
                connect_node_info = new NotePingInfo();
                connect_node_info.node_ip = "";
                connect_node_info.node_name = "";
                connect_node_info.node_port = 0;
                connect_node_info.node_max_payload = 0;
            }

            // A non-zero result from the native node check ends startup with 11002 before any
            // worker thread exists.
            int CheckServerResult = DQAcceleratorJni.PrepareProxyServerInfo(connect_node_info.node_ip,
                    connect_node_info.node_name, connect_node_info.node_port, connect_node_info.node_max_payload);

            if (CheckServerResult != 0) {
                m_tunnelManagerReceiver.onTunnelManagerResult(11002);
                return;
            }

            //⑤.启动加速隧道
            startAccTunnel();



    }


    //热切隧道
    public void restartAccTunnel(int network_type) {
        // Switches the running native accelerator to a new network type without going through
        // startAcc again.
        DQAcceleratorJni.ResetDQA(network_type);
    }

    //得到连接信息
    public static void getAccInfo(AccInfo accInfo) {
        DQAcceleratorJni.GetAccInfo(accInfo);
    }


    /**
     * 获取加速节点信息
     *
     * @param index 下标
     * @return 相应的节点信息
     */
    public static HostProxyInfo getHostProxyInfo(int index) {
        // The native call fills a fresh object for the node at the given index.
        HostProxyInfo hostProxyInfo = new HostProxyInfo();
        DQAcceleratorJni.GetHostProxyInfo(hostProxyInfo, index);
        return hostProxyInfo;
    }


    //获取该服务器的流量使用情况
    public static long getAccDataNum() {
        return DQAcceleratorJni.GetAccDataNum();
    }

    //获取游戏服务器的ping
    public static int getAccServerPing() {
        // Mode 0 with an empty host asks the native layer for the game-server ping, whereas
        // startPingHost uses mode 1 with a specific address.
        return DQAcceleratorJni.GetPings(0, "");
    }


    //停止隧道线程
    public void onDestroy() {
        // Releases the worker's latch and waits for the thread to finish its teardown before
        // clearing both references, so a later start creates a new latch and thread.
        if (m_tunnelThread == null) {
            return;
        }

        signalStopService();
        try {
            m_tunnelThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }

        m_tunnelThreadStopSignal = null;
        m_tunnelThread = null;
    }


    //获取前端发的配置信息
    private void GetAccParam(Intent intent) {
        // 获取服务启动参数信息
        if (intent == null) {
            // A null Intent leaves every parameter from the previous run in place.
            TunnelLog.logToConsole("GetAccParam : intent == null");
            return;
        }

        // The extra is cast unchecked to a string list; on any exception the previous
        // pingHostListConfig is kept.
        try {
            //需要解析的主机域名列表
            pingHostListConfig = (ArrayList<String>) intent.getSerializableExtra("mobi.welrano.accelerator.ping_host_config");
        } catch (Exception e) {
            TunnelLog.log("解析地址 传递异常!");
        }


        // Start parameters come as one JSON text with group_info, dev_info and opt_info sections;
        // missing keys fall back to the defaults passed to JsonParser.
        String param_json = intent.getStringExtra("mobi.welrano.accelerator.start_accelerate_param");
        user_ip = intent.getStringExtra("user_ip");
        JSONObject params_object = JsonParser.parseString(param_json);
        JSONObject group_info_object = JsonParser.getObject(params_object, "group_info");

        m_group_id = JsonParser.getInt(group_info_object, "group_info_id", 0);
        dns_user_single_thread = JsonParser.getBoolean(group_info_object, "dns_use_signal_thread", false);
        LogUtil.e("配置dns单线程", dns_user_single_thread + "");

        String gameListJson = JsonParser.getString(group_info_object, "group_info_list", "");
        // A missing or malformed list yields null, and later code treats that as "no game".
        localGameList = parseGameList(gameListJson);

        m_file_path = JsonParser.getString(group_info_object, "game_info_file_path", "");

        JSONObject dev_info_object = JsonParser.getObject(params_object, "dev_info");

        m_imei = JsonParser.getString(dev_info_object, "dev_info_imei", "");
        m_location = JsonParser.getInt(dev_info_object, "dev_info_location", 0);
        m_line_type = JsonParser.getInt(dev_info_object, "dev_info_network_type", 0);

        JSONObject opt_info_object = JsonParser.getObject(params_object, "opt_info");
        m_acc_mode = JsonParser.getInt(opt_info_object, "opt_info_route_mode", 0);

        // Route mode comes either from the global option or from the first game's own flag; the
        // native socket-protection setup needs to know which.
        boolean isRoute = false;
        if (m_acc_mode == 1) {
            isRoute = true;
        } else {
            if (localGameList != null && localGameList.size() > 0 && localGameList.get(0).is_route_acc_mode) {
                isRoute = true;
            } else {
                isRoute = false;
            }
        }

        DQAcceleratorJni.setSocketProtectParam(m_parentService, isRoute);

        // Depends on m_acc_mode and localGameList, so it must run after both are read.
        m_ignore_blacklist = getIgnoreBlackList();


        m_multi_option = JsonParser.getInt(opt_info_object, "opt_info_multi_opt", 0);
        m_dns_1 = JsonParser.getString(opt_info_object, "opt_info_dns_1", "");
        m_dns_2 = JsonParser.getString(opt_info_object, "opt_info_dns_2", "");
        m_mtunnel_mode = JsonParser.getInt(opt_info_object, "opt_info_4g_mode", 0);

        TunnelLog.log("Get acc param; id:" + m_group_id + ", acc mode:" + m_acc_mode);

        // Copies everything gathered above into the shared AccParam; it runs last so that every
        // field it reads is already set.
        getTunnelAccParam(m_tunnel_acc_param);
    }


    /**
     * Builds the tunnel parameters from the parsed fields, game data and per-group routes.
     * Route-mode routes come from the group's game list, and otherwise from the game's own
     * route-mode entry plus app package names.
     */
    private void getTunnelAccParam(Tunnel.AccParam param) {
        param.vpn_builder = m_parentService.newBuilder();

        param.imei = m_imei;
        param.location = m_location;
        // Locations above 33 are clamped to 33.
        if (param.location > 33) {
            param.location = 33;
        }

        param.acc_mode = m_acc_mode;

        param.multi_option = m_multi_option;
        // Below Android 6.0 (API 23) the lowest bit of the multi option is always set.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            param.multi_option = m_multi_option | 1;
        }

        param.ignore_blacklist = m_ignore_blacklist;

        param.dns1 = m_dns_1;
        param.dns2 = m_dns_2;

        //是否主机游戏
        if (localGameList != null && localGameList.size() > 0 && localGameList.get(0) != null) {
            param.isHostGame = localGameList.get(0).isHostGame;
            if (localGameList.get(0).isHostGame) {
                param.hostGameRouteFileName = localGameList.get(0).routeFile;
                param.hostGameAccMode = localGameList.get(0).accType;
            }
        }


        // 获取批量加速列表
        ArrayList<String> packageNameList = ConfigsManager.getInstance().getExtraAllowPackageList();
        // Extra allowed packages are trimmed and added only once, and later additions skip names
        // already present.
        if (packageNameList != null && !packageNameList.isEmpty()) {
            for (String packageName : packageNameList) {
                if (!param.package_name_list.contains(packageName.trim())) {
                    param.package_name_list.add(packageName.trim());
                }
            }
        }

        // The group id doubles as the lookup key into the group maps of GamesManager.
        int idx = m_group_id;

        //加速分组组信息
        GamesManager.GroupInfo group = GamesManager.getInstance().getGroupLists().get(idx);

        if (group != null) {
            TunnelLog.log("Tunnel groupinfo " + group.toString());
        } else {
            TunnelLog.log("Tunnel groupinfo null");
        }

        // Only IllegalArgumentException is caught, so other exceptions from route building
        // propagate to startAcc.
        try {
            //是否已添加路由信息
            boolean routeInfoIsEmpty = false;

            //路由模式下添加分流规则
            if (m_acc_mode == 1) {
                // Route mode always adds the DNS route, whether or not game routes are found.
                param.add_dns_route = true;

                //拿到游戏组与游戏列表关联的哈希表
                List<GamesManager.GameInfo2> gameInfo2s = GamesManager.getInstance().getGameGroupLists().get(idx);


                //遍历游戏组中的游戏信息
                if (!ListUtil.isEmpty(gameInfo2s)) {

                    for (int i = 0; i < gameInfo2s.size(); i++) {
                        GamesManager.GameInfo2 gameInfo2 = gameInfo2s.get(i);
                        if (gameInfo2 != null && gameInfo2s.get(i).my_game_info != null) {
                            // Only routes of the game matching the first local game are added; the
                            // loop stops at the first match.
                            if (!ListUtil.isEmpty(localGameList) && gameInfo2s.get(i).my_game_info.equals(localGameList.get(0))) {
                                if (gameInfo2.routes != null) {
                                    int length = gameInfo2.routes.length();
                                    for (int j = 0; length > 0 && j < length; ++j) {
                                        try {
                                            JSONObject route = (JSONObject) gameInfo2.routes.get(j);
                                            VPN.IPTable table = new VPN.IPTable();
                                            table.ip = route.get("ip").toString();
                                            table.prefix_length = mMask.get(route.get("mask").toString());
                                            param.ip_table_list.add(table);
                                        } catch (JSONException e) {
                                            TunnelLog.logToFile("get route info array error, length " + gameInfo2.routes.length() + ", index " + j);
                                        }
                                        // Set once any route entry is iterated, even if that entry
                                        // failed to parse.
                                        routeInfoIsEmpty = true;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }

                if (!routeInfoIsEmpty) {
                    TunnelLog.logToFile("route information empty, packet acc start");
                }
            }


            // Runs in packet mode, or in route mode when no group route was found, so route mode
            // can fall back to per-game routes and the LAN bypass.
            if ((m_acc_mode == 0) || (m_acc_mode == 1 && routeInfoIsEmpty == false)) {
                // Any lan_bypass value of 1 or more turns on the LAN bypass table.
                if (group != null && group.lan_bypass >= 1) {
                    param.bypass_lan_iptable = true;
                }
                if (localGameList != null && localGameList.size() > 0 && localGameList.get(0) != null) {
                    GamesManager.GameInfo2 gameInfo2 = localGameList.get(0);

                    // Per-game route lists come from GamesManager by game id, not from the
                    // Intent's copy of the game.
                    GamesManager.GameInfo2 gameRoutes = GamesManager.getInstance().getGameInfoWithGameId(gameInfo2.id);
                    if (gameRoutes != null && gameRoutes.is_route_acc_mode) {
                        param.add_dns_route = true;
                        if (gameRoutes.routes != null) {
                            for (int j = 0; gameRoutes.routes.length() > 0 && j < gameRoutes.routes.length(); ++j) {
                                try {
                                    JSONObject route = (JSONObject) gameRoutes.routes.get(j);
                                    VPN.IPTable table = new VPN.IPTable();
                                    table.ip = route.get("ip").toString();
                                    table.prefix_length = mMask.get(route.get("mask").toString());
                                    param.ip_table_list.add(table);
                                } catch (JSONException e) {
                                    TunnelLog.logToFile("get route info array error, length " + gameRoutes.routes.length() + ", index " + j);
                                }
                            }
                        }

                    }

                    // Package filtering applies only in packet mode; in route mode traffic is
                    // selected by IP routes instead.
                    if (m_acc_mode == 0) {
                        //封包模式下才有效
                        for (int i = 0; i < gameInfo2.package_name.length; i++) {
                            String packageName = gameInfo2.package_name[i].trim();
                            if (!param.package_name_list.contains(packageName)) {
                                TunnelLog.log("add_package : " + packageName);
                                param.package_name_list.add(packageName);
                            }
                        }
                        //添加助手包名称
                        if (gameInfo2.assistant_packet_name != null) {
                            for (int i = 0; i < gameInfo2.assistant_packet_name.length; i++) {
                                if (gameInfo2.assistant_packet_name[i] != null) {
                                    String assistantPacketName = gameInfo2.assistant_packet_name[i].trim();
                                    if (!param.package_name_list.contains(assistantPacketName)) {
                                        TunnelLog.log("add_assistant_package : " + assistantPacketName);
                                        param.package_name_list.add(assistantPacketName);
                                    }
                                }

                            }
                        }
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            // A failure here is only logged, leaving param partly filled.
            TunnelLog.logToFile("getTunnelAccParam failed : " + e.getMessage());
        }
    }




    /**
     * Returns null on empty or malformed JSON rather than an empty list.
     */
    private ArrayList<GamesManager.GameInfo2> parseGameList(String gameInfoJson) {
        if (!TextUtils.isEmpty(gameInfoJson)) {
            try {
                Type type = new TypeToken<ArrayList<GamesManager.GameInfo2>>() {
                }.getType();
                return GsonContext.getGson().fromJson(gameInfoJson, type);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    //是否忽略黑名单
    private int getIgnoreBlackList() {
        // Returns 1 only in packet mode when any local game asks to ignore the blacklist;
        // otherwise 0.
        int option = 0;
        if (m_acc_mode == 0) {
            if (localGameList != null && localGameList.size() > 0) {
                for (GamesManager.GameInfo2 info : localGameList) {
                    if (info.ignore_blacklist) {
                        option = 1;
                        break;
                    }
                }
            }
        }
        return option;
    }


    /**
     * Without a latch there is nothing to release, so this does nothing before startAccTunnel has
     * run.
     */
    private void signalStopService() {
        if (m_tunnelThreadStopSignal != null) {
            m_tunnelThreadStopSignal.countDown();
        }
    }

    /**
     * Protects or binds the native sockets first so their traffic bypasses the VPN, then runs the
     * blocking tunnel work on its own thread.
     */
    private synchronized void startAccTunnel() {
        if (m_protect_socket != null) {
            TunnelLog.log("get protect socket num:" + m_protect_socket.length);
            for (int socket : m_protect_socket) {
                // protect keeps the socket's traffic from being routed back into this VPN.
                if (m_acc_mode == 1) {
                    m_parentService.protect(socket);
                }
                if (m_mtunnel_mode == 1) {
                    bindSocketToNetwork(socket);
                }
            }
        }
        // The latch exists before the thread starts, so onDestroy can always release a running
        // worker.
        m_tunnelThreadStopSignal = new CountDownLatch(1);
        m_tunnelThread = new Thread(new Runnable() {
            @Override
            public void run() {

                // Without a first game the thread ends at once and no result is reported.
                if (localGameList != null && localGameList.size() > 0 && localGameList.get(0) != null) {
                    int acc_game_id = localGameList.get(0).id;
                    runAccTunnel(acc_game_id);
                }
            }
        });
        m_tunnelThread.start();
    }


    /**
     * Worker-thread body: starts the tunnel, waits for native status, reports success, then blocks
     * until stopped. The finally block always tears down, which is why this thread must run until
     * onDestroy has signalled it.
     */
    private void runAccTunnel(int acc_game_id) {
        m_isStopping.set(false);
        try {
            //创建并启动加速流程

            boolean result = Tunnel.getInstance().startAccTunnel(m_tunnel_acc_param, acc_game_id, user_ip);
            if (!result) {
                m_tunnelManagerReceiver.onTunnelManagerResult(11007);
                return;
            }

            int status = 0;
            int i = 200;
            // Polls up to 200 times, 30 ms apart, which is about 6 seconds; a status above 1 ends
            // the wait early.
            for (; i > 0; i--) {
                status = DQAcceleratorJni.GetAccStatus();
                if (status > 1) {
                    break;
                }
                Thread.sleep(30);
            }
            TunnelLog.log("Tunnel return status[" + status + "], i[" + i + "]");
            // i reaches 0 only when the status never exceeded 1, which is reported as 11004
            // through the Tunnel.Exception handler.
            if (i <= 0) {
                throw new Tunnel.Exception("get acc status timeout");
            }

            // Success (0) is reported only for statuses 2 to 9; higher statuses still wait on the
            // latch but report nothing.
            if (status > 1 && status < 10) {
                m_tunnelManagerReceiver.onTunnelManagerResult(0);
            }
            try {
                TunnelLog.log("m_tunnelThreadStopSignal.await()");
                // Blocks the worker until signalStopService counts the latch down.
                m_tunnelThreadStopSignal.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            m_isStopping.set(true);

        } catch (InterruptedException e) {
            m_tunnelManagerReceiver.onTunnelManagerResult(11006);
        } catch (Tunnel.Exception e) {
            m_tunnelManagerReceiver.onTunnelManagerResult(11004);
        } finally {
            // Runs on success, on every failure and on early returns, so the native tunnel is
            // always stopped when this thread exits.
            if (m_isReconnecting.get()) {
                TunnelLog.log("runTunnel(){finally}:Stopping tunnel");
                Tunnel.getInstance().stopAccTunnel();

            } else {
                TunnelLog.log("runTunnel(){finally}:Stopping VPN and tunnel");
                Tunnel.getInstance().stop();

            }
            m_isReconnecting.set(false);
        }
    }

    //将socket绑定到指定网络
    public static void bindSocketToNetwork(int socket) {
        // Does nothing when no network is set or below API 23, since Network.bindSocket needs a
        // FileDescriptor.
        if (m_network != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FileDescriptor fileDescriptor = new FileDescriptor();
            try {
                // Sets the private descriptor field by reflection to wrap the raw native socket
                // number in a FileDescriptor; any failure is only printed.
                Field descriptor = FileDescriptor.class.getDeclaredField("descriptor");
                descriptor.setAccessible(true);
                descriptor.setInt(fileDescriptor, socket);
                m_network.bindSocket(fileDescriptor);
                TunnelLog.log("bindSocketToNetwork success: network" + m_network + "+socketfd" + socket);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void onTunnelResult(int result) {
        // Native tunnel results go to the service unchanged.
        m_tunnelManagerReceiver.onTunnelManagerResult(result);
    }

    /**
     * Created with Handler's no-argument constructor, so messages run on the looper of the thread
     * that built the TunnelManager.
     */
    public static class TunnelManagerHandler extends Handler {


        /**
         * The weak reference lets the manager be collected while messages are still queued.
         */
        private final WeakReference<TunnelManager> tunnelManagerWeakReference;

        private TunnelManagerHandler(TunnelManager tunnelManager) {
            tunnelManagerWeakReference = new WeakReference<>(tunnelManager);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            // Messages arriving after the manager is collected are dropped.
            if (tunnelManagerWeakReference.get() == null) {
                return;
            }
            switch (what) {
                case MESSAGE_START_TUNNEL:

                    // startTunnel runs on the Handler's thread, while the long tunnel work is
                    // moved to its own thread in startAccTunnel.
                    tunnelManagerWeakReference.get().startTunnel();

                    break;

                default:
                    break;
            }
        }
    }
}
