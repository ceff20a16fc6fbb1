/*
 * Fills one row of a game list from a GameListBean.Game, with an optional rank badge taken from
 * the row's position in the adapter data. Each bind looks up the item's index. It rebuilds the
 * cover, name, labels, tags and click route only when the reused row view's tag holds a different
 * game_id. The action button and its visibility sit outside that cached part, so they are
 * refreshed on every bind.
 */
package mobi.welrano.accelerator.adapter

import app.util.AccelManager
import app.util.PageRouter
import app.util.ViewUtils
import app.util.loadImage
import app.util.setDebouncedClickListener as setClickListener
import app.util.setVisibleOrHidden
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.necessaryview.shapeview.RecShapeTextView
import app.util.ColorHelper
import app.util.DensityUtils
import app.util.ViewVisibilityUtils
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemGameRankingBinding
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.widget.GameActionBtn

/**
 * showRandingNum chooses between a rank column (medal or number) and a footer column that is
 * hidden and set 20 dp wide.
 */
class GameRankingListAdapter(
    private val showRandingNum: Boolean = false
) : BaseQuickAdapter<GameListBean.Game, BaseViewHolder>(R.layout.item_game_ranking, null) {

    override fun convert(holder: BaseViewHolder, item: GameListBean.Game) {
        // indexOf scans the whole list, so the rank comes from the first entry equal to item, and
        // a game not found in data is not bound at all.
        val index = data.indexOf(item)
        if (index < 0) return
        val binding = ItemGameRankingBinding.bind(holder.itemView)
        // The row is only rebuilt when the holder shows a different game
        if (binding.root.tag == null || binding.root.tag != item.game_id) {
            binding.root.tag = item.game_id
            if (showRandingNum) {
                // The first three positions get medal drawables; the else branch is never reached
                // because index is 0 to 2 here.
                if (index < 3) {
                    binding.rankIcon.visibility = android.view.View.VISIBLE
                    binding.timeText.visibility = android.view.View.GONE
                    binding.rankIcon.setImageResource(
                        when (index) {
                            0 -> mobi.welrano.accelerator.R.drawable.bg_first_ranking
                            1 -> mobi.welrano.accelerator.R.drawable.bg_second_ranking
                            2 -> mobi.welrano.accelerator.R.drawable.bg_third_ranking
                            else -> 0
                        }
                    )
                } else {
                    binding.rankIcon.visibility = android.view.View.GONE
                    binding.timeText.visibility = android.view.View.VISIBLE
                    // Ranks are one-based: index 3 shows "4".
                    binding.timeText.text = (index + 1).toString()
                }
            } else {
                // Without ranks the footer is hidden and its width is forced to 20 dp; the cast
                // requires the footer's parent to be a LinearLayout.
                binding.footerLayout.setVisibleOrHidden(false)
                (binding.footerLayout.layoutParams as android.widget.LinearLayout.LayoutParams).apply {
                    width = DensityUtils.dp(20F)
                }.let { binding.footerLayout.layoutParams = it }
            }

            binding.cover.loadImage(item.game_icon, context, GameRankingListAdapter::class.java.name)
            binding.nameText.text = item.cn_name
            binding.rankText.visibility = if (item.isShowLimitFreeGameIcon()) android.view.View.VISIBLE else android.view.View.GONE

            if (item.game_label.isNullOrEmpty()) {
                ViewVisibilityUtils.setVisibleOrGone(binding.tagText, false)
            } else {
                ViewVisibilityUtils.setVisibleOrGone(binding.tagText, true)
                binding.tagText.text = item.game_label
            }

            if (item.tags.isNullOrEmpty()) {
                ViewUtils.setViewsVisibleOrGone(false, binding.infoLayout)
            } else {
                ViewUtils.setViewsVisibleOrGone(true, binding.infoLayout)
                // Views left from the previous game are cleared first, because the row view is
                // reused.
                binding.infoLayout.removeAllViews()
                item.tags!!.forEachIndexed { position, _ ->
                    // At most two tags are shown
                    if (position < 2) {
                        // Example: tags [A, B, C] give A, a 4 dp dot, then B with an 8 dp margin,
                        // and C is dropped; a single tag gives only A with no dot.
                        binding.infoLayout.addView(TextView(context).apply {
                            setTextColor(ColorHelper.getColor(R.color.game_info_text_gray))
                            setSingleLine(true)
                            ellipsize = TextUtils.TruncateAt.END
                            textSize = 12F
                            text = item.tags!![position]
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            if (position > 0) {
                                ViewUtils.setViewMargins(context, this, 8F)
                            }
                        })
                        // Dot between the first and the second tag
                        if (position < 1 && item.tags!!.size > 1) {
                            binding.infoLayout.addView(RecShapeTextView(context).apply {
                                ViewUtils.setShapeBackground(
                                    context, this,
                                    bgColor = ColorHelper.getColor(R.color.game_info_text_gray),
                                    cornerRadius = 4F
                                )
                                layoutParams = LinearLayout.LayoutParams(DensityUtils.dp(4F), DensityUtils.dp(4F))
                                ViewUtils.setViewMargins(context, this, 8F)
                            })
                        }
                    }
                }
            }

            // The listener is set only while rebuilding, so it keeps the item whose game_id is in
            // the tag.
            binding.contentLayout.setClickListener {
                PageRouter.jumpToGameDetail(item)
            }
        }

        // This runs even when the cached part is skipped, so the button follows the current item;
        // it is hidden when AccelManager.isSimpleGameLib() is true.
        binding.actionButton.bindGameData(GameActionBtn.BindSource.GameRanking, item)
        ViewVisibilityUtils.setVisibleOrGone(binding.actionButton, !AccelManager.isSimpleGameLib())
    }
}
