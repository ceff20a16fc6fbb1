/*
 * Binds the rows of the acceleration add-ons list, where each row shows a title, an optional
 * description and label, and an optional info arrow that opens a web page. A `when` on the row's
 * type chooses the control. The dual-channel and floating-translate rows get a switch, and the
 * account and suite-install rows get a tag button. An optional CanClickCheck gates the actions. A
 * global-layout listener sizes the label only after the row has been measured.
 */
package mobi.welrano.accelerator.adapter

import android.text.SpannableString
import android.view.ViewTreeObserver
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzf.easyfloat.interfaces.OnPermissionResult
import com.lzf.easyfloat.permission.PermissionUtils
import com.renvatec.qyvpn.QyAccelerator
import app.storage2.Logger
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ItemAccelerateAdditionalInfoBinding
import mobi.welrano.accelerator.model.AccelerateAdditionalBean
import mobi.welrano.accelerator.model.AccelerateAdditionalBean.AdditionalType
import mobi.welrano.accelerator.model.AccelerateGameDetailBean
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import app.util.DensityUtils
import app.util.getResString as getString
import app.util.ViewUtils
import app.util.ViewVisibilityUtils
import app.util.AccelManager as AnalyticsTracker
import app.util.AppDialogs
import app.util.PageRouter
import app.util.ToastHelper
import app.util.TranslateBall
import app.util.setDebouncedClickListener

/**
 * Rows are recycled, so every listener and visibility flag is set again on each bind, to keep a
 * previous item's state from showing through.
 */
class AccAdditionalListAdapter
    : BaseQuickAdapter<AccelerateAdditionalBean, BaseViewHolder>(R.layout.item_accelerate_additional_info) {

    // When this is left null, every action runs without a check.
    private var canClickCheck: CanClickCheck? = null

    fun setOnCanClickCheck(canClickCheck: CanClickCheck) {
        this.canClickCheck = canClickCheck
    }

    // titleStr goes into valueText and descStr into titleText. This reversed naming is how the row
    // layout pairs them.
    override fun convert(holder: BaseViewHolder, item: AccelerateAdditionalBean) {

        val itemViewBinding = ItemAccelerateAdditionalInfoBinding.bind(holder.itemView)
        itemViewBinding.valueText.text = item.titleStr
        itemViewBinding.titleText.text = item.descStr
        // Hidden means the description takes no space when it is null or blank, and the same
        // applies to the label block below.
        ViewVisibilityUtils.setVisibleOrHidden(itemViewBinding.titleText, !item.descStr.isNullOrBlank())

        val subTitle = item.label
        val hasSubTitle = !subTitle.isNullOrBlank()
        ViewVisibilityUtils.setVisibleOrHidden(itemViewBinding.contentLayout, hasSubTitle)
        itemViewBinding.subtitleText.text = item.label

        // A new listener is added on every bind, and each one removes itself after the first
        // global layout. The label can therefore only be sized once the row and value widths are
        // known.
        itemViewBinding.rowLayout.viewTreeObserver.addOnGlobalLayoutListener (
            MaxWidthLayoutListener(itemViewBinding)
        )

        // The arrow is shown only when there is a remarkUrl, so the click below can only be
        // reached with a non-blank URL.
        ViewVisibilityUtils.setVisibleOrHidden(itemViewBinding.arrowIcon, !item.remarkUrl.isNullOrBlank())
        setDebouncedClickListener(itemViewBinding.arrowIcon) {
            PageRouter.openWebPage(item.remarkUrl, item.titleStr)
        }

        when(item.additionalType) {
            AdditionalType.DualChannel -> {
                ViewVisibilityUtils.setVisibleOrHidden(itemViewBinding.tagText, false)
                ViewVisibilityUtils.setVisibleOrHidden(itemViewBinding.toggleSwitch, true)
                // The old listener is cleared before isChecked is restored, so that restoring a
                // recycled switch does not fire the previous item's handler.
                itemViewBinding.toggleSwitch.setOnCheckedChangeListener(null)
                // For the dual-channel row the switch state comes from AnalyticsTracker, not from
                // the bean.
                itemViewBinding.toggleSwitch.isChecked = AnalyticsTracker.isDualChannelEnabled
                itemViewBinding.toggleSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (canClickCheck != null) {
                        // A refused click puts the switch back to the value it had before the tap
                        // and skips enabling.
                        if (!canClickCheck!!.canClick()) {
                            itemViewBinding.toggleSwitch.isChecked = !isChecked
                            return@setOnCheckedChangeListener
                        }
                    }
                    // AnalyticsTracker may call the trailing lambda, which turns the switch back
                    // off.
                    AnalyticsTracker.setDualChannelEnabled(isChecked) {
                        itemViewBinding.toggleSwitch.isChecked = false
                    }
                }
            }
            AdditionalType.AccountAcquisition -> {
                ViewVisibilityUtils.setVisibleOrHidden(itemViewBinding.tagText, true)
                ViewVisibilityUtils.setVisibleOrHidden(itemViewBinding.toggleSwitch, false)
                itemViewBinding.tagText.text = item.operateBtn
                // Only a CustomConfig parameter gets a click handler. The redirect opens on the
                // current top activity once the optional gate allows it.
                if (item.operateParam is AccelerateGameDetailBean.CustomConfig) {
                    val operateParam = item.operateParam as AccelerateGameDetailBean.CustomConfig
                    setDebouncedClickListener(itemViewBinding.tagText) {
                        if (canClickCheck == null || canClickCheck!!.canClick()) {
                            PageRouter.jumpToRedirect(ActivityUtils.getTopActivity(), operateParam.redirect_way, operateParam.redirect_content)
                        }
                    }
                }
            }
            AdditionalType.GoogleSuitInstall -> {
                ViewVisibilityUtils.setVisibleOrHidden(itemViewBinding.tagText, true)
                ViewVisibilityUtils.setVisibleOrHidden(itemViewBinding.toggleSwitch, false)
                itemViewBinding.tagText.text = item.operateBtn
                // Only a Boolean true dims the tag to 40% and removes both its touch and click
                // listeners. Anything else, whether false, null or another type, makes the tag
                // start the third-party download.
                if (item.operateParam is Boolean && item.operateParam == true) {
                    itemViewBinding.tagText.alpha = 0.4F
                    itemViewBinding.tagText.setOnTouchListener(null)
                    itemViewBinding.tagText.setOnClickListener(null)
                } else {
                    itemViewBinding.tagText.alpha = 1F
                    setDebouncedClickListener(itemViewBinding.tagText) {
                        if (canClickCheck == null || canClickCheck!!.canClick()) {
                            AppDialogs.startThirdPartyDownload(true)
                        }
                    }
                }
            }
            AdditionalType.TranslateBall -> {
                ViewVisibilityUtils.setVisibleOrHidden(itemViewBinding.tagText, false)
                ViewVisibilityUtils.setVisibleOrHidden(itemViewBinding.toggleSwitch, true)
                itemViewBinding.toggleSwitch.setOnCheckedChangeListener(null)
                // For the translate ball the bean's isChecked is the state, and the listener
                // writes every change back so a later rebind shows it.
                itemViewBinding.toggleSwitch.isChecked = item.isChecked
                itemViewBinding.toggleSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
                    Logger.debug("TranslateBallLog-->setOnCheckedChangeListener-->isChecked: ${isChecked}")
                    item.isChecked = isChecked
                    if (isChecked) {

                        // Acceleration is checked before the overlay permission. Each failure path
                        // resets both the switch and the bean to false before returning, so the
                        // two stay in agreement.
                        if (!QyAccelerator.getInstance().isCurAccSuccess()) {
                            itemViewBinding.toggleSwitch.isChecked = false
                            item.isChecked = false
                            ToastHelper.showLongToast(getString(R.string.id_need_to_open_acceleration_first))
                            return@setOnCheckedChangeListener
                        }

                        // Without the permission the switch stays off, and the dialog's confirm
                        // asks the current activity for the permission. If globalBean has no
                        // current activity, nothing is requested.
                        if (!PermissionUtils.checkPermission(App.appContext)) { // 未授予悬浮窗权限
                            itemViewBinding.toggleSwitch.isChecked = false
                            item.isChecked = false
                            CommonDialog.showDialog(
                                CommonDialog(
                                    titleString = getString(R.string.id_hovering_window_permission_request),
                                    message = SpannableString(getString(R.string.id_open_hovering_window_permission)),
                                    imgRes = R.drawable.logo_dialog_request_permission,
                                    backgroundDrawableRes = R.drawable.bg_dialog_request_permission,
                                    confirmCallback = {
                                        App.app.globalBean.mCurrentActivity?.apply {
                                            // The result arrives in PermissionResultCallback,
                                            // which turns the row back on only if the permission
                                            // was granted.
                                            PermissionUtils.requestPermission(
                                                this,
                                                PermissionResultCallback(itemViewBinding, item)
                                            )
                                        }
                                    },
                                    btnConfirmString = getString(R.string.id_goto_grant)
                                )
                            )

                        }
                        else{
                            // The ball is shown only when acceleration has succeeded and the
                            // permission is already held.
                            TranslateBall.instance.show()
                        }


                    }
                    else{
                        // Turning the switch off always dismisses the ball, with no gate or
                        // checks.
                        TranslateBall.instance.dismiss()
                    }
                }
            }
        }
    }

    // Keeps the binding and bean captured when the request was made. On a grant it sets the
    // switch, the bean and the ball on. On a denial it does nothing, which leaves them off as set
    // before the dialog.
    class PermissionResultCallback(private val itemViewBinding: ItemAccelerateAdditionalInfoBinding, private val bean: AccelerateAdditionalBean)
        : OnPermissionResult {
        override fun permissionResult(isOpen: Boolean) {
            if (isOpen) {
                itemViewBinding.toggleSwitch.isChecked = true
                bean.isChecked = true
                TranslateBall.instance.show()
            }
        }
    }

    // Sizes the label to whatever room the value text and a fixed margin leave in the row.
    class MaxWidthLayoutListener(private val binding: ItemAccelerateAdditionalInfoBinding) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // Removing itself first makes it run only once per registration, so the width it sets
            // does not trigger another pass.
            binding.rowLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            // Posting defers the sizing until after the current layout pass, when the widths are
            // final.
            binding.rowLayout.post {
                updateTitleMaxWidth(binding)
            }
        }
        private fun updateTitleMaxWidth(binding: ItemAccelerateAdditionalInfoBinding) {
            val totalWidth = binding.rowLayout.width // Layout总宽度
            val valueWidth = binding.valueText.width // value的宽度
            // For example, a row 1000 px wide with a value 400 px wide, at a density where 55 dp
            // is 110 px, gives the label a maxWidth of 490 px.
            val maxWidthForTitle = totalWidth - valueWidth - DensityUtils.dpToPx(55f)

            binding.subtitleText.maxWidth = maxWidthForTitle
            binding.subtitleText.requestLayout()
        }
    }

    // When set, this is consulted before each action. For the dual-channel switch a false result
    // also reverts the toggle.
    interface CanClickCheck {
        fun canClick(): Boolean
    }
}
