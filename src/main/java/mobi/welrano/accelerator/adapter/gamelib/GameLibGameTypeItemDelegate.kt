/*
 * Renders a game-library entry as a titled grid of up to ten tags in five columns. Each bind
 * creates a new GameLibGameTypeAdapter and clears old item decorations. After layout it adds a
 * SpaceItemDecoration sized from the list's measured width. Tapping the header opens
 * GameTypeActivity, and tapping a tag opens it with that tag's id in the bundle.
 */
package mobi.welrano.accelerator.adapter.gamelib

import com.drakeet.multitype.ItemViewDelegate as BaseItemDelegate
import app.storage2.Logger
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.util.AppHelper
import app.util.ViewUtils
import app.util.setDebouncedClickListener
import cn.droidlover.xrecyclerview.XRecyclerAdapter
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.adapter.gamelib.second.GameLibGameTypeAdapter
import mobi.welrano.accelerator.model.GameLibBean
import mobi.welrano.accelerator.v.GameTypeActivity
import mobi.welrano.accelerator.widget.SpaceItemDecoration

class GameLibGameTypeItemDelegate : BaseItemDelegate<GameLibBean.GameLibraryBean, GameLibGameTypeItemDelegate.ViewHolder>() {

    /**
     * Looks up the views once per holder. Each !! throws at creation if the layout lacks that id.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val header = itemView.findViewById<LinearLayout>(R.id.gameSheetHeader)!!
        val recyclerView = itemView.findViewById<RecyclerView>(R.id.rlGameSheet)!!
        val title = itemView.findViewById<TextView>(R.id.sheetTitle)!!
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): ViewHolder {
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_game_lib_game_type, null))
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: GameLibBean.GameLibraryBean
    ) {
        Logger.log("MultiTypeAdapter-->GameLibGameTypeItemDelegateLog-->onBindViewHolder2")
        holder.title.text = item.list_name
        holder.header.setDebouncedClickListener(block = this::onHeaderClick)

        val gameSheetAdapter = GameLibGameTypeAdapter()
        // Nested scrolling is turned off so scrolls in the grid are not passed on to the outer
        // list.
        holder.recyclerView.isNestedScrollingEnabled = false
        (holder.recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Five columns; with at most ten tags, the grid has at most two rows.
        holder.recyclerView.layoutManager = GridLayoutManager(holder.recyclerView.context, 5)
        // Removing index 0 count times clears every decoration a recycled holder has gathered, so
        // spacing is not stacked on each rebind.
        val count = holder.recyclerView.getItemDecorationCount()
        for (i in 0 until count) {
            holder.recyclerView.removeItemDecorationAt(0)
        }
        // Deferred with post because the list's width is zero until it has been laid out, and
        // addSpacing needs that width.
        holder.recyclerView.post {
            addSpacing(holder)
        }
        holder.recyclerView.onFlingListener = null
        holder.recyclerView.adapter = XRecyclerAdapter(gameSheetAdapter)
        gameSheetAdapter.setOnItemClickListener(this::onTagClick)
        val tags = item.tags
        // Caps the grid at ten tags. For example, 14 tags show the first 10, while exactly 10 or
        // fewer show all of them.
        if(tags != null && tags.size > 10) {
            gameSheetAdapter.setNewInstance(tags.subList(0, 10).toMutableList())
        } else {
            // A null tags list is passed as null, which BaseQuickAdapter treats as empty.
            gameSheetAdapter.setNewInstance(tags?.toMutableList())
        }
    }

    private fun addSpacing(holder: ViewHolder) {
        // Five cells of 48dp each; for example, if 48dp comes to 144px, the cells take 720px.
        val itemWidth = ViewUtils.dpToPx(holder.recyclerView.getContext(), 48F) * 5
        // The leftover width goes to SpaceItemDecoration with the column count 5. For example, a
        // 1080px list minus 720px leaves 360px.
        val spaceTotal =holder.recyclerView.getWidth() - itemWidth
        holder.recyclerView.addItemDecoration(SpaceItemDecoration(spaceTotal, 5))
    }

    private fun onHeaderClick(view: View?) {
        // Opens GameTypeActivity only while the app has recorded a current activity.
        if(App.instance.globalBean.mCurrentActivity != null) {
            ActivityUtils.startActivity(GameTypeActivity::class.java)
        }
    }

    private fun onTagClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        i: Int
    ) {
        // Rapid repeat taps are dropped before the cast and navigation.
        if(AppHelper.isDoubleClick()) return
        // The cast throws if the adapter holds anything other than Tag items.
        val tag = adapter.data[i] as GameLibBean.GameLibraryBean.Tag
        val bundle = Bundle()
        // A missing tag_id is sent as -1 under the GameTypeTagId key.
        bundle.putInt("GameTypeTagId", tag.tag_id ?: -1)
        ActivityUtils.startActivity(bundle, GameTypeActivity::class.java)
    }


}
