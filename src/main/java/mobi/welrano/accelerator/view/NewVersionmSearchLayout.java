/*
 * Builds a search panel that shows a hot game list and a row of past-search chips, keeping the
 * history both in memory and in a SearchHistoryDB database helper. A host calls setActivity, which
 * registers a download and install broadcast receiver, then initData, which sets the callback
 * listener, loads history from the database and creates the list adapter; most other methods
 * assume both have run. Searches and history changes go to the host through
 * setSearchCallBackListener, while download, install and uninstall broadcasts refresh single rows
 * of the game list. The host pairs setActivity with unregisterReceiver.
 */
package mobi.welrano.accelerator.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.activity.NewVersionSearchActivityPlus;
import mobi.welrano.accelerator.adapter.NewVersionGamesCommonAdapter;
import mobi.welrano.accelerator.adapter.listener.NewVersionRecItemChildListenerPlus;
import mobi.welrano.accelerator.model.SearchHistoryDB;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.GameDownloadManager;
import mobi.welrano.accelerator.model.core.GamesManager.GameInfo2;
import mobi.welrano.accelerator.util.ListUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.UIUtility;

/**
 * 搜索界面的布局
 */

public class NewVersionmSearchLayout extends LinearLayout {
    private static final String Tag = "NewVersionmSearchLayout";
    /**
     * 主布局
     */
    private LinearLayout searchview;
    /**
     * 热门搜索和历史搜索的布局
     */
    private LinearLayout HotAndHistory;

    private Button mAddGameBtn;

    public AutoHintEditText et_searchtext_search;

    private ImageView ib_searchtext_delete;
    /**
     * 取消按钮
     */
    private Button bt_text_search_back;
    /**
     * 清除历史搜索
     */
    private ImageView tvclearolddata;
    /**
     * 历史搜索
     */
    FlowLayout olddataflowLayout;

    RecyclerView hotRecycleView;

    private RelativeLayout history_search_rl;

    /**
     * 搜索栏接口回调
     */
    public setSearchCallBackListener sCBlistener;

    //取消或搜索
    private String backtitle = "取消", searchtitle = "搜索";

    Context context;

    private NewVersionGamesCommonAdapter mGridGameListQuickAdapter;

    private String msearch_hint;
    private int msearch_baground;
    private int msearch_textcolor;
    private Activity activity;
    private View.OnClickListener TextViewItemListener;

    private SearchHistoryDB searchHistoryDB;

    /**
     * In-memory history shown as chips; DBInsertSubData puts the newest entry first, caps the list
     * at countOldDataSize and mirrors each change into searchHistoryDB.
     */
    private ArrayList<String> historys = new ArrayList<>();
    /**
     * Rows read from the database in initData; setAllHistorys copies them into historys.
     */
    private ArrayList<String> allHistorys = new ArrayList<>();
    /**
     * The same list object is handed to the adapter and the item click listener in initData, which
     * is why resetData refills it in place rather than replacing it.
     */
    public ArrayList<GameInfo2> hotData;

    public NewVersionmSearchLayout(Context context) {
        super(context);
        this.context = context;
        InitView();
        // activity is still null during construction, so this registers nothing; registration
        // happens once setActivity is called.
        InitBroadCastReceiver();
    }

    public NewVersionmSearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Reads the styled attributes by index into the hint, background and text-color fields,
        // falling back to the given drawable and white; recycle releases the TypedArray before the
        // view is built.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.searchmlist);
        msearch_hint = typedArray.getString(3);
        msearch_baground = typedArray.getResourceId(2, R.drawable.search_baground_shap);
        msearch_textcolor = typedArray.getColor(4, getResources().getColor(R.color.white));
        typedArray.recycle();
        InitView();
        InitBroadCastReceiver();
    }

    public NewVersionmSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        InitView();
        InitBroadCastReceiver();
    }

    /**
     * 初始化广播接收器
     */
    private void InitBroadCastReceiver() {
        if (activity != null) {
            GameDownloadManager.registerReceiver(activity, receiver);
        }
    }

    private void InitView() {
        backtitle = getResources().getString(R.string.search_cancel);
        searchtitle = getResources().getString(R.string.search_verify);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so the XML root's layout params are dropped; match-parent
        // width and wrap-content height are set explicitly before addView.
        searchview = (LinearLayout) inflater.inflate(R.layout.newversion_msearchlayout, null);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        searchview.setLayoutParams(params);
        HotAndHistory = (LinearLayout) searchview.findViewById(R.id.ll_search_hot_and_history);
        history_search_rl = searchview.findViewById(R.id.history_search_rl);
        addView(searchview);
        tvclearolddata = searchview.findViewById(R.id.tvclearolddata);
        olddataflowLayout = (FlowLayout) searchview.findViewById(R.id.flow_layout_old_data);
        hotRecycleView = (RecyclerView) searchview.findViewById(R.id.hot_rec_view);
        // Listeners are attached only after the child views are found, since they reference
        // tvclearolddata.
        setEventLinstener();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        InitBroadCastReceiver();
    }

    /**
     * 搜索栏广播接收器
     */

    BroadcastReceiver receiver = new BroadcastReceiver() {
        // Each refresh looks up the game's row in hotData and updates only that item; a position
        // of -1 means the game is not in the list. mGridGameListQuickAdapter is created in
        // initData, so these refreshes rely on initData having run.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (GameDownloadManager.isDownloadAction(action)) {
                    int position = GameDownloadManager.getRefreshPositionByGameInfo2(intent, hotData);
                    if (position != -1) {
                        mGridGameListQuickAdapter.notifyItemChanged(position);
                    }
                } else if (GameDownloadManager.isDeletePackageAction(action)) {
                    LogUtil.e(Tag, "接收到删除游戏安装包广播");
                } else if (GameDownloadManager.isInstallAction(action)) {
                    LogUtil.e(Tag, "接收到安装游戏广播");
                    int position = GameDownloadManager.getRefreshPositionByGameInfo2(intent, hotData);
                    if (position != -1) {
                        mGridGameListQuickAdapter.notifyItemChanged(position);

                    }
                } else if (GameDownloadManager.isUninstallAction(action)) {
                    LogUtil.e(Tag, "接收到卸载游戏广播");
                    // Uninstall broadcasts carry a list of game ids rather than one game, so each
                    // id is mapped to its own row.
                    ArrayList<Integer> uninstallActionGameIDList = GameDownloadManager.getDownloadActionGameIDList(intent);
                    if (uninstallActionGameIDList != null && uninstallActionGameIDList.size() > 0) {
                        for (int i = 0; i < uninstallActionGameIDList.size(); i++) {
                            int id = uninstallActionGameIDList.get(i);
                            int position = GameDownloadManager.getRefreshPositionByGameId(id, hotData);
                            if (position != -1) {
                                mGridGameListQuickAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                }

            }
        }
    };
    /**
     * DBInsertSubData compares the list size to this before adding a new entry and drops the last
     * entry when they are equal.
     */
    private int countOldDataSize = 12;//历史搜索最多保留12条

    /**
     * 初始化监听事件
     */
    private void setEventLinstener() {
        tvclearolddata.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteGameSearchRecordDialog();
            }
        });
        // One listener shared by every history chip: it reads the tapped chip's own text, logs an
        // analytics event tagged as history and runs the search through the callback.
        TextViewItemListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                TextView v = (TextView) view;
                String msearchStr = v.getText().toString();
                UMengHelper.event(context, "2.0search_data", "source", "历史");
                executeSearch_and_NotifyDataSetChanged(msearchStr);
            }
        };
    }



    //删除历史搜索记录的弹框
    private void showDeleteGameSearchRecordDialog() {
        // Needs setActivity to have been called; a finishing activity gets no dialog.
        if (activity != null && !activity.isFinishing()) {
            final CenterDialog dialog = new CenterDialog(activity, R.style.BottomViewTheme_Defalut, R.layout.delete_game_search_record_dialog);
            dialog.showBottomView(true,Gravity.BOTTOM);
            View view = dialog.getView();
            TextView comfirmTv = view.findViewById(R.id.comfirm_tv);
            TextView cancelTv = view.findViewById(R.id.cancel_tv);
            comfirmTv.setOnClickListener(view1 -> {
                // Confirm clears only when a callback is set: it empties the list, the chips, the
                // host's copy and the database, then setHistoryLayoutVisible(true) hides the
                // now-empty history section.
                if (sCBlistener != null) {
                    historys.clear();
                    olddataflowLayout.removeAllViews();
                    sCBlistener.ClearOldData();
                    searchHistoryDB.deleteAllHistory();
                    dialog.dismissBottomView();
                    setHistoryLayoutVisible(true);
                }
            });
            cancelTv.setOnClickListener(view12 -> dialog.dismissBottomView());
        }
    }

    /**
     * 设置热门搜索和历史搜索布局数据和界面是否显示
     */
    public void setHotAndHistoryVisible(boolean visible) {
        HotAndHistory.setVisibility(visible ? View.VISIBLE : View.GONE);
        setHistoryLayoutVisible(visible);
    }

    /**
     * 设置历史界面显示
     */
    public void setHistoryLayoutVisible(boolean visible) {
        // Both parts show only when visible is true and the history is non-empty; for example,
        // visible true with an empty list gives GONE for both.
        history_search_rl.setVisibility(visible && !ListUtil.isEmpty(historys) ? View.VISIBLE : View.GONE);
        olddataflowLayout.setVisibility(!visible || ListUtil.isEmpty(historys) ? View.GONE : View.VISIBLE);
    }

    /**
     * 获取显示隐藏状态
     */
    public boolean getHotAndHistoryVisible() {
        return HotAndHistory.getVisibility() == View.VISIBLE;
    }

    /**
     * Must follow setActivity: the adapter below receives the activity field, while the footer
     * inflater and the add-game button use the activity parameter.
     */
    public void initData(final NewVersionSearchActivityPlus activity, List<String> oldDatas, ArrayList<GameInfo2> data, setSearchCallBackListener setcblistener) {
        SetCallBackListener(setcblistener);
        hotData = data;
        olddataflowLayout.removeAllViews();
        historys.clear();
        if (oldDatas != null) {
            historys.addAll(oldDatas);
        }
        //初始化数据库
        searchHistoryDB = new SearchHistoryDB(getContext(), "SearchHistory_db", (SQLiteDatabase.CursorFactory) null, 1);
        // The oldDatas copied above are replaced here, because setAllHistorys overwrites historys
        // with the database rows, so the chips show the stored history.
        allHistorys = searchHistoryDB.queryAllHistory();
        setAllHistorys();
        UIUtility.setRvNoAnim(hotRecycleView);
        LinearLayoutManager layoutManager0 = new LinearLayoutManager(context,RecyclerView.VERTICAL,false);
        hotRecycleView.setLayoutManager(layoutManager0);
        mGridGameListQuickAdapter = new NewVersionGamesCommonAdapter(this.activity, R.layout.game_store_search_subitem, hotData, "SEARCHLAYOUT");
        mGridGameListQuickAdapter.setOnItemChildClickListener(
                new NewVersionRecItemChildListenerPlus((Activity) context, hotData, hotRecycleView, 4, "") {
                    @Override
                    public void onClickCallBack(int position, int viewID, GameInfo2 gameInfo) {
                        super.onClickCallBack(position, viewID, gameInfo);
                    }
                });

        //添加foot布局
        View view = LayoutInflater.from(activity).inflate(R.layout.add_game_footitem, null);
        mGridGameListQuickAdapter.addFooterView(view);
        mAddGameBtn = view.findViewById(R.id.addgame_btn);
        mAddGameBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the footer button's own visible text, trimmed, to the activity.
                activity.startAddGame(mAddGameBtn.getText().toString().trim());
            }
        });
        hotRecycleView.setAdapter(mGridGameListQuickAdapter);
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Chips are built in list order; the flow layout was already emptied at the start of this
        // method.
        for (int i = 0; i < historys.size(); i++) {
            TextView tv = (TextView) mInflater.inflate(
                    R.layout.newversion_hot_search_item2, olddataflowLayout, false);
            tv.setText(historys.get(i));
            tv.setOnClickListener(TextViewItemListener);
            olddataflowLayout.addView(tv);
        }
    }

    //初始化历史搜索数据布局
    private void initOldData() {
        // Clears first so that repeated calls rebuild the chips from historys instead of adding
        // duplicates.
        olddataflowLayout.removeAllViews();
        LayoutInflater mInflater = LayoutInflater.from(context);
        for (int i = 0; i < historys.size(); i++) {
            TextView tv = (TextView) mInflater.inflate(
                    R.layout.newversion_hot_search_item2, olddataflowLayout, false);
            tv.setText(historys.get(i));
            tv.setOnClickListener(TextViewItemListener);
            olddataflowLayout.addView(tv);
        }
    }

    /**
     * 历史搜索删除
     */
    /** Shows data as the hot list. */
    public void resetData(ArrayList<GameInfo2> data) {
        // Refilling in place keeps the list object shared with the adapter and the click listener;
        // when the caller passes that same list, clearing it would empty both, so the code only
        // notifies. Requires initData to have set hotData.
        if (hotData != data) {
            hotData.clear();
            hotData.addAll(data);
        }
        mGridGameListQuickAdapter.notifyDataSetChanged();
    }

    /**
     * Removes entries equal to SubStr from the database and the list; it neither rebuilds the
     * chips nor calls SaveOldData.
     */
    public void DBDeleteSubData(String SubStr) {
        if (historys != null && historys.size() > 0) {
            for (int i = 0; i < historys.size(); i++) {
                if (historys.get(i).equals(SubStr)) {
                    searchHistoryDB.deleteHistory(SubStr);
                    historys.remove(historys.get(i));
                }
            }
        }
    }

    /**
     * 历史搜索插入
     */
    public void DBInsertSubData(String SubStr) {
        // Does nothing without a callback or for an empty string. Otherwise it moves an existing
        // entry to the front or adds a new one there, first dropping the last entry when the list
        // holds countOldDataSize items. For example, [a,b,c] plus b gives [b,a,c], and twelve
        // items plus x gives x followed by the first eleven.
        if (sCBlistener == null) {
            return;
        }
        if (SubStr.equals("")) {
            return;
        }
        List<String> mList = new ArrayList<>();
        if (historys.size() > 0) {
            // Already the newest entry: no database write, no chip rebuild and no callback.
            if (historys.get(0).equals(SubStr)) {
                return;
            }
        }
        if (historys.size() > 0) {
            for (int i = 0; i < historys.size(); i++) {
                if (historys.get(i) != null && historys.get(i).equals(SubStr)) {
                    // The row is deleted and inserted again, matching the move to the front of the
                    // list.
                    searchHistoryDB.deleteHistory(SubStr);
                    searchHistoryDB.insertHistory(SubStr);
                    mList.add(historys.get(i));
                    historys.remove(historys.get(i));
                    break;
                } else if (i == historys.size() - 1) {
                    if (historys.size() == countOldDataSize) {
                        searchHistoryDB.deleteHistory(historys.get(i));
                        historys.remove(historys.get(i));//只保留12条历史搜索数据
                    }
                    mList.add(SubStr);
                    searchHistoryDB.insertHistory(SubStr);
                }
            }
        } else {
            historys.add(SubStr);
            searchHistoryDB.insertHistory(SubStr);
        }
        // mList holds only the new or moved entry, so putting the remaining items after it places
        // it first.
        mList.addAll(historys);
        historys.clear();
        historys.addAll(mList);
        initOldData();
        // The host receives the same list object that this view keeps.
        sCBlistener.SaveOldData(historys);
    }

    /**
     * Only forwards to the callback's Search, so sCBlistener must already have been set by
     * initData.
     */
    public void executeSearch_and_NotifyDataSetChanged(String searchStr) {
        sCBlistener.Search(searchStr);
    }

    private void setAllHistorys() {
        historys.clear();
        historys.addAll(allHistorys);
    }

    /**
     * Undoes the registration made when setActivity was called.
     */
    public void unregisterReceiver() {
        GameDownloadManager.unRegisterReceiver(activity, receiver);
    }


    /**
     * 设置搜索栏接口回调
     */
    private void SetCallBackListener(setSearchCallBackListener listener) {
        this.sCBlistener = listener;
    }

    private class MyTextWatcher implements TextWatcher {
        /**
         * Clearing the text brings the hot list and the history back before the change is
         * forwarded to the callback.
         */
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (s.length() <= 0) {
                setHotAndHistoryVisible(true);
            }
            sCBlistener.onTextChange(s, start, before, count);
        }

        public void beforeTextChanged(CharSequence a, int start, int count,
                                      int after) {

        }

        public void afterTextChanged(Editable editable) {

        }
    }

    //接口回调
    public interface setSearchCallBackListener {
        //返回回调
        public void Back();

        //删除历史记录回调
        public void ClearOldData();

        //插入历史记录回调
        public void SaveOldData(ArrayList<String> data);

        //搜索回调
        public void Search(String mSearchStr);

        //文本改变时回调
        public void onTextChange(CharSequence s, int start, int before, int count);

    }

}
