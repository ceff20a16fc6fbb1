/*
 * Lists the installed, non-filtered apps grouped by pinyin initial and lets the user submit one of
 * them as a game to be supported. Each resume reloads the apps into a PinyinKeyMapList that feeds
 * the expandable adapter. Tapping an item's submit button marks that item, clears the mark on
 * every other item and calls reportGame, which sends a game_handin request through SpeedPresenter.
 * The onsend flag is shared by the send path and all result callbacks, each of which resets it.
 * Success closes the screen; a presenter error or error reply clears every mark so the user can
 * submit again.
 */
package mobi.welrano.accelerator.activity;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.PingyinAdapter;
import mobi.welrano.accelerator.apiplus.api.request.GameHandinReq;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.presenter.SpeedPresenter;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AppManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.ListUtil;
import mobi.welrano.accelerator.util.PinyinKeyMapList;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.FancyIndexer;

import org.json.JSONException;
import org.json.JSONObject;

public class AddGameActivity extends AppBaseActivity implements View.OnClickListener, DlophinView {
    private SpeedPresenter speedPresenter = new SpeedPresenter(this);
    private AddGameMessageHandler addgameMessageHandler = new AddGameMessageHandler(this);
    /**
     * Static so that the static AddGameMessageHandler can resend the same request when it retries
     * a delayed send.
     */
    private static GameHandinReq gameHandinReq;

    private ExpandableListView lv_content;
    private PinyinKeyMapList<AppInfo2> keyMapList;
    private PingyinAdapter<AppInfo2> adapter;
    private ArrayList<AppInfo2> app_infos_;
    private String mPkgName;
    private String mGameName;
    /**
     * Set when a game_handin request is started and reset by the success, failure and presenter
     * callbacks; reportGame starts no new request while it is true.
     */
    private boolean onsend = false;
    /**
     * Message code for the delayed retry of the submit request.
     */
    private static final int MESSAGE_GAMEHANDIN = 2023;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTitle("添加游戏");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_addgame_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        lv_content = (ExpandableListView) findViewById(R.id.surportlistview);

        // 隐藏系统带的指示箭头
        lv_content.setGroupIndicator(null);

        // Rows show app_name. The adapter starts empty and gets its data only through the
        // setKeyMapList calls in loadApps and in the button click.
        adapter = new PingyinAdapter<AppInfo2>(lv_content, new ArrayList<AppInfo2>(), R.layout.game_add_item) {
            @Override
            public String getItemName(AppInfo2 object) {
                return object.app_name;
            }

            @Override
            public ViewHolder getViewHolder(AppInfo2 initObject) {
                class DataViewHolder extends ViewHolder implements View.OnClickListener {
                    public TextView tv_name, report_tv;
                    public ImageView game_icon_img;

                    public DataViewHolder(AppInfo2 initObject) {
                        super(initObject);
                    }

                    @Override
                    public ViewHolder getHolder(View v) {
                        tv_name = (TextView) v.findViewById(R.id.tv_name);
                        game_icon_img = (ImageView) v.findViewById(R.id.game_icon_img);
                        report_tv = (TextView) v.findViewById(R.id.report_tv);
                        report_tv.setOnClickListener(this);
                        return this;
                    }

                    @Override
                    public void show(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                        tv_name.setText(getItem().app_name);
                        if (getItem().app_icon != null) {
                            game_icon_img.setImageDrawable(getItem().app_icon);
                        }

                        // A marked item shows a greyed, unclickable "提交中" button; an unmarked one
                        // shows a clickable "提交" button.
                        if (getItem().isReport()) {
                            report_tv.setBackground(getResources().getDrawable(R.drawable.shape_addgame_reported));
                            report_tv.setTextColor(getResources().getColor(R.color.color_a6b2cd));
                            report_tv.setText("提交中");
                            report_tv.setClickable(false);
                        } else {
                            report_tv.setBackground(getResources().getDrawable(R.drawable.shape_addgame_report));
                            report_tv.setTextColor(getResources().getColor(R.color.white));
                            report_tv.setText("提交");
                            report_tv.setClickable(true);
                        }
                    }

                    @Override
                    public void onClick(View v) {
                        // Items are matched by package name: the tapped one is toggled and every
                        // other one is cleared, so at most one item stays marked. Turning the mark
                        // on stores the name and package and runs reportGame. If no request was
                        // started (onsend still false, for example with no network or an already
                        // supported game), the mark is undone at once. Turning the mark off only
                        // clears the stored selection.
                        if (app_infos_ != null && app_infos_.size() > 0) {
                            for (int i = 0; i < app_infos_.size(); i++) {
                                AppInfo2 info = app_infos_.get(i);
                                if (info.package_name.equals(getItem().package_name)) {
                                    info.setReport(!info.isReport());
                                    if (!info.isReport()) {
                                        mPkgName = null;
                                        mGameName = null;
                                    } else {
                                        mPkgName =  info.package_name;
                                        mGameName = info.app_name;
                                        reportGame();
                                        if (!onsend) {
                                            info.setReport(false);
                                        }
                                    }
                                } else {
                                    //只能对一个游戏提交,使前一个游戏的提交结束
                                    info.setReport(false);
                                }
                            }
                        }
                        // The key map is rebuilt from the updated list and handed back to the
                        // adapter, so the changed marks are redrawn with the groups expanded. With
                        // an empty list the previous map is reused.
                        if (!ListUtil.isEmpty(app_infos_)) {
                            keyMapList = new PinyinKeyMapList<AppInfo2>(app_infos_) {
                                @Override
                                public String getField(AppInfo2 object) {
                                    return object.app_name;
                                }
                            };
                        }
                        adapter.setKeyMapList(keyMapList);
                        adapter.expandGroup();
                        adapter.notifyDataSetChanged();
                    }
                }
                return new DataViewHolder(initObject);
            }

            @Override
            public void onItemClick(AppInfo2 object, View view, int position) {
                UIUtility.showToastTopScreenDIY(position + " " + object.app_name, 3000);
                AddGameActivity.this.onClick(view);
            }
        };

        lv_content.setAdapter(adapter);
        adapter.expandGroup();

        FancyIndexer bar = (FancyIndexer) findViewById(R.id.bar);
        bar.setOnTouchLetterChangedListener(new FancyIndexer.OnTouchLetterChangedListener() {
            public void onTouchLetterChanged(String s) {
                // Compares the touched letter with each group title, ignoring case, and selects
                // the matching group. With no match the list does not move; if several titles
                // matched, the last one would win.
                int size = adapter.getKeyMapList().getTypes().size();

                for (int i = 0; i < size; i++) {
                    String group = adapter.getKeyMapList().getTypes().get(i);
                    if (s.toUpperCase().equals(group.toUpperCase())) {
                        lv_content.setSelectedGroup(i);
                    }
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        UMengHelper.resume(this);
        // Reloading on every resume picks up apps that were installed or removed while the screen
        // was in the background.
        loadApps();
    }

    @Override
    public void onPause() {
        super.onPause();
        UMengHelper.pause(this);
    }

    @Override
    public void onSuccess(String result) {
        super.onSuccess(result);
        // Expects a JSON body with error_id and error_msg. An error_id of 0 shows a success toast
        // and closes the screen; any other value, or text that is not JSON, shows a failure toast.
        // A body without error_id shows nothing.
        JSONObject obj = null;
        try {
            obj = new JSONObject(result);
            if (obj.has("error_id")) {
                int errId = (int) obj.get("error_id");
                String msg = (String) obj.get("error_msg");
                if (errId == 0) {
                    UIUtility.showToastTopScreenDIY("提交成功,请等待审核!", 3000);
                    finish();
                } else {
                    UIUtility.showToastTopScreenDIY("提交失败", 3000);
                }
            }
        } catch (JSONException e) {
            UIUtility.showToastTopScreenDIY("提交失败", 3000);
            e.printStackTrace();
        }
        // Reset in every case that reaches this point, so a later tap can send again.
        onsend = false;
    }


    @Override
    public void onFailure(String errorCode, String msg) {
        super.onFailure(errorCode, msg);
        onsend = false;
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onClick(View v) {

    }

    private void loadApps() {
        // If the package manager returns null or no packages, app_infos_ and the adapter keep
        // their previous contents.
        List<PackageInfo> packages = AccelerateApplication.mContext.getPackageManager().getInstalledPackages(0);
        if (packages != null && packages.size() > 0) {
            app_infos_ = new ArrayList<>();
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);

                //跳过被过滤的应用
                if (AppManager.getInstance().isPackageInFiltered(packageInfo)) {
                    continue;
                }

                AppInfo2 appInfo = new AppInfo2();
                appInfo.package_name = packageInfo.packageName;
                // The application label is both the displayed name and the field used for pinyin
                // grouping.
                appInfo.app_name = packageInfo.applicationInfo.loadLabel(AccelerateApplication.mContext.getPackageManager()).toString();
                appInfo.app_icon = ApkTool.getAppIcon(appInfo.package_name, AccelerateApplication.mContext.getPackageManager());
                app_infos_.add(appInfo);
            }

            //重新负载列表
            keyMapList = new PinyinKeyMapList<AppInfo2>(app_infos_) {
                @Override
                public String getField(AppInfo2 object) {
                    return object.app_name;
                }
            };
            adapter.setKeyMapList(keyMapList);
            adapter.expandGroup();
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Checks run in order: a game was chosen, the network is connected, and the package is not
     * already in the game list. For example, choosing an app whose package GamesManager already
     * lists shows the "already supported" toast and dismisses the loading dialog without setting
     * onsend, so the click handler then unmarks the item.
     */
    private void reportGame() {
        if (mGameName != null) {
            if (DeviceHelper.getInstance().getNetwork().isNetConnected()) {
                showLoadingDialog("上报中...");
                if (!isPackageInGameList(mPkgName)) {
                    if (!onsend) {
                        onsend = true;
                        HashMap<String, String> params = new HashMap<>();
                        params.put("game", mGameName);
                        // An analytics event with the game name is logged before the request is
                        // built.
                        UMengHelper.event(this, "2.0submit_game", params);
                        gameHandinReq = new GameHandinReq(mGameName, mPkgName);
                        requstGameHandin(gameHandinReq);
                    }

                } else {
                    UIUtility.showToastTopScreenDIY("已支持的游戏，请勿重复提交", 3000);
                    finishLoading();
                }
            } else {
                UIUtility.showToastTopScreenDIY("无法连接到网络", 3000);
            }
        } else {
            UIUtility.showToastTopScreenDIY("请选择一款游戏", 3000);
        }
    }



    @Override
    public Integer toolbarBackgroundColor() {
        return getResources().getColor(R.color.color_14203a);
    }

    //判断游戏是否在游戏列表
    public boolean isPackageInGameList(String packageName) {
        // A non-empty result for the package name means the game is already supported; null or
        // empty means it is not.
        ArrayList<GamesManager.GameInfo2> checks = GamesManager.getInstance().getGameInfoListWithPackageName(packageName);
        if (checks != null && checks.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Row model for one installed app. isReport means a submission for this app is in progress,
     * and it decides how the button is drawn.
     */
    public class AppInfo2 {
        public String package_name;
        public Drawable app_icon;
        public String app_name;
        public boolean isReport;

        public boolean isReport() {
            return isReport;
        }

        public void setReport(boolean report) {
            isReport = report;
        }
    }

    private void requstGameHandin(GameHandinReq req) {
        // When the presenter's Retrofit side is not ready, a new presenter is created and the call
        // is scheduled again after 1000 ms. It repeats every second until the presenter is ready,
        // and the static gameHandinReq supplies the request on each retry.
        if (!speedPresenter.isRetorfitReady) {
            speedPresenter = new SpeedPresenter(this);
            sendMessage(MESSAGE_GAMEHANDIN, 1000);
        } else {
            speedPresenter.sendRequest(this, "game_handin", req);
        }
    }

    /**
     * Holds the activity weakly so that a pending delayed retry does not keep a closed activity
     * alive; the message is dropped once the activity has been collected.
     */
    private static class AddGameMessageHandler extends Handler {
        private WeakReference<AddGameActivity> mActivity;

        private AddGameMessageHandler(AddGameActivity activity) {
            mActivity = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            int what = msg.what;

            if (mActivity.get() == null) {
                return; // Activity already destroyed
            }

            switch (what) {
                case MESSAGE_GAMEHANDIN:
                    mActivity.get().requstGameHandin(AddGameActivity.gameHandinReq);
                    break;
                default:
                    break;
            }
        }
    }

    private void sendMessage(int what, int delay) {
        // Recreated on demand so that a delayed send always has a handler to post to.
        if (addgameMessageHandler == null) {
            addgameMessageHandler = new AddGameMessageHandler(this);
        }

        Message msg = new Message();
        msg.what = what;
        addgameMessageHandler.sendMessageDelayed(msg, delay);
    }


    @Override
    public void onPresenterResult(Object result) {
        // Only Response results for game_handin are handled. onsend is cleared, and the loading
        // dialog is dismissed unless the activity is already finishing. An error id of 0 closes
        // the screen; any other value unmarks every item and logs the method and error id.
        if (result instanceof Response) {
            Response resp = (Response) result;
            String method = resp.getMethod();
            int errorId = resp.getErrorId();
            if ("game_handin".equals(method)) {
                onsend = false;
                if (!AddGameActivity.this.isFinishing()) {
                    finishLoading();
                }
                if (errorId == 0) {
                    UIUtility.showToastTopScreenDIY("提交成功,请等待审核!", 3000);
                    finish();
                } else {
                    clearReport();
                    UIUtility.showToastTopScreenDIY("提交失败!", 3000);
                    ApiLogUtils.e("AddGameActivity接口获取", "Method:" + method + "\terrorId:" + errorId);
                }
            }
        }
    }

    @Override
    public void onPresenterError(Object error) {
        // Any presenter error unmarks all items and allows a new send.
        onsend = false;
        clearReport();
        if (!AddGameActivity.this.isFinishing()) {
            finishLoading();
        }
    }

    /**
     * 提交未完成时取消游戏的提交中状态,以便重新提交
     */
    private void clearReport() {
        // Does nothing until the app list has been loaded.
        if (app_infos_ != null) {
            for (AppInfo2 info : app_infos_) {
                info.setReport(false);
            }
            adapter.notifyDataSetChanged();
        }
    }
}
