/*
 * Binds one game-library section: a title, a header that opens the section's full list, and a
 * nested CustomRecycleView of games that pages with a GridPagerSnapHelper. The games are shown by
 * a new GameLibThreeLineAdapter, wrapped in an XRecyclerAdapter on each full bind. Scrolling past
 * the last cell calls OpenListListener, which routes exactly as a header tap does. A bind with Int
 * payloads only refreshes the matching cells of the adapter already installed. An empty payload
 * list runs the full bind. ViewHolder keeps the snap helper so the next bind can detach it first.
 */
package mobi.welrano.accelerator.adapter.gamelib

import com.drakeet.multitype.ItemViewDelegate as BaseItemDelegate
import app.storage2.Logger
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.util.ClickUtils
import app.util.PageRouter
import app.util.setDebouncedClickListener as setClickListener
import cn.droidlover.xrecyclerview.XRecyclerAdapter
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.adapter.gamelib.second.GameLibThreeLineAdapter
import mobi.welrano.accelerator.model.GameLibBean
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.widget.CustomRecycleView
import mobi.welrano.accelerator.widget.ExpandStaggeredManager
import mobi.welrano.accelerator.widget.GridPagerSnapHelper

/**
 * screenSize and itemSize are passed unchanged to every GameLibThreeLineAdapter built here, where
 * they set cell widths.
 */
class GameLibThreeLineItemDelegate(
    private val screenSize: Int,
    private val itemSize: Int
) : BaseItemDelegate<GameLibBean.GameLibraryBean, GameLibThreeLineItemDelegate.ViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // Inflated with a null root, so the root's XML layout params are not resolved against the
        // parent at this point.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_game_lib_three_line_new, null))
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GameLibBean.GameLibraryBean) {
        Logger.log("MultiTypeAdapter-->GameLibThreeLineItemDelegateLog-->onBindViewHolder2")
        holder.titleView.text = item.list_name
        // A "TOP" section routes only when top_type is non-null; otherwise the tap does nothing.
        // Every other section opens a game list, with a missing title or type sent as "" and a
        // missing play_list_id sent as 0.
        holder.layout.setClickListener {
            if (item.detail_type == "TOP") {
                val topType = item.detail_extra?.top_type
                if (topType != null) {
                    PageRouter.jumpToTopList(topType)
                }
            } else {
                val title = item.list_name ?: ""
                val type = item.detail_type ?: ""
                val playListId = item.detail_extra?.play_list_id ?: 0
                PageRouter.openGameList(title, type, playListId)
            }
        }
        // A fresh adapter on each bind means a recycled holder never shows the previous section's
        // games.
        val adapter = GameLibThreeLineAdapter(screenSize, itemSize)
        // Fewer than three games shrink the number of rows
        val games = item.games
        // A null or empty list keeps three rows.
        var spanCount = 3
        // For example, two games give spanCount 2, while five games stay at 3.
        if (games != null && games.isNotEmpty() && games.size < 3) {
            spanCount = games.size
        }
        holder.recyclerView.isNestedScrollingEnabled = false
        (holder.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        holder.recyclerView.layoutManager = ExpandStaggeredManager(spanCount, 0)
        // Holders are rebound, so the snap helper of the previous bind is detached (its fling and
        // scroll listeners removed) before a new one is attached.
        holder.snapHelper?.attachToRecyclerView(null)
        // Any fling listener still left on the view is cleared, so the new snap helper can install
        // its own.
        holder.recyclerView.onFlingListener = null
        holder.snapHelper = GridPagerSnapHelper(spanCount, 1).also { it.attachToRecyclerView(holder.recyclerView) }
        holder.recyclerView.setAdapter(XRecyclerAdapter(adapter))
        holder.recyclerView.setLastMoreView(holder.badgeLayout)
        // Taps that ClickUtils reports as double clicks are dropped. The cast assumes the
        // adapter's data holds only GameListBean.Game.
        adapter.setOnItemClickListener { quickAdapter, _, position ->
            if (ClickUtils.isDoubleClick()) {
                return@setOnItemClickListener
            } else {
                val game = quickAdapter.data[position] as GameListBean.Game
                PageRouter.jumpToGameDetail(game)
            }
        }
        // toMutableList gives the adapter its own copy, so later changes to item.games do not
        // reach it; null games pass null.
        adapter.setNewInstance(item.games?.toMutableList())
        holder.recyclerView.bindLastMoveListener(GameLibThreeLineItemDelegate.OpenListListener(item))
    }

    /**
     * Holds the section it was built for, so a holder rebound to another section gets a new
     * listener through bindLastMoveListener.
     */
    class OpenListListener(private val item: GameLibBean.GameLibraryBean) : CustomRecycleView.OnLastMoveListener {
        override fun onLastMove() {
            if (item.detail_type == "TOP") {
                val topType = item.detail_extra?.top_type
                if (topType != null) {
                    PageRouter.jumpToTopList(topType)
                }
            } else {
                val title = item.list_name ?: ""
                val type = item.detail_type ?: ""
                val playListId = item.detail_extra?.play_list_id ?: 0
                PageRouter.openGameList(title, type, playListId)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, item: GameLibBean.GameLibraryBean, payloads: List<Any>) {
        Logger.log("MultiTypeAdapter-->GameLibThreeLineItemDelegateLog-->onBindViewHolder1: $payloads-->$this")
        if (payloads.isEmpty()) {
            // With no payloads, super falls back to the full two-argument bind above.
            super.onBindViewHolder(holder, item, payloads)
        } else {
            // Payloads that are not Int are ignored, and each Int payload scans the whole nested
            // list.
            for (payload in payloads) {
                // An Int payload is a game id; refresh every cell showing that game
                if (payload is Int) {
                    // A holder that has never had a full bind has no adapter yet, so the payload
                    // is skipped.
                    val xRecyclerAdapter = holder.recyclerView.adapter ?: continue
                    val adapter = (xRecyclerAdapter as? XRecyclerAdapter)?.adapter
                    if (adapter is GameLibThreeLineAdapter) {
                        val data = adapter.data
                        var idx = 0
                        val size = data.size
                        while (idx < size) {
                            if (data[idx].game_id == payload) {
                                (holder.recyclerView.adapter as? XRecyclerAdapter)?.adapter?.notifyItemChanged(idx)
                            }
                            ++idx
                        }
                    }
                }
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val layout: LinearLayout = itemView.findViewById(R.id.more_layout)!!
        val badgeLayout: RelativeLayout = itemView.findViewById(R.id.rl_three_line_badge)!!
        val titleView: TextView = itemView.findViewById(R.id.tv_three_title)!!
        val recyclerView: CustomRecycleView = itemView.findViewById(R.id.rv_three_list)!!
        /**
         * The helper attached by the last bind. It is null until the first bind, and the next bind
         * detaches it.
         */
        var snapHelper: GridPagerSnapHelper? = null
    }
}
