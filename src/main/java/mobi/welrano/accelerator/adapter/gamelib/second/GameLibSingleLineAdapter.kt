/*
 * Renders games as single-line rows: an action button bound with the GameLibrary source, a name, a
 * cover image and a limit-free badge. The row at position 0 also gets a divider. The action button
 * is hidden whenever AccelManager reports simple game-library mode.
 */
package mobi.welrano.accelerator.adapter.gamelib.second

import android.view.View
import app.util.AccelManager
import app.util.loadImage
import app.util.setVisibleOrGone as setVisible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemGameLibSingleLineSecondBinding
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.widget.GameActionBtn

class GameLibSingleLineAdapter : BaseQuickAdapter<GameListBean.Game, BaseViewHolder>(R.layout.item_game_lib_single_line_second, null) {

    override fun convert(holder: BaseViewHolder, item: GameListBean.Game) {
        val index = data.indexOf(item)
        ItemGameLibSingleLineSecondBinding.bind(holder.itemView).run {
            actionButton.bindGameData(GameActionBtn.BindSource.GameLibrary, item)
            // The button is bound before the visibility check, so its data is current even while
            // it is hidden.
            actionButton.setVisible(!AccelManager.isSimpleGameLib())
            nameText.text = item.cn_name

            // The position comes from data.indexOf, so a game equal to the first one also shows
            // the divider.
            divider.visibility = if (index == 0) View.VISIBLE else View.GONE

            cover.loadImage(imgUrl = item.game_icon, flagStr = GameLibSingleLineAdapter::class.java.name)
            // The badge follows isShowLimitFreeGameIcon on each bind, so a recycled row never
            // keeps a stale badge.
            badgeText.setVisible(item.isShowLimitFreeGameIcon())
        }
    }
}
