package mobi.welrano.accelerator.activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import androidx.lifecycle.LifecycleOwner;

import cn.admobiletop.adsuyi.ad.ADSuyiNativeAd;
import cn.admobiletop.adsuyi.ad.data.ADSuyiNativeAdInfo;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiAdNativeStyle;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiAdSize;
import cn.admobiletop.adsuyi.ad.entity.ADSuyiExtraParams;
import cn.admobiletop.adsuyi.ad.error.ADSuyiError;
import cn.admobiletop.adsuyi.ad.listener.ADSuyiNativeAdListener;
import cn.admobiletop.adsuyi.util.ADSuyiDisplayUtil;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import mobi.welrano.accelerator.adapter.BaseNativeAdAdapter;
import mobi.welrano.accelerator.apiplus.api.request.AccGamesBean;
import mobi.welrano.accelerator.apiplus.api.request.AdStatisReq;
import mobi.welrano.accelerator.apiplus.api.request.DetectionsBean;
import mobi.welrano.accelerator.apiplus.api.request.HeartBeatReq;
import mobi.welrano.accelerator.apiplus.api.request.LoginReq;
import mobi.welrano.accelerator.apiplus.api.request.ReportDeviceTokensReq;
import mobi.welrano.accelerator.apiplus.api.request.ShanYanPhoneInfo;
import mobi.welrano.accelerator.apiplus.api.request.SingleHeartBeatReq;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.utils.BaseConfig;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.basiclib.utils.GsonContext;
import mobi.welrano.accelerator.fragment.BaseFragment;
import mobi.welrano.accelerator.fragment.ListenerFragment;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.Bean.AdReportBean;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.receiver.VPNReceiver;
import mobi.welrano.accelerator.util.DialogUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.ThreadHelper;
import mobi.welrano.accelerator.util.TimeHelper;
import mobi.welrano.accelerator.view.adsuyiwidget.MySmartRefreshLayout;

import org.greenrobot.eventbus.EventBus;

public class SpeedActivityPlus extends AppBaseActivity implements View.OnClickListener, DlophinView, ListenerFragment.FragmentListenter, BaseFragment.FragmentListenter , LifecycleOwner, OnRefreshLoadMoreListener {

    private boolean mIsNoticeNoNet = false;//用于判断是否提示了【链接服务器失败】

    private TextView runningtime_tv;
    private int mHeartBeatCountOut = 0;
    private long acc_id = 0;

    private static HeartBeatReq heartBeatReq = null;

    private VPNReceiver vpnServiceReciver = null;
    private CountDownTimer mHeartBeatCounter;

    private    List<Object> tempDataList = new ArrayList<>();
    private BaseNativeAdAdapter nativeAdAdapter;
    private ADSuyiNativeAd adSuyiNativeAd;
    private MySmartRefreshLayout adsuyi_refreshLayout;

    // 0刷新，1加载更多
    private int refreshType;

    private void initData(){
        int screenWidth = getResources().getDisplayMetrics().widthPixels;

        // 1.创建原生信息流实例
        adSuyiNativeAd = new ADSuyiNativeAd(this);

        //  2.设置广告相关的特殊设置
        ADSuyiExtraParams localExtraParams = new ADSuyiExtraParams.Builder()
                // 设置广告区域大小，高度为0
                .adSize(new ADSuyiAdSize(screenWidth, 0))
                // 此处场景设置为屏幕宽度减去24dp
                .nativeAdMediaViewSize(new ADSuyiAdSize((int) (screenWidth -
                        getResources().getDisplayMetrics().density * 24)))
                .nativeStyle(getAdmobileNativeStyle())
                // 视频是否需要静音播放
                .nativeAdPlayWithMute(BaseConfig.NATIVE_AD_PLAY_WITH_MUTE)
                .build();
        adSuyiNativeAd.setLocalExtraParams(localExtraParams);
        adSuyiNativeAd.setOnlySupportPlatform(BaseConfig.NATIVE_AD_ONLY_SUPPORT_PLATFORM);
        // 3.设置广告回调
        adSuyiNativeAd.setListener(new ADSuyiNativeAdListener() {
            @Override
            public void onRenderFailed(ADSuyiNativeAdInfo adapter,ADSuyiError error) {
                LogUtil.e("ADSuyiDemoLog", "onRenderFailed: " + error.toString());
                // 模板渲染失败，移除资源位
                nativeAdAdapter.removeData(adapter);
            }

            @Override
            public void onAdReceive(List<ADSuyiNativeAdInfo> adSuyiNativeAdInfoList) {
                LogUtil.e("ADSuyiDemoLog", "onAdReceive: " + adSuyiNativeAdInfoList.size());
                //裁剪广告数据
                if (adSuyiNativeAdInfoList != null && adSuyiNativeAdInfoList.size() > 0){
                    // Only the first ad of each batch is kept.
                    ADSuyiNativeAdInfo adSuyiNativeAdInfo = adSuyiNativeAdInfoList.get(0);
                    if (adSuyiNativeAdInfo != null){
                        tempDataList.add(adSuyiNativeAdInfo);
                    }
                }

                // When nothing was kept, the refresh is not finished here.
                if (tempDataList.size() > 0){
                    nativeAdAdapter.addData(tempDataList);
                    // 广告添加完毕后，结束刷新并提示成功
                    adsuyi_refreshLayout.finish(refreshType,true,false);
                    adsuyi_refreshLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdExpose(ADSuyiNativeAdInfo adapter) {
                LogUtil.e("ADSuyiDemoLog", "onAdExpose: " + adapter.hashCode());
            }

            @Override
            public void onAdClick(ADSuyiNativeAdInfo adapter) {
                LogUtil.e("ADSuyiDemoLog", "onAdClick: " + adapter.hashCode());
            }

            @Override
            public void onAdClose(ADSuyiNativeAdInfo adapter) {
                LogUtil.e("ADSuyiDemoLog", "onAdClose: " + adapter.hashCode());
                nativeAdAdapter.removeData(adapter);
                // Closing an ad hides the whole refresh layout, not only that item.
                adsuyi_refreshLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdFailed(ADSuyiError error) {
                if (error != null)
                    LogUtil.e("ADSuyiDemoLog", "onAdFailed: " + error.toString());
                // 先恢复与广告无关的数据
                nativeAdAdapter.addData(tempDataList);
                // 广告回调后，刷新的操作要取消
                adsuyi_refreshLayout.finish(refreshType,false,false);
            }
        });

        // 4.自动刷新，无需手动请求广告
        adsuyi_refreshLayout.autoRefresh();

    }

    /**
     * 获取AdMobile原生广告的样式
     * @return
     */
    private ADSuyiAdNativeStyle getAdmobileNativeStyle() {
        int padding = ADSuyiDisplayUtil.dp2px(10);
        ADSuyiAdNativeStyle nativeStyle =
                new ADSuyiAdNativeStyle(padding,padding,padding,padding);
        //设置字体大小单位sp
        nativeStyle.setTitleSize(12);
        nativeStyle.setDescSize(18);
        return nativeStyle;
    }


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        refreshType = 1;
        //加载广告数据
        loadADSuyiData();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshType = 0;
        // A refresh drops all items first, while load more (type 1) appends to them.
        nativeAdAdapter.clearData();
        //加载广告数据
        loadADSuyiData();
    }

    private void loadADSuyiData() {
        // Cleared before every load, so the callbacks only see data from this request.
        tempDataList.clear();
        // 自己在此设置场景ID
        adSuyiNativeAd.setSceneId(BaseConfig.NATIVE_AD_SCENE_ID);
        adSuyiNativeAd.loadAd(BaseConfig.NATIVE_AD_POS_ID, BaseConfig.NATIVE_AD_COUNT);
    }

    /**
     * 模拟普通数据请求
     */
    private void mockNormalDataRequest(){
        for (int i = 0; i < 20; i++) {
            // Adds 20 placeholder rows numbered from the current item count: with 5 items they are
            // 5 to 24. With no adapter, they are all 0.
            tempDataList.add("模拟的普通数据 : " + (nativeAdAdapter == null? 0: (nativeAdAdapter.getItemCount() + i)));
        }
    }





    private void initAdReport() {
        SharedPreferencesUtils.initAdReportTime();
    }


    private void startReport() {
        Reporter.commonReportToWebOnceADay();
        reportGameDelayReport();
        reportScreenAd();
    }

    private void reportScreenAd() {
        GetAdvertsResp.AdvertBean adAdvertShow = SharedPreferencesUtils.getScreenAdShow();
        GetAdvertsResp.AdvertBean adAdvertClick = SharedPreferencesUtils.getScreenAdClick();

        if(adAdvertShow != null) {
            // Report type 1 is a show and type 2 is a click.
            startUpDataAdStatis(new AdReportBean(adAdvertShow.getAd_id(), 1));
            // The stored show record is cleared even when the report cap stopped it from being
            // sent, so it is never retried.
            SharedPreferencesUtils.setScreenAdShow(null);
        }

        if(adAdvertClick != null) {
            startUpDataAdStatis(new AdReportBean(adAdvertClick.getAd_id(), 2));
            SharedPreferencesUtils.setScreenAdClick(null);
        }
    }

    private void setDeviceToken() {
        // While the presenter is not ready, it is rebuilt and message 4010 is posted to retry in
        // one second.
        if(!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            // 稍后重试上报设备token
            sendMessage(4010, 1000);
        } else {
            LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
            if(loginInfo != null && loginInfo.getUser_info() != null) {
                ReportDeviceTokensReq reportDeviceTokensReq = new ReportDeviceTokensReq(loginInfo.getUser_info().getUser_id());
                speedPresenter.sendRequest(this,"report_device_tokens",reportDeviceTokensReq);
            }
        }
    }

    private boolean mLogonFinished = false;
    private String LOGINTYPE_AUTO = "7";
    private SpeedPresenter speedPresenter = new SpeedPresenter<>(this);
    private void checkToLogin() {
        // Login is retried through message 4007 after one second, once a new presenter has been
        // built.
        if(!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            // 稍后重试登录
            sendMessage(4007, 1000);
        } else {
            LoginReq local_login_info = SharedPreferencesUtils.getLoginForm();
            if (local_login_info != null) {
                // An auto-login token takes the place of the user name and switches the form to
                // type "7". The form is saved back, so later reads see the token form.
                if (!TextUtils.isEmpty(local_login_info.getAuto_login_token())) {
                    local_login_info.setUser_name(local_login_info.getAuto_login_token());
                    local_login_info.setLogin_type(LOGINTYPE_AUTO);
                    speedPresenter.sendRequest(this,"login",local_login_info);

                    SharedPreferencesUtils.setLoginForm(local_login_info);
                } else if ("1".equals(local_login_info.getLogin_type()) || "3".equals(local_login_info.getLogin_type())) {
                    speedPresenter.sendRequest(this,"login",local_login_info);
                } else if ("2".equals(local_login_info.getLogin_type())) {
                    LoginResp local_saved_login_info = SharedPreferencesUtils.getLoginInfo();
                    if (local_saved_login_info != null && local_saved_login_info.getUser_info() != null) {
                        EventMessage singleHeartBeat = new EventMessage(1001, "EVENTBUS_SINGLE_HEART_BEAT");
                        EventBus.getDefault().post(singleHeartBeat);

                        EventMessage heartBeat = new EventMessage(1001, "EVENTBUS_START_HEART_BEAT");
                        EventBus.getDefault().post(heartBeat);
                    }

                    mLogonFinished = true;
                }
            } else {
                mLogonFinished = true;
            }

        }
    }



    private void prepareToGetPhoneInfo() {
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                ApiLogUtils.e("一键登录功能","SpeedActivity中prepareToGetPhoneInfo结果: " +  "code = " + code + "\tresult = " + result);
                // Only code 1022 is handled. A parse failure is swallowed and leaves the stored
                // phone info as it was.
                if (code == 1022) { //success
                    try {
                        ShanYanPhoneInfo shanYanPhoneInfo = GsonContext.getGson().fromJson(result, ShanYanPhoneInfo.class);
                        ConfigsManager.getInstance().setShanYanLoginInfo(shanYanPhoneInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
    }


    private void initBroadcastReiceiver() {
        vpnServiceReciver = new VPNReceiver();
        IntentFilter vpnServiceFilter = new IntentFilter();
        vpnServiceFilter.addAction("mobi.welrano.accelerator.dq_send_stopacc");
        // Receives the stop-acceleration broadcast for as long as the receiver stays registered.
        registerReceiver(vpnServiceReciver, vpnServiceFilter);

    }

    private void tryHeartBeat() {
        LoginResp localInfo = SharedPreferencesUtils.getLoginInfo();
        if(localInfo == null || localInfo.getUser_info() == null) {
            return;
        }

        //检查本地用户手机绑定状态
        if(localInfo.getUser_info().getPhone_bind_status() == 2) {
            // A bind status of 2 opens the phone binding screen, but heartbeats still start right
            // after.
            Intent intent = new Intent(SpeedActivityPlus.this, BindMobileActivity.class);
            intent.putExtra("EXTRA_PHONEOPERATER", "EXTRA_PHONEOPERATER_BIND");
            intent.putExtra("EXTRA_LOGININFO", localInfo);
            startActivity(intent);
        }

        startHeartBeat();
    }

    /**
     * 定时器定时发送心跳任务
     */
    private void startHeartBeat() {
        LoginResp localInfo = SharedPreferencesUtils.getLoginInfo();
        if(localInfo == null) {
            return;
        }

        // An interval of 0 turns periodic heartbeats off entirely; no timer is created.
        if(localInfo.getHeartbeat_interval() == 0) {
            return;
        }

        int heartbeat_interval = localInfo.getHeartbeat_interval();
        // Cancel any running countdown first so that only one heartbeat timer is ever pending.
        // This method is called again after every send, which chains the heartbeats.
        if(null != mHeartBeatCounter) {
            mHeartBeatCounter.cancel();
        }
        ApiLogUtils.e("开始心跳:", "心跳时长 = " + heartbeat_interval + "秒");
        //设置定时器
        mHeartBeatCounter = new CountDownTimer((heartbeat_interval * 1000) / ConfigsManager.getInstance().getCoefficient(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                LoginResp localInfo = SharedPreferencesUtils.getLoginInfo();
                if(localInfo != null && localInfo.getUser_info() != null) {
                    // Stored in a static field, so it is shared by every instance of this
                    // activity.
                    heartBeatReq = new HeartBeatReq("" + localInfo.getUser_info().getUser_id(), localInfo.getSession_id());
                    getHeartBeat(heartBeatReq);
                }
            }
        }.start();

    }


    /**
     * 发送心跳
     * @param heartBeatReq : HearBeatReq 保存得数据
     */
    private void getHeartBeat(HeartBeatReq heartBeatReq){
        // The counter rises by one on every send below. Once it reaches the configured limit,
        // "heartbeat_stop" is reported on every later call. Acceleration is stopped and the dialog
        // shown only once, while mIsNoticeNoNet stays true.
        if(mHeartBeatCountOut >= ConfigsManager.getInstance().getHeartbeat_count_out()) {
            WebCommunicator.reportEvent("heartbeat", "heartbeat_stop", null);
            if(!mIsNoticeNoNet && (AccelerateManager.getInstance().isSpeedingUP() || AccelerateManager.getInstance().isSpeedUP())) {
                doStopAcc(false, 0, "doStopAcc mHeartBeatCountOut = " + mHeartBeatCountOut);
                mIsNoticeNoNet = true;
                DialogUtil.showHeartBeatStopDialog(this);
                WebCommunicator.reportStopAcc("heartbeat_no_response");
            }
        }
        //重置调用结构处理后台发送的命令
        if(!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            sendMessage(4000, 1000);
        } else {
            // This is the same request object that onFinish stored in the static field. Its games,
            // detections and acc_open state are refreshed in place before each send.
            heartBeatReq.setAcc_games(buildAccGameBean());
            heartBeatReq.setDetections(buildDetectionBean());
            //加速状态
            if(AccelerateManager.getInstance().isSpeedingUP() || AccelerateManager.getInstance().isSpeedUP()) {
                heartBeatReq.setAcc_open(1);
            } else {
                heartBeatReq.setAcc_open(0);
            }
            speedPresenter.sendRequest(this,"heartbeat",heartBeatReq);

            //累计心跳次数（达到上限时停止加速并提示）
            mHeartBeatCountOut++;
            ApiLogUtils.e("SpeedActivityPlus", "第 " + mHeartBeatCountOut + " 次心跳");

            //继续下一次心跳任务
            startHeartBeat();
        }

    }

    /**
     * 上报广告点击和显示数据
     * @param adReportBean
     */
    private void startUpDataAdStatis(AdReportBean adReportBean) {
        try {
            if (adReportBean == null){
                return;
            }
            if (checkAdReportableByAdId(adReportBean)) {
                // Only the part before the first underscore is sent, so "123_abc" becomes "123".
                // An id with no prefix, like "_abc", is neither sent nor counted. A null id throws
                // and is caught below.
                String adId = adReportBean.getAd_id().split("_")[0];
                int report_type = adReportBean.getType();
                if(!TextUtils.isEmpty(adId)) {
                    speedPresenter.sendRequest(this,"ad_statis",new AdStatisReq(adId, report_type));
                    // The count is recorded only after a request was actually sent.
                    recodeReportByAdId(adReportBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }



    private void recodeReportByAdId(AdReportBean adReportBean) {
        SharedPreferencesUtils.setAdReportTime(adReportBean);
    }

    private boolean checkAdReportableByAdId(AdReportBean adReportBean) {

        int nTime = SharedPreferencesUtils.getAdReportTimeByAdId(adReportBean);

        // Each ad id may be reported at most three times: stored counts 0, 1 and 2 pass, and 3 or
        // more is refused.
        if(nTime >= 3) {
            return false;
        }
        return true;
    }


    /**
     * 发送单次心跳
     */
    private void getSingleHeartBeat() {

        // The single heartbeat is retried through message 4002 after one second.
        if(!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter<>(this);
            sendMessage(4002, 1000);
        } else {
            LoginResp localInfo = SharedPreferencesUtils.getLoginInfo();
            if(localInfo == null || localInfo.getUser_info() == null) {
                return;
            }
            SingleHeartBeatReq singleHeartBeatReq = new SingleHeartBeatReq("" + localInfo.getUser_info().getUser_id(), localInfo.getSession_id());
            singleHeartBeatReq.setAcc_games(buildAccGameBean());
            singleHeartBeatReq.setDetections(buildDetectionBean());
            //加速状态
            if(AccelerateManager.getInstance().isSpeedingUP() || AccelerateManager.getInstance().isSpeedUP()) {
                singleHeartBeatReq.setAcc_open(1);
            } else {
                singleHeartBeatReq.setAcc_open(0);
            }
            speedPresenter.sendRequest(this,"heartbeat",singleHeartBeatReq);

        }
    }

    /**
     * 构建游戏与游戏加速情况bean
     * @return
     */
    private AccGamesBean buildAccGameBean() {
        AccGamesBean accGamesBean = new AccGamesBean();
        ArrayList<AccGamesBean.SubBean> localGames = new ArrayList<>();

        AccGamesBean.SubBean child = new AccGamesBean.SubBean();
        //游戏ID
        if(AccelerateManager.getInstance().isSpeedUP() || AccelerateManager.getInstance().isSpeedingUP()) {
            GamesManager.GameInfo2 gi = AccelerateManager.getInstance().getCurrentAccGame();
            if(gi != null) {
                child.setGame_id(gi.id);
                child.setGame_name(gi.report_game_name);
            }

        }

        //加速ID
        child.setAcc_id(acc_id);
        //加速时长
        String timeStrWithFormat = runningtime_tv.getText().toString();
        if (!TextUtils.isEmpty(timeStrWithFormat)) {
            child.setTime_elapsed(TimeHelper.TimeToSecond(timeStrWithFormat));
        }
        //加速起始时间
        if(start_acc_time_ != null) {
            // Start time is sent in seconds, not milliseconds.
            child.setStart_time(start_acc_time_.getTime() / 1000);
        }

        child.setAcc_mode(0);


        AccGamesBean.SubBean.AccFlowBean accFlowBean = new AccGamesBean.SubBean.AccFlowBean();
        AccelerateManager.AccelerateInfo accelerateInfo = AccelerateManager.getInstance().getAccelerateInfo();
        // Without accelerate info, the flow bean is sent with its default values.
        if(accelerateInfo != null) {
            accFlowBean.setTcp_line_upload(accelerateInfo.tcp_send_acc);
            accFlowBean.setTcp_line_download(accelerateInfo.tcp_recv_acc);
            accFlowBean.setTcp_naked_upload(accelerateInfo.tcp_send_no_acc);
            accFlowBean.setTcp_naked_download(accelerateInfo.tcp_recv_no_acc);
            accFlowBean.setUdp_line_upload(accelerateInfo.udp_send_acc);
            accFlowBean.setUdp_line_download(accelerateInfo.udp_recv_acc);
            accFlowBean.setUdp_naked_upload(accelerateInfo.udp_send_no_acc);
            accFlowBean.setUdp_naked_download(accelerateInfo.udp_recv_no_acc);
        }

        child.setAcc_flow(accFlowBean);
        //END 加速情况统计
        localGames.add(child);

        // The same list object serves as both actual and candidate games, so both always hold
        // exactly this one entry.
        accGamesBean.setActual(localGames);
        //构建备选游戏数组，包含当前游戏
        accGamesBean.setCandidates(localGames);
        return accGamesBean;
    }

    private List<DetectionsBean> buildDetectionBean() {

        List<DetectionsBean> detectionsBeans = SharedPreferencesUtils.getDetectionsBean();
        return detectionsBeans;

    }

    private volatile  Date  start_acc_time_ = null;


    private void showLocalGameGroup(final boolean isShow,final boolean  isRefresh,final String  from,boolean navi2gameTop){
        LogUtil.e("showLocalGameGroup",from);
        dissmissDialog();
        // The list is shown when it is asked for, or whenever no acceleration is running or
        // starting.
        if(isShow || (!AccelerateManager.getInstance().isSpeedUP() && !AccelerateManager.getInstance().isSpeedingUP())){
            //开启线程去查找 本地应用列表
            if (isRefresh){
                ThreadHelper.getThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        refreshLocalGameListData();
                        SpeedActivityPlus.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                refreshLocalGameListUI(from,navi2gameTop);

                                checkToAddSpeedTopAd();//检测加速界面顶部是否需要显示赞助商广告位
                            }
                        });
                    }
                });
            }else {
                refreshLocalGameListData();
                refreshLocalGameListUI(from,navi2gameTop);
                checkToAddSpeedTopAd();//检测加速界面顶部是否需要显示赞助商广告位
            }
        }
    }

}
