/*
 * Builds the About page: a title bar, settings rows added to four containers through
 * AccelManager.buildSettingsItem, and a hidden tap counter on the logo. Each row gets a click
 * action that opens a web page, checks the version, shares the app, opens a feedback popup or asks
 * before clearing the cache. Rows appear in code order. Divider views sit between rows only where
 * addDividerView is called.
 */
package mobi.welrano.accelerator.v

import android.graphics.Paint
import android.text.SpannableString
import androidx.lifecycle.ViewModelProvider
import app.util.ColorHelper
import app.ui.TextHelper
import app.util.AccelManager
import app.util.IntentLauncher
import app.util.PageRouter
import app.util.AppDialogs
import app.util.ToastHelper
import app.util.setSafeClickListener
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ActivityAboutUsBinding
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.vm.AboutUsViewModel

class AboutUsActivity : BaseActivity<ActivityAboutUsBinding, AboutUsViewModel>() {
    override val binding by lazy {
        ActivityAboutUsBinding.inflate(layoutInflater)
    }
    override val viewModel by lazy {
        ViewModelProvider(this).get(AboutUsViewModel::class.java)
    }

    /**
     * 初始化页面内容
     */
    override fun initView() {
        super.initView()
        initTitleBar(
            binding.titleBar.titleView, binding.titleBar.backButton, true, binding.titleBar.titleText,
            getString(R.string.abouter)
        )
        // Tapping the version text opens an external web page through PageRouter.
        binding.appVersionText.setSafeClickListener(
            onClickListener = {
            PageRouter.openWebPage(
                "https://beian.miit.gov.cn/#/Integrated/index"
            )
        })
        AccelManager.buildSettingsItem(
            layoutInflater, binding.itemLayoutTwo,
            getString(R.string.user_agreement),
            0, null, false, true
        ).itemLayout.setSafeClickListener(
            onClickListener = {
                PageRouter.openWebPage(AppConfig.userAgreementUrl)
            }
        )
        // In itemLayoutTwo a divider follows each of the first three rows and none follows the
        // last.
        AccelManager.addDividerView(binding.itemLayoutTwo)
        AccelManager.buildSettingsItem(
            layoutInflater, binding.itemLayoutTwo,
            getString(R.string.privacy_policy),
            0, null, false, true
        ).itemLayout.setSafeClickListener(
            onClickListener = {
                PageRouter.openWebPage(
                    "https://app.example/privacy"
                )
            }
        )
        AccelManager.addDividerView(binding.itemLayoutTwo)

        AccelManager.buildSettingsItem(
            layoutInflater, binding.itemLayoutTwo,
            getString(R.string.sdk_list),
            0, null, false, true
        ).itemLayout.setSafeClickListener(
            onClickListener = {
                PageRouter.openWebPage(
                    "https://app.example/protos/personal-info"
                )
            }
        )
        AccelManager.addDividerView(binding.itemLayoutTwo)
        AccelManager.buildSettingsItem(
            layoutInflater, binding.itemLayoutTwo,
            getString(R.string.sdk_rule),
            0, null, false, true
        ).itemLayout.setSafeClickListener(
            onClickListener = {
                PageRouter.openWebPage(
                    "https://app.example/sdkRule"
                )
            }
        )

        // The app's version name fills the row's fifth argument, and tapping calls
        // fetchNetworkConfig(true, true).
        AccelManager.buildSettingsItem(
            layoutInflater, binding.itemLayoutFour,
            getString(R.string.check_version),
            0, com.blankj.utilcode.util.AppUtils.getAppVersionName(), false, false
        ).itemLayout.setSafeClickListener(
            onClickListener = {
                AccelManager.fetchNetworkConfig(true, true)
            }
        )
        AccelManager.addDividerView(binding.itemLayoutFour)
        AccelManager.buildSettingsItem(
            layoutInflater, binding.itemLayoutFour,
            getString(R.string.share_invite),
            0, null, false, true
        ).itemLayout.setSafeClickListener(
            onClickListener = { IntentLauncher.share(this) })

        val itemSetting1 = AccelManager.buildSettingsItem(
            layoutInflater, binding.itemLayoutThree,
            getString(R.string.clear_cache),
            0, "", false, false
        )
        itemSetting1.titleText.setTextColor(ColorHelper.getColor(R.color.title))
        // Tapping first calls TextHelper.handle with an empty string, then opens a dialog. Only
        // its confirm button clears the cache; cancel, back or an outside tap dismiss it without
        // clearing.
        itemSetting1.itemLayout.setSafeClickListener(
            onClickListener = {
                TextHelper.handle("")
                val builder = CommonDialog(
                    titleString = getString(R.string.copied_wechat_pub_account, ""),
                    btnConfirmString = getString(R.string.go_wechat),
                    btnDisableString = getString(R.string.text_cancel),
                    confirmCallback = {
                        AccelManager.clearCache(this)
                    },
                )
                CommonDialog.showDialog(builder, dismissOnBackPressed = true, canceledOnTouchOutside = true)
            }
        )

        val itemSetting2 = AccelManager.buildSettingsItem(
            layoutInflater, binding.itemLayoutOne,
            getString(R.string.feedback),
            0, "", false, false
        )
        itemSetting2.titleText.setTextColor(ColorHelper.getColor(R.color.title))
        // This assignment replaces all paint flags with the underline flag alone instead of adding
        // it to the existing ones.
        itemSetting2.titleText.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        itemSetting2.itemLayout.setSafeClickListener(
            onClickListener = {
                AppDialogs.showTellMePopup(this, "")
            }
        )
        // These locals are captured by the click lambda, so they keep their values across taps for
        // as long as the listener lives.
        var clickCount = 0
        var lastClickTime = 0L
        binding.logoImage.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            // A gap of more than 10,000 ms since the previous tap restarts the count at 1. The
            // first tap always does this, since lastClickTime starts at 0.
            if (currentTime - lastClickTime > 10_000) {
                clickCount = 1
            } else {
                clickCount += 1
            }
            lastClickTime = currentTime
            // The toast fires on the 21st tap of an unbroken chain, e.g. 21 taps each within 10 s
            // of the last. Resetting to 0 means another 21 taps are needed for the next toast.
            if (clickCount > 20) {
                ToastHelper.show("${AppConfig.brandName}${AppConfig.projectCode}")
                clickCount = 0
            }
        }
    }
}
