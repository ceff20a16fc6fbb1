/*
 * Builds the stacked sections of a game store page, one RecyclerView row per GameStoreShowBean,
 * and each row can hold a nested horizontal list, vertical list or banner. The bean's layout value
 * is also the view type, so onCreate picks the holder and onBind sends it to one install method.
 * That method fills the title, wires the "more" click and attaches a child adapter. Game rows read
 * the bean's own game array, while the category and reservation rows read lists held by
 * GamesManager. Every "more" or category click goes through jumpToClassification, which picks the
 * activity to open from the bean's layout. Child adapters are stored on the holders, created on
 * first bind and refilled with setNewData on later binds.
 */
package mobi.welrano.accelerator.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.youth.banner.config.IndicatorConfig;
import com.youth.banner.indicator.RectangleIndicator;
import com.youth.banner.listener.OnPageChangeListener;
import com.youth.banner.transformer.AlphaPageTransformer;
import com.youth.banner.util.BannerUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.activity.GameCategoryClassificationActivity;
import mobi.welrano.accelerator.activity.GameClassificationActivity;
import mobi.welrano.accelerator.activity.MyActivityManager;
import mobi.welrano.accelerator.adapter.base.BaseRecyclerAdapter;
import mobi.welrano.accelerator.adapter.listener.NewVersionRecItemChildListenerPlus;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.holder.GameGroupFootViewHolder;
import mobi.welrano.accelerator.holder.GameStoreAdvertBannerSubHolder;
import mobi.welrano.accelerator.holder.GameStoreBookHolder;
import mobi.welrano.accelerator.holder.GameStoreCategoryHolder;
import mobi.welrano.accelerator.holder.GameStoreCommonBannerSubHolder;
import mobi.welrano.accelerator.holder.GameStoreSingleRvHolder;
import mobi.welrano.accelerator.holder.GameStoreThreeRvHolder;
import mobi.welrano.accelerator.holder.HostGameStoreRvHolder;
import mobi.welrano.accelerator.model.Bean.GameCategoryInfoBean;
import mobi.welrano.accelerator.model.Bean.GameStoreShowBean;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.ListUtil;
import mobi.welrano.accelerator.util.PixelUtils;
import mobi.welrano.accelerator.util.UIUtility;
import mobi.welrano.accelerator.view.customBanner2.AdvertBannerAdapter;
import mobi.welrano.accelerator.view.customBanner2.CommonBannerAdapter;
import mobi.welrano.accelerator.view.layoutmanager_diy.LeftSpaceItemDecoration;
import mobi.welrano.accelerator.view.layoutmanager_diy.LinearLayoutManagerDisableSwipe;
import mobi.welrano.accelerator.view.layoutmanager_diy.OffsetGridLayoutManager;
import mobi.welrano.accelerator.view.listener_diy.RecyclerViewPageChangeListenerHelper;

/**
 * Holders are recycled, so each install method reassigns layout managers, adapters and listeners
 * on every bind instead of assuming a fresh view.
 */
public class GameStoreParentAdapter extends BaseRecyclerAdapter {

    /**
     * Layout codes stored in GameStoreShowBean; getItemViewType returns them unchanged, and
     * onCreate maps each one to a single layout and holder class.
     */
    public final static int CHILD_THREEITEM = 1;
    public final static int CHILD_SINGLEITEM = 2;
    public final static int CHILD_BANNAER = 3;
    public final static int CHILD_GAME_CATEGORY = 4;
    public final static int CHILD_GAME_BOOK = 5;
    public static final int CHILD_HOST_GAME = 6;
    public final static int CHILD_ADVERT = 14;

    public final static int CHILD_FOOT = 15;

    /**
     * Fallback context for when MyActivityManager reports no current activity; every install
     * method and jumpToClassification try the current activity first.
     */
    private final Activity activity;

    public GameStoreParentAdapter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each if tests a different constant, so at most one branch runs; a layout value that matches
     * none of them leaves holder null as the result.
     */
    @Override
    public RecyclerView.ViewHolder onCreate(ViewGroup parent, int layout) {

        RecyclerView.ViewHolder holder = null;
        if (layout == CHILD_ADVERT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_store_advert, parent, false);
            holder = new GameStoreAdvertBannerSubHolder(view);
        }
        if (layout == CHILD_BANNAER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_store_banner, parent, false);
            holder = new GameStoreCommonBannerSubHolder(view);
        }

        if (layout == CHILD_SINGLEITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_store_singlerv_layout, parent, false);
            holder = new GameStoreSingleRvHolder(view);
        }
        if (layout == CHILD_THREEITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_store_threerv_layout, parent, false);
            holder = new GameStoreThreeRvHolder(view);
        }
        if (layout == CHILD_HOST_GAME) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.host_game_store_layout, parent, false);
            holder = new HostGameStoreRvHolder(view);
        }
        if (layout == CHILD_GAME_CATEGORY) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_store_category, parent, false);
            holder = new GameStoreCategoryHolder(view);
        }
        if (layout == CHILD_GAME_BOOK) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_store_book, parent, false);
            holder = new GameStoreBookHolder(view);
        }
        if (layout == CHILD_FOOT) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.game_store_footview_layout, parent, false);
            holder = new GameGroupFootViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every entry in mDatas must be a GameStoreShowBean or this cast throws
        // ClassCastException; the value returned is what onCreate receives as layout.
        return ((GameStoreShowBean) mDatas.get(position)).getLayout();
    }

    @Override
    public void onBind(RecyclerView.ViewHolder hold, int position, Object item) {
        // Items that are not GameStoreShowBean are not bound at all.
        if (item instanceof GameStoreShowBean) {
            GameStoreShowBean showRecItemBean = (GameStoreShowBean) item;
            // Advert and footer rows skip the game-count check because neither reads the bean's
            // game array.
            if (hold instanceof GameStoreAdvertBannerSubHolder) {
                installAdvertBanner((GameStoreAdvertBannerSubHolder) hold, showRecItemBean);
            } else if (hold instanceof GameGroupFootViewHolder) {
                // the footer needs no binding
            } else {
                // Category and reservation rows take their data from GamesManager, not from the
                // bean, so they are bound even when the bean carries no games.
                if (hold instanceof GameStoreCategoryHolder) {
                    installGameCategory((GameStoreCategoryHolder) hold, showRecItemBean);
                } else if (hold instanceof GameStoreBookHolder) {
                    installGameBook((GameStoreBookHolder) hold, showRecItemBean);
                } else if (checkHasGames(showRecItemBean)) {
                    if (hold instanceof GameStoreCommonBannerSubHolder) {
                        installCommonBanner((GameStoreCommonBannerSubHolder) hold, showRecItemBean);
                    }
                    if (hold instanceof GameStoreSingleRvHolder) {
                        installSingleRv((GameStoreSingleRvHolder) hold, showRecItemBean);
                    }
                    if (hold instanceof GameStoreThreeRvHolder) {
                        installThreeRv((GameStoreThreeRvHolder) hold, showRecItemBean);
                    }
                    if (hold instanceof HostGameStoreRvHolder) {
                        installHostGameRv((HostGameStoreRvHolder) hold, showRecItemBean);
                    }
                }
            }
        }
    }

    /**
     * Returns true only for a non-null bean whose game array is non-null and has length one or
     * more; a bean holding a zero-length array gives false.
     */
    private boolean checkHasGames(GameStoreShowBean showRecItemBean) {
        if (showRecItemBean != null) {
            GamesManager.GameInfo2[] gameList = showRecItemBean.getGameInfo2array();
            return gameList != null && gameList.length > 0;
        }
        return false;
    }

    //本地游戏栏目
    private void installHostGameRv(HostGameStoreRvHolder hold, GameStoreShowBean showRecItemBean) {
        // Repeated pattern: use the activity the manager reports as current, and fall back to the
        // constructor's activity when that is null.
        Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
        if (currentActivity == null) currentActivity = activity;


        // Arrays.asList returns a fixed-size view of the array, so it is copied into an ArrayList
        // before being passed to sortGameByNewRule, which takes an ArrayList.
        List<GamesManager.GameInfo2> list = Arrays.asList(showRecItemBean.getGameInfo2array());
        ArrayList<GamesManager.GameInfo2> newList = new ArrayList<>(list);

        ArrayList<GamesManager.GameInfo2> itemData = GamesManager.getInstance().sortGameByNewRule(newList);
        hold.container_ll.setVisibility(View.VISIBLE);
        // The adapter is built once per holder; later binds reuse it and only replace the data
        // through setNewData on the next line.
        if (hold.adapter == null) {
            hold.adapter = new NewVersionGamesCommonAdapter(currentActivity, R.layout.host_game_store_subitem_view, itemData, "HOSTGAMERV");
        }
        hold.adapter.setNewData(itemData);
        // This listener gets 8 and an empty report name, while the other game rows pass 0 and the
        // bean's report name; it receives the sorted itemData, so click positions index the order
        // the adapter shows.
        hold.adapter.setOnItemChildClickListener(new NewVersionRecItemChildListenerPlus(currentActivity, itemData, hold.recyclerview, 8, "") {
            @Override
            public void onClickCallBack(int gameListIndex, int position, GamesManager.GameInfo2 gameInfo2) {
                super.onClickCallBack(gameListIndex, position, gameInfo2);

            }
        });
        // A new vertical manager replaces whatever manager the recycled RecyclerView had from an
        // earlier bind.
        LinearLayoutManager manager = new LinearLayoutManager(currentActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        UIUtility.setRvNoAnim(hold.recyclerview);
        hold.recyclerview.setLayoutManager(manager);
        hold.recyclerview.setFocusableInTouchMode(false);
        hold.recyclerview.setAdapter(hold.adapter);
    }

    //三连游戏栏目
    private void installThreeRv(GameStoreThreeRvHolder hold, GameStoreShowBean showRecItemBean) {
        // The "more" text passes -1; jumpToClassification only reads the position for
        // category-layout beans, so it has no effect here.
        hold.container_ll.setVisibility(View.VISIBLE);
        hold.title_tv.setText(showRecItemBean.getGame_type());
        hold.more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToClassification(showRecItemBean, -1);
            }
        });
        installThreeCountAdapter(hold, showRecItemBean);
    }

    /*三连adapter安装*/
    private void installThreeCountAdapter(GameStoreThreeRvHolder hold, GameStoreShowBean showRecItemBean) {
        List<GamesManager.GameInfo2> list = Arrays.asList(showRecItemBean.getGameInfo2array());

        Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
        if (currentActivity == null) currentActivity = activity;

        ArrayList<GamesManager.GameInfo2> itemData = new ArrayList<>();

        // When game_type equals this literal and there are more than six games, only the first six
        // are kept; ten games under that title become six, while ten under any other title stay
        // ten.
        if (showRecItemBean.getGame_type().equals("\u65b0\u6e38\u4e0a\u67b6") && list.size() > 6) {
            itemData.addAll(list.subList(0, 6));
        } else {
            itemData.addAll(list);
        }

        OffsetGridLayoutManager manager;
        // Span count is the item count capped at three: one game gives 1, two give 2, and zero or
        // three or more give 3. It is taken from the trimmed list before sorting.
        if (itemData.size() == 1) {
            manager = new OffsetGridLayoutManager(currentActivity, 1);
        } else if (itemData.size() == 2) {
            manager = new OffsetGridLayoutManager(currentActivity, 2);
        } else {
            manager = new OffsetGridLayoutManager(currentActivity, 3);
        }

        // Trimming runs before sorting, so the sort only sees the games that survived the cut.
        itemData = GamesManager.getInstance().sortGameByNewRule(itemData);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        hold.recyclerview.setLayoutManager(manager);
        UIUtility.setRvNoAnim(hold.recyclerview);

        if (hold.adapter == null) {
            hold.adapter = new NewVersionGamesCommonAdapter(currentActivity, R.layout.game_store_threerv_subitem, itemData, "THREERV");
        }


        hold.adapter.setNewData(itemData);

        hold.recyclerview.setAdapter(hold.adapter);
        hold.recyclerview.setFocusableInTouchMode(false);

        // SnapHelper.attachToRecyclerView throws IllegalStateException if the RecyclerView already
        // has an OnFlingListener, which a previous bind's snap helper leaves behind. Clearing that
        // listener and the older scroll listeners lets a rebound holder take a fresh helper
        // without stacking page-change helpers.
        hold.recyclerview.setOnFlingListener(null);
        hold.recyclerview.clearOnScrollListeners();
        ThreeRvPageSnapHelper threeRvPageSnapHelper = new ThreeRvPageSnapHelper();
        threeRvPageSnapHelper.attachToRecyclerView(hold.recyclerview);
        // All three page-change callbacks are empty, so paging triggers no work here beyond what
        // the helper itself does.
        hold.recyclerview.addOnScrollListener(new RecyclerViewPageChangeListenerHelper(
                threeRvPageSnapHelper, new RecyclerViewPageChangeListenerHelper.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }
        }));

        // Holds the sorted list for the click listener, so a click at position n refers to the nth
        // game the adapter displays.
        ArrayList<GamesManager.GameInfo2> finalItemData = itemData;
        hold.adapter.setOnItemChildClickListener(new NewVersionRecItemChildListenerPlus(currentActivity, finalItemData, hold.recyclerview, 0, showRecItemBean.getHome_event_report_name()) {
            @Override
            public void onClickCallBack(int gameListIndex, int position, GamesManager.GameInfo2 gameInfo2) {
                super.onClickCallBack(gameListIndex, position, gameInfo2);

            }
        });

        // moreCheckLy triggers the same classification jump as the "more" text, also with position
        // -1.
        hold.moreCheckLy.setOnStartActivity(() -> jumpToClassification(showRecItemBean, -1));
    }

    //游戏分类栏目
    private void installGameCategory(GameStoreCategoryHolder hold, GameStoreShowBean showRecItemBean) {
        hold.container_ll.setVisibility(View.VISIBLE);
        hold.title_tv.setText(showRecItemBean.getGame_type());
        hold.more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a category bean, jumpToClassification forwards this 0 as the
                // selected-category extra.
                jumpToClassification(showRecItemBean, 0);
            }
        });
        installGameCategoryAdapter(hold, showRecItemBean);
    }

    //游戏预约
    private void installGameBook(GameStoreBookHolder hold, GameStoreShowBean showRecItemBean) {
        hold.container_ll.setVisibility(View.VISIBLE);
        hold.title_tv.setText(showRecItemBean.getGame_type());
        hold.more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reservation rows carry layout CHILD_GAME_BOOK, so jumpToClassification takes its
                // non-category branch and ignores this 0.
                jumpToClassification(showRecItemBean, 0);
            }
        });
        installGameBookAdapter(hold, showRecItemBean);
    }


    //游戏预约 adapter
    private void installGameBookAdapter(GameStoreBookHolder hold, GameStoreShowBean showRecItemBean) {

        // The reservation list comes from GamesManager, not from showRecItemBean, so the bean's
        // game array plays no part in this row.
        ArrayList<GamesManager.GameInfo2> gameBookList = GamesManager.getInstance().getGameInfoListBookGameList();

        Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
        if (currentActivity == null) currentActivity = activity;
        // The full list given at construction is replaced at once by setNewData(itemData), so the
        // adapter only displays the trimmed list.
        if (hold.adapter == null) {
            hold.adapter = new NewVersionGamesCommonAdapter(currentActivity, R.layout.game_store_book_subitem, gameBookList, "SINGLERV");
        }
        ArrayList<GamesManager.GameInfo2> itemData = new ArrayList<>();

        // At most three reservations are shown: a list of five yields entries 0 to 2, and a list
        // of two is shown whole.
        if (gameBookList.size() > 3) {
            itemData.addAll(gameBookList.subList(0, 3));
        } else {
            itemData.addAll(gameBookList);
        }
        hold.adapter.setNewData(itemData);
        LinearLayoutManager manager = new LinearLayoutManager(currentActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        UIUtility.setRvNoAnim(hold.recyclerview);
        hold.recyclerview.setLayoutManager(manager);
        hold.recyclerview.setFocusableInTouchMode(false);
        hold.recyclerview.setAdapter(hold.adapter);
        // The listener receives the trimmed itemData, matching the adapter's contents, together
        // with the bean's report name.
        hold.adapter.setOnItemChildClickListener(new NewVersionRecItemChildListenerPlus(currentActivity, itemData, hold.recyclerview, 0, showRecItemBean.getHome_event_report_name()) {
            @Override
            public void onClickCallBack(int gameListIndex, int position, GamesManager.GameInfo2 gameInfo2) {
                super.onClickCallBack(gameListIndex, position, gameInfo2);

            }
        });
    }

    //横排栏目
    private void installSingleRv(GameStoreSingleRvHolder hold, GameStoreShowBean showRecItemBean) {
        hold.container_ll.setVisibility(View.VISIBLE);
        hold.title_tv.setText(showRecItemBean.getGame_type());
        hold.more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Horizontal rows open classification with -1, a value only category layouts would
                // read.
                jumpToClassification(showRecItemBean, -1);
            }
        });
        installSingleRvAdapter(hold, showRecItemBean);
    }

    //游戏分类adapter
    private void installGameCategoryAdapter(GameStoreCategoryHolder hold, GameStoreShowBean showRecItemBean) {

        // Category entries come from GamesManager's category list rather than from the bean.
        ArrayList<GameCategoryInfoBean> gameCategoryInfoBeans = GamesManager.getInstance().getGame_category_info_list();
        Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
        if (currentActivity == null) currentActivity = activity;

        if (hold.adapter == null) {
            // Built with null data; setNewData on the next line supplies the entries on every
            // bind, including the first.
            hold.adapter = new NewVersionGameCategoryAdapter(currentActivity, R.layout.game_store_category_subitem, null, "SINGLERV");
        }
        hold.adapter.setNewData(gameCategoryInfoBeans);


        LinearLayoutManager manager = new LinearLayoutManager(currentActivity);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        UIUtility.setRvNoAnim(hold.recyclerview);
        hold.recyclerview.getItemDecorationCount();
        // Item decorations accumulate across binds, so the 20dp left spacing is added only when
        // the recycled RecyclerView has none yet.
        if (hold.recyclerview.getItemDecorationCount() < 1) {
            hold.recyclerview.addItemDecoration(new LeftSpaceItemDecoration(PixelUtils.dp2px(20)));
        }
        hold.recyclerview.setLayoutManager(manager);
        hold.recyclerview.setFocusableInTouchMode(false);
        hold.recyclerview.setAdapter(hold.adapter);

        // Tapping a category passes its adapter position, which jumpToClassification sends as the
        // selected-category extra; the third card opens with index 2.
        hold.adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                jumpToClassification(showRecItemBean, position);
            }
        });
    }

    //横排栏目adapter
    private void installSingleRvAdapter(GameStoreSingleRvHolder hold, GameStoreShowBean showRecItemBean) {

        List<GamesManager.GameInfo2> list = Arrays.asList(showRecItemBean.getGameInfo2array());

        ArrayList<GamesManager.GameInfo2> newList = new ArrayList<>(list);

        Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
        if (currentActivity == null) currentActivity = activity;
        if (hold.adapter == null) {
            // As in the reservation row, the data given here is overwritten below by the trimmed,
            // sorted list.
            hold.adapter = new NewVersionGamesCommonAdapter(currentActivity, R.layout.game_store_singlerv_subitem, newList, "SINGLERV");
        }
        ArrayList<GamesManager.GameInfo2> itemData = new ArrayList<>();

        // Same six-item cap for that particular game_type as in the three-item row.
        if (showRecItemBean.getGame_type().equals("\u65b0\u6e38\u4e0a\u67b6") && newList.size() > 6) {
            itemData.addAll(newList.subList(0, 6));
        } else {
            itemData.addAll(newList);
        }

        // Sorting runs after the cut, so at most six games reach the adapter under that title.
        itemData = GamesManager.getInstance().sortGameByNewRule(itemData);

        hold.adapter.setNewData(itemData);
        LinearLayoutManager manager = new LinearLayoutManager(currentActivity);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        UIUtility.setRvNoAnim(hold.recyclerview);
        hold.recyclerview.setLayoutManager(manager);
        hold.recyclerview.setFocusableInTouchMode(false);
        hold.recyclerview.setAdapter(hold.adapter);
        ArrayList<GamesManager.GameInfo2> finalItemData = itemData;
        hold.adapter.setOnItemChildClickListener(new NewVersionRecItemChildListenerPlus(currentActivity, finalItemData, hold.recyclerview, 0, showRecItemBean.getHome_event_report_name()) {
            @Override
            public void onClickCallBack(int gameListIndex, int position, GamesManager.GameInfo2 gameInfo2) {
                super.onClickCallBack(gameListIndex, position, gameInfo2);
            }
        });

        // moreCheckLy opens the same classification page as the "more" text.
        hold.moreCheckLy.setOnStartActivity(() -> jumpToClassification(showRecItemBean, -1));
    }

    //普通bannser 栏目
    private void installCommonBanner(GameStoreCommonBannerSubHolder hold, GameStoreShowBean showRecItemBean) {
        Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
        if (currentActivity == null) currentActivity = activity;

        hold.container_ll.setVisibility(View.VISIBLE);

        hold.title_tv.setText(showRecItemBean.getGame_type());
        hold.more_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jumpToClassification(showRecItemBean, -1);
            }
        });

        List<GamesManager.GameInfo2> list = Arrays.asList(showRecItemBean.getGameInfo2array());


        // Banner and row setup run only for a non-empty list; the title and "more" link are set
        // above either way.
        if (list.size() > 0) {
            hold.banner.setBannerGalleryEffect(72, 10);
            hold.banner.addPageTransformer(new AlphaPageTransformer());

            ArrayList<GamesManager.GameInfo2> itemData = new ArrayList<>();

            if (showRecItemBean.getGame_type().equals("\u65b0\u6e38\u4e0a\u67b6") && list.size() > 6) {
                itemData.addAll(list.subList(0, 6));
            } else {
                itemData.addAll(list);
            }

            itemData = GamesManager.getInstance().sortGameByNewRule(itemData);


            // The banner and the button row below it get the same sorted itemData, so banner page
            // i and row position i refer to the same game.
            hold.banner.setAdapter(new CommonBannerAdapter(currentActivity, itemData));

            installBannerAdapter(hold, itemData, showRecItemBean);

            // The row starts at the banner's current item minus one; after that, the listener
            // below scrolls the row straight to each selected index.
            hold.buttonRv.scrollToPosition(hold.banner.getCurrentItem() - 1);
            hold.banner.addOnPageChangeListener(new OnPageChangeListener() {
                @Override
                public void onPageScrolled(int currentIndex, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int currentIndex) {
                    // Keeps the button row in step with the banner, since that row's manager has
                    // scrolling turned off.
                    hold.buttonRv.scrollToPosition(currentIndex);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    //bannser adapter
    private void installBannerAdapter(GameStoreCommonBannerSubHolder hold, ArrayList<GamesManager.GameInfo2> itemData, GameStoreShowBean showRecItemBean) {
        Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
        if (currentActivity == null) currentActivity = activity;
        if (hold.adapter == null) {
            hold.adapter = new NewVersionGamesCommonAdapter(currentActivity, R.layout.game_store_bannerbottomview_subitem, itemData, "BANNERRV");
        }
        hold.adapter.setNewData(itemData);
        LinearLayoutManagerDisableSwipe manager = new LinearLayoutManagerDisableSwipe(currentActivity);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        // With scrolling disabled on this manager, the row moves only when installCommonBanner
        // scrolls it after banner page changes.
        manager.setScrollEnabled(false);
        UIUtility.setRvNoAnim(hold.buttonRv);
        hold.buttonRv.setLayoutManager(manager);
        hold.buttonRv.setAdapter(hold.adapter);
        // Clicks are resolved against buttonRv and the same itemData the banner uses.
        hold.adapter.setOnItemChildClickListener(new NewVersionRecItemChildListenerPlus(currentActivity, itemData, hold.buttonRv, 0, showRecItemBean.getHome_event_report_name()) {
            @Override
            public void onClickCallBack(int gameListIndex, int position, GamesManager.GameInfo2 gameInfo2) {
                super.onClickCallBack(gameListIndex, position, gameInfo2);
            }
        });
    }

    //广告bannser栏目
    private void installAdvertBanner(GameStoreAdvertBannerSubHolder hold, GameStoreShowBean showRecItemBean) {
        hold.banner.setBannerGalleryEffect(0, 0, 1.0f);
        List<GetAdvertsResp.AdvertBean> gameInterfaceBean = showRecItemBean.getGameInterfaceBeanList();
        Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
        if (currentActivity == null) currentActivity = activity;

        // The container's existing margin params are changed in place to 18dp on each side,
        // converted through the application context rather than the activity.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) hold.container_ll.getLayoutParams();
        marginLayoutParams.leftMargin = UIUtility.dip2px(AccelerateApplication.mContext, 18);
        marginLayoutParams.rightMargin = UIUtility.dip2px(AccelerateApplication.mContext, 18);
        // A new indicator is created on each bind, and its colors are read from the resources of
        // currentActivity.
        RectangleIndicator indicator = new RectangleIndicator(currentActivity);

        hold.banner.setAdapter(new AdvertBannerAdapter(currentActivity, gameInterfaceBean));

        hold.banner.setIndicator(indicator);
        hold.banner.setIndicatorNormalColor(currentActivity.getResources().getColor(R.color.white));
        hold.banner.setIndicatorSelectedColor(currentActivity.getResources().getColor(R.color.color_30b0fe));

        hold.banner.setIndicatorGravity(IndicatorConfig.Direction.CENTER);
        // Indicator geometry: dots 4dp high and 4dp wide with 4dp gaps, the selected dot 8dp wide,
        // and an 11dp bottom margin; the corner radius 5 is passed without dp conversion.
        hold.banner.setIndicatorMargins(new IndicatorConfig.Margins(0, 0, 0, (int) BannerUtils.dp2px(11)));
        hold.banner.setIndicatorHeight((int) BannerUtils.dp2px(4));
        hold.banner.setIndicatorNormalWidth((int) BannerUtils.dp2px(4));
        hold.banner.setIndicatorSpace((int) BannerUtils.dp2px(4));
        hold.banner.setIndicatorSelectedWidth((int) BannerUtils.dp2px(8));
        hold.banner.setIndicatorRadius(5);
    }

    /**
     * Public entry point for every "more" and category click; a null bean does nothing.
     */
    public void jumpToClassification(GameStoreShowBean showRecItemBean, int position) {
        Activity currentActivity = MyActivityManager.getInstance().getCurrentActivity();
        if (currentActivity == null) currentActivity = activity;
        if (showRecItemBean != null) {
            int layout = showRecItemBean.getLayout();
            // A category bean opens the category page only when ListUtil finds its
            // detail_page_segment_title non-empty. It passes the layout, the whole bean and
            // position as the selected category, and otherwise shows the no-more-games toast.
            if (layout == CHILD_GAME_CATEGORY) {
                if (!ListUtil.isEmpty(showRecItemBean.getDetail_page_segment_title())) {
                    Intent intent = new Intent(currentActivity, GameCategoryClassificationActivity.class);
                    intent.putExtra("EXTRA_GAMECLASSIFICATION_LAYOUT_TYPE", layout);
                    intent.putExtra("EXTRA_GAMECLASSIFICATION_SHOWBEAN", showRecItemBean);
                    intent.putExtra("EXTRA_GAMECLASSIFICATION_SELETE_CATEGORY", position);
                    currentActivity.startActivity(intent);
                } else {
                    UIUtility.showToastTopScreenDIY(UIUtility.getTextResource(R.string.no_more_game), 3000);
                }
            } else {
                // Every other layout ignores position and opens GameClassificationActivity with
                // only game_type, provided GamesManager returns a non-null classification list for
                // that type; otherwise the same toast is shown.
                if (GamesManager.getInstance().getClassificationList(showRecItemBean.getGame_type()) != null) {
                    Intent intent = new Intent(currentActivity, GameClassificationActivity.class);
                    intent.putExtra("EXTRA_GAMECLASSIFICATION", showRecItemBean.getGame_type());
                    currentActivity.startActivity(intent);
                } else {
                    UIUtility.showToastTopScreenDIY(UIUtility.getTextResource(R.string.no_more_game), 3000);
                }
            }
        }
    }

}
