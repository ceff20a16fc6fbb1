/*
 * Renders game-sheet choices as list rows. For each row, convert binds the view, loads
 * display_image into the icon and shows choice_list_name. The divider is visible only on the row
 * whose position, found with data.indexOf, is 0.
 */
package mobi.welrano.accelerator.adapter.gamelib.second

import android.view.View
import app.util.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemGameLibGameSheetSecondBinding
import mobi.welrano.accelerator.model.GameLibBean

class GameLibGameSheetAdapter : BaseQuickAdapter<GameLibBean.GameLibraryBean.Choice, BaseViewHolder>(R.layout.item_game_lib_game_sheet_second, null) {

    override fun convert(holder: BaseViewHolder, item: GameLibBean.GameLibraryBean.Choice) {
        val index = data.indexOf(item)
        ItemGameLibGameSheetSecondBinding.bind(holder.itemView).run {
            // indexOf returns the first equal element, so a choice equal to the first one also
            // shows the divider.
            divider.visibility = if (index == 0) View.VISIBLE else View.GONE

            icon.loadImage(imgUrl = item.display_image, flagStr = GameLibGameSheetAdapter::class.java.name)
            titleText.text = item.choice_list_name

        }
    }
}
