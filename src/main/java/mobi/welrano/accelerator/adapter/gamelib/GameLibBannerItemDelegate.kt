/*
 * Binds a game-library entry to a banner layout through GameBannerUtils. The holder's root view
 * keeps the last bound item as its tag, so a rebind with an equal item skips rebuilding the
 * banner.
 */
package mobi.welrano.accelerator.adapter.gamelib

import com.drakeet.multitype.ItemViewDelegate as BaseItemDelegate
import app.storage2.Logger
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.GameBannerUtils
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.LayoutGameBannerBinding
import mobi.welrano.accelerator.model.GameLibBean

class GameLibBannerItemDelegate : BaseItemDelegate<GameLibBean.GameLibraryBean, GameLibBannerItemDelegate.ViewHolder>()  {

    override fun onBindViewHolder(
        holder: ViewHolder,
        item: GameLibBean.GameLibraryBean
    ) {
        Logger.log("GameLibHeaderItemDelegateLog==>onBindViewHolder--->item:$item")
        // The tag is compared with equals, so an item that differs only by instance, not by
        // content, still counts as already bound.
        val tag = holder.binding.root.tag

        // 检查是否需要绑定数据（如果之前没有绑定过同一个数据）
        if (tag == null || tag != item) {
            Logger.log("GameLibHeaderItemDelegateLog==>====bindBannerDataToView====")
            GameBannerUtils.bindGameBanner(item.gameBannerListBean, holder.binding)
            // Storing the item here lets the next bind of an equal item skip the banner rebuild.
            holder.binding.root.tag = item // 更新 ViewHolder 中保存的数据
        }
    }

    override fun onCreateViewHolder(
        context: Context,
        parent: ViewGroup
    ): ViewHolder {
        // No parent is given to the inflater, so the root's layout parameters from the XML are
        // dropped.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_game_banner, null))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * The binding wraps the bannerLayout view inside the inflated layout, not the item root.
         * The !! throws if that id is absent.
         */
        val binding: LayoutGameBannerBinding = LayoutGameBannerBinding.bind(itemView.findViewById<View>(R.id.bannerLayout)!!)

    }
}
