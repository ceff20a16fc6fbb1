/*
 * Binds a grid of assistant shortcuts, each with a title and an icon. A click hands the item to
 * AccelerateAssistantHandler unless an optional CanClickCheck refuses it.
 */
package mobi.welrano.accelerator.adapter

import app.util.AccelerateAssistantHandler
import app.util.setDebouncedClickListener
import app.util.loadImage
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemAccelerateAssistantInfoBinding
import mobi.welrano.accelerator.model.AccelerateAssistantBean

class AccAssistantGridAdapter : BaseQuickAdapter<AccelerateAssistantBean?, BaseViewHolder>(R.layout.item_accelerate_assistant_info) {

    private var canClickCheck: CanClickCheck? = null

    fun setOnCanClickCheck(canClickCheck: CanClickCheck) {
        this.canClickCheck = canClickCheck
    }

    override fun convert(holder: BaseViewHolder, item: AccelerateAssistantBean?) {
        val itemViewBinding = ItemAccelerateAssistantInfoBinding.bind(holder.itemView)
        itemViewBinding.marqueeText.text = item?.item_title

        // Items tagged CUSTOMER_SERVICE use a bundled drawable id, with -1 passed when icon_id is
        // null, and all other items load icon_url.
        if(item?.item_sign == "CUSTOMER_SERVICE"){
            itemViewBinding.iconImage.setImageResource(item?.icon_id ?: -1)
        }else{
            itemViewBinding.iconImage.loadImage(item?.icon_url, context, AccAssistantGridAdapter::class.java.name)
        }

        // A null item is still passed to the handler, because the item is not checked here.
        setDebouncedClickListener(itemViewBinding.textLayout) {
            if (canClickCheck == null || canClickCheck!!.canClick()) {
                AccelerateAssistantHandler.handleAssistantItem(item)
            }
        }
    }

    interface CanClickCheck {
        fun canClick(): Boolean
    }
}
