/*
 * Shows a game library screen: a tab strip over a pager that cannot be swiped, whose pages come
 * from GameStoreTabAdapter, plus a search entry and a bottom banner the user can close. onCreate
 * reads three ad lists once from CommonAdUtil and keeps them in fields. filterData merges those
 * ads with the games from GamesManager and pushes two lists, regular store data and host-game
 * data, into the adapter. It runs when the view is built, when the fragment is shown again, and on
 * an EventBus message, and it needs the adapter that initViewPage creates in onCreateView.
 */
package mobi.welrano.accelerator.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearSmoothScroller;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.TextWidthColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.activity.NewVersionSearchActivityPlus;
import mobi.welrano.accelerator.adapter.GameStoreTabAdapter;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.base.EventMessage;
import mobi.welrano.accelerator.model.Bean.GameStoreShowBean;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.CommonAdUtil;
import mobi.welrano.accelerator.util.DolphinController;
import mobi.welrano.accelerator.util.GlideUtil;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.PixelUtils;
import mobi.welrano.accelerator.util.UIUtils;
import mobi.welrano.accelerator.view.ClassificationTablayout;
import mobi.welrano.accelerator.view.NoScrollViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GameStoreFragment extends Fragment implements View.OnClickListener {

	private RelativeLayout ad_rl;
	private ImageView bottom_ad_img;
	private GameStoreTabAdapter gameStoreTabAdapter;
	private GameStoreHandler gameStoreHandler;
	private List<GetAdvertsResp.AdvertBean> adTopBannerList;
	private List<GetAdvertsResp.AdvertBean> adHostGameBanner;
	private GetAdvertsResp.AdvertBean adBottomBean;
	private static final int MESSAGE_REFRESH = 1;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy; because of ThreadMode.MAIN, events are
		// delivered on the main thread.
		EventBus.getDefault().register(this);
		// An empty result leaves the field null, which is why later code checks for null as well
		// as size.
		List<GetAdvertsResp.AdvertBean> adList = CommonAdUtil.getAdList("ANROID_GAMEINTERFACE_AD", true);
		if (adList.size() > 0) {
			adTopBannerList = adList;
		}
		List<GetAdvertsResp.AdvertBean> adList2 = CommonAdUtil.getAdList("ANROID_HOSTGAMEACC_AD", true);
		if (adList2.size() > 0) {
			adHostGameBanner = adList2;
		}
		List<GetAdvertsResp.AdvertBean> adList3 = CommonAdUtil.getAdList("ANROID_GAMEINTERFACEBOTTOM_AD", true);
		// Only the first entry of the bottom ad list is ever used.
		if (adList3.size() > 0 && adList3.get(0) != null) {
			adBottomBean = adList3.get(0);
		}
	}

	// This method will be called when an EventMessage is posted
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(EventMessage event){
		// Only type 1016 is handled. The message string chooses between just redrawing both
		// adapter lists and rebuilding them through filterData.
		if (1016 == event.getType()) {
			/**
			 * EVENTBUS_REFRESH_GAME_STORE_LIST
			 * EVENTBUS_REFRESH_GAME_STORE_LIST_DATA
			 */
			if ("EVENTBUS_REFRESH_GAME_STORE_LIST".equals(event.getMessage())) {
				gameStoreTabAdapter.notifyGameStoreDataSetChanged();
				gameStoreTabAdapter.notifyHostGameStoreDataSetChanged();
			}
			if ("EVENTBUS_REFRESH_GAME_STORE_LIST_DATA".equals(event.getMessage())) {
				filterData();
			}
		}
	}

	/**
	 * Caps each category at nine games, edits the shared store list in place with a layout-14 head
	 * and a layout-15 tail, then builds a host list of at most two beans. Both lists are handed to
	 * the adapter.
	 */
	private void filterData() {
		ArrayList<GameStoreShowBean> gameStoreList = GamesManager.getInstance().getGameStoreShowList();
		if (gameStoreList.size() > 0) {
			for (GameStoreShowBean gameStoreShowBean : gameStoreList) {
				// A fresh copy per category lets subList trim the result without touching the list
				// GamesManager returned.
				ArrayList<GamesManager.GameInfo2> gameInfo2s = new ArrayList<>();
				//这里限制最多9个游戏
				List<GamesManager.GameInfo2> gameInfo2List = GamesManager.getInstance().getClassificationList(gameStoreShowBean.getGame_type());
				gameInfo2s.addAll(gameInfo2List);
				// For example, 12 games in a category keeps the first 9, while 5 games keeps all
				// 5.
				if (gameInfo2s.size() > 9) {
					List<GamesManager.GameInfo2> gameInfo2subList = gameInfo2s.subList(0, 9);
					gameStoreShowBean.setGameInfo2array(gameInfo2subList.toArray(new GamesManager.GameInfo2[0]));
				} else {
					gameStoreShowBean.setGameInfo2array(gameInfo2s.toArray(new GamesManager.GameInfo2[0]));
				}
			}
		}
		if (gameStoreList.size() > 0) {
			if (adTopBannerList != null && adTopBannerList.size() > 0) {
                // The list is changed in place, so a layout-14 head left by an earlier call is
                // removed first. When isshow_game_message() is true, the old head is dropped and
                // nothing replaces it.
                if (gameStoreList.get(0).getLayout() == 14) {
                    gameStoreList.remove(0);
                }
				if (!UIUtils.isshow_game_message()) {
					gameStoreList.add(0, new GameStoreShowBean(adTopBannerList, 14));
				}
			}
			// The check on the last item means repeated calls add at most one layout-15 tail.
			if (gameStoreList.get(gameStoreList.size() - 1).getLayout() != 15) {
				gameStoreList.add(new GameStoreShowBean(15));
			}
			// This is reached only for a non-empty list, so an empty store list leaves the
			// adapter's earlier regular data as it was.
			gameStoreTabAdapter.addGameStoreData(gameStoreList, true, true);
		}
		//插入主机数据
		GameStoreShowBean hostGameStoreList = GamesManager.getInstance().getHostGames();
		ArrayList<GameStoreShowBean> hostGameList = new ArrayList<>();
		if (hostGameStoreList != null) {
			hostGameList.add(hostGameStoreList);
		}

		if (adHostGameBanner != null && adHostGameBanner.size() > 0) {
			try {
				// The isEmpty guard covers getHostGames() returning null, in which case the ad
				// bean becomes the only host entry.
				if (!hostGameList.isEmpty() && hostGameList.get(0).getLayout() == 14) {
					hostGameList.remove(0);
				}
				hostGameList.add(0, new GameStoreShowBean(adHostGameBanner, 14));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		gameStoreTabAdapter.addHostGameStoreData(hostGameList, true, true);
		// The flag is true only when there is neither a host bean nor a host ad.
		gameStoreTabAdapter.notifyTabChange(hostGameList.isEmpty());
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.game_store_fragment, container, false);
		// Without an activity, the bare view is returned and no handler, adapter or data is set
		// up.
		if (getActivity() == null) {
			return rootView;
		}
		initHandle();
		initView(rootView);
		// This must come after initView, because filterData calls methods on the adapter created
		// there.
		filterData();
		if (gameStoreHandler != null) {
			// Two delayed redraws, at one and two seconds, ask the adapter to redraw without
			// rebuilding data.
			gameStoreHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, 1000);
			gameStoreHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, 2000);
		}
		return rootView;
	}

	private void initHandle() {
		try {
			// The handler is created once and reused if the view is built again.
			if (gameStoreHandler == null) {
				gameStoreHandler = new GameStoreHandler(getActivity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView(View rootView) {
		TextView gosearch_tv = rootView.findViewById(R.id.gosearch_tv);
		ad_rl = rootView.findViewById(R.id.ad_rl);
		bottom_ad_img = rootView.findViewById(R.id.bottom_ad_img);
		ImageView close_img = rootView.findViewById(R.id.close_img);
		gosearch_tv.setOnClickListener(this);
		close_img.setOnClickListener(this);
		bottom_ad_img.setOnClickListener(this);

		initViewPage(rootView);
	}


	private void initViewPage(View view) {
		NoScrollViewPager viewPager = view.findViewById(R.id.games_view_page);
		ClassificationTablayout fixedIndicatorView = view.findViewById(R.id.tab_view);
		fixedIndicatorView.setOnTransitionListener(new OnTransitionTextListener().setColor(getResources().getColor(R.color.white), getResources().getColor(R.color.white)).setSize(20, 17));
		// The underline bar is added only when the host tab has content, either a host bean or a
		// host ad.
		if (GamesManager.getInstance().getHostGames() != null || (adHostGameBanner != null && !adHostGameBanner.isEmpty())) {
			fixedIndicatorView.setScrollBar(new TextWidthColorBar(getContext(), fixedIndicatorView, getResources().getColor(R.color.color_288bff), PixelUtils.dp2px(2)));
		}
		viewPager.setOffscreenPageLimit(0);
		// Swiping is turned off, so pages change only through the tab strip.
		viewPager.setEnableScroll(false);
		IndicatorViewPager indicatorViewPager = new IndicatorViewPager(fixedIndicatorView, viewPager);
		// The adapter decides when the bottom ad appears by calling back into showButtomAd.
		gameStoreTabAdapter = new GameStoreTabAdapter(() -> showButtomAd(), getActivity());
		indicatorViewPager.setAdapter(gameStoreTabAdapter);
		indicatorViewPager.setCurrentItem(0, false);
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.gosearch_tv: {
				startActivity(new Intent(getActivity(), NewVersionSearchActivityPlus.class));
				break;
			}
			case R.id.close_img: {
				// Hides the whole banner container; only another call to showButtomAd makes it
				// visible again.
				ad_rl.setVisibility(View.GONE);
				break;
			}
			case R.id.bottom_ad_img: {
				if (adBottomBean != null) {
					DolphinController.checkUserTypeAndJump(getActivity(), adBottomBean, true, "undefind_event_游戏库底部广告");
				}
				break;
			}
		}
	}


	/**
	 * Created with the no-argument Handler constructor inside onCreateView, so it uses the main
	 * looper. Each MESSAGE_REFRESH redraws both adapter lists.
	 */
	private class GameStoreHandler extends Handler {

		private final WeakReference<Activity> mActivity;

		private GameStoreHandler(Activity activity) {
			mActivity = new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			if (msg == null){
				return;
			}
			if (msg.what == MESSAGE_REFRESH) {
				LogUtil.e("刷新游戏库", "刷新游戏库");
				gameStoreTabAdapter.notifyGameStoreDataSetChanged();
				gameStoreTabAdapter.notifyHostGameStoreDataSetChanged();
			}
		}
	}


	/**
	 * Loads the ad image with a default drawable as its placeholder and shows the container. It
	 * does nothing if the bottom ad list was empty in onCreate.
	 */
	private void showButtomAd() {
		if (adBottomBean != null) {
			GlideUtil.showImage(bottom_ad_img, adBottomBean.getAd_img(), R.drawable.game_store_bottom_ad);
			ad_rl.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.e("GameStoreFragment","onResume()");
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Each time the fragment is shown again, both lists are rebuilt from GamesManager's
		// current data.
		if (!hidden) {
			LogUtil.e("GameStoreFragment","onHiddenChanged()");
			filterData();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * A single-method callback, so a lambda can implement it.
	 */
	public interface ShowBottomAdListener {
		void onShow();
	}

	/**
	 * 创建LinearSmoothScroller
	 */
	public static class TopSmoothScroller extends LinearSmoothScroller {
		TopSmoothScroller(Context context) {
			super(context);
		}

		/**
		 * SNAP_TO_START lines the target item up with the start edge on both axes, instead of
		 * scrolling as little as possible.
		 */
		@Override
		protected int getVerticalSnapPreference() {
			return SNAP_TO_START;
		}

		@Override
		protected int getHorizontalSnapPreference() {
			return SNAP_TO_START;

		}
	}

}
