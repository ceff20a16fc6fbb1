/*
 * Shows a game's image URLs as fixed-size tiles, whose shape depends on imageStyle. Tapping a tile
 * asks for external storage write permission and shows a hint popup when it is missing. Once
 * permission is granted, it opens a full-screen viewer over all images, starting at the tapped
 * one.
 */
package mobi.welrano.accelerator.adapter.gamedetail

import app.util.AccelManager
import app.util.loadImage
import app.util.setDebouncedClickListener as setClickListener
import android.Manifest
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.chrisbanes.photoview.PhotoView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.util.SmartGlideImageLoader
import app.util.DensityUtils
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemGameImgBinding
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.widget.PermissionHintPopup

class GameDetailImgListAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_game_img, null) {

    /**
     * Style 1 gives 128x240 dp tiles and 2 gives 240x128 dp; other values leave the container's
     * size unchanged.
     */
    private var imageStyle: Int = 1

    override fun convert(holder: BaseViewHolder, item: String) {
        val binding = ItemGameImgBinding.bind(holder.itemView)
        binding.image.loadImage(item, context, GameDetailImgListAdapter::class.java.name)
        // The cast holds only while container is the item's root view inside the RecyclerView.
        val layoutParams = binding.container.layoutParams as RecyclerView.LayoutParams
        when (imageStyle) {
            1 -> {
                layoutParams.width = DensityUtils.dp(128F)
                layoutParams.height = DensityUtils.dp(240F)
            }
            2 -> {
                layoutParams.width = DensityUtils.dp(240F)
                layoutParams.height = DensityUtils.dp(128F)
            }
        }
        binding.container.layoutParams = layoutParams

        binding.container.setClickListener {
            val accelManager = AccelManager
            // The hint only accompanies the request; requestPermissions below runs whether or not
            // the permission is already held.
            if (!accelManager.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                CommonDialog.showDialog(
                    PermissionHintPopup(ActivityUtils.getTopActivity()),
                    PermissionHintPopup::class.java.name,
                    true,
                    false,
                    false
                )
            }
            accelManager.requestPermissions(
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            ) { isGranted, _ ->
                if (isGranted) {
                    // The start index is the first position of this URL in data, so a repeated URL
                    // opens at its first copy.
                    val popup = XPopup.Builder(binding.container.context)
                        .dismissOnTouchOutside(true)
                        .dismissOnBackPressed(true)
                        .animationDuration(0)
                        .asImageViewer(
                            PhotoView(binding.container.context),
                            data.indexOf(item),
                            ArrayList<Any>(data),
                            // The source view is not updated while paging
                            { _, _ -> },
                            SmartGlideImageLoader(true, 0)
                        )
                    popup.show()
                }
                // The hint is closed after both a grant and a denial.
                CommonDialog.findDialog(PermissionHintPopup::class.java.name)?.dismiss()
            }
        }
    }

    /**
     * The style is read only in convert, so rows already bound keep their size until they are
     * rebound.
     */
    fun setImageStyle(style: Int) {
        imageStyle = style
    }

    companion object
}
