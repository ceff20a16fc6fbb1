/*
 * Lazily created singleton that handles the screen-capture permission result by starting
 * recording. It holds an enabled flag, a nullable recorder, a pending message and a main-thread
 * handler created on first use.
 */
package app.screenrecord

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import com.hbisoft.hbrecorder.HBRecorder
import com.peltatra.librarycapture.CaptureLogger

class ScreenRecordHelper private constructor() {


    private var enabled = true
    private var recorder: HBRecorder? = null

    companion object {
        /**
         * The instance is built on first access to instance. Kotlin's default lazy mode makes that
         * creation synchronized.
         */
        private val instanceLazy: Lazy<ScreenRecordHelper> = lazy { ScreenRecordHelper() }
        val instance: ScreenRecordHelper get() = instanceLazy.value
    }

    private var pendingMessage: String = ""
    private val mainHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    fun onActivityResult(requestCode:Int?, resultCode: Int?, data: Intent?) {
        CaptureLogger.instance.log("ScreenRecordHelper-->onActivityResult-->requestCode: $requestCode, resultCode: $resultCode")
        // Only request code 20000 with a non-null result code is handled. Within that, only
        // RESULT_OK forwards the intent and the code to the recorder, and any other result is just
        // logged.
        if (requestCode == 20000 && resultCode != null) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    CaptureLogger.instance.log("ScreenRecordHelper-->startScreenRecording")
                    recorder?.startScreenRecording(data, resultCode)
                }
            }
        }
    }


}
