/*
 * Drives the accelerator's VPN tunnel from the app side. startAcc packs the current game, device
 * and option settings into a JSON extra and starts TunnelVpnService, and stopAcc asks the service
 * to stop through a package-local broadcast. The service's replies arrive as broadcasts at
 * onReceive, which flips the starting and running flags, copies node and traffic figures into the
 * shared AccelerateInfo and posts message codes to the Handler given to startAcc. initialize must
 * run first so the receiver is registered, and setCurrentAccGame must run before startAcc because
 * the request is built from that game. Readers get copies through getAccelerateInfo and
 * getErrorInfo, which lock the same monitor the receiver holds while it updates.
 */
package mobi.welrano.accelerator.model.core;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.Tunnel.TunnelVpnService;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.basiclib.utils.GsonContext;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PathHelper;
import mobi.welrano.accelerator.util.PreferencesUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.ThreadHelper;
import mobi.welrano.accelerator.util.UIUtility;

import org.json.JSONObject;

/**
 * Acts both as the app-wide access point for acceleration state and as the receiver for the tunnel
 * service's broadcasts, so the same instance must be the one registered by initialize.
 */
public class AccelerateManager extends BroadcastReceiver {
	/**
	 * Last failure reported by the service; onReceive fills it and startAcc resets it to code 0
	 * with description "0".
	 */
	public class AccErrorInfo {
		public int error_code;
		public String error_description;
	}

	/**
	 * Mutable record of the current acceleration session, written by setStartAccelerateInfo and
	 * setAccelerateInfo and handed out only as a copy by getAccelerateInfo.
	 */
	public class AccelerateInfo {
		public String game_name_array;
		public String game_id_array;
		public String acc_node_name;
		public String acc_node_ip;
		public int acc_node_id;
		public int acc_node_port;
		public int acc_node_loss;
		public int acc_node_type;
		public int acc_node_ping;
		public long acc_data_size;
		public String acc_data_size_unit;
		public int speed_duration;
		public int signal;
		public String open_game = "";
		public ArrayList<Integer> real_acc_game;
		public String group_game = "";
		public ArrayList<Integer> group_acc_game;
		public int switch_net_times;
		public String switch_network_type;
		public String start_network_type;
		public long tcp_recv_acc;
		public long tcp_recv_no_acc;
		public long tcp_send_acc;
		public long tcp_send_no_acc;
		public long udp_recv_acc;
		public long udp_recv_no_acc;
		public long udp_send_acc;
		public long udp_send_no_acc;
		public String ip_table;
		public String http_proxy_addr;
		public int template_ping;
		public int warning_ping_num;
		public int loss_num;
		public int send_total_num;
		public int warning_ping_average;
		public int game_server;
		public int switch_connected;
		public int acc_delay;
		public int actual_delay;
		public int all_udp_thread_count;
		public int used_udp_thread_count;
		public int score;
		public long start_time;
	}

	/**
	 * 错误信息
	 */
	private AccErrorInfo acc_error_info_;
	/**
	 * Message "what" codes posted to parent_handler_ by onReceive; the UI side tells the start,
	 * periodic-update, error, restart and connection-change events apart by these values.
	 */
	public static final int MESSAGE_START_ACC_PROGRESS_END = 3000;
	public static final int MESSAGE_RECV_ACC_INFO = 3001;
	public static final int MESSAGE_ACC_SERVICE_REACC = 3002;
	public static final int MESSAGE_ACC_ERROR = 3003;
	public static final int MESSAGE_RESTART_ACC_PROGRESS_END = 3004;

	public static final int MESSAGE_SEND_RESTART_FINISH_ACTION = 3005;
	public static final int MESSAGE_SEND_CONNECTION_CHANGE = 3006;

	/**
	 * Shared session data; it is written inside onReceive's synchronized block and read under the
	 * same lock in getAccelerateInfo.
	 */
	private AccelerateInfo accelerate_info_;

	private static AccelerateManager accelerate_manager_ = null;
	/**
	 * Static, so a second initialize call on any instance returns true without registering the
	 * receiver again.
	 */
	private static boolean is_initialize_ = false;

	/**
	 * 加速状态消息处理器（Main Thread）
	 */
	private volatile Handler parent_handler_ = null;

	/**
	 * 加速启动进度标志
	 */
	private volatile boolean is_speeding_up_ = false;

	/**
	 * 开启加速标志
	 */
	private volatile boolean is_speed_up_ = false;

	/**
	 * Keys for the intent extras and the JSON object that startAccService hands to the tunnel
	 * service; the service side reads the same strings, so they must not change on one side only.
	 */
	public static final String DOWNLOAD_ICON_ACTION = "AccelerateManager.download_icon";
	public static final String ACTION_START_ACCELERATE_PARAM = "mobi.welrano.accelerator.start_accelerate_param";
	public static final String ACTION_START_USER_IP = "user_ip";
	public static final String ACTION_START_PINGHOST_CONFIG = "mobi.welrano.accelerator.ping_host_config";
	public static final String DNS_USE_SINGLE_THREAD = "dns_use_signal_thread";
	public Intent acc_service_intent_;

	public static final String GROUP_INFO = "group_info";
	public static final String GROUP_INFO_ID = "group_info_id";
	public static final String GROUP_INFO_LIST = "group_info_list";

	public static final String GAME_INFO_FILE_PATH = "game_info_file_path";

	public static final String DEV_INFO = "dev_info";
	public static final String DEV_INFO_IMEI = "dev_info_imei";
	public static final String DEV_INFO_LOCATION = "dev_info_location";
	public static final String DEV_INFO_NETWORK_TYPE = "dev_info_network_type";
	public static final String DEV_INFO_EMU = "dev_info_emu";

	public static final String OPT_INFO = "opt_info";
	public static final String OPT_IGNORE_BLACKLIST = "ignore_blacklist";
	public static final String OPT_INFO_MULTI_OPT = "opt_info_multi_opt";
	public static final String OPT_INFO_ACC_MODE = "opt_info_route_mode";
	public static final String OPT_INFO_MTUNNEL_MODE = "opt_info_4g_mode";

	public static final String OPT_INFO_DNS_1 = "opt_info_dns_1";
	public static final String OPT_INFO_DNS_2 = "opt_info_dns_2";

	private boolean acc_down;

	private long it_ime_;
	private String userReportIP;

	public HashMap<String, String> open_game_ = new HashMap<>();
	public String group_game_ = "";

	/**
	 * Lazily creates the shared instance with a double check, so the class lock is taken only
	 * while the instance is still null.
	 */
	public static AccelerateManager getInstance() {
		if (accelerate_manager_ == null) {
			synchronized (AccelerateManager.class) {
				if (accelerate_manager_ == null) {
					accelerate_manager_ = new AccelerateManager();
				}
			}
		}

		return accelerate_manager_;
	}

	public AccelerateManager() {
		this.acc_error_info_ = new AccErrorInfo();
		this.accelerate_info_ = new AccelerateInfo();
	}

	/**
	 * Lets callers force the running flag; it takes the same lock as stopAcc so the two don't
	 * interleave.
	 */
	public void setIsSpeedUp(boolean is_speed_up) {
		synchronized (this) {
			is_speed_up_ = is_speed_up;
		}
	}

	/**
	 * Registers the broadcast receiver once per process and remembers success in the static flag;
	 * a failed registration leaves the flag false so the next call retries.
	 */
	public boolean initialize() {
		if (is_initialize_) {
			return true;
		}

		// 注册事件监听（广播接受）
		if (!registerBroadcast()) {
			is_initialize_ = false;
			return false;
		}

		is_initialize_ = true;

		return true;
	}

	public void loadData() {
		PreferencesUtil.getSettingBoolean("game_speed_up", false);
	}

	private GamesManager.GameInfo2 currentAccGame = new GamesManager.GameInfo2();

	/**
	 * 开启加速
	 * 
	 * @param message_handler
	 */
	public boolean startAcc(String userReportIP, int region, int carrier, Handler message_handler) {
		if (null == currentAccGame) {
			LogUtil.e("AccelerateManager", "startAcc() -> currentAccGame is null!!");
			return false;
		}

		ApiLogUtils.e("获取IP信息_启动加速时使用的参数", "ip_are = "+region+"\tip_provider = "+carrier+"\tip = "+userReportIP);
		this.userReportIP = userReportIP;
		recvCount = 0;
		// Cleared here so that the first start_acc_info broadcast takes the "first start" branch
		// in onReceive and posts MESSAGE_START_ACC_PROGRESS_END instead of the restart message.
		is_speed_up_ = false;

		// The handler must be in place before the service starts, since the service's replies are
		// delivered to it through onReceive.
		setMessagHandler(message_handler);

		if (!startAccService(region, carrier, userReportIP)) {
			return false;
		}

		acc_error_info_.error_code = 0;
		acc_error_info_.error_description = "0";

		accelerate_info_.acc_node_ping = 0;
		accelerate_info_.acc_data_size = 0;
		accelerate_info_.acc_data_size_unit = "KB";

		is_speeding_up_ = true;
		return true;
	}

	/**
	 * 停止加速
	 */
	public void stopAcc() {
		synchronized (this) {
			if (is_speed_up_ || is_speeding_up_) {
				is_speed_up_ = false;
				is_speeding_up_ = false;
				stopAccService();
				// Resets the count of acc_info broadcasts so the next session starts counting from
				// zero.
				recvCount = 0;
			}
		}
	}

	public boolean isSpeedUP() {
		return is_speed_up_;
	}
	

	public boolean isSpeedingUP(){
		return is_speeding_up_;
	}

	/**
	 * Counter kept for callers; nothing in this class changes it on its own, only
	 * setReconnectTimes (add one) and resetReconnectTimes (back to zero).
	 */
	private int reconnect_times = 0;

	public void setReconnectTimes() {
		reconnect_times++;
	}

	public void resetReconnectTimes() {
		reconnect_times = 0;
	}

	public int getReconnectTimes() {
		return reconnect_times;
	}

	/**
	 * 设置加速组件消息处理器
	 * 
	 * @param new_handler
	 */
	public void setMessagHandler(Handler new_handler) {
		synchronized (this) {
			parent_handler_ = new_handler;
		}
	}

	/**
	 * For a host game, copies accType from the first locally saved game with the same id into the
	 * passed object before storing it, so the saved choice wins over whatever the caller set. The
	 * passed object itself is changed and kept, not a copy.
	 */
	public void setCurrentAccGame(final GamesManager.GameInfo2 game) {

		if (game.isHostGame) {
			ArrayList<GamesManager.GameInfo2> localGameList = SharedPreferencesUtils.getLocalGameList();
			if (null != localGameList && !localGameList.isEmpty()) {
				for (GamesManager.GameInfo2 info : localGameList) {
					if (info.id == game.id) {
						game.accType = info.accType;
						break;
					}
				}
			}
		}
		currentAccGame = game;
	}

	public GamesManager.GameInfo2 getCurrentAccGame() {
		return currentAccGame;
	}

	/**
	 * True only while a start is pending or running and the stored game has the given id; for
	 * example, after stopAcc it is false for every id.
	 */
	public boolean isGameAccing(final int gameId) {
		return null != currentAccGame && (isSpeedUP() || isSpeedingUP()) && gameId == currentAccGame.id;
	}

	/**
	 * Builds a fresh object and copies the session fields under the lock, so a caller never sees a
	 * half-updated set while onReceive is writing.
	 */
	public AccelerateInfo getAccelerateInfo() {
		AccelerateInfo new_accinfo = new AccelerateInfo();

		synchronized (this) {
			new_accinfo.game_name_array = accelerate_info_.game_name_array;
			new_accinfo.game_id_array = accelerate_info_.game_id_array;
			new_accinfo.acc_node_name = accelerate_info_.acc_node_name;
			new_accinfo.acc_node_ip = accelerate_info_.acc_node_ip;
			new_accinfo.acc_node_id = accelerate_info_.acc_node_id;
			new_accinfo.acc_node_port = accelerate_info_.acc_node_port;
			new_accinfo.acc_node_loss = accelerate_info_.acc_node_loss;
			new_accinfo.acc_node_type = accelerate_info_.acc_node_type;
			new_accinfo.acc_node_ping = accelerate_info_.acc_node_ping;
			new_accinfo.acc_data_size = accelerate_info_.acc_data_size;
			new_accinfo.acc_data_size_unit = accelerate_info_.acc_data_size_unit;
			new_accinfo.switch_net_times = accelerate_info_.switch_net_times;
			new_accinfo.switch_network_type = accelerate_info_.switch_network_type;
			new_accinfo.start_network_type = accelerate_info_.start_network_type;
			new_accinfo.tcp_recv_acc = accelerate_info_.tcp_recv_acc;
			new_accinfo.tcp_recv_no_acc = accelerate_info_.tcp_recv_no_acc;
			new_accinfo.tcp_send_acc = accelerate_info_.tcp_send_acc;
			new_accinfo.tcp_send_no_acc = accelerate_info_.tcp_send_no_acc;
			new_accinfo.udp_recv_acc = accelerate_info_.udp_recv_acc;
			new_accinfo.udp_recv_no_acc = accelerate_info_.udp_recv_no_acc;
			new_accinfo.udp_send_acc = accelerate_info_.udp_send_acc;
			new_accinfo.udp_send_no_acc = accelerate_info_.udp_send_no_acc;
			new_accinfo.ip_table = accelerate_info_.ip_table;
			new_accinfo.http_proxy_addr =accelerate_info_.http_proxy_addr;
			new_accinfo.template_ping = accelerate_info_.template_ping;
			new_accinfo.warning_ping_num = accelerate_info_.warning_ping_num;
			new_accinfo.loss_num = accelerate_info_.loss_num;
			new_accinfo.send_total_num = accelerate_info_.send_total_num;
			new_accinfo.warning_ping_average = accelerate_info_.warning_ping_average;
			new_accinfo.game_server = accelerate_info_.game_server;
			new_accinfo.switch_connected = accelerate_info_.switch_connected;
			new_accinfo.acc_delay = accelerate_info_.acc_delay;
			new_accinfo.actual_delay = accelerate_info_.actual_delay;
			new_accinfo.all_udp_thread_count = accelerate_info_.all_udp_thread_count;
			new_accinfo.used_udp_thread_count = accelerate_info_.used_udp_thread_count;
			new_accinfo.score = accelerate_info_.score;
			new_accinfo.start_time = accelerate_info_.start_time;
		}

		return new_accinfo;
	}

	/**
	 * Applies the one-time start_acc_info reply. Text and id fields keep their previous value when
	 * the key is missing, with a null previous text turned into ""; ping, start time and proxy
	 * address fall back to 0, 0 and "".
	 */
	public void setStartAccelerateInfo(JSONObject json_object) {
		accelerate_info_.game_name_array = JsonParser.getString(json_object, "game_name_array",
				accelerate_info_.game_name_array == null ? "" : accelerate_info_.game_name_array);
		accelerate_info_.game_id_array = JsonParser.getString(json_object, "game_id_array",
				accelerate_info_.game_id_array == null ? "" : accelerate_info_.game_id_array);
		accelerate_info_.acc_node_name = JsonParser.getString(json_object, "acc_line_name",
				accelerate_info_.acc_node_name == null ? "" : accelerate_info_.acc_node_name);
		accelerate_info_.acc_node_ip = JsonParser.getString(json_object, "ip",
				accelerate_info_.acc_node_ip == null ? "" : accelerate_info_.acc_node_ip);
		accelerate_info_.acc_node_id = JsonParser.getInt(json_object, "accid", accelerate_info_.acc_node_id);
		accelerate_info_.acc_node_port = JsonParser.getInt(json_object, "port", accelerate_info_.acc_node_port);
		accelerate_info_.acc_node_loss = JsonParser.getInt(json_object, "loss", accelerate_info_.acc_node_loss);
		accelerate_info_.acc_node_type = JsonParser.getInt(json_object, "acctype", accelerate_info_.acc_node_type);

		// The score below reads acc_node_ping, so the ping has to be stored before calculateScore
		// runs.
		accelerate_info_.acc_node_ping = JsonParser.getInt(json_object, "ping", 0);

		//获取加速服务传回的时间进行设置
		accelerate_info_.start_time = JsonParser.getLong(json_object, "vpn_time", 0) / 1000;

		// 计算评分
		accelerate_info_.score = Integer.valueOf(calculateScore());

		// 设置 http代理地址
		accelerate_info_.http_proxy_addr = JsonParser.getString(json_object, "http_proxy_addr", "");

	}

	/**
	 * Applies a periodic acc_info reply with the same keep-previous rule for node fields as
	 * setStartAccelerateInfo; all traffic and quality fields are replaced outright and take their
	 * defaults (0, "" or 999) when the key is absent.
	 */
	public void setAccelerateInfo(JSONObject json_object) {
		accelerate_info_.game_name_array = JsonParser.getString(json_object, "game_name_array",
				accelerate_info_.game_name_array == null ? "" : accelerate_info_.game_name_array);
		accelerate_info_.game_id_array = JsonParser.getString(json_object, "game_id_array",
				accelerate_info_.game_id_array == null ? "" : accelerate_info_.game_id_array);
		accelerate_info_.acc_node_name = JsonParser.getString(json_object, "acc_line_name",
				accelerate_info_.acc_node_name == null ? "" : accelerate_info_.acc_node_name);
		accelerate_info_.acc_node_ip = JsonParser.getString(json_object, "ip",
				accelerate_info_.acc_node_ip == null ? "" : accelerate_info_.acc_node_ip);
		accelerate_info_.acc_node_id = JsonParser.getInt(json_object, "accid", accelerate_info_.acc_node_id);
		accelerate_info_.acc_node_port = JsonParser.getInt(json_object, "port", accelerate_info_.acc_node_port);
		accelerate_info_.acc_node_loss = JsonParser.getInt(json_object, "loss", accelerate_info_.acc_node_loss);
		accelerate_info_.acc_node_type = JsonParser.getInt(json_object, "acctype", accelerate_info_.acc_node_type);
		accelerate_info_.acc_node_ping = JsonParser.getInt(json_object, "ping", 0);

		// Stores the raw count first; calculateDataStream then overwrites it in place with the
		// scaled value and unit, so it must run exactly once per update.
		accelerate_info_.acc_data_size = JsonParser.getLong(json_object, "acc_num", 0);
		calculateDataStream();

		// 计算评分
		accelerate_info_.score = Integer.valueOf(calculateScore());
		//获取加速服务传回的时间进行设置
		accelerate_info_.start_time = JsonParser.getLong(json_object, "vpn_time", 0) / 1000;

		accelerate_info_.switch_net_times = JsonParser.getInt(json_object, "mSwitchNetTime", 0);
		accelerate_info_.start_network_type = JsonParser.getString(json_object, "mStartNetworkType", "");
		accelerate_info_.switch_network_type = JsonParser.getString(json_object, "mSwithNetworkType", "");

		// Counters are read as int and widened into the long fields.
		accelerate_info_.tcp_recv_acc = JsonParser.getInt(json_object, "tcp_recv_acc", 0);
		accelerate_info_.tcp_recv_no_acc = JsonParser.getInt(json_object, "tcp_recv_no_acc", 0);
		accelerate_info_.tcp_send_acc = JsonParser.getInt(json_object, "tcp_send_acc", 0);
		accelerate_info_.tcp_send_no_acc = JsonParser.getInt(json_object, "tcp_send_no_acc", 0);

		accelerate_info_.udp_recv_acc = JsonParser.getInt(json_object, "udp_recv_acc", 0);
		accelerate_info_.udp_recv_no_acc = JsonParser.getInt(json_object, "udp_recv_no_acc", 0);
		accelerate_info_.udp_send_acc = JsonParser.getInt(json_object, "udp_send_acc", 0);
		accelerate_info_.udp_send_no_acc = JsonParser.getInt(json_object, "udp_send_no_acc", 0);

		accelerate_info_.ip_table = JsonParser.getString(json_object, "ip_table", "");

		// 设置 http代理地址
		accelerate_info_.http_proxy_addr = JsonParser.getString(json_object, "http_proxy_addr", "");

		accelerate_info_.template_ping = JsonParser.getInt(json_object, "TEMPLATE_PING", 0);
		accelerate_info_.warning_ping_num = JsonParser.getInt(json_object, "WARNING_PING_NUM", 0);
		accelerate_info_.loss_num = JsonParser.getInt(json_object, "LOSS_NUM", 0);
		accelerate_info_.send_total_num = JsonParser.getInt(json_object, "SEND_TOTAL_NUM", 0);
		// These fields take 999 when the key is missing, unlike the counters above, which take 0.
		accelerate_info_.warning_ping_average = JsonParser.getInt(json_object, "WARNING_PING_AVERAGE", 999);
		accelerate_info_.game_server = JsonParser.getInt(json_object, "GAME_SERVER", 999);

		accelerate_info_.switch_connected = JsonParser.getInt(json_object, "switch_connected", 999);

		accelerate_info_.acc_delay = JsonParser.getInt(json_object, "acc_delay", 999);
		accelerate_info_.actual_delay = JsonParser.getInt(json_object, "actual_delay", 999);
		accelerate_info_.all_udp_thread_count = JsonParser.getInt(json_object, "all_udp_thread_count", 999);
		accelerate_info_.used_udp_thread_count = JsonParser.getInt(json_object, "used_udp_thread_count", 999);

	}

	/**
	 * 计算评分
	 */
	public int calculateScore() {
		int ping = accelerate_info_.acc_node_ping;
		int network_type = DeviceHelper.getInstance().getNetwork().getNetworkState();
		int score = 0;

		// 1 为 WIFI 网络
		if (network_type == 1) {
			if ((ping >= 0) && (ping <= 35)) {
				score = (35 - ping) * 10 / 35 + 90;
			} else if ((35 < ping) && (ping <= 65)) {
				score = (65 - ping) / 3 + 80;
			} else if ((65 < ping) && (ping <= 105)) {
				score = (105 - ping) / 4 + 70;
			} else if ((105 < ping) && (ping <= 155)) {
				score = (155 - ping) / 5 * 2 + 50;
			} else if ((155 < ping) && (ping < 200)) {
				score = (200 - ping) * 50 / 45;
			} else {
				score = 0;
			}
		} else {
			if ((ping >= 0) && (ping <= 50)) {
				score = (50 - ping) / 5 + 90;
			} else if ((50 < ping) && (ping <= 80)) {
				score = (80 - ping) / 3 + 80;
			} else if ((80 < ping) && (ping <= 120)) {
				score = (120 - ping) / 4 + 70;
			} else if ((120 < ping) && (ping <= 170)) {
				score = (170 - ping) / 5 * 2 + 50;
			} else if ((170 < ping) && (ping < 220)) {
				score = 220 - ping;
			} else {
				score = 0;
			}
		}

		// The top of each table can reach 100 (ping 0 gives 10+90), so the result is capped at 99.
		if (score >= 100) {
			score = 99;
		}

		if (score <= 0) {
			score = 0;
		}

		return score;
	}

	/**
	 * Scales the byte count by 1000 at each step and keeps whole units. For example 2,500,000
	 * becomes 2500 KB, which is above 1000 and so becomes 2 MB. Exactly 1,000,000 stays at 1000 KB
	 * because the test is strictly greater than. The fractional part is dropped, so 1,999,999
	 * bytes shows as 1999 KB.
	 */
	public void calculateDataStream() {
		String unit = "KB";
		long data_size = accelerate_info_.acc_data_size / 1000;

		if (data_size > 1000) {
			data_size = data_size / 1000;
			unit = "MB";
			if (data_size > 1000) {
				data_size = data_size / 1000;
				unit = "GB";
			}
		}

		accelerate_info_.acc_data_size = data_size;
		accelerate_info_.acc_data_size_unit = unit;
	}

	// 强制关闭vpn服务
	public void forceKillVpnService() {
		ActivityManager service_manager = (ActivityManager) AccelerateApplication.mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> service_list = service_manager.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo service : service_list) {
			if (TunnelVpnService.class.getName().equals(service.service.getClassName())) {
				android.os.Process.killProcess(service.pid);
				LogUtil.e("process", "服务存在 - 杀死服务 service.pid:" + service.pid);
				AccelerateApplication.sendToDqLog("AccelerateManager.forceKillVpnService   service.pid:" + service.pid);
			}
		}
	}

	/**
	 * Counts each successful start and sends the traffic report on a pool thread only when the
	 * previous count is above the last reported count. Trace from a fresh install: the first start
	 * reads 0, and 0 > 0 fails, so nothing is sent and the count becomes 1. The second start reads
	 * 1 > 0, so it sends a report and records 1. The third reads 2 > 1 and sends again. The stored
	 * report count is updated before the background work runs, so a start arriving meanwhile
	 * doesn't send the same report twice.
	 */
	public void handleReportTraffic(){
		// 收集记录总加速次数
		int speed_up_times = PreferencesUtil.getSettingInt("speed_up_times", 0);
		PreferencesUtil.setSettingInt("speed_up_times", speed_up_times + 1);
		PreferencesUtil.setSettingString("start_network_type",
				DeviceHelper.getInstance().getNetwork().getNetworkStateString());
		if (speed_up_times > PreferencesUtil.getSettingInt("report_traffic_times", 0)) {
			PreferencesUtil.setSettingInt("report_traffic_times", speed_up_times);
			ThreadHelper.getThreadPool().execute(new Runnable() {
				@Override
				public void run() {

					reportDelay999();

					// 上报流量和时长
					WebCommunicator.reportAccTraffic(AccelerateApplication.mContext, null, userReportIP);

					// Clears the saved AccelerateInfo only after the traffic report call returns
					// on this worker thread.
					PreferencesUtil.removeObject(AccelerateApplication.mContext, AccelerateManager.AccelerateInfo.class);
				}
			});
		}
	}

	/**
	 * Expects a "count:network" string; the first part becomes "999count" and the second
	 * "network", and a missing part is simply left out. An empty or null string sends nothing.
	 */
	private void reportDelay999() {

		String delayExceptionCountAndNetwork = DolphinController.getNetDelayExceptionCountAndNetwork();
		if (TextUtils.isEmpty(delayExceptionCountAndNetwork)) {
			return;
		}
		String[] split = delayExceptionCountAndNetwork.split(":");
		HashMap<String, Object> params = new HashMap<>();
		if (split.length > 0) {
			params.put("999count", split[0]);
		}
		if (split.length > 1) {
			params.put("network", split[1]);
		}
		// 999延时次数上报
		WebCommunicator.reportEvent("delay_999", "", params);
	}

	/**
	 * The broadcast is limited to this app's package, so only components inside the app receive
	 * the request.
	 */
	public void sendBroadcastToGetAccelerateInfo() {
		Intent it = new Intent();
		it.setAction("mobi.welrano.accelerator.dq_get_info");
		it.setPackage(AccelerateApplication.mContext.getPackageName());
		AccelerateApplication.mContext.sendBroadcast(it);
	}


	/**
	 * 获取错误信息
	 */
	public AccErrorInfo getErrorInfo() {
		AccErrorInfo new_error_info = new AccErrorInfo();
		synchronized (this) {
			new_error_info.error_code = acc_error_info_.error_code;
			new_error_info.error_description = acc_error_info_.error_description;
		}
		return new_error_info;
	}

	/**
	 * Builds the JSON start request with three parts: group_info for the current game, dev_info
	 * for the device and region, and opt_info for the routing options. It attaches that request,
	 * the user IP and the ping-host config to an intent for TunnelVpnService and starts it.
	 * Returns true only when the start call yields a component name; any exception while filling
	 * the extras gives false.
	 */
	private boolean startAccService(int ip_area, int ip_provider, String user_ip) {
		Log.e("jwh_start_test", "AccelerateManager.startAcc  startAccService");
		AccelerateApplication.sendToDqLog("AccelerateManager.startAcc   startAccService");
		// The start time is kept so onReceive can report how long the service took when
		// start_acc_info arrives.
		AppManager.getInstance().setOpenVPNStartTime(System.currentTimeMillis());
		acc_service_intent_ = new Intent(AccelerateApplication.mContext, TunnelVpnService.class);
		if (null == acc_service_intent_) {
			return false;
		}
		JSONObject root_object = new JSONObject();

		{// 游戏相关信息
			JSONObject group_object = new JSONObject();
			JsonParser.setValueforKey(group_object, GAME_INFO_FILE_PATH, PathHelper.documentsDirectory());
			JsonParser.setValueforKey(group_object, GROUP_INFO_ID, currentAccGame.group_id);
			//组里面取决于group的配置
			JsonParser.setValueforKey(group_object, DNS_USE_SINGLE_THREAD, currentAccGame.dns_use_signal_thread);
			// The service expects a list, so the single current game is wrapped in a one-element
			// list and serialized to JSON with Gson.
			ArrayList<GamesManager.GameInfo2> group_list = new ArrayList<GamesManager.GameInfo2>();
			group_list.add(currentAccGame);
			String group_info = GsonContext.getGson().toJson(group_list);
			JsonParser.setValueforKey(group_object, GROUP_INFO_LIST, group_info);
			JsonParser.setValueforKey(root_object, GROUP_INFO, group_object);
		}

		// 设备相关信息
		JSONObject dev_object = new JSONObject();
		JsonParser.setValueforKey(dev_object, DEV_INFO_IMEI, AccelerateApplication.IMEI);
		JsonParser.setValueforKey(dev_object, DEV_INFO_NETWORK_TYPE, ip_provider);
		JsonParser.setValueforKey(dev_object, DEV_INFO_LOCATION, ip_area);
		JsonParser.setValueforKey(root_object, DEV_INFO, dev_object);

		{// 加速选项相关信息
			JSONObject option_object = new JSONObject();
			JsonParser.setValueforKey(option_object, OPT_INFO_MULTI_OPT, AccelerateApplication.MULTI_OPTION);
			int finalAccMode = DolphinController.getFinalAccMode();
			// Host games always use mode 1; other games use the mode DolphinController decides.
			JsonParser.setValueforKey(option_object, OPT_INFO_ACC_MODE, currentAccGame.isHostGame ? 1 : finalAccMode);

			// These two flags are written into dev_object, not option_object, so the service reads
			// them under dev_info.
			JsonParser.setValueforKey(dev_object, OPT_IGNORE_BLACKLIST, getIgnoreBlackListValue(currentAccGame, finalAccMode));

			// dev_info_emu is true exactly when the final mode is 1, even for a host game whose
			// route mode was forced to 1 above.
			JsonParser.setValueforKey(dev_object, DEV_INFO_EMU, finalAccMode == 1);
			JsonParser.setValueforKey(option_object, OPT_INFO_DNS_1, GamesManager.getInstance().getDnsServer1());
			JsonParser.setValueforKey(option_object, OPT_INFO_DNS_2, GamesManager.getInstance().getDnsServer2());
			JsonParser.setValueforKey(root_object, OPT_INFO, option_object);
		}

		String json_string = JsonParser.objectToString(root_object);
		try {
			acc_service_intent_.setPackage(AccelerateApplication.mContext.getPackageName());

			acc_service_intent_.putExtra(ACTION_START_ACCELERATE_PARAM, json_string);
			acc_service_intent_.putExtra(ACTION_START_USER_IP, user_ip);
			acc_service_intent_.putExtra(ACTION_START_PINGHOST_CONFIG, ConfigsManager.getInstance().getPingDNSConfig());
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}

		ComponentName cn = UIUtility.startService(AccelerateApplication.mContext, acc_service_intent_);
		Log.e("jwh_start_test", "AccelerateManager.startAcc  startForegroundService");
		AccelerateApplication.sendToDqLog("AccelerateManager.startAcc   startForegroundService");
		if (cn != null) {
			return true;
		}
		return false;
	}

	/**
	 * Mode 1 always yields 0; otherwise the game's ignore_blacklist flag becomes 1 or 0.
	 */
	private int getIgnoreBlackListValue(GamesManager.GameInfo2 gameInfo2, int finalAccMode) {
		{
			if (1 == finalAccMode) {
				return 0;

			}
		}

		return gameInfo2.ignore_blacklist ? 1 : 0;

	}

	/**
	 * Nulls the stored intent before broadcasting the stop request, so a second call finds null
	 * and sends nothing.
	 */
	private void stopAccService() {
		if(acc_service_intent_ != null){
			acc_service_intent_ = null;
			Intent it = new Intent();
			it.setAction("mobi.welrano.accelerator.dq_stop_self");
			it.setPackage(AccelerateApplication.mContext.getPackageName());
			AccelerateApplication.mContext.sendBroadcast(it);
		}
	}

	/*
	 * 注册广播事件
	 */
	private boolean registerBroadcast() {
		IntentFilter inf = new IntentFilter();
		inf.addAction("mobi.welrano.accelerator.dq_send_info");
		inf.addAction("mobi.welrano.accelerator.dq_restart_finish");
		inf.addAction("mobi.welrano.accelerator.connection_change");
		inf.addAction("mobi.welrano.accelerator.user_reset_accLine");

		// The receiver is registered as not exported, so only this app's broadcasts reach it (below
		// API 33 through the app's own signature permission).
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			AccelerateApplication.mContext.registerReceiver(this, inf, Context.RECEIVER_NOT_EXPORTED);
		} else {
			ContextCompat.registerReceiver(AccelerateApplication.mContext, this, inf, ContextCompat.RECEIVER_NOT_EXPORTED);
		}
		return true;
	}

	/*
	 * 取消注册广播事件
	 */
	private void unRegisterBroadcast() {
		AccelerateApplication.mContext.unregisterReceiver(this);
	}

	/**
	 * Number of acc_info broadcasts handled since the last start or stop.
	 */
	int recvCount = 0;

	/**
	 * 广播事件分发
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		switch (action) {
		case "mobi.welrano.accelerator.dq_send_info":
			// Held across the whole update so getAccelerateInfo and getErrorInfo never copy a
			// half-applied reply.
			synchronized (AccelerateManager.this) {
				String json_string = intent.getStringExtra("mobi.welrano.accelerator.dq_info_ext");
				JSONObject ext_json_object = JsonParser.parseString(json_string);

				JSONObject error_json_object = JsonParser.getObject(ext_json_object, "error_info");


				if (error_json_object == null) {
					JSONObject start_acc_json_object = JsonParser.getObject(ext_json_object, "start_acc_info");
					JSONObject json_object = JsonParser.getObject(ext_json_object, "acc_info");
					// 如果消息处理器为空，则只记录日志
					if (parent_handler_ != null) {
						if (start_acc_json_object != null) {

							TunnelLog.log("jwh_start_test", "123456 onReceive  start_acc_info");
							AccelerateApplication.sendToDqLog("onReceive  start_acc_info");

							//上报次数
							handleReportTraffic();

							// 加速服务已经启动
							Reporter.reportTime(AppManager.getInstance().getOpenVPNStartTime(), "open_vpn_time");

							// If the running flag is already set, this start_acc_info belongs to a
							// restart of a live session, so only the restart code is posted and
							// the flags stay as they are.
							if (is_speed_up_ == false) {
								is_speed_up_ = true;
								is_speeding_up_ = false;
								parent_handler_.sendEmptyMessageDelayed(MESSAGE_START_ACC_PROGRESS_END, 0);
							} else {
								// 通知页面切换
								parent_handler_.sendEmptyMessageDelayed(MESSAGE_RESTART_ACC_PROGRESS_END, 0);
							}

							//设置启动加速的信息
							setStartAccelerateInfo(start_acc_json_object);

						} else if (json_object != null) {
							// recvCount is advanced once for every acc_info reply.
							int mod = recvCount++ % 5;

							setAccelerateInfo(json_object);
							// 通知页面切换
							parent_handler_.sendEmptyMessageDelayed(MESSAGE_RECV_ACC_INFO, 0);

						} else {
							TunnelLog.log(
									"AccelerateManager DQ_SEND_INFO_ACTION " + "json_string :"
											+ ((json_string == null) ? "null" : json_string) + "\r\n"
											+ "ext_json_object :" + ((ext_json_object == null) ? "null"
													: ext_json_object.toString()));
							// 返回错误

							acc_error_info_.error_code = 1;
							// 通知页面切换
							parent_handler_.sendEmptyMessageDelayed(MESSAGE_START_ACC_PROGRESS_END, 0);
						}
					} else {
						TunnelLog.log(
								"AccelerateManager DQ_SEND_INFO_ACTION " + "parent_handler_ == null :" + ((parent_handler_ == null) ? "true" : "false"));
					}

				} else {

					// 返回错误
					TunnelLog.logToFile("AccelerateManager " + "DQ_SEND_INFO_ACTION error_info != null " + " :::"
							+ JsonParser.objectToString(error_json_object));
					// Errors that arrive after stopAcc, or before any start, are logged but
					// neither recorded nor posted.
					if (is_speed_up_ || is_speeding_up_) {
						// The code is read from the key "error_info" inside the error object and
						// defaults to 0; the description is its absolute value as text, e.g. -5
						// becomes "5".
						acc_error_info_.error_code = JsonParser.getInt(error_json_object, "error_info", 0);
						acc_error_info_.error_description = String.valueOf(Math.abs(acc_error_info_.error_code));
						if (parent_handler_ != null) {
							parent_handler_.sendEmptyMessageDelayed(AccelerateManager.MESSAGE_ACC_ERROR, 0);

							TunnelLog.logToFile("doStopAcc -> AccelerateManager:  " + JsonParser.objectToString(error_json_object));
						}
					}
				}
			}
			break;
		case "mobi.welrano.accelerator.dq_restart_finish":
			// Each forwarding case checks for a handler first, because no handler is set until
			// startAcc or setMessagHandler runs.
			if (parent_handler_ != null) {
				parent_handler_.sendEmptyMessage(MESSAGE_SEND_RESTART_FINISH_ACTION);
			}

			break;
		case "mobi.welrano.accelerator.connection_change":
			if (parent_handler_ != null) {
				parent_handler_.sendEmptyMessage(MESSAGE_SEND_CONNECTION_CHANGE);
			}
			break;
		default:
			break;
		}
	}

}
