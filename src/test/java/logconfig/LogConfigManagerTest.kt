package logconfig

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.qy.log.recorder.QyLogActivity
import mobi.welrano.accelerator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Settings → log page: the caller's page shown in the log activity, the upload gate and the
 * record-log switch.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LogConfigManagerTest {

    private class RecordingCallback(private val permissionGranted: Boolean) : LogConfigManager.Callback {
        val calls = mutableListOf<String>()
        var createdContent: View? = null

        override fun getUploadParams(activity: Activity): Map<String, String> = emptyMap()
        override fun onUploadClick(activity: Activity) { calls += "upload" }
        override fun getUploadHeaders(activity: Activity): Map<String, String> = emptyMap()
        override fun onActivityCreated(activity: QyLogActivity, mainContentV: View) {
            calls += "created"
            createdContent = mainContentV
        }
        override fun requestStoragePermission(activity: Activity, callBack: (isSuccess: Boolean, msg: String) -> Unit) {
            calls += "permission"
            callBack(permissionGranted, if (permissionGranted) "" else "denied")
        }
        override fun onUploadResult(activity: Activity, isSuccess: Boolean, msg: String, retryUploadCallback: () -> Unit) {}
        override fun showLoading(activity: Activity, isShow: Boolean, showLoadingMsg: String?) {}
        override fun showToast(activity: Activity, msg: String) { calls += "toast:$msg" }
    }

    private fun openPage(callback: RecordingCallback): QyLogActivity {
        val context = RuntimeEnvironment.getApplication()
        LogConfigManager.getInstance().openLogConfigPage(
            context,
            R.layout.activity_log_config_custom,
            R.id.lc_tv_log_operation_guide,
            R.id.lc_tv_log_upload,
            R.id.lc_si_log_switch,
            callback,
        )
        val intent = Intent(context, QyLogActivity::class.java).putExtra(LogConfigManager.EXTRA_CONFIG_PAGE, true)
        return Robolectric.buildActivity(QyLogActivity::class.java, intent).setup().get()
    }

    @Test
    fun configPageShowsCallersLayoutAndUploadsOnlyAfterPermission() {
        val granted = RecordingCallback(permissionGranted = true)
        val activity = openPage(granted)
        assertNotNull(granted.createdContent?.findViewById<View>(R.id.lc_tv_log_upload_hint))
        activity.findViewById<View>(R.id.lc_tv_log_upload)!!.performClick()
        assertEquals(listOf("created", "permission", "upload"), granted.calls)

        val refused = RecordingCallback(permissionGranted = false)
        openPage(refused).findViewById<View>(R.id.lc_tv_log_upload)!!.performClick()
        assertEquals(listOf("created", "permission", "toast:denied"), refused.calls)
    }

    @Test
    fun recordSwitchIsKeptAndReportedToTheListener() {
        val manager = LogConfigManager.getInstance()
        val seen = mutableListOf<Boolean>()
        manager.setOnLogSwitchListener(object : LogConfigManager.OnLogSwitchListener {
            override fun onChanged(isCanRecordLog: Boolean) {
                seen += isCanRecordLog
            }
        })
        manager.setCanRecordLog(true)
        assertTrue(manager.isCanRecordLog())
        manager.setCanRecordLog(false)
        assertFalse(manager.isCanRecordLog())
        assertEquals(listOf(true, false), seen)
        manager.setOnLogSwitchListener(null)
    }
}
