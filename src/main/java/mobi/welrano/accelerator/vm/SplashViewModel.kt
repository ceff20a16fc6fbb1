package mobi.welrano.accelerator.vm

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.MutableLiveData
import app.util.AccelManager as EventLogger
import kotlin.system.exitProcess
import app.storage2.Logger
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.model.BeanAppEventForStartUp
import app.storage.KeyValueStore
import app.util.AccelManager
import app.util.AdManager
import app.util.AppDialogs

class SplashViewModel : BaseViewModel() {

    val splashFinishedLiveData = MutableLiveData<Boolean>(false)
    val skipCountLiveData = MutableLiveData<Int>(0)

    fun checkHotUpdate(activity: AppCompatActivity) {
        AppDialogs.showWelcomeProtocolDialog { isGoNext ->
            onHotUpdateChecked(activity, isGoNext)
        }
    }

    private fun onHotUpdateChecked(activity: AppCompatActivity, isGoNextAction: Boolean) {
        if (!isGoNextAction) {
            // Declining the welcome protocol ends the process with status 0.
            exitProcess(0)
        } else if (!App.isInitialized) {
            // Set before initialization starts. Start-up events run only once initialize calls
            // back.
            KeyValueStore.put("HOT_UPDATE_FLAG", true)
            App.app.initialize {
                initAppEvents(activity)
            }
        } else {
            // Already initialized, so the splash finishes at once without refetching user info,
            // time or ads.
            splashFinishedLiveData.value = true
        }
    }

    private fun initAppEvents(activity: AppCompatActivity) {
        AccelManager.fetchUserInfo(::onStartUpEvent)
        // The splash ad waits for the server time to arrive.
        AccelManager.fetchServerTime { loadSplashAd(activity) }
    }

    private fun onStartUpEvent(viewVip: Boolean) {
        AccelManager.sendStartUpEvent(BeanAppEventForStartUp())
    }

    private fun loadSplashAd(activity: AppCompatActivity) {
        val accelManager = AccelManager
        // The skip callback is registered before the config fetches start.
        accelManager.fetchFinishCallbackData { shouldSkip ->
            onSkipAdChecked(activity, shouldSkip)
        }
        accelManager.fetchGlobalConfig()
        accelManager.fetchServerConfig()
    }

    private fun onSkipAdChecked(activity: AppCompatActivity, shouldSkip: Boolean) {
        if (!shouldSkip) {
            // With shouldSkip false, only the counter rises and the splash is not marked finished
            // here.
            skipCountLiveData.value = (skipCountLiveData.value ?: 0) + 1
        } else {
            EventLogger.record("KeyIsNotSkipAdEnter")
            Logger.log("SplashActivity===>isSkipAdEnter:" + false)

            val adManager = AdManager
            // Cached ad data shows the splash ad. Otherwise the third-party ad check runs. Either
            // path finishes the splash through its callback.
            if (adManager.hasAdvertiseData()) {
                adManager.showSplashOrHome {
                    markSplashFinished()
                }
            } else {
                adManager.checkThirdPartyAd(activity, false) {
                    markSplashFinished()
                }
            }
        }
    }

    private fun markSplashFinished() {
        splashFinishedLiveData.value = true
    }

}
