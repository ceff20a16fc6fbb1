/*
 * Renders a game-library entry as a titled horizontal strip of choice lists. Each bind builds a
 * fresh GameLibGameSheetAdapter, wraps it in XRecyclerAdapter and fills it from the item's
 * choice_list. The view then routes out three ways. Tapping the header or swiping past the last
 * cell opens FeaturedGameListActivity. Tapping a cell opens that choice's game list through
 * PageRouter.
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
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.adapter.gamelib.second.GameLibGameSheetAdapter
import mobi.welrano.accelerator.model.GameLibBean
import mobi.welrano.accelerator.v.FeaturedGameListActivity
import mobi.welrano.accelerator.widget.CustomRecycleView
import mobi.welrano.accelerator.widget.ExpandStaggeredManager

class GameLibGameSheetItemDelegate : BaseItemDelegate<GameLibBean.GameLibraryBean, GameLibGameSheetItemDelegate.ViewHolder>() {

    /**
     * Looks up the views once per holder. Each !! throws at creation if the sheet layout lacks
     * that id.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val header = itemView.findViewById<LinearLayout>(R.id.gameSheetHeader)!!
        val title = itemView.findViewById<TextView>(R.id.sheetTitle)!!
        val footer = itemView.findViewById<RelativeLayout>(R.id.gameSheetFooter)!!
        val recyclerView = itemView.findViewById<CustomRecycleView>(R.id.rlGameSheet)!!
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_game_lib_game_sheet, null))
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: GameLibBean.GameLibraryBean
    ) {
        Logger.log("MultiTypeAdapter-->GameLibGameSheetItemDelegateLog-->onBindViewHolder2")
        holder.title.text = item.list_name
        holder.header.setDebouncedClickListener(block = this::onHeaderClick)

        // A new adapter on every bind replaces whatever a recycled holder showed before, so no
        // stale cells carry over.
        val homeGameSheetAdapter = GameLibGameSheetAdapter()
        // Nested scrolling is turned off so scrolls inside this strip are not passed on to the
        // outer list.
        holder.recyclerView.isNestedScrollingEnabled = false
        (holder.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // One span laid out horizontally gives a single row that scrolls sideways.
        holder.recyclerView.layoutManager = ExpandStaggeredManager(1, StaggeredGridLayoutManager.HORIZONTAL)
        // Clearing the fling listener leaves flings to RecyclerView's default handling.
        holder.recyclerView.onFlingListener = null
        holder.recyclerView.adapter = XRecyclerAdapter(homeGameSheetAdapter)
        // The footer view is handed to CustomRecycleView, which works with the last-move listener
        // bound below.
        holder.recyclerView.setLastMoreView(holder.footer)

        homeGameSheetAdapter.setOnItemClickListener(this::onChoiceClick)

        // A null choice_list is passed as null, which BaseQuickAdapter treats as an empty list.
        homeGameSheetAdapter.setNewInstance(item.choice_list?.toMutableList())

        // Unlike onHeaderClick, this path opens the featured list without checking for a current
        // activity.
        holder.recyclerView.bindLastMoveListener(object : CustomRecycleView.OnLastMoveListener{
            override fun onLastMove() {
                //游戏精选
                ActivityUtils.startActivity(FeaturedGameListActivity::class.java)
            }
        })

    }

    /**
     * Opens the featured list only while the app has recorded a current activity; otherwise the
     * tap does nothing.
     */
    private fun onHeaderClick(view: View?) {
        //游戏精选
        if(App.instance.globalBean.mCurrentActivity != null) {
            ActivityUtils.startActivity(FeaturedGameListActivity::class.java)
        }
    }

    private fun onChoiceClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // Rapid repeat taps are dropped before the cast and routing below.
        if(AppHelper.isDoubleClick()) return
        // The cast throws if the inner adapter holds anything other than Choice items.
        val choice = adapter.data[i] as GameLibBean.GameLibraryBean.Choice
        // Null fields fall back to an empty name and an id of 0, and the type argument is always
        // empty.
        PageRouter.openGameList(
            choice.choice_list_name ?: "",
            "",
            choice.choice_list_id ?: 0
        )
    }
}
