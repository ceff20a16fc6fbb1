/*
 * Supplies a placeholder row for game-library entries: it inflates a fixed empty-view layout and
 * binds no item data.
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
 * 占位项  不做处理
 */
class GameLibEmptyItemDelegate : BaseItemDelegate<GameLibBean.GameLibraryBean, GameLibEmptyItemDelegate.ViewHolder>() {
    override fun onCreateViewHolder(context: Context, parent: ViewGroup): ViewHolder {
        // Inflated without a parent, so the root's layout parameters from the XML are dropped.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_lib_empty_view, null))
    }

    /**
     * Binds nothing, so every item looks the same and a recycled holder needs no reset.
     */
    override fun onBindViewHolder(
        holder: ViewHolder,
        item: GameLibBean.GameLibraryBean
    ) {

    }
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }


}
