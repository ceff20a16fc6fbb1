/*
 * Shows one image ad in a centered popup as wide as the screen, with behavior chosen by showType.
 * For "APP_ADVERTISE_ACCELERATE", a checkbox row is added whose state lives in the check image's
 * tag. Tapping the image redirects and dismisses, and the close button records the show with that
 * state through AdManager. For every other type, tapping the image also redirects and dismisses,
 * and the close button only dismisses. Binding the image in that mode also stores a first-seen
 * flag and the server time in the key-value store.
 */
package mobi.welrano.accelerator.widget

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.DialogTablePlaqueAdBinding
import mobi.welrano.accelerator.model.AccelerateAdvertisementBean
import mobi.welrano.accelerator.model.AdvertisementBean
import device.util.ScreenHelper as ScreenUtils
import app.storage.KeyValueStore as SpUtils
import app.util.AccelManager
import app.util.AdManager
import app.util.PageRouter
import app.util.ViewUtils
import app.util.loadImage
import app.util.setDebouncedClickListener as onSingleClick

/**
 * advertObj must be an AccelerateAdvertisementBean for "APP_ADVERTISE_ACCELERATE" and an
 * AdvertiseData otherwise. A null or mismatched object makes onCreate() call dismiss() and return without
 * binding.
 */
class TablePlaqueAdPopup(context: Context, private val showType: String, private val advertObj: Any?) :
    CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_table_plaque_ad

    /**
     * Ignores popupInfo.maxWidth and always returns the screen width.
     */
    override fun getMaxWidth(): Int = ScreenUtils.getScreenWidth(context)

    override fun onCreate() {
        super.onCreate()

        // Binds to the view already inflated from getImplLayoutId.
        val binding = DialogTablePlaqueAdBinding.bind(popupImplView)

       if (showType == "APP_ADVERTISE_ACCELERATE") {
           val accelerateAdData = advertObj as? AccelerateAdvertisementBean
           if (accelerateAdData == null) {
               dismiss()
               return
           }
           // Image loading is posted to the view's queue, so it runs after onCreate returns.
           binding.ivAd.post { bindAccelerateImage(binding, accelerateAdData, this) }
           binding.ivAd.onSingleClick { onAccelerateAdClick(accelerateAdData, this, it) }
           ViewUtils.setViewsVisibleOrGone(true, binding.llCheck)
           // The tag starts as Boolean false with the empty icon, so the checkbox is unchecked
           // each time the popup is created.
           binding.ivCheck.tag=false
           binding.ivCheck.setImageResource(R.drawable.ic_select_empty)
           binding.llCheck.setOnClickListener { onToggleCheck(binding, it) }
           // In accelerate mode the close button passes the checkbox state to
           // AdManager.recordAccelerateShow before dismiss().
           binding.ivClose.setOnClickListener { onConfirmClick(accelerateAdData,binding, this, it) }

       }else{
           // This listener is set before the type check, so it is attached even when a mismatched
           // object leads to dismiss().
           binding.ivClose.setOnClickListener { onCloseClick(this, it) }
           val adData = advertObj as? AdvertisementBean.AdData.AdvertiseData
           if (adData == null) {
               dismiss()
               return
           }
           // The key-value writes in bindAdImage happen when this posted action runs, that is,
           // when the ad is displayed, not when it is clicked.
           binding.ivAd.post { bindAdImage(binding, adData, this) }
           binding.ivAd.onSingleClick { onAdClick(adData, this, it) }
       }
    }

    private fun bindAccelerateImage(binding: DialogTablePlaqueAdBinding, adData: AccelerateAdvertisementBean, dialog: TablePlaqueAdPopup) {
        binding.ivAd.loadImage(adData.display_source_url, dialog.context, TablePlaqueAdPopup::class.java.name)
    }

    private fun onAccelerateAdClick(adData: AccelerateAdvertisementBean, dialog: TablePlaqueAdPopup, it: View?) {
        // Redirects through the top activity rather than the popup's own context, then dismisses.
        PageRouter.jumpToRedirect(
            com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
            adData.redirect_way,
            adData.redirect_content
        )
        dialog.dismiss()
    }

    private fun onToggleCheck(binding: DialogTablePlaqueAdBinding, it: View?) {
        // true == tag holds only for Boolean true, so a null or non-Boolean tag counts as
        // unchecked. Each tap flips it, for example from false to true, which shows ic_selected.
        binding.ivCheck.tag = !(  true ==  binding.ivCheck.tag)
        binding.ivCheck.setImageResource(  if(true == binding.ivCheck.tag) R.drawable.ic_selected else R.drawable.ic_select_empty)
    }
    private fun onConfirmClick(adData: AccelerateAdvertisementBean,binding: DialogTablePlaqueAdBinding, dialog: TablePlaqueAdPopup, it: View?) {


        // Applies the same rule as onToggleCheck: only a Boolean true tag counts as checked.
        AdManager.recordAccelerateShow(adData,true==binding.ivCheck.tag)
        dialog.dismiss()
    }


    private fun onCloseClick(dialog: TablePlaqueAdPopup, v: View?) {
        dialog.dismiss()
    }

    private fun bindAdImage(
        binding: DialogTablePlaqueAdBinding,
        adData: AdvertisementBean.AdData.AdvertiseData,
        dialog: TablePlaqueAdPopup
    ) {
        binding.ivAd.loadImage(adData.resource_uri, dialog.context, TablePlaqueAdPopup::class.java.name)
        // Only "APP_ADVERTISE_GAME_LIBRARY_ILLUSTRATIONS" selects the game-library keys. Every
        // other non-accelerate showType writes the acc keys.
        val isFromGameLib = dialog.showType == "APP_ADVERTISE_GAME_LIBRARY_ILLUSTRATIONS"
        SpUtils.put(
            if (isFromGameLib) "user_first_ad_game_lib_check"
            else "user_first_ad_acc_check", true
        )
        // Stores the time from AccelManager.getServerTime rather than the device clock.
        SpUtils.put(
            if (isFromGameLib) "ad_game_lib_time"
            else "ad_acc_time", AccelManager.getServerTime()
        )
    }

    private fun onAdClick(adData: AdvertisementBean.AdData.AdvertiseData, dialog: TablePlaqueAdPopup, v: View?) {
        // Redirect runs before dismiss().
        PageRouter.jumpToRedirect(
            com.blankj.utilcode.util.ActivityUtils.getTopActivity(),
            adData.redirect_way,
            adData.redirect_content
        )
        dialog.dismiss()
    }
}
