/*
 * Handles taps on push notifications delivered through the Umeng notify-click activity. If the
 * PushManager.pushEnabled flag is set when the activity is created, the activity clears the flag
 * and closes. Otherwise onMessage parses the message body as JSON; if PushManager accepts the
 * message, the splash screen is opened. If it is not accepted, a non-empty data string opens the
 * splash screen and posts a sticky redirect event. The activity always finishes.
 */
package mobi.welrano.accelerator.v

import android.content.Intent
import android.os.Bundle
import com.blankj.utilcode.util.ActivityUtils
import com.umeng.message.UmengNotifyClickActivity
import com.umeng.message.entity.UMessage
import app.event.RedirectInfoEvent
import app.event.postStickyEvent
import app.storage2.Logger
import mobi.welrano.accelerator.model.RedirectInfoBean
import org.json.JSONObject
import app.util.PushManager
import app.util.logException

class UMPushActivity : UmengNotifyClickActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.log("UMSdkUtils==>UMPushActivity-->onCreate-->isPushClickFlag: ${PushManager.pushEnabled}")
        if (PushManager.pushEnabled) {
            // The flag is cleared here, so only the one open it refers to is skipped.
            PushManager.pushEnabled = false
            finish()
        }
    }

    override fun onMessage(intent: Intent?) {
        Logger.log("UMSdkUtils==>UMPushActivity-->onMessage")
        try {
            val body = intent?.getStringExtra("body")
            Logger.log("UMSdkUtils==>UMPushActivity-->onMessage-->agooMsgody:$body")
            if (!body.isNullOrEmpty()) {
                // The JSONObject constructor throws on a malformed body. That exception is logged
                // below, and handling then falls through to the data-string path.
                val msg = UMessage(JSONObject(body))
                Logger.log("UMSdkUtils==>UMPushActivity-->onMessage-->uMsg:$msg")
                if (PushManager.handleReceivedMessage(msg)) {
                    Logger.log("UMSdkUtils==>UMPushActivity-->onMessage-->start SplashActivity")
                    ActivityUtils.startActivity(SplashActivity::class.java)
                    finish()
                    return
                }
            }
        } catch (exception: Exception) {
            exception.logException()
        }

        val dataString = intent?.dataString
        Logger.log("UMSdkUtils==>UMPushActivity-->onMessage-->dataString:$dataString")
        if (!dataString.isNullOrEmpty()) {
            ActivityUtils.startActivity(SplashActivity::class.java)
            // The event is posted as sticky, so a subscriber that registers later, once the splash
            // flow is running, still receives the redirect.
            RedirectInfoEvent(
                RedirectInfoBean("PAGE_REDIRECT", intent?.dataString)
            ).postStickyEvent()
        }
        // Reached whenever the accepted-message path has not already returned, even when there is
        // no data string to act on.
        finish()
    }
}
