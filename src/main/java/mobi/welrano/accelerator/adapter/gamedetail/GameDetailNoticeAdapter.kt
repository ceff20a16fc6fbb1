/*
 * Binds one GameDetailBean.Data.Article per row and shows only its title in noticeText; no click
 * handling is set here.
 */
package mobi.welrano.accelerator.adapter.gamedetail

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemGameDetailNoticeViewBinding
import mobi.welrano.accelerator.model.GameDetailBean

class GameDetailNoticeAdapter :
    BaseQuickAdapter<GameDetailBean.Data.Article, BaseViewHolder>(R.layout.item_game_detail_notice_view, null) {

    override fun convert(holder: BaseViewHolder, item: GameDetailBean.Data.Article) {
        val binding = ItemGameDetailNoticeViewBinding.bind(holder.itemView)
        binding.noticeText.text = item.title
    }
}
