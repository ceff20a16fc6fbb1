/*
 * Renders game-library tags as rows of an icon and a name. For each row, convert binds the row's
 * view and loads tag_icon into the icon. It then sets tag_name as the title, with no per-position
 * styling.
 */
package mobi.welrano.accelerator.adapter.gamelib.second

import app.util.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemGameLibGameTypeSecondBinding
import mobi.welrano.accelerator.model.GameLibBean

class GameLibGameTypeAdapter :
    BaseQuickAdapter<GameLibBean.GameLibraryBean.Tag, BaseViewHolder>(R.layout.item_game_lib_game_type_second, null) {


    override fun convert(holder: BaseViewHolder, item: GameLibBean.GameLibraryBean.Tag) {
        data.indexOf(item)
        ItemGameLibGameTypeSecondBinding.bind(holder.itemView).run {
            icon.loadImage(imgUrl = item.tag_icon, flagStr = GameLibGameTypeAdapter::class.java.name)
            titleText.text = item.tag_name

        }
    }
}
