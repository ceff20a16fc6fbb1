/*
 * Shows a two-list game browser: a vertical list of category names and a second list of the games
 * in the selected category. The category names and the initial selection come from a
 * GameStoreShowBean and an index in the intent, and they are used only when the layout-type extra
 * is 4. Picking a category asks GamesManager for that category's games, replaces the game list
 * data and rebinds its click listener to the new list. An EventBus subscription, registered after
 * setup and removed in onDestroy, redraws both lists on request and forwards download-start checks
 * to DolphinController.
 */
package mobi.welrano.accelerator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;

import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.GameCategoryAdapter;
import mobi.welrano.accelerator.adapter.NewVersionGamesCommonAdapter;
import mobi.welrano.accelerator.adapter.listener.NewVersionRecItemChildListenerPlus;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.model.Bean.GameStoreShowBean;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.ListUtil;
import mobi.welrano.accelerator.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameCategoryClassificationActivity extends AppBaseActivity {

    private GameCategoryAdapter gameCategoryAdapter;
    public static final int GAMEID_UNFIND = -1;
    public int defaultSelectedPosition=0;
    private RecyclerView gamelist_rv;
    private RecyclerView category_rv;
    private NewVersionGamesCommonAdapter gameListAdapter;

    @Override
    protected void initVariables() {
        final Intent intent = getIntent();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // Order matters here. Views are looked up first, adapters are built on them, and setData
        // then fills the adapters, so no step sees a null view or adapter.
        initView();
        initAdapter();
        setData();
        // Registered last, so an event cannot reach onMessageEvent before both adapters exist. The
        // matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
    }

    private void initAdapter() {
        initCategory();
        initGameList();

    }

    private void initCategory() {

        // Starts with no data; setData supplies the category names.
        gameCategoryAdapter = new GameCategoryAdapter(R.layout.game_category,null);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        category_rv.setLayoutManager(manager);
        category_rv.setAdapter(gameCategoryAdapter);
        gameCategoryAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap loads that category's games into the second list. It then passes the
                // position to setDefaultPosition and refreshBureau on the category adapter.
                LogUtil.e("测试",gameCategoryAdapter.getData().get(position)+"  被点击");
                resetGameListData(gameCategoryAdapter.getData().get(position));
                gameCategoryAdapter.setDefaultPosition(position);
                gameCategoryAdapter.refreshBureau(position);
            }
        });
    }

    /**
     * 重新设置gamelist数据 ；并且重新设置事件监听
     */
    private void resetGameListData(String data) {
        // The category name is the lookup key passed to GamesManager.
        ArrayList<GamesManager.GameInfo2> gameCateGoryClassificationList = GamesManager.getInstance().getGameCateGoryClassificationList(data);
        gameListAdapter.setNewData(gameCateGoryClassificationList);
        // A new listener is attached on every call, built over the same list just given to the
        // adapter. A clicked position therefore indexes the games now shown, not an earlier
        // category's.
        gameListAdapter.setOnItemChildClickListener(new NewVersionRecItemChildListenerPlus(this, gameCateGoryClassificationList,gamelist_rv,5," ") {
            @Override
            public void onClickCallBack(int position, int resType, GamesManager.GameInfo2 gameInfo2) {
                super.onClickCallBack(position, resType, gameInfo2);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventMessage event) {
        // Type 1020 with this message only redraws both lists from the data they already hold; no
        // new data is fetched.
        if (1020 == event.getType() && "EVENTBUS_REFRESH_CLASSIFICATION_LIST_DATE"
                .equals(event.getMessage())) {
            // 刷新分类列表控件数据
            if (gameCategoryAdapter != null){
                gameCategoryAdapter.notifyDataSetChanged();
            }

            // 刷新游戏列表控件数据
            if (gameListAdapter != null){
                gameListAdapter.notifyDataSetChanged();
            }

        }

        if (1100 == event.getType()) {

            // Type 1100 with this message carries a resource type, a file name and an
            // external-storage flag. These are passed unchanged to
            // DolphinController.checkToStartAcc, with this activity as the context.
            if ("EVENTBUS_CHECK_TO_START_DOWNLOAD_GAME_CLASSIFICATION"
                    .equals(event.getMessage())) {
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
        // Without unregister, the default bus would keep this destroyed activity as a subscriber.
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        gamelist_rv = findViewById(R.id.game_list_rv);
        category_rv = findViewById(R.id.category_rv);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setData(){

        int layout_type = getIntent().getIntExtra("EXTRA_GAMECLASSIFICATION_LAYOUT_TYPE", -1);
        // Only layout type 4 fills the lists. Any other value, including the -1 default for a
        // missing extra, leaves both lists empty and the title unset.
        if (layout_type == 4){



            GameStoreShowBean showBean = getIntent().getParcelableExtra("EXTRA_GAMECLASSIFICATION_SHOWBEAN");
            setBarTitle("游戏分类");

            if(showBean!=null) {
                List<String> gameCategorys = showBean.getDetail_page_segment_title();
                // A null or empty title list leaves the adapter data as it was, so the check below
                // sees whatever the adapter already held.
                if (gameCategorys != null && gameCategorys.size()>0){
                    gameCategoryAdapter.setNewData(gameCategorys);
                }

                // 设置头部选中
                 List<String> gameCategory = gameCategoryAdapter.getData();

                // For example, categories [A, B, C] with an extra of 2 select C and load C's
                // games. A missing extra selects index 0.
                defaultSelectedPosition = getIntent().getIntExtra("EXTRA_GAMECLASSIFICATION_SELETE_CATEGORY",0);
                if (!ListUtil.isEmpty(gameCategory) && gameCategory.get(defaultSelectedPosition) != null){
                    gameCategoryAdapter.setDefaultPosition(defaultSelectedPosition);

                        resetGameListData(gameCategory.get(defaultSelectedPosition));

                }

           }
        }
    }

    /**
     * 查找默认选中下标
     */
    private int getPosion (String target,List<String> list){
        // Returns the first index whose item equals target. It returns 0 when target is empty, the
        // list is empty or nothing matches, so 0 also serves as "not found". For example, "B" in
        // [A, B] gives 1 and "Z" gives 0.
        if (!TextUtils.isEmpty(target) &&!ListUtil.isEmpty(list)){
            for (int i = 0; i < list.size(); i++) {
                String item = list.get(i);
                if (item.equals(target)){
                    return i;
                }
            }
        }
        return 0;
    }

    private void initGameList() {
        // Starts empty; resetGameListData later supplies both the data and the click listener. The
        // same mode string is passed in GameClassificationActivity's single-list mode.
        gameListAdapter = new NewVersionGamesCommonAdapter(this,R.layout.game_category_classification_item,null,"CLASSIFICATION_SINGLERV");
        // Despite the variable name, this is a plain vertical list, one game per row.
        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(this);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        gamelist_rv.setLayoutManager(gridLayoutManager);
        gamelist_rv.setAdapter(gameListAdapter);
    }


    @Override
    public Integer toolbarBackgroundColor() {
        // Hook read by the base activity; returns a fixed toolbar color from resources.
        return getResources().getColor(R.color.color_14203a);
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain game_list_rv and category_rv, which initView looks up.
        return R.layout.activity_game_category_classification;
    }

    @Override
    protected void loadData() {

    }
}
