package app.util

import android.content.ClipboardManager
import android.content.Context
import com.blankj.utilcode.util.ClipboardUtils
import com.blankj.utilcode.util.Utils

object ClipboardHelper {

    fun copy(text: CharSequence?) = ClipboardUtils.copyText(text ?: "")

    fun copyText(text: CharSequence?) = copy(text)

    fun copyToClipboard(text: CharSequence?) = copy(text)

    /** The first item of the clipboard as text, or "" when it is empty. */
    fun getText(): String {
        val manager = Utils.getApp().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = manager.primaryClip ?: return ""
        if (clip.itemCount == 0) return ""
        return clip.getItemAt(0).coerceToText(Utils.getApp())?.toString() ?: ""
    }
}
