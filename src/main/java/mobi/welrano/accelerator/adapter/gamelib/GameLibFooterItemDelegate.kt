/*
 * Supplies the footer row of the game-library list: a static inflated layout whose bind step
 * ignores the item.
 */
package mobi.welrano.accelerator.adapter.gamelib

import com.drakeet.multitype.ItemViewDelegate as BaseItemDelegate
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.GameLibBean

/**
 * 游戏库  脚布局
 */
class GameLibFooterItemDelegate : BaseItemDelegate<GameLibBean.GameLibraryBean, GameLibFooterItemDelegate.ViewHolder>() {

    /**
     * Holds only the item view; the footer has no views that change per item.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(
        context: Context, parent: ViewGroup
    ): ViewHolder {
        /**
         * Inflated without a parent, so the root's layout parameters from the XML are dropped.
         */
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_game_lib_footer, null))
    }



    /**
     * Empty because the footer shows nothing taken from the item.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: GameLibBean.GameLibraryBean
    ) {

    }
}
