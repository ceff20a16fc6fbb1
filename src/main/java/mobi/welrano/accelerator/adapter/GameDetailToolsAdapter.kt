/*
 * Binds the game-detail tool entries, each an icon loaded from display_source_url with adv_title
 * beneath it.
 */
package mobi.welrano.accelerator.adapter

import app.util.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemGameDetailToolsBinding
import mobi.welrano.accelerator.model.GameDetailBean

class GameDetailToolsAdapter
    : BaseQuickAdapter<GameDetailBean.Data.ItemsAdv, BaseViewHolder>(R.layout.item_game_detail_tools) {

    override fun convert(holder: BaseViewHolder, item: GameDetailBean.Data.ItemsAdv) {
        val itemViewBinding = ItemGameDetailToolsBinding.bind(holder.itemView)
        // The class name is passed as the tag for the image loader, as in the other adapters.
        itemViewBinding.icon.loadImage(item.display_source_url, context, GameDetailToolsAdapter::class.java.name)
        itemViewBinding.titleText.text = item.adv_title
    }
}
