/*
 * Shows a bottom share sheet built from a cached share JSON object. Its showType field picks the
 * layout, and each channel button rewrites the JSON's platform placeholder to a channel number
 * before passing the text to ShareHelper.parseShareRequest. For showType 2 the sheet also swaps
 * its copy section and copies the shareLink field to the clipboard.
 */
package mobi.welrano.accelerator.widget

import android.app.Activity
import android.view.View
import app.util.ShareHelper
import app.util.ToastHelper
import app.util.ViewUtils
import app.util.expandTouchArea
import app.util.setDebouncedClickListener
import com.lxj.xpopup.core.BottomPopupView
import app.util.ClipboardHelper
import app.util.StringUtils
import mobi.welrano.accelerator.R
import org.json.JSONObject

class CommonShareBottomPopup(
    val context: Activity,
    private val shareUtils: ShareHelper,
    private val cacheShareJsonObj: JSONObject,
    onShareResultListener: ShareResultListener? = null
) : BottomPopupView(context) {

    interface ShareResultListener

    override fun getImplLayoutId(): Int {
        // optInt gives 0 when showType is missing or not numeric, so such objects get the old
        // layout; 1 and 2 use one layout and differ only in onCreate.
        val showType = cacheShareJsonObj.optInt("showType")
        return when (showType) {
            0 -> R.layout.old_pop_share_layout_bottom
            1 -> R.layout.part_share_layout_bottom
            2 -> R.layout.part_share_layout_bottom
            else -> R.layout.old_pop_share_layout_bottom
        }
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.iv_share_close)!!.apply {
            expandTouchArea(80)
            setDebouncedClickListener { dismiss() }
        }
        // Each channel replaces the placeholder platform in the share JSON with its own value
        findViewById<View>(R.id.ll_friend_share)!!.setDebouncedClickListener {
            // A plain text replacement on JSONObject's compact output: {"platform":-1} becomes
            // {"platform":1}; if platform is absent or has another value, the text passes on
            // unchanged.
            shareUtils.parseShareRequest(StringUtils.replace(cacheShareJsonObj.toString(), "\"platform\":-1", "\"platform\":1"))
        }

        findViewById<View>(R.id.ll_friend_circle_share)!!.setDebouncedClickListener {
            shareUtils.parseShareRequest(StringUtils.replace(cacheShareJsonObj.toString(), "\"platform\":-1", "\"platform\":2"))
        }

        findViewById<View>(R.id.ll_qq_share)!!.setDebouncedClickListener {
            shareUtils.parseShareRequest(StringUtils.replace(cacheShareJsonObj.toString(), "\"platform\":-1", "\"platform\":3"))
        }

        findViewById<View>(R.id.ll_qzone_share)!!.setDebouncedClickListener {
             shareUtils.parseShareRequest(StringUtils.replace(cacheShareJsonObj.toString(), "\"platform\":-1", "\"platform\":4"))
        }

        findViewById<View>(R.id.ll_system_share)!!.setDebouncedClickListener {
            shareUtils.parseShareRequest(StringUtils.replace(cacheShareJsonObj.toString(), "\"platform\":-1", "\"platform\":5"))
        }
        // Only showType 2 reaches this block; the !! on ll_copy_share_link throws if the selected
        // layout lacks that view.
        if (cacheShareJsonObj.optInt("showType") == 2) {
            ViewUtils.setViewsVisibleOrGone(
                true,
                findViewById<View>(R.id.ll_share)
            )
            ViewUtils.setViewsVisibleOrGone(
                false, findViewById<View>(R.id.ll_copy_share)
            )
            findViewById<View>(R.id.ll_copy_share_link)!!.setDebouncedClickListener {
                ClipboardHelper.copyToClipboard(cacheShareJsonObj.optString("shareLink"))
                // The toast appears on every tap, without checking whether shareLink was present.
                ToastHelper.showLongToast("复制成功")
            }
        }
    }

    companion object
}
