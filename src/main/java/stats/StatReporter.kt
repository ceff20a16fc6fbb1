package stats

import android.app.Application

/**
 * Holds what the app's statistics reports carry about the device: the device id (set once the
 * ids have loaded) and the application, set by init at the end of App.initialize.
 */
class StatReporter private constructor() {

    @Volatile
    private var currentDeviceId: String = ""

    @Volatile
    private var application: Application? = null

    fun setDeviceId(deviceId: String) {
        currentDeviceId = deviceId
    }

    fun getDeviceId(): String = currentDeviceId

    fun init(app: Application) {
        application = app
    }

    fun isInitialized(): Boolean = application != null

    companion object {
        private val reporter by lazy { StatReporter() }

        fun getInstance(): StatReporter = reporter
    }
}
