/*
 * Builds the tabs and pages of a classification pager. Each tab shows one entry of tabDate as its
 * title, and each page shows a vertical RecyclerView of the games GamesManager returns for that
 * entry. For a page, getViewForPage fetches the entry's games; installAdapter then filters them by
 * game_type, caps two named types at 20 items, sorts them and binds a
 * NewVersionGamesCommonAdapter; scrollToPosition then jumps to the game id set through
 * setScrollToGameId. That id is read only while a page is being bound, so it must be set before
 * the pages are built.
 */
package mobi.welrano.accelerator.adapter;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shizhefei.view.indicator.IndicatorViewPager;

import java.util.ArrayList;
import java.util.List;

import mobi.welrano.accelerator.R;
import mobi.welrano.accelerator.adapter.listener.NewVersionRecItemChildListenerPlus;
import mobi.welrano.accelerator.model.core.GamesManager;
import mobi.welrano.accelerator.util.PixelUtils;

public class GameClassificationTabAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

    private Activity activity;
    /**
     * Tab titles in page order; each string is also the key passed to getClassificationList for
     * the page at the same index.
     */
    private List<String> tabDate;
    /**
     * Holds only the most recently bound page list, because each getViewForPage call overwrites
     * it.
     */
    private RecyclerView pageRv_rv;
    private String game_type;
    /**
     * Compared against GameInfo2.id. -1 disables the jump, and until setScrollToGameId is called
     * the field holds the int default 0.
     */
    private int scrollToGameId;
    private final String eventReportName;

    public GameClassificationTabAdapter(Activity activity, List<String> tabDate, String game_type,
                                        String eventReportName) {
        super();
        this.activity = activity;
        this.tabDate = tabDate;
        this.game_type = game_type;
        this.eventReportName = eventReportName;
    }

    @Override
    public int getCount() {
        return tabDate.size();
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.tab_top, container, false);
        }
        // The root of the tab_top layout is cast straight to TextView, so that layout must have a
        // TextView as its root.
        TextView textView = (TextView) convertView;
        textView.setText(tabDate.get(position));
        int width = getTextWidth(textView);
        PixelUtils.dp2px(20.0F);
        textView.setWidth(width);
        return convertView;
    }

    @Override
    public View getViewForPage(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.tab_page, container, false);
        }
        pageRv_rv = convertView.findViewById(R.id.pageRv_rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // installAdapter later sets a new layout manager on the same list, replacing this one.
        pageRv_rv.setLayoutManager(layoutManager);
        ArrayList<GamesManager.GameInfo2> allGames = GamesManager.getInstance().getClassificationList(this.tabDate.get(position));

        installAdapter(pageRv_rv, allGames);
        return convertView;
    }


    @Override
    public int getItemPosition(Object object) {
        return -1;
    }

    public void setScrollToGameId(int gameId) {
        this.scrollToGameId = gameId;
    }

    /**
     * Walks the adapter's data in order and calls scrollToPosition for every item whose id
     * matches, so with duplicate ids the last match sets the final position. An empty list or no
     * match leaves the scroll where it was.
     */
    public void scrollToPosition(RecyclerView dataRv, NewVersionGamesCommonAdapter newVersionGamesCommonAdapter) {
        if (scrollToGameId != -1) {
            List<GamesManager.GameInfo2> dataList = newVersionGamesCommonAdapter.getData();
            if (dataList.size() > 0) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (dataList.get(i).id == scrollToGameId) {
                        dataRv.scrollToPosition(i);
                    }
                }
            }
        }
    }


    private void installAdapter(RecyclerView dataRv, ArrayList<GamesManager.GameInfo2> recList) {
        ArrayList<GamesManager.GameInfo2> gameList = new ArrayList<>();
        ArrayList<GamesManager.GameInfo2> gameListFlow =
                GamesManager.getInstance().fliteGameInfo2listByGameType(recList, game_type);
        //对“新游上架和热门游戏” 限制前20个
        if ("新游上架".equals(game_type) || "热门游戏".equals(game_type)) {
            // With 35 filtered games of either capped type, subList(0, 20) keeps indices 0 to 19;
            // with 12 games all 12 are kept.
            if (gameListFlow.size() > 20) {
                gameList.addAll(gameListFlow.subList(0, 20));
            } else {
                gameList.addAll(gameListFlow);
            }
        } else {
            gameList.addAll(gameListFlow);
        }

        // Sorting runs after the cap, so the 20 kept are the first 20 in filtered order, and only
        // their order changes here.
        gameList = GamesManager.getInstance().sortGameByNewRule(gameList);

        NewVersionGamesCommonAdapter newVersionGamesCommonAdapter = new NewVersionGamesCommonAdapter(activity, R.layout.game_classification_pagerv_item, gameList, "CLASSIFICATION_SINGLERV");
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        dataRv.setLayoutManager(layoutManager);

        View emptyFootitem = LayoutInflater.from(activity).inflate(R.layout.empty_footitem, null);
        // The footer is added before setAdapter, so it is already in place as a trailing row on
        // the first layout.
        newVersionGamesCommonAdapter.addFooterView(emptyFootitem);
        dataRv.setAdapter(newVersionGamesCommonAdapter);

        //游戏分类列表点击
        newVersionGamesCommonAdapter.setOnItemChildClickListener(new NewVersionRecItemChildListenerPlus(activity, gameList, dataRv, 5, eventReportName) {
            // Only delegates to the base listener. The listener was given the sorted gameList, so
            // click positions index the same list the adapter shows.
            @Override
            public void onClickCallBack(int position, int pos, GamesManager.GameInfo2 gameInfo2) {
                super.onClickCallBack(position, pos, gameInfo2);
            }
        });

        // Runs after setAdapter so the indices found match the rows of the adapter just bound.
        scrollToPosition(dataRv, newVersionGamesCommonAdapter);
    }

    private int getTextWidth(TextView textView) {
        if (textView == null) {
            return 0;
        }
        Rect bounds = new Rect();
        String text = textView.getText().toString();
        Paint paint = textView.getPaint();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Adding bounds.left measures from the text origin to the right edge of the glyph ink, not
        // just the ink's own width.
        int width = bounds.left + bounds.width();
        return width;
    }

    /**
     * Lowers the text size by 1 px per pass while the measured width exceeds textViewWidth minus
     * the left and right padding, then applies the final size. The unit is pixels because
     * getTextSize reports pixels. A textViewWidth of zero or less leaves the view untouched.
     */
    private void refitText(TextView textView, String text, int textViewWidth) {
        if (textViewWidth > 0) {
            int availableWidth = textViewWidth
                    - textView.getPaddingLeft()
                    - textView.getPaddingRight();
            Paint myPaint = new Paint();
            // Measuring with a copy of the view's paint means setTextSize in the loop never
            // changes the TextView's own paint.
            myPaint.set(textView.getPaint());
            float[] widths = new float[text.length()];
            Rect bound = new Rect();
            myPaint.getTextBounds(text, 0, text.length(), bound);
            int textWidth = bound.width();
            float textSize = textView.getTextSize();
            while (textWidth > availableWidth) {
                textSize--;
                myPaint.setTextSize(textSize);
                textWidth = myPaint.getTextWidths(text, widths);
            }
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }
}
