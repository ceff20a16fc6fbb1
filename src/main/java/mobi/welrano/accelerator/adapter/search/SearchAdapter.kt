/*
 * Binds each search-result game to a game-ranking row. It loads the icon and name, shows a
 * free-limited badge and an optional label, and builds up to two tag text views with a small dot
 * between them. It then hands the item to the row's action button. Rows are recycled, so every
 * view touched here gets its visibility set in each branch.
 */
package mobi.welrano.accelerator.adapter.search

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cy.necessaryview.shapeview.RecShapeTextView
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemGameRankingBinding
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.widget.GameActionBtn
import app.util.ColorHelper
import app.util.DensityUtils
import app.util.ViewUtils
import app.util.loadImage
import app.util.setVisibleOrHidden
import app.util.setVisibleOrGone as showOrHide

class SearchAdapter : BaseQuickAdapter<GameListBean.Game, BaseViewHolder>(R.layout.item_game_ranking) {
    override fun convert(holder: BaseViewHolder, item: GameListBean.Game) {
        // indexOf compares with equals and returns -1 for an item not in the adapter's list; such
        // a row is left with whatever content its recycled views already held.
        if (data.indexOf(item) < 0) return
        ItemGameRankingBinding.bind(holder.itemView).apply {

            footerLayout.setVisibleOrHidden(false)
            // The cast requires the footer's parent to be a LinearLayout, otherwise it throws
            // ClassCastException; the footer is hidden above but still given a 20dp width in
            // pixels.
            footerLayout.layoutParams = (footerLayout.layoutParams as LinearLayout.LayoutParams).also {
                it.width = DensityUtils.dpToPx(20F)
            }

            cover.loadImage(item.game_icon, context, SearchAdapter::class.java.name)
            nameText.text = item.cn_name
            // GONE rather than hidden, so the badge takes no space when isShowLimitFreeGameIcon is
            // false.
            rankText.visibility = if (item.isShowLimitFreeGameIcon()) View.VISIBLE else View.GONE

            if (item.game_label.isNullOrEmpty()) {
                tagText.showOrHide(false)
            } else {
                tagText.showOrHide(true)
                tagText.text = item.game_label
            }


            if (item.tags.isNullOrEmpty()) {
                ViewUtils.setViewsVisibleOrGone(false, infoLayout)
            } else {
                ViewUtils.setViewsVisibleOrGone(true, infoLayout)
                // A recycled row may still hold tag views from a previous item, so they are
                // cleared before adding, or tags would pile up across binds.
                infoLayout.removeAllViews()
                for ((index, tag) in item.tags!!.withIndex()) {
                    // Only indexes 0 and 1 produce views; a game with five tags shows two, and the
                    // later entries pass through the loop with no effect.
                    if (index < 2) {
                        val textView = TextView(context).apply {
                            setTextColor(ColorHelper.getColor(R.color.tvc2))
                            isSingleLine = true
                            ellipsize = TextUtils.TruncateAt.END
                            textSize = 12F
                            text = tag
                            layoutParams = LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            // Only the second tag gets the 8F margin; the first sits at the start
                            // of the row.
                            if (index > 0) {
                                ViewUtils.setViewMargins(context, this, 8F)
                            }
                        }
                        infoLayout.addView(textView)


                        // The dot goes in only after the first tag and only when a second exists:
                        // one tag gives [tag], two or more give [tag, dot, tag].
                        if (index < 1 && item.tags!!.size > 1) {
                            val shapeTextView = RecShapeTextView(context).apply {
                                ViewUtils.setShapeBackground(
                                    context,
                                    this,
                                    bgColor = ColorHelper.getColor(R.color.tvc2),
                                    cornerRadius = 4F
                                )
                                // The dot is a fixed 4x4dp square converted to pixels, with a 4F
                                // corner radius from the shape background above.
                                layoutParams = LinearLayout.LayoutParams(
                                    DensityUtils.dpToPx(4F),
                                    DensityUtils.dpToPx(4F)
                                )
                                ViewUtils.setViewMargins(context, this, 8F)
                            }
                            infoLayout.addView(shapeTextView)
                        }
                    }
                }
            }

            // The button gets the GameSearch source with the item, so its behaviour follows from
            // this screen.
            actionButton.bindGameData(GameActionBtn.BindSource.GameSearch, item)


        }
    }
}
