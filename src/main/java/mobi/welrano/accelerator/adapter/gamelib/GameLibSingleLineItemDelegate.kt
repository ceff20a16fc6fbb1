/*
 * Renders a game-library entry as a titled horizontal strip of games that can be refreshed one
 * game at a time. A full bind builds a fresh GameLibSingleLineAdapter inside XRecyclerAdapter and
 * fills it from item.games. The header tap and the swipe past the last cell follow one rule. Items
 * with detail_type "TOP" open the top list, and all others open a game list built from the item's
 * name, type and play-list id. A partial bind treats each Int payload as a game id and redraws
 * only the matching cells in the existing inner adapter.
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
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.util.AppHelper
import app.util.PageRouter
import app.util.setDebouncedClickListener
import cn.droidlover.xrecyclerview.XRecyclerAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.adapter.gamelib.second.GameLibSingleLineAdapter
import mobi.welrano.accelerator.model.GameLibBean
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.widget.CustomRecycleView
import mobi.welrano.accelerator.widget.ExpandStaggeredManager

class GameLibSingleLineItemDelegate : BaseItemDelegate<GameLibBean.GameLibraryBean, GameLibSingleLineItemDelegate.ViewHolder>() {

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val header = itemView.findViewById<LinearLayout>(R.id.gameSheetHeader)!!
        val footer = itemView.findViewById<RelativeLayout>(R.id.gameSheetFooter)!!
        val title = itemView.findViewById<TextView>(R.id.sheetTitle)!!
        /**
         * Typed as CustomRecycleView because the footer and last-move listener below need its
         * extra methods; the !! throws if the id is absent.
         */
        val recyclerView = itemView.findViewById<CustomRecycleView>(R.id.rlGameSheet)!!
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_game_lib_1, null))
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: GameLibBean.GameLibraryBean
    ) {
        Logger.log("MultiTypeAdapter-->GameLibSingleLineItemDelegateLog-->onBindViewHolder2-->"+item.list_name)
        holder.title.text = item.list_name
        // The lambda captures this item, so a recycled holder's header always routes by the item
        // bound most recently.
        holder.header.setDebouncedClickListener(block = {
            view : View? -> onBeanClick(item, view)
        })

        // Nested scrolling is turned off so scrolls in this strip are not passed on to the outer
        // list.
        holder.recyclerView.isNestedScrollingEnabled = false
        (holder.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // One span laid out horizontally gives a single row that scrolls sideways.
        holder.recyclerView.layoutManager = ExpandStaggeredManager(1, StaggeredGridLayoutManager.HORIZONTAL)
        // Clearing the fling listener leaves flings to RecyclerView's default handling.
        holder.recyclerView.onFlingListener = null
        // A new adapter on every full bind drops any cells left from the holder's previous item.
        val gameLibSingleLineAdapter = GameLibSingleLineAdapter()
        holder.recyclerView.adapter = XRecyclerAdapter(gameLibSingleLineAdapter)
        // The footer view is handed to CustomRecycleView, which works with the last-move listener
        // bound below.
        holder.recyclerView.setLastMoreView(holder.footer)
        gameLibSingleLineAdapter.setOnItemClickListener {
            adapter: BaseQuickAdapter<*, *>, view: View, i: Int -> onGameClick(adapter, view, i)
        }
        // When games is null, setNewInstance is skipped and the fresh adapter stays empty.
        item.games?.toMutableList()?.let { gameLibSingleLineAdapter.setNewInstance(it) }
        // Repeats onBeanClick's routing inline. A TOP item with no top_type does nothing, and
        // other items fall back to empty strings and id 0.
        holder.recyclerView.bindLastMoveListener(object : CustomRecycleView.OnLastMoveListener{
            override fun onLastMove() {
                if(item.detail_type == "TOP") {
                    val top_type = item.detail_extra?.top_type
                    if (top_type != null) {
                        PageRouter.jumpToTopList(top_type)
                    }
                } else {
                    PageRouter.openGameList(
                        item.list_name ?: "",
                        item.detail_type ?: "",
                        item.detail_extra?.play_list_id ?: 0
                    )
                }
            }
        })
    }

    /**
     * A partial bind that avoids rebuilding the strip when only some games changed. It reuses the
     * inner adapter created by the last full bind.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: GameLibBean.GameLibraryBean,
        payloads: List<Any>
    ) {
        Logger.log("MultiTypeAdapter-->GameLibSingleLineItemDelegateLog-->onBindViewHolder1-->"+ item.list_name + "-->" + payloads)
        if(payloads.isEmpty()) {
            // With no payloads, the base class forwards to the two-argument onBindViewHolder,
            // giving a full rebuild.
            super.onBindViewHolder(holder, item, payloads)
        } else {
            for (payload in payloads) {
                // Payloads that are not Int are skipped without effect.
                if(payload is Int) {
                    var gameLibSingleLineAdapter: BaseQuickAdapter<*, *>? = null
                    val adapter = holder.recyclerView.adapter
                    // Unwraps XRecyclerAdapter to reach the inner adapter. If either layer is of
                    // another type, nothing is refreshed.
                    val headerAdapter = (adapter as? XRecyclerAdapter)?.adapter
                    if (headerAdapter is GameLibSingleLineAdapter) {
                        gameLibSingleLineAdapter = headerAdapter
                    }
                    if(gameLibSingleLineAdapter != null) {
                        for(index in gameLibSingleLineAdapter.data.withIndex()) {
                            // Each element is cast to GameListBean.Game, and any other element
                            // type throws here.
                            val game = index.value as GameListBean.Game
                            Logger.log("MultiTypeAdapter-->GameLibSingleLineItemDelegateLog-->onBindViewHolder1-->index=${index.index}  game=${game.game_id}")
                            // Every cell whose game_id equals the payload is notified. For
                            // example, payload 42 with games of id 42 at index 0 and index 3
                            // redraws both cells.
                            if (game.game_id != null && game.game_id == payload) {
                                Logger.log("MultiTypeAdapter-->GameLibSingleLineItemDelegateLog-->onBindViewHolder1-->notifyItemChanged: ${index.index}")
                                (holder.recyclerView.adapter as? XRecyclerAdapter)?.adapter?.notifyItemChanged(index.index)
                            }
                        }
                    }

                }
            }
        }
    }

    private fun onGameClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // Rapid repeat taps are dropped before the cast and navigation.
        if(AppHelper.isDoubleClick()) return
        // The cast throws if the inner adapter holds anything other than Game items.
        val game = adapter.data[i] as GameListBean.Game
        PageRouter.jumpToGameDetail(game)
    }

    private fun onBeanClick(bean: GameLibBean.GameLibraryBean, view: View?) {
        // "TOP" items need a top_type to open the top list; without one, the tap does nothing.
        if (bean.detail_type == "TOP") {
            val top_type = bean.detail_extra?.top_type
            if (top_type != null) {
                PageRouter.jumpToTopList(top_type)
            }
        } else {
            // Other items open a game list, with empty strings and id 0 standing in for null
            // fields.
            PageRouter.openGameList(
                bean.list_name ?: "",
                bean.detail_type ?: "",
                bean.detail_extra?.play_list_id ?: 0
            )
        }
    }
}
