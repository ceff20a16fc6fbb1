/*
 * Centered popup that offers import or deploy plus a close button, and hands the chosen action
 * back through the callbacks passed in by the caller.
 */
package mobi.dalbemex.dolphinspace.ui

import android.app.Activity
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import mobi.welrano.accelerator.R
import app.util.DensityUtils
import app.util.DeviceUtils
import device.util.ScreenHelper as ScreenUtils

class DolphinDeploymentMethodPopup(
    activity: Activity,
    private val onImport: () -> Unit,
    private val onDeploy: () -> Unit,
) : CenterPopupView(activity) {

    override fun getImplLayoutId(): Int = R.layout.popup_dolphin_deployment_method

    /**
     * Tablets get a fixed 327dp width; phones get the full screen width less 24dp, so the popup
     * never touches the screen edges.
     */
    override fun getMaxWidth(): Int {
        return if (DeviceUtils.isTablet()) {
            DensityUtils.dp2px(327f)
        } else {
            ScreenUtils.getScreenWidth() - DensityUtils.dp2px(24f)
        }
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.tv_close)!!.setOnClickListener {
            dismiss()
        }
        findViewById<View>(R.id.tv_import)!!.setOnClickListener {
            // Each choice dismisses the popup before calling its callback, so the popup is already
            // closing when the import or deploy action starts.
            dismiss()
            onImport()
        }
        findViewById<View>(R.id.tv_deploy)!!.setOnClickListener {
            dismiss()
            onDeploy()
        }
    }
}
