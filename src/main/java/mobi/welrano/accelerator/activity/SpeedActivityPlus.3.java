package mobi.welrano.accelerator.activity;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import com.welrano.www.DQAccelerator.HostProxyInfo;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.Tunnel.TunnelManager;
import mobi.welrano.accelerator.apiplus.api.response.GetGameTagsResp;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.fragment.BaseFragment;
import mobi.welrano.accelerator.fragment.ListenerFragment;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.Bean.RegistBean;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.GameDownloadManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.service.TranslateFloatWindowService;
import mobi.welrano.accelerator.util.CommonAdUtil;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.GlideUtil;
import mobi.welrano.accelerator.util.PixelUtils;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.ThreadHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.RoundProgressBar;

/**
 * Acceleration screen that drives the UI through idle, starting, accelerated and restarting states
 * and polls the switch (console) proxy state while on WiFi.
 */
public class SpeedActivityPlus extends AppBaseActivity implements View.OnClickListener,
		DlophinView, ListenerFragment.FragmentListenter, BaseFragment.FragmentListenter,
		LifecycleOwner, OnRefreshLoadMoreListener {

	/**
	 * Last switch proxy address the "connecting" panel was shown for; "" means none yet in this
	 * acceleration.
	 */
	private String switch_last_http_proxy_addr;
	/**
	 * Last switch_connected value handled; -1 means none yet, so the first value of 1 always shows
	 * the connected panel.
	 */
	private int switch_last_switch_connected;

	private ConstraintLayout single_game_mask_cl;

	private RegistBean gameRegistBean;
	private ImageView qualityRotateAnim_img;

	private TextView switch_proxyip_tv, switch_proxyport_tv, switch_connect_status_tv, switch_specielnotice_tv;
	private ProgressBar switch_loading_pb;
	private LinearLayout switch_rl;
	private ImageView translateImg;

	private TextView quality_tv, netdelay_tv, netstable_tv, packlost_tv, current_game_name_tv;
	private TextView runningtime_tv;

	private String selectAccGameName;

	private boolean isUserStop = false;

	private long acc_id;

	private Button stopacc_btn;

	private GetGameTagsResp getGameTagsResp;
	private LinearLayout game_tag_list_ll;

	private ImageView batteryTipImg;

	private ProgressBar accstarting_pb;
	private TextView accstartingprogress_tv;

	private int progress = 0;
	private RoundProgressBar game_accing_logo_pb;

	/**
	 * -1 means no game logo is selected or shown.
	 */
	private int currentGameLogoIndex = -1,currentGameLogoViewIndex = -1;
	private TextView route_game_tv;

	private boolean is_launch_game_;
	private TextView batteryTip;
	private boolean showHostGameTip = true;
	private boolean isrestart;
	private boolean isAccSwitch;    //switch 加速标记
	private LinearLayout regist_ll;
	private TextView regist_title_tv;
	private ImageView speed_img;

	/**
	 * Resets every accelerated-state view to idle and clears acc_id, progress and logo indices.
	 */
	private void setUIForAccNormal2(){
		showGameGroupWithAnim(true);
		stopGameLogoChangeAnim();
		acc_id = 0;
		progress = 0;
		accstarting_pb.setProgress(0);
		game_accing_logo_pb.setProgress(progress);
		speed_img.setClickable(true);
		speed_img.setImageResource(R.mipmap.tabbar_icon_js_default);
		qualityRotateAnim_img.setVisibility(View.GONE);
		game_tag_list_ll.removeAllViews();

		quality_tv.setText("0");
		current_game_name_tv.setText("");
		netdelay_tv.setText("0");
		netstable_tv.setText("0");
		packlost_tv.setText("0");
		// The running-time text must be read before it is overwritten below, because
		// showCommentPles decides from the text of the session that just ended.
		String text = runningtime_tv.getText().toString();
		runningtime_tv.setText("智能选线中");
		runningtime_tv.setVisibility(View.GONE);
		currentGameLogoIndex = -1;
		currentGameLogoViewIndex = -1;
		is_launch_game_ = false;
		showHostGameTip = true;
		refreshGameGroupListAccTime("");
		batteryTip.setVisibility(View.GONE);
		batteryTipImg.setVisibility(View.GONE);
		translateImg.setVisibility(View.GONE);

		// showCommentPles only runs when the user stopped acceleration, and it clears isUserStop.
		// The market prompt appears only if the in-app comment dialog did not.
		if (isUserStop && !showCommentPles(text)){
			showCommentPlesToMarket();
		}

		reportGameDelayReport();
		GameDownloadManager.getInstance().startAutoInstallGame(SpeedActivityPlus.this);
	}

	/**
	 * 满足条件时引导用户去应用市场评分
	 */
	private void showCommentPlesToMarket(){
		if (DolphinController.isShowCommentsplesToMarket()){
			UIUtility.showCommentsPlesToMarket(SpeedActivityPlus.this);
		}
	}

	/**
	 * Always clears isUserStop. Returns true when the comment dialog was shown, and the caller
	 * then skips the market prompt.
	 */
	private boolean showCommentPles(String text) {
		isUserStop = false;
		boolean showCommentsples = DolphinController.isShowCommentsples(text);
		if (showCommentsples){
			// May be null. The dialog is then shown with a null report and the game lists are not
			// attached.
			AccelerateManager.AccelerateInfo gameDelayReport = SharedPreferencesUtils
					.getGameDelayReport();
			ArrayList<Integer> integers1 = new ArrayList<>();
			integers1.add(AccelerateManager.getInstance().getCurrentAccGame().id);

			ArrayList<Integer> integers2 = SharedPreferencesUtils.getCommentsPlesGameId();
			if (gameDelayReport != null){
				gameDelayReport.group_acc_game = integers1;
				gameDelayReport.real_acc_game = integers2;
			}
			UIUtility.showCommentsPles(SpeedActivityPlus.this, 1, gameDelayReport, text);
		}
		return showCommentsples;
	}

	/**
	 * Runs on a new thread, so it must not touch views.
	 */
	private void reportGameDelayReport() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				AccelerateManager.AccelerateInfo gameDelayReport = SharedPreferencesUtils
						.getGameDelayReport();
				ArrayList<Integer> groupAccGame = SharedPreferencesUtils.getGroupAccGame();
				ArrayList<Integer> realAccGame = SharedPreferencesUtils.getRealAccGame();
				// Sends only when both game lists are non-empty and at least one packet was
				// counted. Otherwise the stored lists are cleared.
				if (realAccGame != null && realAccGame.size()>=1
						&& groupAccGame != null && groupAccGame.size()>=1
						&& gameDelayReport != null && gameDelayReport.send_total_num!= 0){
					gameDelayReport.group_acc_game = groupAccGame;
					gameDelayReport.real_acc_game = realAccGame;
					WebCommunicator.gameDelayReport(gameDelayReport);
				}else {
					// 清空本地保存的加速游戏记录
					SharedPreferencesUtils.setGroupAccGame(null);
					SharedPreferencesUtils.setRealAccGame(null);
				}
			}
		}).start();
	}

	/**
	 * Entered when acceleration has succeeded. Sets the stop button, tags, dialogs and the
	 * optional auto-launch.
	 */
	private void setUIForAccSuccessed(){
		acc_id = WebCommunicator.buildTag();
		WebCommunicator.reportEvent("open_acc", "acc_success", null);
		if (!TextUtils.isEmpty(selectAccGameName)) {
			WebCommunicator.reportEvent("game_library_acc", selectAccGameName, null);
		}

		sendVipTimeLeftToVpn();
		game_accing_logo_pb.setVisibility(View.GONE);
		speed_img.setClickable(true);
		speed_img.setImageResource(R.mipmap.tabbar_icon_js_selected);
		stopacc_btn.setVisibility(View.VISIBLE);
		accstarting_pb.setVisibility(View.GONE);
		accstartingprogress_tv.setVisibility(View.GONE);
		qualityRotateAnim_img.setVisibility(View.VISIBLE);
		stopacc_btn.setText(R.string.stop_acc);

		showGameGroupWithAnim(false);

		GamesManager.GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();
		setAccGameTag(currentAccGame, getGameTagsResp);

		// Host games show a tip by accType: 1 is the hotspot tip, 2 is the WiFi tip with the proxy
		// ip and port. Other values show nothing.
		if (currentAccGame.isHostGame) {
			if (currentAccGame.accType == 1) {
				DialogUtil.showHostGameHotSpotAccTipDialog(false);
			} else if (currentAccGame.accType == 2) {
				HostProxyInfo hostProxyInfo = TunnelManager.getHostProxyInfo(currentAccGame.accType);
				DialogUtil.showHostGameWifiAccTipDialog(false, hostProxyInfo.proxy_ip , hostProxyInfo.proxy_port);
			}
		}

		int eachAccTranslateCount = SharedPreferencesUtils.getEachAccTranslateCount();
		// The per-session translate count is reported only when non-zero, then stored again
		// through setEachAccTranslateCount.
		if (eachAccTranslateCount != 0){
			WebCommunicator.reportEvent("translation_ball", eachAccTranslateCount+"", null);
			SharedPreferencesUtils.setEachAccTranslateCount(true);
		}

		// 如果是翻译游戏,开启翻译球
		if (currentAccGame.translate) {
			// Settings.canDrawOverlays needs API 23, so the floating translate window is never
			// started below Android M.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				ArrayList<Integer> openTranslateGames = SharedPreferencesUtils.getOpenTranslateGames();
				// Starts only for games the user enabled translation for, and only if the service
				// is not already running. Without overlay permission a tip dialog is shown
				// instead.
				if (openTranslateGames!=null
						&& openTranslateGames.contains(currentAccGame.id)
						&& !UIUtility.isServiceRunning("mobi.welrano.accelerator.service.TranslateFloatWindowService")){
					if (!Settings.canDrawOverlays(this)){
						DialogUtil.showTranslateTipDialog();
					}else {
						startService(new Intent(this, TranslateFloatWindowService.class));
					}
				}
			}
		}

		if (!SharedPreferencesUtils.getHasShowSingleGameMask()){
			single_game_mask_cl.setVisibility(View.VISIBLE);
		}

		CommonAdUtil.showGameBulletInDialog(this,currentAccGame);
		// 是否自动打开注册页
		checkRegist(currentAccGame, 2000);

		// Normal mode: auto-launch happens only when no notice dialog was shown. Switch mode: the
		// last-seen state is reset so the first poll shows the switch panel.
		if (!isAccSwitch) {
			boolean checkNotice = DolphinController.checkNotice(SpeedActivityPlus.this,
					DolphinController.getFinalAccMode() == 1);
			if (!checkNotice) checkAutoLaunchGame();
		}else {
			switch_last_http_proxy_addr = "";
			switch_last_switch_connected = -1;
			checkSwitchDialog(true, true, "加速启动成功后");
			WebCommunicator.reportEvent("switch_acc", "", null);
		}

		// 记录每个游戏加速成功的次数
		SharedPreferencesUtils.setGameAccCount(currentAccGame);

		// -1 means no first-acceleration time is stored, so it is written once.
		if (SharedPreferencesUtils.getFirstAccDate() == -1) {
			SharedPreferencesUtils.setFirstAccDate(System.currentTimeMillis());
		}

		// 1 shows manual line selection and 0 hides it. Any other value falls back to the global
		// setting from GamesManager.
		if (currentAccGame.allow_manual_select_acc_line == 1) {
			route_game_tv.setVisibility(View.VISIBLE);
		} else if(currentAccGame.allow_manual_select_acc_line == 0){
			route_game_tv.setVisibility(View.GONE);
		}else {
			if (GamesManager.getInstance().getAllowManualSelectAccLine() == 1){
				route_game_tv.setVisibility(View.VISIBLE);
			}else {
				route_game_tv.setVisibility(View.GONE);
			}
		}
	}

	private void setAccGameTag(GamesManager.GameInfo2 currentAccGame, GetGameTagsResp getGameTagsResp) {
		// Does nothing for a null game, an empty name or no tag response. Only the first tag entry
		// whose game id matches is used.
		if (currentAccGame == null || TextUtils.isEmpty(currentAccGame.name) || getGameTagsResp == null) return;
		List<GetGameTagsResp.TagListBean> tag_list = getGameTagsResp.getTag_list();
		if (tag_list != null && tag_list.size() > 0) {
			for (GetGameTagsResp.TagListBean tagListBean : tag_list) {
				if (tagListBean.getGame_id() == currentAccGame.id){
					currentAccGame.tagBean = tagListBean;

					current_game_name_tv.setVisibility(View.VISIBLE);
					// Newlines in the game name become spaces so it fits on one line.
					current_game_name_tv.setText(currentAccGame.name.replace("\n", " "));

					game_tag_list_ll.setVisibility(View.VISIBLE);
					// Cleared first so repeated calls don't stack duplicate tags.
					game_tag_list_ll.removeAllViews();
					setGameTag(currentAccGame);
					break;
				}
			}
		}
	}

	private void setGameTag(GamesManager.GameInfo2 currentAccGame) {
		if (currentAccGame != null) {
			if (currentAccGame.tagBean != null) {

				List<GetGameTagsResp.TagListBean.TagBean> gameAccTag = currentAccGame.tagBean.getGameAccTag();
				if (gameAccTag != null && gameAccTag.size() > 0) {
					for (int i = 0; i < gameAccTag.size(); i++) {
						GetGameTagsResp.TagListBean.TagBean temp_bean = gameAccTag.get(i);
						addTagView(game_tag_list_ll, temp_bean);
					}
				}

			}
		}
	}

	private void addTagView(LinearLayout game_tag_list_ll, final GetGameTagsResp.TagListBean.TagBean temp_bean) {
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setGravity(Gravity.CENTER);
		// Width 0 with weight 1 makes every tag take an equal share of the row.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		if (!TextUtils.isEmpty(temp_bean.getIcon())){
			ImageView icon_iv = new ImageView(this);
			// 20dp icon with a 3dp gap before the title. A tag with neither icon nor title still
			// adds an empty clickable cell.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(PixelUtils.dp2px(20f), PixelUtils.dp2px(20f));
			layoutParams.setMargins(0, 0, PixelUtils.dp2px(3f), 0);
			icon_iv.setLayoutParams(layoutParams);
			GlideUtil.showImage(icon_iv, temp_bean.getIcon());
			linearLayout.addView(icon_iv);

		}

		if (!TextUtils.isEmpty(temp_bean.getTitle())){
			TextView title_tv = new TextView(this);
			title_tv.setGravity(Gravity.CENTER);
			title_tv.setTextColor(getResources().getColor(R.color.color_a6b2cd));
			title_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			title_tv.setText(temp_bean.getTitle());
			linearLayout.addView(title_tv);
		}

		this.game_tag_list_ll.addView(linearLayout);

		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DolphinController.checkToJump(SpeedActivityPlus.this, temp_bean);
			}
		});

	}

	/**
	 * Acts only on WiFi when isFromFirstAcc is true. isFirstAcc is not read.
	 */
	private void checkSwitchDialog(boolean isFirstAcc,boolean isFromFirstAcc, String msg) {
		if (DeviceHelper.getInstance().getNetwork().isWifi() && isFromFirstAcc) {
			AccelerateManager.AccelerateInfo accelerateInfo = AccelerateManager.getInstance().getAccelerateInfo();
			int switch_connected = accelerateInfo.switch_connected;
			// && binds tighter than ||, so isSpeedUP() alone passes. The address checks apply only
			// to the isSpeedingUP() case.
			if (AccelerateManager.getInstance().isSpeedUP()
					|| AccelerateManager.getInstance().isSpeedingUP() && !TextUtils.isEmpty(accelerateInfo.http_proxy_addr)
					&& accelerateInfo.http_proxy_addr.contains(":")) {

				if (switch_connected == 0) {
					// Because switch_last_http_proxy_addr is reset to "", the connecting panel is
					// shown at most once per switch acceleration.
					if (switch_last_http_proxy_addr.equals("") && !accelerateInfo.http_proxy_addr.equals(switch_last_http_proxy_addr)) {
						switch_last_http_proxy_addr = accelerateInfo.http_proxy_addr;
						ShowUnConnectSwitchDialog(accelerateInfo.http_proxy_addr);
						ApiLogUtils.e("switch状态", "switch_connected : " + switch_connected + "\t\t获取到新addr" + accelerateInfo.http_proxy_addr);
					}
				}

				if (!TextUtils.isEmpty(accelerateInfo.http_proxy_addr) && switch_connected == 1) {
					// The connected panel is shown once, on the first poll that reports 1 after
					// the reset.
					if (switch_last_switch_connected != switch_connected) {
						switch_last_switch_connected = switch_connected;
						AccelerateApplication.sendToDqLog("switch已连接 switch_connected:"+switch_connected);
						ShowConnectSwitchDialog(accelerateInfo.http_proxy_addr);
			            ApiLogUtils.e("switch状态", "switch_connected : " + switch_connected
			                    + "\t\t获取到新addr : "
			                    + accelerateInfo.http_proxy_addr
			                    + "\t\t已有设备连接,改变UI状态 -> 已连接");

			            WebCommunicator.reportEvent("switch_acc", "real_acc", null);
					}
				}
				refreshUnConnectSwitchDialog(accelerateInfo.http_proxy_addr);

				// 每秒再检查一次
				sendMessage(4014, 1000);
				ApiLogUtils.e("switch功能", "每秒获取, http_proxy_addr : " + accelerateInfo.http_proxy_addr);
			}
		}
	}

	private void showNetErrorNoticeByAccSwitch() {
		DialogUtil.showNoticeDialog(SpeedActivityPlus.this, "DIALOG_SWITCH_NOWIFI",
				"检测到网络环境发生变化，注意当前手机连接的WiFi必须与主机设备连接的一致。",
				"确认", "", "");
	}

	/**
	 * Expects "ip:port". For example, "a:b" shows ip "a" and port "b". Addresses without ':' leave
	 * the panel untouched apart from making it visible.
	 */
	private void ShowUnConnectSwitchDialog(String switch_addr_) {
		String[] split_str = switch_addr_.split(":");
		if (switch_rl.getVisibility() == View.GONE){
			switch_rl.setVisibility(View.VISIBLE);
		}
		if (split_str.length > 1) {
			// The special notice is shown when checkSwitchIp rejects the address.
			if (!DolphinController.checkSwitchIp(switch_addr_)) {
				switch_specielnotice_tv.setVisibility(View.VISIBLE);
			} else {
				switch_specielnotice_tv.setVisibility(View.GONE);
			}
			switch_loading_pb.setVisibility(View.VISIBLE);
			if (split_str.length > 1) {
				switch_proxyip_tv.setText(split_str[0]);
				switch_proxyport_tv.setText(split_str[1]);
			}
			switch_connect_status_tv.setText("连接中");
		}
	}

	private void refreshUnConnectSwitchDialog(String switch_addr_) {
		String[] split_str = switch_addr_.split(":");
		if (split_str.length > 1) {
			switch_proxyip_tv.setText(split_str[0]);
			switch_proxyport_tv.setText(split_str[1]);
		}
	}
	private void ShowConnectSwitchDialog(String switch_addr_) {
		String[] split_str = switch_addr_.split(":");
		if (switch_rl.getVisibility() == View.GONE){
			switch_rl.setVisibility(View.VISIBLE);
		}
		switch_loading_pb.setVisibility(View.GONE);
		switch_connect_status_tv.setText("已连接");

		if (split_str.length > 1) {
			switch_proxyip_tv.setText(split_str[0]);
			switch_proxyport_tv.setText(split_str[1]);
		}
	}

	/**
	 * The registration entry is shown when the bean is marked shown or is a Google guide. Returns
	 * true only when the page was opened automatically. i is the delay passed to goRegistWeb (2000
	 * here).
	 */
	private boolean checkRegist(GamesManager.GameInfo2 currentAccGame, int i) {
		gameRegistBean = DolphinController.getGameRegistBean(currentAccGame);

		boolean goRegist_Bool = false;
		if (gameRegistBean != null && (gameRegistBean.isIsshow()||gameRegistBean.isGoogleGuide())) {
			regist_title_tv.setText(gameRegistBean.getTitle());
			regist_ll.setVisibility(View.VISIBLE);

			if (gameRegistBean.isAuto_open()){
				goRegistWeb(currentAccGame, i);
				goRegist_Bool = true;
			}

		} else {
			regist_ll.setVisibility(View.GONE);
		}
		return goRegist_Bool;
	}

	private void goRegistWeb(GamesManager.GameInfo2 currentAccGame, int i) {
		// i is passed to ThreadHelper.Sleep before the page opens.
		ThreadHelper.Sleep(i);
		Reporter.reportGameTopEntrance(String.valueOf(gameRegistBean.getGameid()));
		// The Google guide takes precedence over the registration web page.
		if (!gameRegistBean.isGoogleGuide()) {
			ApiLogUtils.e("打开页面", "加速游戏id" + gameRegistBean.getGameid());
			Intent intent = new Intent(SpeedActivityPlus.this, HostWebViewActivity.class);
			intent.putExtra("REGISTBEAN", gameRegistBean);
			startActivity(intent);
		}else {

			Intent intent = new Intent(SpeedActivityPlus.this, GoogleGuideActivity.class);
			intent.putExtra("game_id_", gameRegistBean.getGameid());
			intent.putExtra("game_name_", currentAccGame.name);
			startActivity(intent);
		}
	}

	/**
	 * 自动运行游戏
	 */

	private void checkAutoLaunchGame() {
		boolean isAutoRun = SharedPreferencesUtils.getIsAutoRun();
		GamesManager.GameInfo2 currentAccGame = AccelerateManager.getInstance().getCurrentAccGame();
		// Auto-launch is skipped for translate games and while the registration entry is visible.
		if (isAutoRun
				&& !currentAccGame.translate
				&& regist_ll.getVisibility() == View.GONE) {
			startLaunchGame(currentAccGame);
		}
	}



	/**
	 * The speed button stays unclickable until setUIForAccSuccessed or setUIForAccNormal2
	 * re-enables it. Stats are zeroed before acceleration is checked again.
	 */
	private void setUIForRestart(GamesManager.GameInfo2 currentAccGame) {
		isrestart = true;
		speed_img.setClickable(false);
		progress = 0;
		stopGameLogoChangeAnim();
		current_game_name_tv.setText("");
		game_tag_list_ll.removeAllViews();
		quality_tv.setText("0");
		runningtime_tv.setText("正在重新选择线路");
		netdelay_tv.setText("0");
		netstable_tv.setText("0");
		packlost_tv.setText("0");
		currentGameLogoIndex = -1;
		currentGameLogoViewIndex = -1;
		translateImg.setVisibility(View.GONE);

		checkAcc(false, currentAccGame);
	}
}
