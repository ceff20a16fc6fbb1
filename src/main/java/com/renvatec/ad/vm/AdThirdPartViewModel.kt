/*
 * Holds the LiveData that the splash activity observes and forwards load and show requests to
 * AdManager. The flow is startSplashAd, then onAdLoaded fills splashAdLiveData, then the activity
 * calls showSplashAd. After that, display, click, countdown, bypass and dismiss callbacks update
 * state, countdown and finish values. dismiss lets the activity trigger the same finish signal
 * itself.
 */
package com.renvatec.ad.vm

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.MutableLiveData
import app.util.AdManager
import com.anythink.splashad.api.ATSplashAd

class AdThirdPartViewModel : BaseViewModel() {
    val stateLiveData: MutableLiveData<AdState> by lazy {
        createStateLiveData()
    }
    val remainSecondLiveData: MutableLiveData<Int> by lazy {
        createRemainSecondLiveData()
    }
    val errorLiveData: MutableLiveData<AdErrorData?> by lazy {
        createErrorLiveData()
    }
    val finishLiveData: MutableLiveData<Boolean?> by lazy {
        createFinishLiveData()
    }
    val splashAdLiveData: MutableLiveData<ATSplashAd?> by lazy {
        createSplashAdLiveData()
    }


    /**
     * One callback instance serves both load and show, so both report into the same LiveData.
     */
    private val callback: SplashAdCallback by lazy {
        createCallback()
    }


    private fun createErrorLiveData(): MutableLiveData<AdErrorData?> {
        return MutableLiveData(null)
    }

    private fun createFinishLiveData(): MutableLiveData<Boolean?> {
        return MutableLiveData(null)
    }

    private fun createCallback(): SplashAdCallback {
        return SplashAdCallback(this)
    }

    private fun createSplashAdLiveData(): MutableLiveData<ATSplashAd?> {
        return MutableLiveData(null)
    }

    private fun createRemainSecondLiveData(): MutableLiveData<Int> {
        // The countdown shows 5 until the first onCountdown arrives.
        return MutableLiveData(5)
    }

    private fun createStateLiveData(): MutableLiveData<AdState> {
        return MutableLiveData(AdState.none)
    }


    fun startSplashAd(
        adType: Int,
        activity: Activity,
        adContainer: ViewGroup,
        skipView: View,
        codeId: String,
        appName: String,
        screenType:Int
    ) {
        AdManager.getInstance().loadSplashAd(adType,
            activity,
            adContainer,
            skipView,
            codeId,
            appName,
            screenType,
            callback)
    }

    /**
     * Every method except onError assigns value directly, which LiveData allows only on the main
     * thread; onError posts, so it may come from any thread.
     */
    class SplashAdCallback(private val model: AdThirdPartViewModel) : AdManager.SplashCallback {

        override fun onDismissed() {
            // A dismissal is reported as finish without the VIP center, the same as dismiss().
            model.finishLiveData.value = false
        }

        override fun onCountdown(secondUntilFinished: Int) {
            model.remainSecondLiveData.value = secondUntilFinished
        }

        override fun onBypass() {
            // A bypass is reported as a skip, which the activity routes to tryFinish(false).
            model.stateLiveData.value = AdState.adSkip
        }

        override fun onAdLoaded(splashAd: ATSplashAd) {
            model.splashAdLiveData.value = splashAd
        }

        override fun onAdClicked() {
            model.stateLiveData.value = AdState.adClick
        }

        override fun onError(code: Int, message: String) {
            // Writes the error to standard output before it is posted.
            println("csj onError $code $message")
            model.errorLiveData.postValue(AdErrorData(code, message))
        }

        override fun onSplashAdShow() {
            model.stateLiveData.value = AdState.adDisplay
        }
    }

    /**
     * Equality compares code and message, so two errors with the same values are equal.
     */
    class AdErrorData(val errorCode: Int, val errorMessage: String) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is AdErrorData) return false

            if (errorCode != other.errorCode) return false
            if (errorMessage != other.errorMessage) return false

            return true
        }

        override fun hashCode(): Int {
            var result = errorCode
            // For example, code 3 gives 93 plus the message's hash.
            result = 31 * result + errorMessage.hashCode()
            return result
        }

        override fun toString(): String {
            return "AdErrorData(code=$errorCode, message=$errorMessage)"
        }
    }

    enum class AdState {
        none,
        adTimeOut,
        adClick,
        adDisplay,
        adSkip
    }

    fun showSplashAd(
        splashAd: ATSplashAd,
        activity: Activity,
        adContainer: ViewGroup,
        skipView: View
    ) {
        AdManager.getInstance().showSplash(splashAd, activity,adContainer, callback)
    }


    fun dismiss() {
        finishLiveData.value = false
    }
}
