/*
 * Supplies a static row for game-library entries: it inflates a fixed layout and binds nothing
 * from the item.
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

class GameLibOtherItemDelegate : BaseItemDelegate<GameLibBean.GameLibraryBean, GameLibOtherItemDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // Inflated without a parent, so the root's layout parameters from the XML are dropped.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_game_lib_other, null))
    }

    /**
     * Empty because the row shows nothing taken from the item, so a recycled holder needs no
     * reset.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: GameLibBean.GameLibraryBean
    ) {

    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }


}
