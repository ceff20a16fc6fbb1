/*
 * Binds one InterestsBean row: its icon, its subtitle, its opacity and which of two trailing views
 * shows, chosen by item.type. Tapping any row opens the same web page, titled with the
 * address_balance string.
 */
package mobi.welrano.accelerator.adapter

import app.util.PageRouter
import app.util.setDebouncedClickListener as setClickListener
import app.util.ViewVisibilityUtils
import android.annotation.SuppressLint
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.util.ResourceStrings
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemInterestsBinding
import mobi.welrano.accelerator.model.InterestsBean

class InterestsAdapter :
    BaseQuickAdapter<InterestsBean, BaseViewHolder>(R.layout.item_interests, null) {

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: InterestsBean) {
        val binding = ItemInterestsBinding.bind(holder.itemView)
        binding.ivIcon.setImageResource(item.iconRes)
        binding.tvSubtitle.setText(item.title)
        // Full opacity only when isAccHighlight is exactly true; false or null gives 0.3.
        binding.root.setAlpha(if (true == item.isAccHighlight) 1.0F else 0.3F)
        // Types 1 and 4 show ivToIcon, 2 shows tvTitle, and 3 and 5 show neither; 4 and 5 also
        // force 0.3 opacity whatever isAccHighlight says. Any other type leaves both views as the
        // reused row last had them.
        when (item.type) {
            1 -> {
                ViewVisibilityUtils.setVisibleOrGone(binding.ivToIcon, true)
                ViewVisibilityUtils.setVisibleOrGone(binding.tvTitle, false)
            }
            2 -> {
                ViewVisibilityUtils.setVisibleOrGone(binding.ivToIcon, false)
                ViewVisibilityUtils.setVisibleOrGone(binding.tvTitle, true)
            }
            3 -> {
                ViewVisibilityUtils.setVisibleOrGone(binding.ivToIcon, false)
                ViewVisibilityUtils.setVisibleOrGone(binding.tvTitle, false)
            }
            4 -> {
                ViewVisibilityUtils.setVisibleOrGone(binding.ivToIcon, true)
                ViewVisibilityUtils.setVisibleOrGone(binding.tvTitle, false)
                binding.root.setAlpha(0.3F)
            }
            5 -> {
                ViewVisibilityUtils.setVisibleOrGone(binding.ivToIcon, false)
                ViewVisibilityUtils.setVisibleOrGone(binding.tvTitle, false)
                binding.root.setAlpha(0.3F)
            }
        }
        binding.root.setClickListener {
            PageRouter.openWebPage(
                "https://mobile.example/payment?htHideNavbar=1",
                ResourceStrings.getString(R.string.address_balance)
            )
        }
    }
}
