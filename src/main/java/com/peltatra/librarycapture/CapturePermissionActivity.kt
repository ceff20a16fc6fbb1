/*
 * An activity that asks for screen-capture permission and passes the result on. onCreate reads the
 * request code from the launching intent. The first onResume starts the request through
 * ScreenHelper, and the next onResume, such as after returning from the system dialog, finishes
 * the activity. onActivityResult hands the result to both the recording and the screenshot
 * helpers, and on some versions also keeps it in companion-object fields that other code can read
 * or clear.
 */
package com.peltatra.librarycapture

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import app.screenrecord.ScreenRecordHelper
import com.peltatra.librarycapture.shot.ScreenShotHelper
import device.util.RomDetector
import device.util.ScreenHelper

class CapturePermissionActivity : Activity() {

    private var requestCode = 0
    /**
     * Set on the first onResume so that coming back from the permission dialog finishes the
     * activity instead of asking again.
     */
    private var screenCaptureRequested = false

    companion object {
        /**
         * Process-wide storage of the last result, shared by all instances of the activity; it is
         * null until a result is stored or after clear.
         */
        private var resultCode: Int? = null
        private var resultData: Intent? = null

        fun getResultCode() = resultCode
        fun getResultData() = resultData

        fun clear() {
            setResultCode(null)
            setResultData(null)
        }

        fun setResultCode(resultCode: Int?) {
            CapturePermissionActivity.resultCode = resultCode
        }

        fun setResultData(resultData: Intent?) {
            CapturePermissionActivity.resultData = resultData
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        CaptureLogger.instance.log("CapturePermissionActivity-->onActivityResult-->requestCode: $requestCode, resultCode: $resultCode")
        // The result is cached only below Android 14, and only when RomDetector does not report
        // Android 12.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            if (!RomDetector.isAndroid12()) {
                Companion.resultCode = resultCode
                Companion.resultData = data
            }
        }
        ScreenRecordHelper.instance.onActivityResult(requestCode, resultCode, data)
        ScreenShotHelper.instance.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        CaptureLogger.instance.log("CapturePermissionActivity-->onCreate")
        super.onCreate(savedInstanceState)
        // Defaults to 0 when the launcher set no request-code extra.
        requestCode =
            intent.getIntExtra("key_launch_screen_capture_intent_request_code", 0)
    }

    override fun onResume() {
        super.onResume()
        CaptureLogger.instance.log("CapturePermissionActivity-->onResume-->createdScreenCaptureIntent: $screenCaptureRequested")
        if (screenCaptureRequested) {
            finish()
        } else {
            screenCaptureRequested = true
            ScreenHelper.requestScreenCapture(this, requestCode)
        }
    }
}
