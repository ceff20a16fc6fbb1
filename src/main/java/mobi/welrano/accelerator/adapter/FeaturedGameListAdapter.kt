/*
 * Binds featured game cards, each showing the list name over a background image.
 */
package mobi.welrano.accelerator.adapter

import app.util.loadImage
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.ChoiceBean

class FeaturedGameListAdapter
    : BaseQuickAdapter<ChoiceBean.IndexPlayDetail.Choice, BaseViewHolder>(R.layout.item_featured_game) {

    override fun convert(holder: BaseViewHolder, item: ChoiceBean.IndexPlayDetail.Choice) {

        val bgImgView = holder.getView<ImageView>(R.id.bgImageView)

        holder.getView<TextView>(R.id.choiceListNameText).text = item.choice_list_name
        // The image load is tagged with this adapter's class name.
        bgImgView.loadImage(item.display_image, context, FeaturedGameListAdapter::class.java.name)
    }
}
