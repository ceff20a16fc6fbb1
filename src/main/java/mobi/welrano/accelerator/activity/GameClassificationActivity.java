/*
 * Lists the games of one store classification, named by an intent extra, in one of two modes. When
 * GamesManager's bean for that classification has tab titles, a tab strip and a ViewPager are
 * shown, and a tab adapter builds the pages. Otherwise a single RecyclerView is filled directly
 * from GamesManager lists. Optional extras choose the starting tab and a game to scroll to. Views
 * and the indicator are wired in initViews before refreshData reads them, and an EventBus
 * subscription held until onDestroy redraws the single list and forwards download-start checks.
 */
package mobi.welrano.accelerator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.GameClassificationTabAdapter;
import mobi.welrano.accelerator.adapter.NewVersionGamesCommonAdapter;
import mobi.welrano.accelerator.adapter.listener.NewVersionRecItemChildListenerPlus;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.model.Bean.GameStoreShowBean;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.PixelUtils;
import mobi.welrano.accelerator.view.ClassificationTablayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameClassificationActivity extends AppBaseActivity {
    private IndicatorViewPager indicatorViewPager;
    public static final int GAMEID_UNFIND = -1;
    private GameClassificationTabAdapter gameClassificationTabAdapter;
    private RecyclerView gamelist_rv;
    private NewVersionGamesCommonAdapter gridGameListQuickAdapter;
    private LinearLayout singleStateView_rl;
    private LinearLayout multiStateView_rl;

    @Override
    protected void initVariables() {
        final Intent intent = getIntent();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Both setup calls must come before refreshData, which toggles the two containers, sets
        // the pager adapter and fills gamelist_rv.
        initTabViewPage();
        initCommonRv();

        refreshData();
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Only the single-list adapter is redrawn here; this handler does not reach the tab
        // adapter's pages.
        if (1020 == event.getType() && "EVENTBUS_REFRESH_CLASSIFICATION_LIST_DATE"
                .equals(event.getMessage())) {
            // 刷新游戏列表控件数据
            if (gridGameListQuickAdapter != null){
                gridGameListQuickAdapter.notifyDataSetChanged();
            }

        }

        if (1100 == event.getType()) {

            // 分类头部游戏列表控件　点击事件　检测决定是否启动加速
            if ("EVENTBUS_CHECK_TO_START_DOWNLOAD_GAME_CLASSIFICATION"
                    .equals(event.getMessage())) {
                // The event carries the resource type, the file name and the external-storage
                // flag. They are passed as-is, with this activity as the context.
                int resType = event.getIntParm();
                String fileName = event.getStringParm();
                boolean isExternalStorageAppUse = event.isBooleanParm();
                DolphinController.checkToStartAcc(this, resType, fileName, isExternalStorageAppUse);
            }
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initViews, so the default bus drops this destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    private void initCommonRv() {
        singleStateView_rl = findViewById(R.id.singleStateView_rl);
        gamelist_rv = findViewById(R.id.gamelist_rv);

    }

    private void initTabViewPage() {
        multiStateView_rl = findViewById(R.id.multiStateView_rl);
        ViewPager viewPager = findViewById(R.id.moretab_viewPager);
        ClassificationTablayout moretab_indicator = findViewById(R.id.moretab_indicator);
        // The selected tab's text is color_288bff at size 17; the other tabs are white at size 14.
        moretab_indicator
                .setOnTransitionListener(new OnTransitionTextListener().setColor(getResources()
                        .getColor(R.color.color_288bff), getResources().getColor(R.color
                        .white)).setSize(17, 14));
        // The bar under the selected tab matches its text width and is 2 dp tall once converted to
        // pixels.
        moretab_indicator.setScrollBar(new TextWidthColorBar(this, moretab_indicator, getResources()
                .getColor(R.color.color_288bff), PixelUtils.dp2px(2)));
        // ViewPager treats a limit below 1 as 1, so the neighbouring page on each side is still
        // kept alive.
        viewPager.setOffscreenPageLimit(0);
        // Links the tab strip to the pager. The adapter is attached later, in refreshData, once
        // the tab titles are known.
        indicatorViewPager = new IndicatorViewPager(moretab_indicator, viewPager);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void refreshData() {
        String bread = getIntent().getStringExtra("EXTRA_GAMECLASSIFICATION");
        String categoryParm = getIntent().getStringExtra("EXTRA_GAME_CLASSIFICATION_SUB");
        // -1 is the same value as GAMEID_UNFIND and means there is no game to scroll to.
        int gameId = getIntent().getIntExtra("EXTRA_GAMECLASSIFICATION_SUB_SCROLL_TO_GAME_ID", -1);
        setBarTitle(bread);
        GameStoreShowBean classificationBean =
                GamesManager.getInstance().getClassificationBean(bread);
        // With no bean for this classification, neither container's visibility changes and nothing
        // is loaded; only the title is set.
        if (classificationBean != null) {
            List<String> categoryTabList = classificationBean.getDetail_page_segment_title();
            if (categoryTabList != null && categoryTabList.size() > 0) {
                multiStateView_rl.setVisibility(View.VISIBLE);
                singleStateView_rl.setVisibility(View.GONE);
                gameClassificationTabAdapter = new GameClassificationTabAdapter(this,
                        categoryTabList,classificationBean.getGame_type(),classificationBean.getEvent_report_name());
                indicatorViewPager.setAdapter(gameClassificationTabAdapter);
                // 定位到指定的分类
                if (!TextUtils.isEmpty(categoryParm)) {
                    // Looks for the first tab whose title equals the category extra and jumps to
                    // it without animation. With no match, the pager stays on its first tab.
                    for (int i = 0; i < categoryTabList.size(); i++) {
                        String item = categoryTabList.get(i);
                        if (!TextUtils.isEmpty(item) && item.equals(categoryParm)) {
                            indicatorViewPager.setCurrentItem(i, false);
                            break;
                        }
                    }
                }
                if (gameId != GAMEID_UNFIND) {
                    // Scrolling to the game is handed to the tab adapter in this mode.
                    gameClassificationTabAdapter.setScrollToGameId(gameId);
                }
            } else {
                singleStateView_rl.setVisibility(View.VISIBLE);
                multiStateView_rl.setVisibility(View.GONE);
                // With no tab titles, the single list is built from the bean directly, and gameId
                // is used there for scrolling.
                commonAdapter(classificationBean, gameId);
            }
        }
    }

    /**
     * 单列表
     */
    private void commonAdapter(GameStoreShowBean classificationBean, int gameId) {
        String event_report_name = classificationBean.getEvent_report_name();
        String type = classificationBean.getGame_type();
        int layout_type = classificationBean.getLayout();
        ArrayList<GamesManager.GameInfo2> gameInfoList;

        // Layout 5 reads the book-game list; any other layout reads the classification list for
        // the bean's game type. The entries are copied into new lists here and below, so the
        // trimming that follows works on copies.
        List<GamesManager.GameInfo2> normalList = new ArrayList<>();
        if (layout_type == 5){
            normalList.addAll(GamesManager.getInstance().getGameInfoListBookGameList());
        }else {
            normalList.addAll(
                    GamesManager.getInstance().getClassificationList(classificationBean.getGame_type()));
        }

        ArrayList<GamesManager.GameInfo2> execlList = new ArrayList<>();
        // For these two types only the first 20 entries are kept: 35 games become 20, and 12 stay
        // 12. Other types keep every entry.
        if ("新游上架".equals(type) || "热门游戏".equals(type)){
            if (normalList.size() > 20){
                execlList.addAll(normalList.subList(0,20));
            }else{
                execlList.addAll(normalList);
            }

        }else {
            execlList.addAll(normalList);
        }

        // Layout 5 keeps the source order and uses the book item layout. Other layouts go through
        // sortGameByNewRule and use the page item layout.
        if(layout_type == 5){
            gameInfoList = execlList;
            gridGameListQuickAdapter = new NewVersionGamesCommonAdapter(this,
                    R.layout.game_store_book_subitem, gameInfoList, "CLASSIFICATION_SINGLERV");

        }else{
            gameInfoList = GamesManager.getInstance().sortGameByNewRule(execlList);
            gridGameListQuickAdapter = new NewVersionGamesCommonAdapter(this,
                    R.layout.game_classification_pagerv_item, gameInfoList, "CLASSIFICATION_SINGLERV");

        }

        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gamelist_rv.setLayoutManager(gridLayoutManager);
        gamelist_rv.setAdapter(gridGameListQuickAdapter);
        // The listener gets the same gameInfoList the adapter displays, so a clicked position
        // matches its row. The 5 and the report name are passed through as they are.
        gridGameListQuickAdapter.setOnItemChildClickListener(new NewVersionRecItemChildListenerPlus(this, gameInfoList, gamelist_rv,5,event_report_name) {
            @Override
            public void onClickCallBack(int position, int resType, GamesManager.GameInfo2
                    gameInfo2) {
                super.onClickCallBack(position, resType, gameInfo2);
            }
        });
        // Scrolls to the first game whose id matches. For example, id 42 at index 7 scrolls to row
        // 7. With no match there is no scroll, and both the view and its layout manager receive
        // scrollToPosition.
        if (gameId != -1) {
            if(gamelist_rv.getLayoutManager() != null) {
                for (int i = 0; i < gameInfoList.size(); i++) {
                    if (gameInfoList.get(i).id == gameId) {
                        gamelist_rv.scrollToPosition(i);
                        gamelist_rv.getLayoutManager().scrollToPosition(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public Integer toolbarBackgroundColor() {
        // Hook read by the base activity; returns a fixed toolbar color from resources.
        return getResources().getColor(R.color.color_14203a);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain the ids looked up in initTabViewPage and initCommonRv.
        return R.layout.activity_game_classification;
    }

    @Override
    protected void loadData() {

    }
}
