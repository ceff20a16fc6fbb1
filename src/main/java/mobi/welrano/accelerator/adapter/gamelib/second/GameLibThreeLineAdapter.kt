/*
 * Renders game cells for the nested list of a three-line section. Each cell shows an action
 * button, a name, a cover, up to two tag texts, a limit-free badge and a status label. The cell's
 * width comes from screenSize and itemSize. Cells in the final group of three, or every cell when
 * there are three or fewer, take the full screenSize and show the footer. All other cells are
 * narrowed by itemSize and hide the footer. Each view is set both ways on every bind, so recycled
 * cells carry no earlier state.
 */
package mobi.welrano.accelerator.adapter.gamelib.second

import android.view.View
import app.util.AccelManager
import app.util.ViewUtils
import app.util.loadImage
import app.util.setVisibleOrGone as setVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemGameLibThreeLineSecondBinding
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.widget.GameActionBtn

class GameLibThreeLineAdapter(private val screenSize: Int, private val itemSize: Int) :
    BaseQuickAdapter<GameListBean.Game, BaseViewHolder>(R.layout.item_game_lib_three_line_second, null) {

    override fun convert(holder: BaseViewHolder, item: GameListBean.Game) {
        val index = data.indexOf(item)
        ItemGameLibThreeLineSecondBinding.bind(holder.itemView).run {
            actionButton.bindGameData(GameActionBtn.BindSource.GameLibrary, item)
            actionButton.setVisible(!AccelManager.isSimpleGameLib())

            // The width changes below are written straight into this existing params object.
            val param = contentLayout.layoutParams
            nameText.text = item.cn_name

            cover.loadImage(imgUrl = item.game_icon, flagStr = GameLibThreeLineAdapter::class.java.name)
            // Items in the last column keep the full width and show the footer
            if (itemCount > 3) {
                // footerSize is the size of the final group. For example, 7 items give 1, so only
                // index 6 is full width, and 6 items give 3, so indices 3 to 5 are full width.
                var footerSize = itemCount % 3
                if (footerSize == 0) {
                    footerSize = 3
                }

                // index comes from data.indexOf, so a game equal to an earlier one is judged by
                // that earlier position.
                if (index >= itemCount - footerSize) {
                    param.width = screenSize
                    footerLayout.visibility = View.VISIBLE
                } else {
                    param.width = screenSize - itemSize
                    footerLayout.visibility = View.GONE
                }
            } else {
                param.width = screenSize
                footerLayout.visibility = View.VISIBLE
            }
            // No tags, or null tags, hide infoLayout. One tag shows only priceText. Two or more
            // show price and time from the first two tags; titleText is only made visible, and any
            // tags after the second are not shown.
            when (item.tags?.size) {
                0, null -> ViewUtils.setViewsVisibleOrGone(false, infoLayout)
                1 -> {
                    ViewUtils.setViewsVisibleOrGone(true, infoLayout, priceText)
                    ViewUtils.setViewsVisibleOrGone(false, titleText, timeText)
                    priceText.text = item.tags!![0]
                }

                else -> {
                    ViewUtils.setViewsVisibleOrGone(true, infoLayout, priceText, titleText, timeText)
                    priceText.text = item.tags!![0]
                    timeText.text = item.tags!![1]
                }
            }

            tagText.setVisible(item.isShowLimitFreeGameIcon())
            // A null or empty game_label hides the status text; any other label is shown as given.
            if (item.game_label.isNullOrEmpty()) {
                statusText.setVisible(false)
            } else {
                statusText.setVisible(true)
                statusText.text = item.game_label
            }
        }
    }
}
