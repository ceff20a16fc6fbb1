/*
 * Shows each search tag string in a row, shortened by the ellipsize helper with arguments 14 and
 * true before display.
 */
package mobi.welrano.accelerator.adapter.search

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemGameSearchTagBinding
import app.util.ellipsize

class SearchTagAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_game_search_tag) {

    override fun convert(holder: BaseViewHolder, item: String) {
        ItemGameSearchTagBinding.bind(holder.itemView).apply {
            tagText.text = item.ellipsize(14, true)
        }
    }
}
