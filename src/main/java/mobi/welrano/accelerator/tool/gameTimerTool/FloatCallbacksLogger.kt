/*
 * Implements easyfloat's OnFloatCallbacks by writing one debug line per floating-window event and
 * doing nothing else. The class is open, so a subclass can override only the callbacks it needs
 * and keep logging for the rest.
 */
package mobi.welrano.accelerator.tool.gameTimerTool

import android.view.MotionEvent
import android.view.View
import com.lzf.easyfloat.interfaces.OnFloatCallbacks
import app.storage2.Logger

/**
 * 悬浮窗生命周期日志代理。
 */
open class FloatCallbacksLogger : OnFloatCallbacks {
    /**
     * Only the flag and message are logged; the created view is ignored.
     */
    override fun createdResult(isCreated: Boolean, msg: String?, view: View?) {
        Logger.debug("OnFloatCallbacks isCreated $isCreated msg:$msg")
    }

    override fun dismiss() {
        Logger.debug("OnFloatCallbacks dismiss")
    }

    override fun drag(view: View, motionEvent: MotionEvent) {
        Logger.debug("OnFloatCallbacks drag")
    }

    override fun hide(view: View) {
        Logger.debug("OnFloatCallbacks hide")
    }

    override fun show(view: View) {
        Logger.debug("OnFloatCallbacks show")
    }

    override fun touchEvent(view: View, motionEvent: MotionEvent) {
        Logger.debug("OnFloatCallbacks touchEvent")
    }
}
