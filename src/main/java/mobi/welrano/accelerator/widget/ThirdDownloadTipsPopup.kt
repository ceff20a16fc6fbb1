/*
 * A centred warning shown before a third-party game download, with the game's name, version, icon
 * and a disclaimer paragraph. Only the disclaimer word inside that paragraph is clickable and
 * opens a support chat through DisclaimerSpan. The download button runs the supplied callback and
 * then dismisses; the close button only dismisses. The popup width is capped at the screen width
 * minus 48 dp.
 */
package mobi.welrano.accelerator.widget

import app.util.SupportChatHelper
import app.util.loadImage

import android.app.Activity
import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View

import com.blankj.utilcode.util.SpanUtils
import com.lxj.xpopup.core.CenterPopupView

import app.util.DensityUtils
import app.util.ResourceStrings
import device.util.ScreenHelper as ScreenUtils

import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.DialogThirdDownloadTipsBinding

/**
 * 第三方下载警告popup
 */
class ThirdDownloadTipsPopup(
    activity: Activity,
    private val gameName: String,
    private val gameVersion: String,
    private val gameIconUrl: String,
    /** 三方免责下载 */
    private val download: () -> Unit
) : CenterPopupView(activity) {


    override fun onCreate() {
        super.onCreate()
        val binding = DialogThirdDownloadTipsBinding.bind(popupImplView)
        // 免责文本
        val disclaimerText = ResourceStrings.getString(R.string.disclaimer)
        // The format string must contain the disclaimer text, because its indexOf result is used
        // directly as a substring bound; for "Read the Disclaimer first" the pieces are "Read the
        // ", "Disclaimer" and " first".
        val text = ResourceStrings.getFormattedString(R.string.third_download_disclaimer_content, disclaimerText)
        SpanUtils.with(binding.disclaimerText)
            .append(text.substring(0, text.indexOf(disclaimerText)))
            .append(disclaimerText)
            .setClickSpan(DisclaimerSpan())
            .append(text.substring(text.indexOf(disclaimerText) + disclaimerText.length))
            .create()
        // 游戏名称
        binding.gameNameText.text = gameName
        // 游戏版本
        binding.gameVersionText.text = ResourceStrings.getFormattedString(R.string.game_version_format, gameVersion.ifEmpty { ResourceStrings.getString(R.string.version_name) })
        // 游戏图标
        binding.gameIcon.loadImage(gameIconUrl, context, ThirdDownloadTipsPopup::class.java.name)
        binding.closeButton.setOnClickListener {
            onCloseClick(it)
        }
        binding.downloadButton.setOnClickListener {
            onDownloadClick(it)
        }
    }

    /**
     * On a 1080 px wide screen at 3x density this gives 1080 - 144 = 936 px.
     */
    override fun getMaxWidth(): Int {
        return ScreenUtils.getScreenWidth() - DensityUtils.dp2px(48f)
    }

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_third_download_tips
    }

    /** 关闭 */
    @Suppress("UNUSED_PARAMETER")
    private fun onCloseClick(it: View) {
        dismiss()
    }

    /**
     * The click opens support chat with a fixed source label; the drawn text is underlined.
     */
    class DisclaimerSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            SupportChatHelper.startChat("三方免责弹窗")
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("")
            ds.isUnderlineText = true
        }
    }

    /** 下载 */
    @Suppress("UNUSED_PARAMETER")
    private fun onDownloadClick(it: View) {
        // The callback runs before dismiss, while the popup is still showing.
        download()
        dismiss()
    }
}
