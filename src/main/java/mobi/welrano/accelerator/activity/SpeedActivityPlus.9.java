package mobi.welrano.accelerator.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import java.util.ArrayList;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.fragment.BaseFragment;
import mobi.welrano.accelerator.fragment.ListenerFragment;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.GlideUtil;
import mobi.welrano.accelerator.util.JsonParser;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.ThreadHelper;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.RoundProgressBar;
import mobi.welrano.accelerator.view.TabIndicatorView;

public class SpeedActivityPlus extends AppBaseActivity
		implements View.OnClickListener, DlophinView, ListenerFragment.FragmentListenter,
		BaseFragment.FragmentListenter , LifecycleOwner, OnRefreshLoadMoreListener {
	private ConstraintLayout single_game_mask_cl;
	private ConstraintLayout speed_layout;//首页动效背景
	private ImageView speed_img;//首页飞机动图
	private ImageView qualityRotateAnim_img;//首页条状质量图片
	private TextView quality_tv;//线路质量
	private TextView netdelay_tv;//延时
	private TextView netstable_tv,netstableunit_tv;//达标次数
	private TextView packlost_tv;//丢包率
	private TextView current_game_name_tv;//当前游戏名称
	private TextView runningtime_tv;//加速流逝时间
	private Group accstatus_group;
	private RelativeLayout accstarting_group_cl;//表示开始加速的组

	/**
	 * The order matters. initView assigns every view field that the later init steps and the click
	 * handlers use, and doPageSwitch opens the speed tab before the quality animation starts.
	 */
	@Override
	protected void initViews(Bundle savedInstanceState) {
		initView();
		initRegister();
		initTab();
		initAdapter();
		initEmulatorNotice();
		doPageSwitch(R.id.speed_tv, "");
		startQualityWithAnim();
	}

    /**
     * Null until the pool-thread lookup finds a game. It is written on that thread and read by
     * initRecommondGameUI and recordPushInfo.
     */
    private GamesManager.GameInfo2 recommondGame; //推荐游戏对象

	private void initView() {
		// Both fonts are read from the assets folder. createFromAsset throws if a file is missing,
		// so renaming a font file without updating this path breaks startup.
		Typeface mtype = Typeface.createFromAsset(getAssets(),"fonts/ImpactMTStd.otf");
		Typeface mtype2 = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");

		disable_click_panel  = findViewById(R.id.click_dis_panel) ;
		qualityRotateAnim_img = findViewById(R.id.qualityRotateAnim_img);
		customer_img = findViewById(R.id.customer_img);
		game_tv = findViewById(R.id.game_tv);
		speed_tv = findViewById(R.id.speed_tv);
		me_tv = findViewById(R.id.me_tv);
		fl_homeContent = findViewById(R.id.fl_homeContent);
		speed_layout = findViewById(R.id.speed_layout);
		new_gamegroup_rl = findViewById(R.id.new_gamegroup_rl);
		tab_ll = findViewById(R.id.tab_ll);
		// The tab bar is forced visible whatever the layout declares.
		tab_ll.setVisibility(View.VISIBLE);
		netstable_tv = findViewById(R.id.netstable_tv);
		netstableunit_tv = findViewById(R.id.netstableunit_tv);
		netstable_question_iv = findViewById(R.id.traffic_question_mark);
		speed_img= findViewById(R.id.speed_img);
		back_img= findViewById(R.id.back_img);
		accinfo_ll = findViewById(R.id.accinfo_ll);
		netdelay_tv = findViewById(R.id.netdelay_tv);
		netdelay_question_iv = findViewById(R.id.delay_question_mark);
		packlost_tv = findViewById(R.id.packlost_tv);
		current_game_name_tv = findViewById(R.id.current_game_name_tv);
		stopacc_btn = findViewById(R.id.stopacc_btn);
		quality_tv = findViewById(R.id.quality_tv);
		runningtime_tv = findViewById(R.id.runningtime_tv);
		accstarting_pb = findViewById(R.id.accstarting_pb);
		accstartingprogress_tv = findViewById(R.id.accstartingprogress_tv);
		prepareTextView = findViewById(R.id.tv111);
		localGameListRv= findViewById(R.id.new_gamegroup_rv);

		accstatus_group = findViewById(R.id.accstatus_group);
		accstarting_group_cl = findViewById(R.id.accstarting_group_cl);
		accstatus_group = findViewById(R.id.accstatus_group);

		progressAndGamelist_rl = findViewById(R.id.progressAndGamelist_rl);

		quality_ll = findViewById(R.id.quality_ll);
		common_quality_rl = findViewById(R.id.common_quality_rl);

		ad_img = findViewById(R.id.ad_img);
		ad_img2 = findViewById(R.id.ad_img2);
		ad_close_img = findViewById(R.id.ad_close_img);
		ad_close_img2 = findViewById(R.id.ad_close_img2);
		ad_rl = findViewById(R.id.ad_rl);
		ad_rl2 = findViewById(R.id.ad_rl2);
		regist_ll = findViewById(R.id.regist_ll);
		regist_title_tv = findViewById(R.id.regist_title_tv);
		close_regist_img = findViewById(R.id.close_regist_img);

		quality_tv.setTypeface(mtype);
		runningtime_tv.setTypeface(mtype2);

		single_game_mask_cl = findViewById(R.id.single_game_mask_cl);
		switch_rl = findViewById(R.id.switch_rl);
		nogame_notice_ll = findViewById(R.id.nogame_notice_ll);
		game_tag_list_ll = findViewById(R.id.game_tag_ll);
		switch_loading_pb = findViewById(R.id.loading_pb);
		switch_connect_status_tv = findViewById(R.id.connect_status_tv);
		switch_exit_tv = findViewById(R.id.exit_tv);
		switch_proxyip_tv = findViewById(R.id.proxyip_tv);
		switch_proxyport_tv = findViewById(R.id.proxyport_tv);
		switch_specielnotice_tv = findViewById(R.id.specielnotice_tv);
		switch_jumpcourse_tv = findViewById(R.id.jumpcourse_tv);
		logo_img = findViewById(R.id.logo_img);

		game_accing_logo0_img = findViewById(R.id.game_accing_logo0_img);
		game_accing_logo1_img = findViewById(R.id.game_accing_logo1_img);
		top_banner = findViewById(R.id.banner);
		game_accing_logo_pb = findViewById(R.id.game_accing_logo_pb);
		jumptogamestore_tv =findViewById(R.id.jumptogamestore_tv);
		batteryImg  =findViewById(R.id.battery_img);
		batteryTipImg =findViewById(R.id.battery_tip_img);
		batteryTip  =findViewById(R.id.battery_tip);
		translateImg = findViewById(R.id.translate_img);

		bottom_ad_close_img = findViewById(R.id.bottom_ad_close_img);
		bottom_ad_img = findViewById(R.id.bottom_ad_img);
        bottom_ad_rl = findViewById(R.id.bottom_ad_rl);

        bullentin_ad_ll = findViewById(R.id.bullentin_ad_ll);
        bullentin_ad_tv = findViewById(R.id.bullentin_ad_tv);
        bullentinAdVf = findViewById(R.id.bullentin_ad_vf);
        bullentin_ad_close_img = findViewById(R.id.bullentin_ad_close_img);

        route_game_tv = findViewById(R.id.route_game_tv);


		// Index 0 holds logo0 and index 1 holds logo1, so code that reaches these views by
		// position depends on this order.
		gameLogoViewList = new ArrayList<ImageView>();
		gameLogoViewList.add(game_accing_logo0_img);
		gameLogoViewList.add(game_accing_logo1_img);

		// All of these views share this activity's onClick, which tells them apart by view.
		single_game_mask_cl.setOnClickListener(this);
		ad_img.setOnClickListener(this);
		ad_img2.setOnClickListener(this);
		ad_close_img.setOnClickListener(this);
		ad_close_img2.setOnClickListener(this);
		netdelay_question_iv.setOnClickListener(this);
		netstable_question_iv.setOnClickListener(this);
		speed_layout.setOnClickListener(this);
		speed_img.setOnClickListener(this);
		customer_img.setOnClickListener(this);
		batteryImg.setOnClickListener(this);
		game_tv.setOnClickListener(this);
		speed_tv.setOnClickListener(this);
		me_tv.setOnClickListener(this);
		regist_title_tv.setOnClickListener(this);
		close_regist_img.setOnClickListener(this);
		common_quality_rl.setOnClickListener(this);
		stopacc_btn.setOnClickListener(this);
		back_img.setOnClickListener(this);
		game_accing_logo0_img.setOnClickListener(this);
		game_accing_logo1_img.setOnClickListener(this);
		logo_img.setOnClickListener(this);
		jumptogamestore_tv.setOnClickListener(this);
		translateImg.setOnClickListener(this);
		bottom_ad_close_img.setOnClickListener(this);
		bottom_ad_img.setOnClickListener(this);
        bottom_ad_rl.setOnClickListener(this);
        bullentin_ad_ll.setOnClickListener(this);
        bullentin_ad_tv.setOnClickListener(this);
        bullentin_ad_close_img.setOnClickListener(this);
        route_game_tv.setOnClickListener(this);
		//切换提示教程跳转链接
		switch_jumpcourse_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SpeedActivityPlus.this, DetailWebActivity.class);
				intent.putExtra("url", ConfigsManager.getInstance().getSwitchnotice_url());
				WebCommunicator.reportEvent("switch_course", "confirm", null);
				startActivity(intent);
			}
		});

		// Dismissing the switch panel only reports the cancel event and hides the panel. No other
		// state changes.
		switch_exit_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebCommunicator.reportEvent("switch_course", "cancel ", null);
				switch_rl.setVisibility(View.GONE);
			}
		});

        //底部推荐游戏组
		game_recommend_ll = findViewById(R.id.game_recommend_ll);
        bt_book_game_btn = findViewById(R.id.bt_book_game);
        close_game_recommend_img = findViewById(R.id.close_game_recommend_img);
        bt_download_btn = findViewById(R.id.bt_download);
        mask_tv = findViewById(R.id.mask);
		game_icon_rl = findViewById(R.id.game_icon_rl);
		game_info_ll = findViewById(R.id.game_info_ll);
		gameicon_img = findViewById(R.id.gameicon);
		freegame_img = findViewById(R.id.freegame_img);
		mianfei_sign_img = findViewById(R.id.mianfei_sign_img);
		gamename_tv = findViewById(R.id.gamename);
		game_style_tv = findViewById(R.id.game_style_tv);

		bt_book_game_btn.setOnClickListener(this);
        close_game_recommend_img.setOnClickListener(this);
        bt_download_btn.setOnClickListener(this);
        mask_tv.setOnClickListener(this);
        game_icon_rl.setOnClickListener(this);
        game_info_ll.setOnClickListener(this);

	}

	private TabIndicatorView game_tv,speed_tv,me_tv;
	private LinearLayout tab_ll,quality_ll;
	private FrameLayout fl_homeContent;
	private LinearLayout accinfo_ll;//表示加速节点信息的组
	private ImageView back_img,customer_img;
	private ImageView netstable_question_iv,netdelay_question_iv;
	private RelativeLayout common_quality_rl;
	private RelativeLayout disable_click_panel  ;
	private LinearLayout game_tag_list_ll;//游戏标签
	private RelativeLayout ad_rl,ad_rl2;
	private ImageView ad_close_img,ad_close_img2,ad_img,ad_img2,batteryImg,translateImg;

	private LinearLayout regist_ll;
	private TextView regist_title_tv;
	private ImageView close_regist_img;

	private ProgressBar switch_loading_pb;
	private TextView switch_connect_status_tv,switch_exit_tv,switch_proxyip_tv,switch_proxyport_tv,switch_specielnotice_tv,switch_jumpcourse_tv;
	private LinearLayout switch_rl,nogame_notice_ll;

	private ImageView logo_img;

	private RoundProgressBar   game_accing_logo_pb;
	private ImageView game_accing_logo0_img,game_accing_logo1_img;
	private  TextView jumptogamestore_tv;
	private ArrayList<ImageView> gameLogoViewList;
	private Button stopacc_btn;
	private RelativeLayout  progressAndGamelist_rl;
	private ProgressBar accstarting_pb;
	private TextView accstartingprogress_tv,prepareTextView,batteryTip   ;
	private RecyclerView localGameListRv;
	private ArrayList<GamesManager.GameInfo2> localGameList;
	private ImageView batteryTipImg;
	private Banner  top_banner ;
	private ImageView bottom_ad_close_img,bottom_ad_img;
    private RelativeLayout bottom_ad_rl;
    private LinearLayout bullentin_ad_ll;
    private TextView bullentin_ad_tv;
    private ViewFlipper bullentinAdVf;
    private ImageView bullentin_ad_close_img;
    private TextView route_game_tv;

	private RelativeLayout new_gamegroup_rl;

    private LinearLayout game_recommend_ll,game_info_ll;
    private Button bt_book_game_btn,bt_download_btn;
	private TextView mask_tv,gamename_tv,game_style_tv;
	private RelativeLayout game_icon_rl;
    private ImageView close_game_recommend_img,gameicon_img,freegame_img,mianfei_sign_img;

	/**
	 * Runs the lookup on a pool thread so the activity's thread is not blocked. This thread never
	 * touches views: it only stores recommondGame and posts message 4021, and nothing is posted
	 * when no game is found.
	 */
	private  void  initRecommondGameData(){

		//在线程池中获取推荐游戏数据
		ThreadHelper.getThreadPool().execute(new Runnable() {
			@Override
			public void run() {

				TunnelLog.log("游戏推荐", "开始获取推荐游戏数据");
				// Reads localGameList from the pool thread, so that list should be filled before
				// this method is called.
				recommondGame = GamesManager.getInstance().getRecommondGame(localGameList);
				if (recommondGame != null) {
				    //获取到推荐游戏后通知刷新推荐UI
				    sendMessage(4021,0);
				}

			}
		});
	}

	/**
	 * Expects to run after recommondGame has been set. The panel is hidden first so that a null
	 * game, or a recommond_type other than 1, 2 or 3, leaves it hidden instead of showing an older
	 * recommendation.
	 */
	private  void  initRecommondGameUI(){

	    TunnelLog.log("游戏推荐", "开始初始化推荐游戏UI");

		game_recommend_ll.setVisibility(View.GONE);
		//如果没有成功获取到推荐游戏数据，直接退出	，避免空指针
		if(recommondGame == null){
			return;
		}

		// The name, categories and icon are filled in before the type check, so for an unknown
		// type they are set on a panel that stays hidden.
		UIUtility.setFreeGameIcon(DolphinController.checkFreeGameByWeb(recommondGame),
				freegame_img, mianfei_sign_img); //设置是否免费图标
		gamename_tv.setText(recommondGame.name);
		// Joins the category array with two spaces, so categories A and B show as "A  B".
		game_style_tv.setText(JsonParser.parseArrayToString(recommondGame.game_category_array,"  "));
		game_style_tv.setVisibility(View.VISIBLE);

		// The icon URL is the configured download base with the game's icon path appended. 13 is
		// the corner radius passed to the rounded loader, and the default icon is the placeholder.
		GlideUtil.showRoundImage(
				gameicon_img,
				ConfigsManager.getInstance().getGameIconDownloadUrl()+recommondGame.icon,
				13,
				R.drawable.game_store_default_game_icon);

		// Each known type shows exactly one action: type 1 the book button, type 2 the mask, type
		// 3 the download button. Only these three types record a push.
		if(recommondGame.recommond_type ==1){

			game_recommend_ll.setVisibility(View.VISIBLE);
			//可预约
			bt_book_game_btn.setVisibility(View.VISIBLE);
			bt_download_btn.setVisibility(View.GONE);
			mask_tv.setVisibility(View.GONE);

			//记录推送推荐游戏记录
			recordPushInfo();

		}else if(recommondGame.recommond_type ==2){
			game_recommend_ll.setVisibility(View.VISIBLE);

			//即将上线
			bt_book_game_btn.setVisibility(View.GONE);
			bt_download_btn.setVisibility(View.GONE);
			mask_tv.setVisibility(View.VISIBLE);

			//记录推送推荐游戏记录
			recordPushInfo();
		}else if(recommondGame.recommond_type ==3){

			game_recommend_ll.setVisibility(View.VISIBLE);
			//可下载
			bt_book_game_btn.setVisibility(View.GONE);
			bt_download_btn.setVisibility(View.VISIBLE);
			mask_tv.setVisibility(View.GONE);

			//记录推送推荐游戏记录
			recordPushInfo();
		}

	}

	/**
	 * Assumes recommondGame is not null. It is only called from the type branches, after the null
	 * check in initRecommondGameUI.
	 */
	private  void  recordPushInfo(){

		// The record is saved before the count is cleared, and the flag passed here is the same
		// source-2 test used below.
		SharedPreferencesUtils.setPushRecommondGameRecord(recommondGame, recommondGame.recommond_source == 2);

		if(recommondGame.recommond_source == 2){ //推荐来源为2时清零加速次数记录
			SharedPreferencesUtils.clearAccCountOnPushRecomendGameRecord();
		}

	}

}
