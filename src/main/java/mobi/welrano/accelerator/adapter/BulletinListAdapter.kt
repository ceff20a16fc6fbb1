/*
 * Binds the bulletin list, where each notice is shown with a type icon, a title, a summary, a
 * start date and an unread dot. Tapping a notice opens its redirect and marks it read. The
 * notice's id is added to the list stored under "has_read_bulletin_id_list" in KeyValueStore, so
 * the read state outlasts this list.
 */
package mobi.welrano.accelerator.adapter

import app.storage.KeyValueStore
import app.util.PageRouter
import app.util.setDebouncedClickListener
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemBulletinBinding
import mobi.welrano.accelerator.model.BulletinListBean

class BulletinListAdapter
    : BaseQuickAdapter<BulletinListBean.Notice, BaseViewHolder>(R.layout.item_bulletin) {
    override fun convert(holder: BaseViewHolder, item: BulletinListBean.Notice) {
        // Items not found in the adapter's data are skipped without binding.
        val index = data.indexOf(item)
        if (index < 0) {
            return
        }
        val itemViewBinding = ItemBulletinBinding.bind(holder.itemView)

        // ACTIVITY_NOTICE and any unrecognized type share the same icon.
        when(item.notice_type) {
            "FAULT_NOTICE" -> { // 故障通知
                itemViewBinding.typeIcon.setImageResource(R.drawable.ic_bulletin_type_1)
            }
            "GAME_NOTICE" -> { // 游戏维护
                itemViewBinding.typeIcon.setImageResource(R.drawable.ic_bulletin_type_2)
            }
            "ACTIVITY_NOTICE" -> { // 活动公告
                itemViewBinding.typeIcon.setImageResource(R.drawable.ic_bulletin_type_0)
            }
            else -> { // 默认公告
                itemViewBinding.typeIcon.setImageResource(R.drawable.ic_bulletin_type_0)
            }
        }
        itemViewBinding.titleText.text = item.notice_title
        itemViewBinding.summaryText.text = item.notice_summary
        itemViewBinding.dateText.text = item.start_at

        itemViewBinding.unreadDot.visibility = if (item.hasRead)  View.GONE else View.VISIBLE

        setDebouncedClickListener(itemViewBinding.contentLayout) {
            // Without a top activity the tap does nothing and the notice stays unread.
            val topActivity = ActivityUtils.getTopActivity()
            if (topActivity != null) {
                PageRouter.jumpToRedirect(topActivity, item.redirect_way, item.redirect_content)
                // A notice is marked and stored as read only on its first tap. The dot is hidden
                // at once, without rebinding the row.
                if (!item.hasRead) {
                    item.hasRead = true
                    itemViewBinding.unreadDot.visibility = if (item.hasRead)  View.GONE else View.VISIBLE
                    // The cast requires the stored value to be an ArrayList<Int>.
                    val list = KeyValueStore.get("has_read_bulletin_id_list") as ArrayList<Int>
                    // This duplicate check keeps each id in the stored list once. A null id is
                    // shown as read on screen but is never stored.
                    val tempHas = list.firstOrNull { it == item.id }
                    if (tempHas == null) {
                        item.id?.apply {
                            list.add(this)
                            KeyValueStore.put("has_read_bulletin_id_list", list)
                        }
                    }
                }
            }
        }
    }
}
