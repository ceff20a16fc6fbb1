/*
 * Runs the game search screen: typed text is matched against a full game list loaded on a
 * background thread, and the matches are shown in a RecyclerView with download and install state.
 * Each text change sets the current term through startSearch(String, boolean) at once and restarts
 * a one-second Timer; when the Timer fires, the no-argument startSearch filters mAllGameInfos_ by
 * that term and hands the matches to refreshGameInfoList, which replaces the contents of the
 * shared mGameInfos list on the UI thread. Download, install and uninstall broadcasts redraw only
 * the affected rows, and EventBus messages rebuild the result and hot lists or forward an
 * acceleration request. The back, cancel and clear controls post a search report event before
 * leaving or resetting, and the receiver, EventBus and Timer registered here are released in
 * onDestroy.
 */
package mobi.welrano.accelerator.activity;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.NewVersionGamesCommonAdapter;
import mobi.welrano.accelerator.adapter.listener.NewVersionRecItemChildListenerPlus;
import mobi.welrano.accelerator.apiplus.api.request.UserSearchReq;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.fragment.AddGameDialogFragment;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.UMengHelper;
import mobi.welrano.accelerator.model.core.AppManager;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.core.GameDownloadManager;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.AutoHintEditText;
import mobi.welrano.accelerator.view.NewVersionmSearchLayout;
import mobi.welrano.accelerator.view.layoutmanager_diy.MyContentLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewVersionSearchActivityPlus extends AppBaseActivity {

    private static final String Tag = "NewVersionSearchActivityPlus";
    private Button mBtBack;
    public AutoHintEditText et_searchtext_search;
    private ImageView ib_searchtext_delete;
    private RecyclerView mGameListRv;
    private NewVersionGamesCommonAdapter mGridGameListQuickAdapter;
    private NewVersionRecItemChildListenerPlus recItemChildListenerPlus;
    /**
     * Replaced on every text change, because a cancelled java.util.Timer cannot schedule again;
     * its task runs on the Timer's own background thread, not the UI thread.
     */
    private Timer timer = new Timer();
    /**
     * Debounce delay in milliseconds: the filtering search runs only once typing has paused this
     * long.
     */
    private final long DELAY = 1000;
    private Button mAddGameBtn;
    private NewVersionmSearchLayout mSearchLy;
    /**
     * Hot-search games handed to the search layout, at most 8 entries after loadData trims them.
     */
    private ArrayList<GamesManager.GameInfo2> GameInfoHots;
    /**
     * Created on the thread that constructs the activity, so runnables posted to it run on the
     * main looper even when posted from the loader thread.
     */
    private Handler mHandler = new Handler();
    /**
     * The same list instance is given to the item click listener and to the adapter, so it is
     * cleared and refilled in place and never reassigned after initViews.
     */
    private ArrayList<GamesManager.GameInfo2> mGameInfos = new ArrayList<>();
    /**
     * Full game catalogue that searches scan; filled by the loader thread under the activity's
     * lock, the same lock the synchronized startSearch() holds.
     */
    private List<GamesManager.GameInfo2> mAllGameInfos_ = new ArrayList<>();
    private TextView cancel_tv;
    private String SEARCHMODE_CHINESE = "CHINESE";
    private String SEARCHMODE_ENGLISH = "ENGLISH";
    /**
     * Finds the row that an install-state broadcast refers to and redraws only that row, leaving
     * the rest of the list as it is.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                // -1 means the game is not in the current results, so no row is refreshed.
                int position = -1;
                if (GameDownloadManager.isDownloadAction(action)) { //下载
                    position = GameDownloadManager.getRefreshPositionByGameInfo2(intent,
                            mGameInfos);
                    if (position != -1) {
                        mGridGameListQuickAdapter.notifyItemChanged(position);
                    }
                } else if (GameDownloadManager.isDeletePackageAction(action)) { //删除安装包
                    LogUtil.e(Tag, "接收到删除游戏安装包广播");
                } else if (GameDownloadManager.isInstallAction(action)) { //安装
                    LogUtil.e(Tag, "接收到安装游戏广播");
                    position = GameDownloadManager.getRefreshPositionByGameInfo2(intent,
                            mGameInfos);
                    if (position != -1) {
                        mGridGameListQuickAdapter.notifyItemChanged(position);
                    }
                } else if (GameDownloadManager.isUninstallAction(action)) { //卸载
                    LogUtil.e(Tag, "接收到卸载游戏广播");
                    // An uninstall broadcast can carry several game IDs; each ID is looked up
                    // separately and each visible match is refreshed.
                    ArrayList<Integer> gameIdLists = GameDownloadManager.getDownloadActionGameIDList(intent);
                    if (gameIdLists != null && gameIdLists.size() > 0) {
                        for (int i = 0; i < gameIdLists.size(); i++) {
                            position = GameDownloadManager.getRefreshPositionByGameId(gameIdLists.get(i), mGameInfos);
                            if (position != -1) {
                                mGridGameListQuickAdapter.notifyItemChanged(position);
                            }
                        }
                    }
                }
            }
        }

    };
    private AddGameDialogFragment dialogFragment;
    private ImageView loading_img;
    private LinearLayout loading_ll;

    @Override
    protected void initVariables() {
        // Paired with unRegisterReceiver in onDestroy.
        GameDownloadManager.registerReceiver(this, receiver); //注册广播
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_newversion_search_plus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onMessageEvent to receive messages; undone in onDestroy.
        EventBus.getDefault().register(this);
        UMengHelper.event(this, "2.0enter_searchPage");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        mSearchLy = findViewById(R.id.msearchlayout);
        mSearchLy.setActivity(this);
        ib_searchtext_delete = (ImageView) findViewById(R.id.ib_searchtext_delete);
        et_searchtext_search = findViewById(R.id.et_searchtext_search);
        cancel_tv = findViewById(R.id.cancel_tv);
        loading_ll = findViewById(R.id.loading_ll);
        loading_img = findViewById(R.id.loading_img);
        // Spins the loading icon endlessly: 0 to 360 degrees in 1000 ms, repeat count -1
        // (infinite), with linear timing so the speed stays constant across loops.
        ObjectAnimator animator = ObjectAnimator.ofFloat(loading_img, "rotation", 0, 360);
        animator.setRepeatCount(-1);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();

        mBtBack = (Button) findViewById(R.id.search_back);
        mGameListRv = findViewById(R.id.search_list_grid);
        UIUtility.setRvNoAnim(mGameListRv);
        LinearLayoutManager linearLayoutManager = new MyContentLinearLayoutManager(this, RecyclerView.VERTICAL, false);
        mGameListRv.setLayoutManager(linearLayoutManager);


        if (mGameInfos == null) {
            mGameInfos = new ArrayList<>();
        }
        // Wraps the shared item click handling so that tapping a game's accelerate or install
        // control also saves the current search text to history.
        recItemChildListenerPlus = new NewVersionRecItemChildListenerPlus(this, mGameInfos, mGameListRv,
                4, "") {
            @Override
            public void onClickCallBack(int position, int id, GamesManager.GameInfo2 item) {
                super.onClickCallBack(position, id, item);
                addToHistory("点击游戏加速或安装时");
            }
        };
        // Backed by mGameInfos; the empty view covers a search with no matches, and the footer
        // holds the add-game button wired in setLinstener.
        mGridGameListQuickAdapter = new NewVersionGamesCommonAdapter(this, mobi.welrano.accelerator.R.layout.game_store_search_subitem,
                mGameInfos, "SEARCHACT");
        mGridGameListQuickAdapter.setOnItemChildClickListener(recItemChildListenerPlus);
        View emptyView = LayoutInflater.from(this).inflate(mobi.welrano.accelerator.R.layout.common_empty, null);
        mGridGameListQuickAdapter.setEmptyView(emptyView);
        View footView = LayoutInflater.from(this).inflate(mobi.welrano.accelerator.R.layout.add_game_footitem, null);
        mGridGameListQuickAdapter.addFooterView(footView);
        mGameListRv.setAdapter(mGridGameListQuickAdapter);
        // Hidden until a debounced search finishes and the hot/history panel is not showing.
        mGameListRv.setVisibility(View.GONE);
        mAddGameBtn = footView.findViewById(R.id.addgame_btn);


        // The callbacks passed here let the search layout fill the box, leave the screen and track
        // clearing; the hot list may still be filled later by loadData.
        mSearchLy.initData(this, null,
                GameInfoHots,
                new NewVersionmSearchLayout.setSearchCallBackListener() {
                    @Override
                    public void onTextChange(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void Search(String s) {

                        // Skips empty terms and terms already in the box; setText below also fires
                        // the TextWatcher, which shows the loading state and schedules the
                        // debounced search.
                        if (!TextUtils.isEmpty(s) && !TextUtils.equals(s, et_searchtext_search.getText())) {
                            //这里是执行搜索操作
                            et_searchtext_search.setText(s);
                            // Puts the cursor after the last character of the inserted term.
                            et_searchtext_search.setSelection(s.length());
                            startSearch(s, false);
                            addToHistory("点击软键盘搜索键");
                        }
                    }

                    @Override
                    public void Back() {
                        // The first back press only closes the keyboard; only a press while the
                        // keyboard is hidden reports the search and finishes.
                        if (UIUtility.isSHowKeyboard(NewVersionSearchActivityPlus.this, et_searchtext_search)) {
                            UIUtility.hideInputMethod(et_searchtext_search);
                        } else {
                            String search_word = (et_searchtext_search.getText() == null) ? ""
                                    : et_searchtext_search.getText().toString();

                            // The report carries the typed text and the current result count; e.g.
                            // leaving after "pubg" matched 3 games sends word "pubg" with count 3.
                            UserSearchReq userSearchReq = new UserSearchReq(1, search_word, mGameInfos.size(), 0,
                                    0);
                            EventMessage eventMessage = new EventMessage(1020,
                                    "EVENTBUS_REPORT_USER_SEARCH_EVENT");
                            eventMessage.setObj(userSearchReq);
                            EventBus.getDefault().post(eventMessage);

                            finish();
                        }
                    }


                    @Override
                    public void SaveOldData(ArrayList<String> arrayList) {

                    }


                    @Override
                    public void ClearOldData() {
                        UMengHelper.event(NewVersionSearchActivityPlus.this, "2.0search_clear");

                    }
                }

        );

        setLinstener();
        mSearchLy.setHistoryLayoutVisible(true);

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage eventMessage) {

        // Type 1019 asks for both the result list and the hot list to be rebuilt from the current
        // game state.
        if (1019 == eventMessage.getType()) {
            if ("EVENTBUS_REFRESH_SEARCH_LIST".equals(eventMessage.getMessage())) {

                refreshGameInfoList(mGameInfos);
                refreshGameInfoList3();

            }
        }
        // Type 1100 passes the message's int, string and boolean parameters unchanged to
        // DolphinController.checkToStartAcc.
        if (1100 == eventMessage.getType()) {
            if ("EVENTBUS_CHECK_TO_START_ACC_GAME_SEARCHACT".equals(eventMessage.getMessage())) {
                DolphinController.checkToStartAcc(this, eventMessage.getIntParm(), eventMessage.getStringParm(), eventMessage.isBooleanParm());
            }
        }
    }

    /**
     * The parameter shadows the field, which is why the field is reached through the explicit
     * outer-class qualifier; the argument may be the field itself, as in onMessageEvent.
     */
    private synchronized void refreshGameInfoList(ArrayList<GamesManager.GameInfo2> mGameInfos) {
        // Works on a copy, so rebuilding never touches the list the adapter is showing; the
        // rebuild can run on the Timer thread, and only the swap is posted to the UI thread.
        final ArrayList<GamesManager.GameInfo2> gameInfo2ArrayList = new ArrayList<>(mGameInfos);
        GamesManager.getInstance().rebuildGameInfo2ArrayList(gameInfo2ArrayList);
        // Clear-then-addAll keeps the adapter's list instance; notifyDataSetChanged then redraws
        // every row, footer and empty view included.
        runOnUiThread(() -> {
            NewVersionSearchActivityPlus.this.mGameInfos.clear();
            NewVersionSearchActivityPlus.this.mGameInfos.addAll(gameInfo2ArrayList);
            NewVersionSearchActivityPlus.this.mGridGameListQuickAdapter.setNewData(NewVersionSearchActivityPlus.this.mGameInfos);
            NewVersionSearchActivityPlus.this.mGridGameListQuickAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Rebuilds a copy, then refills the same GameInfoHots instance before the layout is told to
     * reset its hot data.
     */
    private void refreshGameInfoList3() {
        ArrayList<GamesManager.GameInfo2> mpGameInfo2 = new ArrayList<>();
        mpGameInfo2.addAll(GameInfoHots);
        GamesManager.getInstance().rebuildGameInfo2ArrayList(mpGameInfo2);
        GameInfoHots.clear();
        GameInfoHots.addAll(mpGameInfo2);
        mSearchLy.resetData(GameInfoHots);
    }

    /**
     * Called from the Timer thread; the lock keeps the scan away from mAllGameInfos_ while the
     * loader thread is refilling it.
     */
    private synchronized void startSearch() {
        // While the hot/history panel is showing, such as after the box was emptied, a late
        // debounce tick does nothing.
        if (mSearchLy.getHotAndHistoryVisible()) {
            return;
        }
        ArrayList<GamesManager.GameInfo2> gameInfos = new ArrayList<>();
        if (!TextUtils.isEmpty(tempEtSousou)) {
            // Lowercases the stored term itself, because startSimpleSearch lowercases only the
            // game fields and expects a lowercase term.
            tempEtSousou = tempEtSousou.toLowerCase();
            gameInfos.addAll(startSimpleSearch(mAllGameInfos_, tempEtSousou));

            refreshGameInfoList(gameInfos);
            //没搜索到游戏
            if (gameInfos.size() == 0) {
                // A term with no matches is passed to DBDeleteSubData on the search layout; the
                // not-found report below is sent only when both config flags are on.
                mSearchLy.DBDeleteSubData(tempEtSousou);
                if (!TextUtils.isEmpty(tempEtSousou) && ConfigsManager.getInstance().isReportKeyWordsSearch()
                        && ConfigsManager.getInstance().isReportKeyWordsSearch_sub()) {
                    WebCommunicator.reportEvent("game_not_found", tempEtSousou, null);
                }
            }
            // Rechecked because the text may have been cleared during the scan; the visibility
            // change is posted since this runs off the UI thread.
            if (!mSearchLy.getHotAndHistoryVisible()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mGameListRv.setVisibility(View.VISIBLE);
                        loading_ll.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    /**
     * Latest search term with spaces removed; written on the UI thread by startSearch(String,
     * boolean) and read later by the debounced search and the not-found reports.
     */
    private String tempEtSousou = "";
    ArrayList<GamesManager.GameInfo2> tempList = new ArrayList<>();

    /**
     * Linear scan that keeps list order; shielded games never match, and a game matched by several
     * keywords is still added once.
     */
    private ArrayList<GamesManager.GameInfo2> startSimpleSearch(List<GamesManager.GameInfo2> gList, String search_word) {
        ArrayList<GamesManager.GameInfo2> searchResult = new ArrayList<>();

        for (int i = 0; i < gList.size(); i++) {
            GamesManager.GameInfo2 gameInfo = gList.get(i);
            String game_name = gameInfo.name;
            String game_name_pinyin = gameInfo.name_pinyin;
            String[] keywords = gameInfo.keywords;
            boolean isAdd = false;
            // Keywords are tried first; the first match adds the game and breaks, e.g. term "pubg"
            // against keyword "PUBG MOBILE".
            if (keywords != null && keywords.length > 0) {
                for (int k = 0; k < keywords.length; k++) {
                    if (keywords[k].toLowerCase().contains(search_word) && !gameInfo.isShieldByChannel) {
                        searchResult.add(gameInfo);
                        isAdd = true;
                        LogUtil.e("搜索功能", "通过keywords关键词搜索到游戏" + gameInfo.name);
                        break;
                    }
                }
            }
            // Name or pinyin is checked only when no keyword matched, so the same game is not
            // added a second time.
            if (!isAdd && (game_name.toLowerCase().contains(search_word) || game_name_pinyin.toLowerCase().contains(search_word)) && !gameInfo.isShieldByChannel) {
                searchResult.add(gList.get(i));
                LogUtil.e("搜索功能", "通过游戏名或拼音搜索到游戏" + gameInfo.name);
            }
        }
        return searchResult;
    }

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            startSearch();
        }
    };


    private class MyTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Cancelling the old Timer drops its pending search, so only the last keystroke within
            // the delay triggers a scan.
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    startSearch();
                    LogUtil.e("搜索功能1", "判断为输入完成");
                }
            }, DELAY);

            // Non-empty text sets the term at once and shows the spinner; the debounced scan later
            // hides it and reveals the results.
            if (s.length() > 0) {
                ib_searchtext_delete.setVisibility(View.VISIBLE);
                startSearch(s.toString(), false);
                mGameListRv.setVisibility(View.GONE);
                loading_ll.setVisibility(View.VISIBLE);
            } else {
                ib_searchtext_delete.setVisibility(View.GONE);
                // Emptied text returns to the hot/history panel, which also makes any pending
                // debounced search return early.
                mSearchLy.setHotAndHistoryVisible(true);//显示热门搜索，历史搜索
                mGameListRv.setVisibility(View.GONE);
                loading_ll.setVisibility(View.GONE);
            }
            mSearchLy.sCBlistener.onTextChange(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * Sets the term without scanning; the scan happens in startSearch(), either from the debounce
     * Timer or from an earlier one already queued.
     */
    private void startSearch(String search_text, boolean needSave) {
        mSearchLy.setHotAndHistoryVisible(false);//隐藏热门搜索，历史搜索
        // Spaces are removed, so "Pu bg" becomes "Pubg" and later "pubg" in the scan.
        tempEtSousou = search_text.replaceAll(" ", "");
        recItemChildListenerPlus.setSearchKey(tempEtSousou);
        // Only a caller passing true saves the term to history here; every call in this class
        // passes false and saves through addToHistory instead.
        if (needSave) {
            mSearchLy.DBInsertSubData(tempEtSousou);
            LogUtil.e("单次搜索功能_保存结果", tempEtSousou);
        } else {
            LogUtil.e("逐字搜索功能_不保存结果", tempEtSousou);
        }
    }


    private void setLinstener() {
        // Clearing the box reports the search first, so the report carries the text and result
        // count from before the clear.
        ib_searchtext_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String search_word = (et_searchtext_search.getText() == null) ? ""
                        : et_searchtext_search.getText().toString();

                UserSearchReq userSearchReq = new UserSearchReq(1, search_word, mGameInfos.size(), 0, 0);
                EventMessage eventMessage = new EventMessage(1020,
                        "EVENTBUS_REPORT_USER_SEARCH_EVENT");
                eventMessage.setObj(userSearchReq);
                EventBus.getDefault().post(eventMessage);


                // A cleared search with no results is also reported as not found, gated here by
                // one config flag only.
                if (mGameInfos.size() < 1) {
                    if (!TextUtils.isEmpty(tempEtSousou) && ConfigsManager.getInstance().isReportKeyWordsSearch()) {
                        WebCommunicator.reportEvent("game_not_found", tempEtSousou, null);
                    }
                }
                // Fires the TextWatcher's empty branch, which hides the list and spinner.
                et_searchtext_search.setText("");
                mSearchLy.setHotAndHistoryVisible(true);//显示热门搜索，历史搜索
                mSearchLy.setHistoryLayoutVisible(true);
            }
        });


        et_searchtext_search.addTextChangedListener(new MyTextWatcher());
        //让软键盘的搜索按钮生效
        et_searchtext_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // event is null for IME actions, so the Enter check guards against null; returning
                // true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //执行搜索操作的逻辑代码
                    final String search_word = (et_searchtext_search.getText() == null) ? ""
                            : et_searchtext_search.getText().toString().trim();
                    addToHistory("键盘搜索按钮监听");
                    mSearchLy.executeSearch_and_NotifyDataSetChanged(search_word);
                    UMengHelper.event(NewVersionSearchActivityPlus.this, "2.0search_data", "source", "手动输入");


                    return true;
                }
                return false;
            }
        });
        mBtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UIUtility.isSHowKeyboard(NewVersionSearchActivityPlus.this, et_searchtext_search)) {
                    UIUtility.hideInputMethod(et_searchtext_search);
                } else {

                    // Leaving with no results reports the last term as not found.
                    if (mGameInfos == null || mGameInfos.size() < 1) {
                        if (!TextUtils.isEmpty(tempEtSousou) && ConfigsManager.getInstance().isReportKeyWordsSearch()) {
                            WebCommunicator.reportEvent("game_not_found", tempEtSousou, null);
                        }
                    }
                    finish();
                }
            }
        });

        mAddGameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireNonNull throws if the box holds no Editable; the trimmed text is offered
                // as the game name to add.
                startAddGame(Objects.requireNonNull(et_searchtext_search.getText()).toString().trim());
            }
        });

        cancel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String search_word = (et_searchtext_search.getText() == null) ? ""
                        : et_searchtext_search.getText().toString();

                UserSearchReq userSearchReq = new UserSearchReq(1, search_word, mGameInfos.size(), 0, 0);
                EventMessage eventMessage = new EventMessage(1020,
                        "EVENTBUS_REPORT_USER_SEARCH_EVENT");
                eventMessage.setObj(userSearchReq);
                EventBus.getDefault().post(eventMessage);

                addToHistory("点击取消按钮返回时");
                // Closes the keyboard before finish so it does not stay open over the previous
                // screen.
                UIUtility.setSoftKeyBroad(NewVersionSearchActivityPlus.this, false);
                finish();
            }
        });
    }

    public void startAddGame(String search_word) {
        // A new dialog is created on each call, with the search text as its commit value and the
        // fragment tag "dialog".
        dialogFragment = new AddGameDialogFragment();
        dialogFragment.setCommitGame(search_word);
        dialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    private void addToHistory(String source) {
        // Saves the trimmed box text, which may be empty, to the layout's history store.
        final String search_word = (et_searchtext_search.getText() == null) ? ""
                : et_searchtext_search.getText().toString().trim();
        mSearchLy.DBInsertSubData(search_word);
    }


    @Override
    protected void loadData() {
        // Hot list: the sorted hot games are rebuilt, then copied down to the first 8 so that
        // GameInfoHots is a separate list and not a subList view.
        ArrayList<GamesManager.GameInfo2> HotsGameInfos = new ArrayList<>();
        GameInfoHots = new ArrayList<>();
        List<GamesManager.GameInfo2> searchHotSortedGame = GamesManager.getInstance().getSortedHotSearchGames();
        if (searchHotSortedGame != null && searchHotSortedGame.size() > 0) {
            GameInfoHots.addAll(searchHotSortedGame);
            GamesManager.getInstance().rebuildGameInfo2ArrayList(GameInfoHots);
            if (GameInfoHots.size() >= 8) {
                GameInfoHots = new ArrayList<>(GameInfoHots.subList(0, 8));
            }
        } else {
            List items = Arrays.asList("天命之子,Steam,PUBG MOBILE".split(","));
        }
        synchronized (this) {
            // 在子线程中加载全部游戏列表
            new Thread() {
                public void run() {
                    super.run();
                    // Runs on the loader thread before the game list is read.
                    AppManager.getInstance().getAllAppsExcludeFiltered();
                    ArrayList<GamesManager.GameInfo2> gameInfoList = GamesManager.getInstance().getGameInfoList();
                    if (gameInfoList != null && gameInfoList.size() != 0) {
                        // Taking the activity's lock makes the clear-and-fill atomic with respect
                        // to startSearch(), which holds the same lock.
                        synchronized (NewVersionSearchActivityPlus.this) {
                            mAllGameInfos_.clear();
                            mAllGameInfos_.addAll(gameInfoList);
                        }
                    } else {
                        // An empty or missing game list shows a 3-second toast through the
                        // main-thread handler, since this code runs on the loader thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                UIUtility.showToastTopScreenDIY("配置读取失败，请重启app", 3000);
                            }
                        });

                    }
                };
            }.start();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with UMengHelper.pause in onPause.
        UMengHelper.resume(this);
    }

    /**
     * 友盟统计：扩展接口
     */
    @Override
    public void onPause() {
        super.onPause();
        UMengHelper.pause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMengHelper.event(this, "2.0search_cancel");
        // Stops a pending debounced search from running after the screen is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        // Releases in turn the broadcast receiver, the search layout's receiver and the EventBus
        // subscription set up at creation.
        GameDownloadManager.unRegisterReceiver(this, receiver);
        mSearchLy.unregisterReceiver();
        EventBus.getDefault().unregister(this);
    }


}
