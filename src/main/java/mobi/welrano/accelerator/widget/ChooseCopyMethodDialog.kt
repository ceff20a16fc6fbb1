/*
 * Shows a centred popup offering two copy methods and a cancel button, titled with the Android
 * version tag. Choosing a method stores it under "copy_method" in KeyValueStore, restyles the
 * buttons, dismisses and runs the matching callback. Cancel only dismisses and calls onCancel.
 * applyMethodStyles reads the stored choice to highlight the selected button, both on creation and
 * after each choice.
 */
package mobi.welrano.accelerator.widget

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.TextView
import com.lxj.xpopup.core.CenterPopupView
import mobi.welrano.accelerator.R
import com.lxj.xpopup.XPopup as PopupBuilder
import app.storage.KeyValueStore
import app.util.AccelManager as AnalyticsTracker
import app.util.ViewUtils
import app.util.setDebouncedClickListener

class ChooseCopyMethodDialog(
    private val activity: Activity,
    private val onCancel: () -> Unit,   // 取消按钮回调
    private val onDocMethod: () -> Unit, // 方式一确认回调
    private val onAdbMethod: () -> Unit  // 方式二确认回调
) : CenterPopupView(activity) {

    /**
     * Looked up lazily on first access, which happens in onCreate after the layout from
     * getImplLayoutId is inflated.
     */
    val recommendedBtn: TextView by lazy {
        findViewById<TextView>(R.id.tv_doc_method)!!
    }
    val alternativeBtn: TextView by lazy {
        findViewById<TextView>(R.id.tv_adb_method)!!
    }

    companion object {
        private const val METHOD_DOC = "method_doc"
        private const val METHOD_ADB = "method_adb"

        /**
         * Outside taps and back presses are disabled, so the popup closes only through its three
         * buttons; next1 becomes the doc callback and next2 the adb callback.
         */
        fun show(
            activity: Activity,
            cancel: () -> Unit,   // 取消按钮回调
            next1: () -> Unit, // 方式一跳转
            next2: () -> Unit  // 方式二跳转
        ) {
            PopupBuilder.Builder(activity)
                .dismissOnTouchOutside(false)
                .dismissOnBackPressed(false)
                .asCustom(ChooseCopyMethodDialog(activity,cancel, next1, next2))
                .show()
        }
    }

    /**
     * The choice is saved before restyling so applyMethodStyles reads the new value, and the
     * callback runs only after dismiss.
     */
    private fun onDocMethodClicked(view: View) {
        KeyValueStore.put("copy_method", METHOD_DOC)
        applyMethodStyles()
        dismiss()
        onDocMethod()
    }

    private fun onAdbMethodClicked(view: View) {
        KeyValueStore.put("copy_method", METHOD_ADB)
        applyMethodStyles()
        dismiss()
        onAdbMethod()
    }

    /**
     * Cancel leaves the stored method unchanged.
     */
    private fun onCancelClicked(view: View) {
        dismiss()
        onCancel()
    }

    override fun getImplLayoutId() = R.layout.dialog_choose_copy_method

    override fun onCreate() {
        super.onCreate()
        findViewById<TextView>(R.id.tv_choose_copy_method)!!.also {
            it.text = String.format("安卓%s适配方案", AnalyticsTracker.getAndroidVersionTag())
        }
        findViewById<TextView>(R.id.tv_choose_copy_method_subtitle)!!.also {
            it.text = String.format("由于安卓%s系统原因，极小部分机型使用方案后，也无法使用", AnalyticsTracker.getAndroidVersionTag())
        }

        recommendedBtn.setDebouncedClickListener { onDocMethodClicked(it) }
        alternativeBtn.setDebouncedClickListener { onAdbMethodClicked(it) }
        findViewById<View>(R.id.ll_cancel)!!.setDebouncedClickListener { onCancelClicked(it) }

        // 初始化时应用默认样式
        applyMethodStyles()
    }

    /**
     * 应用样式
     */
    private fun applyMethodStyles() {
        // The chosen button gets selectColor and the other gets normalBgColor; both keep white
        // text and a corner radius of 16.
        val selectColor = Color.parseColor("#FF2969FF")
        val normalBgColor = Color.parseColor("#FF5D42B1")
        val whiteFont = Color.parseColor("#FFFFFF")
        // The fallback passed to the store is METHOD_DOC on SDK levels up to S_V2, so on those
        // versions the doc button starts highlighted. On newer versions the fallback matches
        // neither constant, and both buttons stay unhighlighted until a choice is stored.
        when (KeyValueStore.get("copy_method", if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) METHOD_DOC else "")) {
            METHOD_DOC -> {
                ViewUtils.setShapeBackground(
                    activity,
                    this.recommendedBtn,
                    bgColor = selectColor,
                    cornerRadius = 16F
                )
                ViewUtils.setShapeBackground(
                    activity,
                    this.alternativeBtn,
                    bgColor = normalBgColor,
                    cornerRadius = 16F
                )
                recommendedBtn.setTextColor(whiteFont)
                alternativeBtn.setTextColor(whiteFont)
            }
            METHOD_ADB -> {
                ViewUtils.setShapeBackground(
                    activity,
                    this.recommendedBtn,
                    bgColor = normalBgColor,
                    cornerRadius = 16F
                )
                ViewUtils.setShapeBackground(
                    activity,
                    this.alternativeBtn,
                    bgColor = selectColor,
                    cornerRadius = 16F
                )
                recommendedBtn.setTextColor(whiteFont)
                alternativeBtn.setTextColor(whiteFont)
            }
            else -> {
                ViewUtils.setShapeBackground(
                    activity,
                    this.recommendedBtn,
                    bgColor = normalBgColor,
                    cornerRadius = 16F
                )
                ViewUtils.setShapeBackground(
                    activity,
                    this.alternativeBtn,
                    bgColor = normalBgColor,
                    cornerRadius = 16F
                )
                recommendedBtn.setTextColor(whiteFont)
                alternativeBtn.setTextColor(whiteFont)
            }
        }
    }
}
