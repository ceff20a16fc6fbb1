/*
 * Binds guide menu entries that show a name and a collect icon. The list and both callbacks come
 * in through the constructor, so the owner decides what collecting and opening an entry do.
 */
package mobi.welrano.accelerator.adapter

import app.util.setDebouncedClickListener
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.GameSuspendedWindowBean

/**
 * The adapter works on the caller's list, so changes made to the items here are visible to the
 * caller.
 */
class GameGuideImageChildAdapter(
    dataList: ArrayList<GameSuspendedWindowBean.Window.WindowData.MenuData.MenuChildren>,
    private val onItemCollectedChangeCallback: (item: GameSuspendedWindowBean.Window.WindowData.MenuData.MenuChildren) -> Unit,
    private val onItemClickedCallback: (item: GameSuspendedWindowBean.Window.WindowData.MenuData.MenuChildren) -> Unit,
) : BaseQuickAdapter<GameSuspendedWindowBean.Window.WindowData.MenuData.MenuChildren, BaseViewHolder>(R.layout.item_game_image_guide_menu, dataList) {
    override fun convert(
        holder: BaseViewHolder,
        item: GameSuspendedWindowBean.Window.WindowData.MenuData.MenuChildren

    ) {
        val menuNameTextView = holder.getView<TextView>(R.id.menuNameText)
        menuNameTextView.text = item.menu_name

        val collectImageView = holder.getView<ImageView>(R.id.collectImage)
        collectImageView.setImageResource(if (item.isCollected) R.drawable.ic_guide_menu_collect_1 else R.drawable.ic_guide_menu_collect)
        // Tapping the icon flips isCollected on the item itself and swaps the icon in place. It
        // then passes the changed item to the callback. This listener is not debounced, so every
        // tap toggles the state.
        collectImageView.setOnClickListener {
            item.isCollected = !item.isCollected
            collectImageView.setImageResource(if (item.isCollected) R.drawable.ic_guide_menu_collect_1 else R.drawable.ic_guide_menu_collect)
            onItemCollectedChangeCallback(item)
        }
        val rootLayout = holder.getView<View>(R.id.rootLayout)
        // A debounced tap on the row only reports the item. Opening it is left to the caller.
        setDebouncedClickListener(rootLayout) {
            onItemClickedCallback(item)
        }
    }
}
