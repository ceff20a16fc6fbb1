package mobi.welrano.accelerator.tool

import app.storage2.Logger
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import app.util.DensityUtils
import device.util.ScreenHelper as NavBarUtils
import device.util.ScreenHelper as ScreenInsets
import kotlin.math.max
import kotlin.math.min

class LayoutListener(
    private val assistLinesLyt: RelativeLayout,
    private val gameAssistLinesHelper: GameAssistLinesHelper
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // The listener unregisters first, so each registration runs at most once, even when it
        // returns early below.
        assistLinesLyt.viewTreeObserver.removeOnGlobalLayoutListener(this)
        Logger.log("GameAssistLinesHelperLog-->showAssistLines-->assistLinesLyt: ${assistLinesLyt.width}  ${assistLinesLyt.height}")
        // If the view is not measured yet, the bounds and skipLayoutListener stay unchanged.
        if (assistLinesLyt.width <= 0 || assistLinesLyt.height <= 0) return

        val widthHeightMax = DensityUtils.pxToDp(max(assistLinesLyt.width, assistLinesLyt.height))
        val widthHeightMin = DensityUtils.pxToDp(min(assistLinesLyt.width, assistLinesLyt.height))
        gameAssistLinesHelper.maxWidth = widthHeightMax
        gameAssistLinesHelper.maxHeight = widthHeightMax
        // In dp, a longer side of 800 gives width/height max 800 and X range -400..400.
        gameAssistLinesHelper.maxX = widthHeightMax / 2
        gameAssistLinesHelper.minX = -widthHeightMax / 2

        if (assistLinesLyt.width > assistLinesLyt.height) {
            // Landscape centres Y, e.g. a shorter side of 360 gives -180..180. Portrait gives
            // -360..0.
            gameAssistLinesHelper.maxY = widthHeightMin / 2
            gameAssistLinesHelper.minY = -widthHeightMin / 2
        } else {
            gameAssistLinesHelper.maxY = 0
            gameAssistLinesHelper.minY = -widthHeightMin
        }

        // Shift the vertical bounds by the navigation bar height when one is present
        if (NavBarUtils.hasNavBar()) {
            // This replaces both branches above. E.g. 360 and 800 give Y max 360-400+nav bar
            // height and Y min -400+nav bar height.
            gameAssistLinesHelper.maxY = widthHeightMin - widthHeightMax / 2 + ScreenInsets.navBarHeight()
            gameAssistLinesHelper.minY = -widthHeightMax / 2 + ScreenInsets.navBarHeight()
        }

        gameAssistLinesHelper.skipLayoutListener = true
    }
}
