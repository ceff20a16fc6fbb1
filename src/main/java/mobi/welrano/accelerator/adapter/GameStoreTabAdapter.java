/*
 * Provides a game store pager with two tabs; notifyTabChange can reduce it to the first tab. Each
 * tab's page is a vertical list. The first tab binds gameStoreParentAdapter and attaches a scroll
 * listener that calls ShowBottomAdListener.onShow once the list has scrolled past about one
 * screen; the second tab binds hostGameStoreAdapter. Both list adapters are created in the
 * constructor and never reassigned, so the add and notify methods reach them whether or not their
 * pages are on screen.
 */
package mobi.welrano.accelerator.adapter;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.fragment.GameStoreFragment;
import mobi.welrano.accelerator.model.Bean.GameStoreShowBean;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.PixelUtils;
import mobi.welrano.accelerator.view.HorizontalRecyclerView;

public class GameStoreTabAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
    private Activity activity;
    private GameStoreParentAdapter gameStoreParentAdapter;
    private GameStoreParentAdapter hostGameStoreAdapter;
    private HorizontalRecyclerView pageRv_rv;
    private RvOnScrollListener rvOnScrollListener;
    private GameStoreFragment.ShowBottomAdListener showBottomAdListener;
    /**
     * Titles in page order. Position 0 is the only page that gets the scroll listener.
     */
    private List<String> tabs =
            new ArrayList<String>(Arrays.asList("发现", "NS游戏")
    );

    public GameStoreTabAdapter(GameStoreFragment.ShowBottomAdListener listener, Activity activity) {
        super();
        this.showBottomAdListener = listener;
        this.gameStoreParentAdapter = new GameStoreParentAdapter(activity);
        this.hostGameStoreAdapter = new GameStoreParentAdapter(activity);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = this.activity.getLayoutInflater().inflate(R.layout.game_store_tab_view, container, false);
        }
        TextView textView = (TextView) convertView;
        textView.setText(this.tabs.get(position));
        int width = getTextWidth(textView);
        // Adds 15 dp of room on each side of the measured text.
        textView.setWidth(width + (PixelUtils.dp2px(15.0f) * 2));
        return convertView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.game_store_tab_page_view, container, false);
        }
        this.pageRv_rv = (HorizontalRecyclerView) convertView.findViewById(R.id.parent_rv);
        // The listener is stored as a view tag under this id so that a recycled page view can
        // detach the one it got before. Without this, each rebind would stack another listener on
        // the same list.
        Object previousListener = this.pageRv_rv.getTag(R.id.parent_rv);
        if (previousListener instanceof RecyclerView.OnScrollListener) {
            this.pageRv_rv.removeOnScrollListener((RecyclerView.OnScrollListener) previousListener);
        }
        // Only the first tab gets a listener. The second tab's list ends up with none, since any
        // earlier one was just removed above.
        if (position == 0) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            this.pageRv_rv.setLayoutManager(layoutManager);
            this.pageRv_rv.setFocusableInTouchMode(false);
            this.pageRv_rv.setAdapter(this.gameStoreParentAdapter);
            // A new listener starts its distance at zero, so rebinding the first page arms the
            // one-time callback again.
            this.rvOnScrollListener = new RvOnScrollListener();
            this.pageRv_rv.addOnScrollListener(this.rvOnScrollListener);
            this.pageRv_rv.setTag(R.id.parent_rv, this.rvOnScrollListener);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            this.pageRv_rv.setLayoutManager(layoutManager);
            this.pageRv_rv.setFocusableInTouchMode(false);
            this.pageRv_rv.setAdapter(this.hostGameStoreAdapter);
        }
        return convertView;
    }

    private int getTextWidth(TextView textView) {
        if (textView == null) {
            return 0;
        }
        Rect bounds = new Rect();
        String text = textView.getText().toString();
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        return bounds.left + bounds.width();
    }

    public void notifyGameStoreDataSetChanged() {
        if (this.gameStoreParentAdapter != null) {
            this.gameStoreParentAdapter.notifyDataSetChanged();
        }
    }

    public void addGameStoreData(ArrayList<GameStoreShowBean> showInfoList, boolean isRefresh, boolean isEnableLoadMore) {
        if (this.gameStoreParentAdapter != null) {
            this.gameStoreParentAdapter.addDatas(showInfoList, isRefresh, isEnableLoadMore);
        }
    }

    public void addHostGameStoreData(ArrayList<GameStoreShowBean> showInfoList, boolean isRefresh, boolean isEnableLoadMore) {
        if (this.hostGameStoreAdapter != null) {
            this.hostGameStoreAdapter.addDatas(showInfoList, isRefresh, isEnableLoadMore);
        }
    }

    public void notifyHostGameStoreDataSetChanged() {
        if (this.hostGameStoreAdapter != null) {
            this.hostGameStoreAdapter.notifyDataSetChanged();
        }
    }

    private class RvOnScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Last estimated scroll offset in pixels, updated on each callback until the threshold is
         * passed.
         */
        int scrollDistance;

        private RvOnScrollListener() {
            this.scrollDistance = 0;
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // The test uses the distance stored by the previous callback, so onShow fires on the
            // callback after the offset passes the threshold. If the screen is 1920 px and
            // dp2px(80) returns 240, the threshold is 1680 px.
            if (this.scrollDistance <= DeviceHelper.getScreenHeight(AccelerateApplication.mContext) - PixelUtils.dp2px(80.0f)) {
                this.scrollDistance = GameStoreTabAdapter.this.getScrollDistance(recyclerView);
            } else {
                if (GameStoreTabAdapter.this.showBottomAdListener != null) {
                    GameStoreTabAdapter.this.showBottomAdListener.onShow();
                }
                // Detach from the list this listener is attached to, so the ad is shown only once
                recyclerView.removeOnScrollListener(this);
            }
        }
    }

    /**
     * Estimates the vertical offset as the first visible position times that item's height, minus
     * the item's top, which assumes equal row heights. Position 3 with 200 px rows and a top of
     * -50 gives 650. It returns 0 when there is no layout manager or no visible view.
     */
    private int getScrollDistance(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager != null) {
            int pos = layoutManager.findFirstVisibleItemPosition();
            View itemView = layoutManager.findViewByPosition(pos);
            if (itemView != null) {
                return (pos * itemView.getHeight()) - itemView.getTop();
            }
        }
        return 0;
    }

    /**
     * Swaps in a new title list and notifies, so getCount then reports 1 page when hidden and 2
     * otherwise.
     */
    public void notifyTabChange(boolean isHidden) {
        if (isHidden) {
            this.tabs = new ArrayList(Collections.singletonList("发现"));
        } else {
            this.tabs = new ArrayList(Arrays.asList("发现", "NS游戏"));
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return -1;
    }
}
