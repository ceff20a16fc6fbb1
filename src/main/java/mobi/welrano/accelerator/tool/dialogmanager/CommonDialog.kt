package mobi.welrano.accelerator.tool.dialogmanager

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.lxj.xpopup.interfaces.XPopupCallback as PopupListener
import com.blankj.utilcode.util.ActivityUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.animator.PopupAnimator
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.enums.PopupAnimation
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R

/**
 * The app's common centre dialog (title, optional icon, message, one or two buttons, optional
 * "don't remind again" box) and the registry that shows popups by tag through XPopup.
 * Every button dismisses the dialog first and then runs its callback.
 */
class CommonDialog(
    val message: SpannableString? = null,
    val imgRes: Int? = null,
    val imgSize: Float? = null,
    val btnMarginSize: Float? = null,
    val titleString: String? = null,
    val titleWithIcon: Int? = null,
    val titleIconWidth: Float? = null,
    val titleIconHeight: Float? = null,
    val messageGravity: Int = Gravity.CENTER,
    val btnSingleString: String? = null,
    /** The second button's word; a null word hides the button (a forced dialog with no skip). */
    val btnDisableString: String? = App.appContext.getString(R.string.cancel),
    val btnConfirmString: String? = null,
    val singleCallback: View.OnClickListener? = null,
    val cancelCallback: View.OnClickListener? = null,
    val disableCallback: View.OnClickListener? = null,
    val confirmCallback: View.OnClickListener? = null,
    val checkBoxCallback: OnCheckedListener? = null,
    val bottomIconRes: Int? = null,
    val bottomIconWidth: Float? = null,
    val bottomIconHeight: Float? = null,
    val dialogStyle: DialogStyle = DialogStyle.Default,
    val customContentView: View? = null,
    val backgroundDrawableRes: Int? = null,
    activity: Activity? = null,
    /** False keeps the dialog open after a confirm click; the caller dismisses it. */
    val autoDismiss: Boolean = true
) : CenterPopupView(activity ?: ActivityUtils.getTopActivity() ?: App.appContext) {

    enum class DialogStyle { Default, Warning }

    interface OnCheckedListener {
        fun onChecked(selected: Boolean)
    }

    /** Set when a button closed the dialog, so a dismiss by back or outside touch is told apart. */
    internal var closedByButton = false

    /** Centre the message, set by showDialog(isTextCenter = true). */
    internal var textCenter = false

    /** Closing without a button runs cancelCallback, set by showDialog(btnCancelJoinVip = true). */
    internal var cancelOnClose = false

    override fun getImplLayoutId(): Int = R.layout.dialog_common

    override fun onCreate() {
        super.onCreate()
        bindViews(this)
    }

    /**
     * The dialog's own layout built outside XPopup and bound like the popup, for a caller that
     * places it in its own window (a float).
     */
    val dialogUIForExternal: View
        get() = LayoutInflater.from(context).inflate(R.layout.dialog_common, null).also { bindViews(it) }

    private fun bindViews(root: View) {
        val titleView = root.findViewById<TextView>(R.id.tv_dialog_title)!!
        titleView.visibility = if (titleString.isNullOrEmpty()) View.GONE else View.VISIBLE
        titleView.text = titleString
        val titleIcon = root.findViewById<ImageView>(R.id.iv_dialog_title_icon)!!
        showIcon(titleIcon, titleWithIcon, titleIconWidth, titleIconHeight)
        showIcon(root.findViewById(R.id.iv_dialog_image), imgRes, imgSize, imgSize)

        val messageView = root.findViewById<TextView>(R.id.tv_dialog_message)!!
        messageView.visibility = if (message.isNullOrEmpty()) View.GONE else View.VISIBLE
        messageView.text = message
        messageView.gravity = if (textCenter) Gravity.CENTER else messageGravity
        // Links highlighted in the message (agreement, privacy policy) must be clickable.
        messageView.movementMethod = LinkMovementMethod.getInstance()

        val checkBox = root.findViewById<CheckBox>(R.id.cb_dialog_check)!!
        checkBox.visibility = if (checkBoxCallback == null) View.GONE else View.VISIBLE
        checkBox.setOnCheckedChangeListener { _, isChecked -> checkBoxCallback?.onChecked(isChecked) }

        val single = root.findViewById<TextView>(R.id.btn_dialog_single)!!
        val disable = root.findViewById<TextView>(R.id.btn_dialog_disable)!!
        val confirm = root.findViewById<TextView>(R.id.btn_dialog_confirm)!!
        // A single-button text turns the two buttons into one.
        val isSingle = btnSingleString != null
        single.visibility = if (isSingle) View.VISIBLE else View.GONE
        disable.visibility = if (isSingle || btnDisableString == null) View.GONE else View.VISIBLE
        confirm.visibility = if (isSingle) View.GONE else View.VISIBLE
        single.text = btnSingleString
        disable.text = btnDisableString
        btnConfirmString?.let { confirm.text = it }
        single.setOnClickListener { onButton(it, singleCallback) }
        disable.setOnClickListener { onButton(it, disableCallback) }
        confirm.setOnClickListener { onButton(it, confirmCallback, autoDismiss) }
        btnMarginSize?.let {
            val margin = dp(it)
            (single.layoutParams as? MarginLayoutParams)?.setMargins(margin, 0, margin, 0)
        }
        showIcon(root.findViewById(R.id.iv_dialog_bottom_icon), bottomIconRes, bottomIconWidth, bottomIconHeight)

        // A caller's own view goes below the message, e.g. extra buttons.
        customContentView?.let { custom ->
            (custom.parent as? ViewGroup)?.removeView(custom)
            root.findViewById<ViewGroup>(R.id.fl_dialog_custom)!!.addView(custom)
        }
        backgroundDrawableRes?.let { root.findViewById<View>(R.id.ll_dialog_root)!!.setBackgroundResource(it) }

        // The close icon is there only for a dialog that has something to do on cancel.
        val close = root.findViewById<View>(R.id.iv_dialog_close)!!
        close.visibility = if (cancelCallback == null) View.GONE else View.VISIBLE
        close.setOnClickListener { onButton(it, cancelCallback) }
    }

    // onDismiss
    override fun onDismiss() {
        super.onDismiss()
        if (cancelOnClose && !closedByButton) {
            cancelCallback?.onClick(this)
        }
    }

    private fun onButton(view: View, callback: View.OnClickListener?, dismissOnClick: Boolean = true) {
        if (dismissOnClick) closedByButton = true
        if (dismissOnClick) dismiss()
        callback?.onClick(view)
    }

    private fun showIcon(view: ImageView?, res: Int?, width: Float?, height: Float?) {
        view ?: return
        if (res == null || res == 0) {
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.setImageResource(res)
        if (width != null && height != null) {
            view.layoutParams = view.layoutParams.apply {
                this.width = dp(width)
                this.height = dp(height)
            }
        }
    }

    private fun dp(value: Float): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    companion object CommonDialogCompanion {

        /** Popups shown with a tag, by tag; DialogCallbackAdapter drops an entry on dismiss. */
        private val popups = LinkedHashMap<String, BasePopupView>()

        private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

        fun dialogMap(): MutableMap<String, BasePopupView> = popups

        /**
         * Shows [popupView] (a CommonDialog or any other popup). A tag already showing is not
         * shown twice. [dialogCache] delays the show by that many milliseconds. With
         * [btnCancelJoinVip], closing a CommonDialog by back or outside touch runs its
         * cancelCallback as if its close icon had been clicked.
         */
        fun showDialog(
            popupView: BasePopupView,
            tag: String? = null,
            isTextCenter: Boolean = false,
            canceledOnTouchOutside: Boolean = false,
            btnCancelJoinVip: Boolean = false,
            popupAnimation: PopupAnimation? = PopupAnimation.ScaleAlphaFromCenter,
            customAnimator: PopupAnimator? = null,
            dialogCache: Int = 0,
            callbackDismiss: PopupListener? = null,
            activity: Activity? = null,
            dismissOnBackPressed: Boolean = true
        ): BasePopupView {
            if (tag != null) {
                val showing = popups[tag]
                if (showing != null && showing.isShow) {
                    return showing
                }
            }
            if (popupView is CommonDialog) {
                popupView.textCenter = isTextCenter
            }
            val context: Context = activity ?: popupView.context
            if (popupView is CommonDialog) {
                popupView.cancelOnClose = btnCancelJoinVip
            }
            val builder = XPopup.Builder(context)
                .dismissOnBackPressed(dismissOnBackPressed)
                .dismissOnTouchOutside(canceledOnTouchOutside)
                .setPopupCallback(DialogCallbackAdapter(callbackDismiss, tag))
            if (customAnimator != null) {
                builder.customAnimator(customAnimator)
            } else if (popupAnimation != null) {
                builder.popupAnimation(popupAnimation)
            }
            val popup = builder.asCustom(popupView)
            if (tag != null) {
                popups[tag] = popup
            }
            if (dialogCache > 0) {
                mainHandler.postDelayed({ popup.show() }, dialogCache.toLong())
            } else {
                popup.show()
            }
            return popup
        }

        fun show(
            popupView: BasePopupView,
            tag: String? = null,
            dismissOnBackPressed: Boolean = true,
            dismissOnTouchOutside: Boolean = true
        ): BasePopupView = showDialog(
            popupView, tag,
            canceledOnTouchOutside = dismissOnTouchOutside,
            dismissOnBackPressed = dismissOnBackPressed
        )

        fun showPopup(
            popupView: BasePopupView,
            tag: String? = null,
            isTextCenter: Boolean = false,
            canceledOnTouchOutside: Boolean = false,
            btnCancelJoinVip: Boolean = false,
            dismissOnBackPressed: Boolean = true,
            dismissOnTouchOutside: Boolean = canceledOnTouchOutside
        ): BasePopupView = showDialog(
            popupView, tag, isTextCenter, dismissOnTouchOutside, btnCancelJoinVip,
            dismissOnBackPressed = dismissOnBackPressed
        )

        /** The popup shown under [tag] and not yet dismissed, or null. */
        fun findDialog(tag: String?): BasePopupView? {
            tag ?: return null
            val popup = popups[tag] ?: return null
            if (popup.isDismiss) {
                popups.remove(tag)
                return null
            }
            return popup
        }

        fun findDialogByTag(tag: String?): BasePopupView? = findDialog(tag)

        fun findPopup(tag: String?): BasePopupView? = findDialog(tag)

        fun getPopup(tag: String?): BasePopupView? = findDialog(tag)

        fun dismissDialog(tag: String?) {
            findDialog(tag)?.dismiss()
            tag?.let { popups.remove(it) }
        }

        fun dismissByTag(tag: String?) = dismissDialog(tag)
    }
}
