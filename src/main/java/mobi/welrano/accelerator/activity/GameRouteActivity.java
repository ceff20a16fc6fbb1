package mobi.welrano.accelerator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.duangs.signalv.SignalView;
import com.welrano.www.DQAccelerator.AccNotePingParam;
import com.welrano.www.DQAccelerator.DQAcceleratorJni;
import com.welrano.www.DQAccelerator.NotePingInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.Tunnel.TunnelLog;
import mobi.welrano.accelerator.adapter.GameRouteAdapter;
import mobi.welrano.accelerator.apiplus.api.response.IpinfoResp;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.basiclib.utils.GsonContext;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.listener.DialogListener;
import mobi.welrano.accelerator.model.core.AccelerateManager;
import mobi.welrano.accelerator.model.core.AppManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.ListUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PathHelper;
import mobi.welrano.accelerator.util.SPUtils;

/**
 * <p>
 * Description:全局路线选择
 * </p>
 */
public class GameRouteActivity extends AppBaseActivity implements View.OnClickListener, DlophinView {
    private static final int MESSAGE_GET_IP_INFO = 4015;
    private int  current_network_state;
    private TextView tv_perfect_route_name, tv_perfect_route_num, tv_perfect_route_start,tv_recommend;
    private SignalView sv_perfect_route_signal_strong, sv_perfect_route_signal_centre, sv_perfect_route_signal_weak;//信号强度
    private SpeedPresenter speedPresenter = new SpeedPresenter<>(this);
    private IpinfoResp ipinfoResp;
    private int ip_area, ip_provider;
    private String ip, ip_description;
    private LinearLayout loading_ll, ll_recommend;
    private ProgressBar loadingProgress;
    private RecyclerView recyclerView;
    private GameRouteAdapter adapter;

    private GamesManager.GameInfo2 selectGame;
    public Handler handler1;
    private String defaultIP;

    @Override
    protected void initVariables() {
        // Falls back to id 0 when the extra is missing.
        int selectGameId = getIntent().getIntExtra("SELECTED_GAMEINFO2_ID", 0);//选择游戏id
        selectGame = GamesManager.getInstance().getGameInfoWithGameId(selectGameId);
        // Current network state; it is also the suffix of the stored route key.
        current_network_state = DeviceHelper.getInstance().getNetwork().isMobile();//当前网络状态

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setBarTitle("路线选择");
        setStatusColor(getResources().getColor(R.color.color_14203a));
        tv_perfect_route_name = (TextView) findViewById(R.id.tv_perfect_route_name);
        tv_perfect_route_num = (TextView) findViewById(R.id.tv_perfect_route_num);
        sv_perfect_route_signal_strong = (SignalView) findViewById(R.id.sv_perfect_route_signal_strong);
        sv_perfect_route_signal_centre = (SignalView) findViewById(R.id.sv_perfect_route_signal_centre);
        sv_perfect_route_signal_weak = (SignalView) findViewById(R.id.sv_perfect_route_signal_weak);
        tv_perfect_route_start = (TextView) findViewById(R.id.tv_perfect_route_start);
        tv_recommend = findViewById(R.id.tv_recommend);
        loadingProgress = findViewById(R.id.loading_img);
        loading_ll = (LinearLayout) findViewById(R.id.loading_ll);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ll_recommend = (LinearLayout) findViewById(R.id.ll_recommend);
    }

    /**
     * 初始化数据
     */
    @Override
    public void initDatas() {
        loading_ll.setVisibility(View.VISIBLE);

        initAdapter();
        getIpInfo();
    }

    private void getIpInfo() {
        // When the presenter is not ready it is rebuilt and the query is tried again a second
        // later, the loading view staying visible meanwhile.
        if (!speedPresenter.isRetorfitReady) {
             speedPresenter = new SpeedPresenter<>(this);
             handler.postDelayed(this::getIpInfo, 1000);
         } else {
            // Start time is read back in onPresenterResult to report how long the IP query took.
            AppManager.getInstance().setQueryIPStartTime(System.currentTimeMillis());
            if (DeviceHelper.getInstance().getNetwork().isNetConnected()) {
                speedPresenter.sendRequest(this, "new_ipinfo", null);
            } else {
                showToastTopScreenDIY("无法连接到网络", 3000);
                loading_ll.setVisibility(View.GONE);
                ll_recommend.setVisibility(View.GONE);
                // false keeps the empty layout's own texts; the refresh button in it reruns this
                // method.
                adapter.setEmptyView(getEmptyDataView(false));
                adapter.notifyDataSetChanged();
            }
        }
    }
    public void showToastTopScreenDIY(String text, int length) {
        try {
            if (handler1 == null) {
                handler1 = new Handler(getMainLooper());
            }

            // Posting to the main looper lets this be called from any thread. The view is removed
            // after length ms, and the status colour is reset 1000 ms after that.
            handler1.post(() -> {

                try {
                    Window window = getWindow();
                    View view = View.inflate(GameRouteActivity.this,
                            R.layout.view_toast_top_screen, null);
                    view.setAnimation(AnimationUtils.loadAnimation(GameRouteActivity.this,
                            R.anim.pop_toast_enter));

                    TextView toastText = (TextView) view.findViewById(R.id.toast_txt);//toast显示的提示文本
                    toastText.setText(text);
                    // -2 is WRAP_CONTENT for both width and height.
                    window.addContentView(view, new ViewGroup.LayoutParams(-2, -2));
                    toastText.postDelayed(() -> {
                        view.setAnimation(AnimationUtils.loadAnimation(GameRouteActivity.this,
                                R.anim.pop_toast_exit));
                        ((ViewGroup) view.getParent()).removeView(view);
                        toastText.postDelayed(() ->
                                        setStatusColor(getResources().getColor(R.color.color_14203a))
                                , 1000);
                    }, length);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception e) {
            Log.e("jwh_showToast", "catch Exception == " + e + " text == " + text);
            e.printStackTrace();
        }

    }
    private void initAdapter() {
        recyclerView.setHasFixedSize(true);//如果可以确定每个item的高度是固定的，设置这个选项可以提高性能

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new GameRouteAdapter();
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NotePingInfo notePingInfo = (NotePingInfo) adapter.getItem(position);
                replaceLine(notePingInfo);
            }
        });
        recyclerView.setAdapter(adapter);
    }
    private void replaceLine(NotePingInfo notePingInfo){
        String jsonNotePingInfo = GsonContext.getGson().toJson(notePingInfo);
        // The route saved before this pick, put back if the switch is declined below.
        String lastRoute = SPUtils.getString("ROUTE_" + selectGame.id + "_" + current_network_state, "");
        if (notePingInfo.isRecommend == 1) {
            // Picking the recommended node clears the saved route for network states 5, 1 and 0,
            // so later loads fall back to the node currently being accelerated instead of a stale
            // manual pick.
            SPUtils.putString("ROUTE_" + selectGame.id + "_5", "");
            SPUtils.putString("ROUTE_" + selectGame.id + "_1", "");
            SPUtils.putString("ROUTE_" + selectGame.id + "_0", "");
        } else {
            // A manual pick is saved only under the current network state, before any
            // confirmation; declining the dialog below puts the earlier route back.
            SPUtils.putString("ROUTE_" + selectGame.id + "_" + current_network_state, jsonNotePingInfo);
        }
        TunnelLog.logToConsole("=====节点切换-ROUTE_" + selectGame.id + "_" + current_network_state);
        HashMap  params = new HashMap<>();
        params.put("gameName", selectGame.name);
        params.put("ip", ip);
        params.put("ip_area", ip_area);
        // defaultIP is the node last shown in the panel, or null if the panel was never filled.
        params.put("defaultIP", defaultIP);
        params.put("manualIP", notePingInfo.node_ip);

        // While the game is accelerating, switching needs confirmation; the broadcast then carries
        // the new node to the running tunnel.
        if (AccelerateManager.getInstance().isGameAccing(selectGame.id)) {
            DolphinController.showDialog(this, "切换节点，会导致游戏短暂掉线", new DialogListener() {
                @Override
                public void positive() {
                    WebCommunicator.reportEvent("node_selection",   selectGame.name,params);
                    Intent i_selected_new_route = new Intent();
                    i_selected_new_route.setAction("mobi.welrano.accelerator.user_reset_accLine");
                    // Limits the broadcast to this app's own package.
                    i_selected_new_route.setPackage(GameRouteActivity.this.getPackageName());
                    i_selected_new_route.putExtra("node_ip", notePingInfo.node_ip);
                    i_selected_new_route.putExtra("node_port", notePingInfo.node_port);
                    i_selected_new_route.putExtra("note_name", notePingInfo.node_name);
                    i_selected_new_route.putExtra("max_payload", notePingInfo.node_max_payload);
                    GameRouteActivity.this.sendBroadcast(i_selected_new_route);
                    finish();
                }

                @Override
                public void negative() {
                    SPUtils.putString("ROUTE_" + selectGame.id + "_" + current_network_state, lastRoute);
                }
            });
        }
        else {
            WebCommunicator.reportEvent("node_selection",  selectGame.name,params);
            // Not accelerating: go back and start acceleration, which reads the route saved above.
            DolphinController.jumpBackAndStartAcc(this, selectGame, null, -1, false);
        }

    }
    private View getEmptyDataView(boolean isNullData) {
        View noDataView = getLayoutInflater().inflate(R.layout.empty_view, recyclerView, false);
        TextView tv_title = (TextView) noDataView.findViewById(R.id.tv_title);
        TextView tv_body = (TextView) noDataView.findViewById(R.id.tv_body);
        if (isNullData) {
            tv_title.setText("暂无数据");
            tv_body.setText("暂无数据，请重新获取");
        }
        noDataView.findViewById(R.id.tv_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the empty view and shows loading again before retrying the IP query.
                noDataView.setVisibility(View.GONE);
                loading_ll.setVisibility(View.VISIBLE);
                getIpInfo();
            }
        });
        return noDataView;
    }
    @Override
    public Integer toolbarBackgroundColor() {
        return getResources().getColor(R.color.color_14203a);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_route;
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onPresenterResult(Object object) {
        if (object instanceof Response) {
            Response result = (Response) object;
            String method = result.getMethod();
            // Only error id 0 carrying an IpinfoResp starts pinging. Other ids are ignored and
            // leave the loading view shown.
            switch (result.getErrorId()) {
                case 0:
                    Object data = result.getData();
                    if (data instanceof IpinfoResp) {
                        Reporter.reportTime(AppManager.getInstance().getQueryIPStartTime(), "ip_query_time");
                        ipinfoResp = (IpinfoResp) data;
                        ip_area = ipinfoResp.getArea();
                        ip = ipinfoResp.getIp();
                        ip_provider = ipinfoResp.getProvider();
                        ip_description = ipinfoResp.getDescription();
                        WebCommunicator.getInstance().setUserArea(ip_area);
                        AccelerateApplication.sendToDqLog( "speedactivity_通过ip接口获取到新值 : ip_provider:" + ip_provider + ",    ip_area:" + ip_area + ",    ip:" + ip);
                        ApiLogUtils.e("SpeedActivityPlus_IP获取", "ip_area:" + ip_area + "\t" + "ip_provider:" + ip_provider + "\t" + "ip:" + ip);
                        accNotePingParam = new AccNotePingParam();
                        // The ping parameters combine the user's area and provider from the IP
                        // query with the game group's line and the common rate settings.
                        GamesManager.GroupInfo groupInfo = (GamesManager.GroupInfo) GamesManager.getInstance().getGroupLists().get(selectGame.group_id);
                        accNotePingParam.acc_line_id = groupInfo.acc_line_id;
                        accNotePingParam.area_rate = GamesManager.getInstance().getCommonInfo().area_rate;
                        accNotePingParam.config_folder = PathHelper.documentsDirectory();
                        accNotePingParam.line_type = ipinfoResp.getProvider();
                        accNotePingParam.user_area =ipinfoResp.getArea();
                        accNotePingParam.loss_rate =   GamesManager.getInstance().getCommonInfo().loss_rate;
                        accNotePingParam.ping_calc_method =GamesManager.getInstance().getCommonInfo().ping_calc_method;
                        accNotePingParam.prior_area_rate = GamesManager.getInstance().getCommonInfo().prior_area_rate;
                        // Starts the ping loop 50 ms later; the runnable then reposts itself every
                        // 15 seconds. Each successful IP response posts it again, so a refresh
                        // after an error can queue a second loop.
                        handler.postDelayed(runnable, 50);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    public void onPresenterError(Object erroObj) {
        loading_ll.setVisibility(View.GONE);
        ll_recommend.setVisibility(View.GONE);
        adapter.setEmptyView(getEmptyDataView(false));
        adapter.notifyDataSetChanged();
    }

    private AccNotePingParam accNotePingParam;
    final Handler handler = new Handler();
    // The native node ping blocks, so it runs here, one at a time, and its result is shown on the
    // main thread.
    private final ExecutorService pingExecutor = Executors.newSingleThreadExecutor();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            pingExecutor.execute(() -> {
                NotePingInfo ip = new NotePingInfo();
                Object[] objects = DQAcceleratorJni.AccNotePing(accNotePingParam, ip);
                runOnUiThread(() -> {
                    if (!isDestroyed()) {
                        getIpInfoList(objects);
                    }
                });
            });
            handler.postDelayed(this, 15 * 1000);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending post of the runnable, including those queued by repeated IP
        // responses, and a pending retry of the IP query; without it the loop keeps running after
        // the activity is gone.
        this.handler.removeCallbacksAndMessages(null);
        pingExecutor.shutdown();
    }

    private void getIpInfoList(Object[] objects) {
        String threadName = Looper.getMainLooper().getThread().getName();
        LogUtil.e("========",threadName);
        loading_ll.setVisibility(View.GONE);
        // An empty result from the native ping shows the "no data" empty view.
        if(objects.length>0) {
            List<NotePingInfo> list = new ArrayList<>();
            for (int i = 0; i < objects.length; i++) {
                list.add((NotePingInfo) objects[i]);
            }
            if (ListUtil.isEmpty(list)) {
                adapter.setEmptyView(getEmptyDataView(true));
            } else {
                List<NotePingInfo> notePingInfos = new ArrayList<>();
                for (NotePingInfo notePingInfo : list) {
                    // Entries that are null or have no node_name are dropped before sorting.
                    if (notePingInfo == null || notePingInfo.node_name == null) {
                        continue;
                    }
                    notePingInfos.add(notePingInfo);
                }

                // Bubble sort by node_delay, ascending. Equal delays are never swapped, so the
                // native order is kept among ties.
                for (int i = 0; i < notePingInfos.size() - 1; i++) {
                    for (int j = 0; j < notePingInfos.size() - 1 - i; j++) {
                        NotePingInfo notePingInfo1 = notePingInfos.get(j);
                        NotePingInfo notePingInfo2 = notePingInfos.get(j + 1);
                        if (notePingInfo1.node_delay > notePingInfo2.node_delay) {
                            NotePingInfo tmp = notePingInfos.get(j);
                            notePingInfos.set(j, notePingInfos.get(j + 1));
                            notePingInfos.set(j + 1, tmp);
                        }
                    }
                }
                // Only the lowest-delay node is flagged as recommended. replaceLine reads this
                // flag to decide between clearing and saving the stored route.
                for (int i =0 ;i<notePingInfos.size() ;i++){
                    if (i == 0){
                        notePingInfos.get(i).isRecommend =  1;
                    } else {
                        notePingInfos.get(i).isRecommend =  0;
                    }
                }

                // With pre-manual selection allowed, the panel shows the saved route when manual
                // selection is also allowed, else the node being accelerated.
                if (1 == GamesManager.getInstance().getAllowUsePreManualSelectAccLine()) {
                    String jsonLastSelectRoute =null;
                   jsonLastSelectRoute = SPUtils.getString("ROUTE_" + selectGame.id + "_" + current_network_state, "");
                    if (1 == GamesManager.getInstance().getAllowManualSelectAccLine() && !TextUtils.isEmpty(jsonLastSelectRoute)) {
                        try {
                            NotePingInfo notePingInfo = GsonContext.getGson().fromJson(jsonLastSelectRoute, NotePingInfo.class);
                            if (notePingInfo.isRecommend ==1){
                                tv_recommend.setText("当前使用节点（智能推荐）");
                            } else {
                                tv_recommend.setText("当前使用节点（手动选择）");
                            }

                            // The saved route is matched by node_ip only. If no current node
                            // matches, the panel is left as it was. A null node_ip throws inside
                            // the try and falls back to the accelerating node.
                            for (NotePingInfo notePingInfoTmp : notePingInfos) {
                                if (notePingInfoTmp.node_ip.equals(notePingInfo.node_ip)) {
                                    setRecommend(notePingInfoTmp);
                                    break;
                                }
                            }
                        } catch (Exception exception) {
                            setRecommend(notePingInfos);
                        }
                    } else {

                        if (!ListUtil.isEmpty(notePingInfos)) {
                            setRecommend(notePingInfos);
                        }
                    }
                } else {

                    // With pre-manual selection off, the panel shows only while this game is being
                    // accelerated.
                    if (!ListUtil.isEmpty(notePingInfos)) {
                        if (AccelerateManager.getInstance().isGameAccing(selectGame.id)) {
                            setRecommend(notePingInfos);
                        } else {
                            ll_recommend.setVisibility(View.GONE);
                        }
                    }
                }

                //最终呈现数据
                adapter.setNewData(notePingInfos);

                for (NotePingInfo notePingInfo : notePingInfos) {
                    LogUtil.e("节点====", "node_ip=" + notePingInfo.node_ip
                            + ",node_name=" + notePingInfo.node_name
                            + ",node_delay=" + notePingInfo.node_delay
                            + ",node_loss=" + notePingInfo.node_loss
                            + ",node_payload=" + notePingInfo.node_payload
                            + ",node_port=" + notePingInfo.node_port
                            + ",node_max_payload=" + notePingInfo.node_max_payload);
                }
            }
        }else {
            adapter.setEmptyView(getEmptyDataView(true));
            adapter.notifyDataSetChanged();
        }
    }

    private void setRecommend(List<NotePingInfo> notePingInfos) {
        AccelerateManager.AccelerateInfo acceleratingInfo = AccelerateManager.getInstance().getAccelerateInfo();
        for (NotePingInfo notePingInfo2 : notePingInfos) {
            // Both IP and port must match the active acceleration node; if none match, the panel
            // is not updated.
            if (notePingInfo2.node_ip.equals(acceleratingInfo.acc_node_ip)&&notePingInfo2.node_port ==acceleratingInfo.acc_node_port ) {
                setRecommend(notePingInfo2);
                break;
            }
        }
    }

    private void setRecommend(NotePingInfo notePingInfo) {
        defaultIP =notePingInfo.node_ip;
        ll_recommend.setVisibility(View.VISIBLE);
        tv_perfect_route_name.setText(notePingInfo.node_name);
        tv_perfect_route_num.setText(notePingInfo.node_delay + "ms");
        // Load ratio of current payload to maximum, e.g. 45 of 100 gives 0.45, which falls in the
        // first band (strong, level 7 since it is not below 0.3). The float cast keeps the
        // fraction. A zero maximum yields Infinity or NaN; both fail every comparison below and
        // land in the last band at level 1.
        double rate = (float) notePingInfo.node_payload / notePingInfo.node_max_payload;
        if (rate < 0.6) {
            sv_perfect_route_signal_strong.setVisibility(View.VISIBLE);
            sv_perfect_route_signal_centre.setVisibility(View.GONE);
            sv_perfect_route_signal_weak.setVisibility(View.GONE);
            tv_perfect_route_start.setText("通畅");
            tv_perfect_route_num.setTextColor(getResources().getColor(R.color.color_00AEFF));
            tv_perfect_route_start.setTextColor(getResources().getColor(R.color.color_00AEFF));
            if (rate < 0.3)
                sv_perfect_route_signal_strong.setSignalLevel(6);
            else
                sv_perfect_route_signal_strong.setSignalLevel(7);

        } else if (rate >= 0.6 && rate < 0.85) {
            sv_perfect_route_signal_strong.setVisibility(View.GONE);
            sv_perfect_route_signal_centre.setVisibility(View.VISIBLE);
            sv_perfect_route_signal_weak.setVisibility(View.GONE);
            tv_perfect_route_start.setText("一般");
            tv_perfect_route_start.setTextColor(getResources().getColor(R.color.color_fbd004));
            tv_perfect_route_num.setTextColor(getResources().getColor(R.color.color_fbd004));
            if (rate < 0.7) {
                sv_perfect_route_signal_centre.setSignalLevel(3);
            } else if (rate < 0.8) {
                sv_perfect_route_signal_centre.setSignalLevel(3);
            } else {
                sv_perfect_route_signal_centre.setSignalLevel(4);
            }
        } else {
            tv_perfect_route_start.setTextColor(getResources().getColor(R.color.color_E60012));
            tv_perfect_route_num.setTextColor(getResources().getColor(R.color.color_E60012));
            sv_perfect_route_signal_strong.setVisibility(View.GONE);
            sv_perfect_route_signal_centre.setVisibility(View.GONE);
            sv_perfect_route_signal_weak.setVisibility(View.VISIBLE);
            tv_perfect_route_start.setText("拥堵");
            if (rate < 0.9) {
                sv_perfect_route_signal_weak.setSignalLevel(2);
            } else {
                sv_perfect_route_signal_weak.setSignalLevel(1);
            }
        }
    }
}
