/*
 * Drives a splash screen that may show a stored advertisement and then closes after a five-step
 * countdown. Loading the page reads the saved ad, exposes its resource URI, and starts a
 * one-tick-per-second countdown on viewModelScope. The countdown publishes each value and raises
 * finished when its flow completes. redirect() follows the ad's link and cancels the countdown,
 * and finishIfRedirected() raises finished later only if a redirect happened. These read
 * advertiseData, so they do nothing before onPageLoad has loaded it.
 */
package mobi.welrano.accelerator.vm

import android.net.Uri
import androidx.lifecycle.viewModelScope
import app.event.SplashPageJumpEvent
import app.event.postStickyEvent
import app.util.GameManager
import app.util.PageRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.model.AdvertisementBean
import app.storage.KeyValueStore

class FlashingScreenViewModel : BaseViewModel() {
    /**
     * Kept so redirect() can stop the ticking. It stays null until startCountDown runs.
     */
    private var countDownJob: Job? = null
    private var advertiseData: AdvertisementBean.AdData.AdvertiseData? = null
    private var redirected: Boolean = false

    /**
     * Stays empty until a stored ad with a non-null resource_uri is loaded.
     */
    private val mutableResourceUri = MutableStateFlow("")
    private val resourceUriFlow: StateFlow<String> = mutableResourceUri
    fun getResourceUri(): StateFlow<String> = resourceUriFlow

    private val mutableFinished = MutableStateFlow(false)
    private val finishedFlow: StateFlow<Boolean> = mutableFinished
    fun getFinished(): StateFlow<Boolean> = finishedFlow

    /**
     * Starts at 5 to match the total passed in startCountDown, so the display shows 5 before the
     * first tick arrives a second later.
     */
    private val mutableCountDown = MutableStateFlow(5)
    private val countDownFlow: StateFlow<Int> = mutableCountDown
    fun getCountDown(): StateFlow<Int> = countDownFlow

    override fun onPageLoad() {
        loadAdvertisementData()
        startCountDown()
    }

    fun redirect() {
        advertiseData?.run {
            val way = redirect_way
            if (!way.isNullOrEmpty()) {
                val content = redirect_content
                if (!content.isNullOrEmpty()) {
                    val type = Uri.parse(content).getQueryParameter("type") ?: ""
                    if (!GameManager.instance.isDataReady && way == "PAGE_REDIRECT" && (type.contains("://game_library/") || type.contains("://game_info/")))
                        postStickyEvent(SplashPageJumpEvent(way, content)) else
                        App.instance.globalBean.mCurrentActivity?.let {
                            PageRouter.jumpToRedirect(it, way, content)
                        }
                }
            }
            // Set whenever ad data exists, even when way or content is empty and no jump happened.
            redirected = true
            // onCompletion also runs when the flow's job is cancelled, so this cancel also
            // triggers the onFinish block that sets finished.
            countDownJob?.cancel()
        }
    }

    fun finishIfRedirected() {
        if (redirected)
            mutableFinished.value = true
    }

    private fun loadAdvertisementData() {
        // Reads the object stored under advertiseData, with null as the fallback. With no stored
        // ad, both redirect and the resource URI stay inert.
        advertiseData = KeyValueStore.getObject("advertiseData", null)
        advertiseData?.run {
            resource_uri?.let { mutableResourceUri.value = it }
        }
    }

    // Emits total, total - 1, ..., 0, one value per second.
    private fun countDownCoroutines(
        total: Int,
        scope: CoroutineScope,
        onTick: (Int) -> Unit,
        onStart: (() -> Unit)?,
        onFinish: (() -> Unit)?
    ): Job {
        return flow {
            var count = total
            // The delay comes before each emit. With total 5 it emits 5, 4, 3, 2, 1, 0, taking
            // about six seconds before completion.
            while (count >= 0) {
                delay(1000L)
                emit(count)
                count--
            }
        }.flowOn(Dispatchers.Main)
            .onStart { onStart?.invoke() }
            .onCompletion { onFinish?.invoke() }
            .onEach { onTick(it) }
            .launchIn(scope)
    }

    private fun startCountDown() {
        // The trailing lambda is onFinish and runs through onCompletion, so finished becomes true
        // after the 0 tick or on cancellation.
        countDownJob = countDownCoroutines(5, viewModelScope, ::updateCount, ::preCountDown) {
            mutableFinished.value = true
        }
    }

    private fun updateCount(count: Int) {
        mutableCountDown.value = count
    }

    private fun preCountDown() {

    }
}
