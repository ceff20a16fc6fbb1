/*
 * Runs a two-stage latency test for the game and accelerator node described by a SpeedTestBean
 * from the intent extras, and shows the results. initView fills the header, wires the clicks,
 * starts watching network changes and launches the first test. startSpeedTest measures the gateway
 * and CDN host through SpeedTestUtils, and that callback then measures the node, whose callback
 * calls updateUi(true). A 30-second coroutine started with each run resets the page if no result
 * arrives in time. The isTesting flag is shared by the test callbacks and the network observer,
 * which stops the test on disconnect, and onDestroy cancels the timer, stops the test and disposes
 * the subscription.
 */
package mobi.welrano.accelerator.v

import app.storage2.Logger
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.speedtest.SpeedTestUtils
import app.util.SupportChatHelper
import app.util.ViewUtils
import app.util.ifElse
import app.util.loadImage
import com.blankj.utilcode.util.NetworkUtils
import network.NetworkStateObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.util.DateUtils
import app.util.ResourceStrings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ActivitySpeedTestBinding
import mobi.welrano.accelerator.model.SpeedTestBean
import mobi.welrano.accelerator.vm.SpeedTestViewModel

class SpeedTestActivity : BaseActivity<ActivitySpeedTestBinding, SpeedTestViewModel>() {
    override val binding: ActivitySpeedTestBinding by lazy { ActivitySpeedTestBinding.inflate(layoutInflater) }
    override val viewModel: SpeedTestViewModel by lazy { ViewModelProvider(this)[SpeedTestViewModel::class.java] }
    /**
     * Holds the timeout coroutine from startTimeout. endTime cancels it, and updateUi always calls
     * endTime first, so every UI update ends the timer.
     */
    private var job: Job? = null
    /**
     * Network-state subscription from observeNetworkState; it lives until onDestroy disposes it.
     */
    private var subscription: Disposable? = null

    /**
     * 测速是否完成
     */
    private var isPass = false

    /**
     * 测速中
     */
    private var isTesting = false


    /**
     * 测速页面数据
     */
    private var speedTestBean: SpeedTestBean? = null

    override fun initView() {
        initTitleBar(binding.titleBar.titleView, binding.titleBar.backButton, true, binding.titleBar.titleText, ResourceStrings.getString(R.string.speed_test_title))
        if (intent.extras != null) {
            speedTestBean = intent.extras!!.getParcelable<SpeedTestBean>("page_data")
        }
        speedTestBean?.run {
            // Joins game and area, e.g. gameName "X" with areaName "Asia" gives "X-Asia", and a
            // null areaName gives just "X".
            binding.statusText.text = "${gameName}${if (areaName == null) "" else "-${areaName}"}"
            binding.avatarImage.loadImage(gameUrl, this@SpeedTestActivity, SpeedTestBean::class.java.name)
        }
        // isPass is still false here, so this draws the idle layout before startSpeedTest replaces
        // it.
        updateUi(isPass)
        binding.gaugeLayout.setOnClickListener {
            // Taps on the gauge are ignored while offline, and open the support chat otherwise.
            if (!isNetworkAvailable(this@SpeedTestActivity)) {
                return@setOnClickListener
            }
            SupportChatHelper.startChat("测速界面")
        }
        binding.stopButton.setOnClickListener { startSpeedTest() }
        // The observer is registered before the first run, so a disconnect during that run is
        // seen.
        observeNetworkState(this)
        startSpeedTest()
    }

    private fun isNetworkAvailable(context: Context): Boolean {
        val networkConnInfo = currentNetworkInfo(context)
        // activeNetworkInfo is null when no network is active, which counts as unavailable.
        return networkConnInfo != null && networkConnInfo.isAvailable
    }

    private fun currentNetworkInfo(context: Context): NetworkInfo? {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return connectivityManager.activeNetworkInfo
    }

    /**
     * 请求的网络
     * 1 为wifi
     */
    private var networkType = 1


    @SuppressLint("SetTextI18n")
    private fun startSpeedTest() {
        // Offline, the run is skipped before any UI change or timer, so the page keeps its last
        // state.
        if (!isNetworkAvailable(this@SpeedTestActivity)) {
            return
        }
        isTesting = true
        binding.downloadSpeedText.text = "测速时间：${DateUtils.format(System.currentTimeMillis(), "yyyy/MM/dd HH:mm")}"
        binding.contentLayout.visibility = View.GONE
        binding.headerLayout.visibility = View.VISIBLE
        binding.speedCircle.visibility = View.VISIBLE
        binding.resultLayout.visibility = View.GONE
        binding.startButton.visibility = View.GONE
        binding.metricText5.setText(R.string.loss_delay1)
        binding.downloadLine.startAnimation(3000L)
        binding.uploadLine.reset()
        // 1 means WiFi and 2 anything else; this picks how many gateway/CDN entries are shown and
        // which label and summary updateUi builds.
        if (NetworkUtils.isWifiConnected()) {
            networkType = 1
        } else {
            networkType = 2
        }
        Logger.log("startTest ")
        // The timer starts before the asynchronous test, so if neither callback reaches updateUi
        // within 30 s, resetTestState takes over.
        startTimeout()
        SpeedTestUtils.getOrCreate()?.speedTestGatewayAndCdn(networkType, speedTestBean?.speedTestCdnHost
                ?: "www.baidu.com", 1000, 15) { speedTestDataList, maxCount ->
            if (speedTestDataList.size >= maxCount) {
                // On mobile only entry 0 is shown, with unnumbered labels, and the second column
                // is hidden; the summary in updateUi labels that entry as the CDN domain.
                if (networkType == 2) {
                    speedTestDataList[0]?.run {
                        binding.lossText.text = "平均延迟：${({ delay.isNullOrEmpty() }).ifElse({ "--" }, { delay })}ms"
                        binding.metricText7.text = "丢包率：${({ lost.isNullOrEmpty() }).ifElse({ "--" }, { lost })}%"
                        binding.metricText3.text = "延迟波动：${({ fluctuation.isNullOrEmpty() }).ifElse({ "--" }, { fluctuation })}ms"
                        binding.metricText9.text = "最高延迟：${({ maxDelay.isNullOrEmpty() }).ifElse({ "--" }, { maxDelay })}ms"
                        binding.metricText10.text = "最低延迟：${({ minDelay.isNullOrEmpty() }).ifElse({ "--" }, { minDelay })}ms"
                    }
                    ViewUtils.setViewsVisibleOrGone(false, binding.metricText1, binding.metricText8, binding.metricText4, binding.networkText, binding.serverText)
                } else {

                    // On WiFi entry 0 is labelled "1" and entry 1 "2"; the summary in updateUi
                    // labels them as gateway and CDN domain.
                    speedTestDataList[0]?.run {
                        binding.lossText.text = "平均延迟1：${({ delay.isNullOrEmpty() }).ifElse({ "--" }, { delay })}ms"
                        binding.metricText7.text = "丢包率1：${({ lost.isNullOrEmpty() }).ifElse({ "--" }, { lost })}%"
                        binding.metricText3.text = "延迟波动1：${({ fluctuation.isNullOrEmpty() }).ifElse({ "--" }, { fluctuation })}ms"
                        binding.metricText9.text = "最高延迟1：${({ maxDelay.isNullOrEmpty() }).ifElse({ "--" }, { maxDelay })}ms"
                        binding.metricText10.text = "最低延迟1：${({ minDelay.isNullOrEmpty() }).ifElse({ "--" }, { minDelay })}ms"
                    }
                    ViewUtils.setViewsVisibleOrGone(true, binding.metricText1, binding.metricText8, binding.metricText4, binding.networkText, binding.serverText)
                    speedTestDataList[1]?.run {
                        binding.metricText1.text = "平均延迟2：${({ delay.isNullOrEmpty() }).ifElse({ "--" }, { delay })}ms"
                        binding.metricText8.text = "丢包率2：${({ lost.isNullOrEmpty() }).ifElse({ "--" }, { lost })}%"
                        binding.metricText4.text = "延迟波动2：${({ fluctuation.isNullOrEmpty() }).ifElse({ "--" }, { fluctuation })}ms"
                        binding.serverText.text = "最高延迟2：${({ maxDelay.isNullOrEmpty() }).ifElse({ "--" }, { maxDelay })}ms"
                        binding.networkText.text = "最低延迟2：${({ minDelay.isNullOrEmpty() }).ifElse({ "--" }, { minDelay })}ms"
                    }
                }
                // Stage two: the first progress line is marked done, the second animates, and the
                // node at accIp is measured (an empty string when there is no bean).
                binding.downloadLine.showCompleted()
                binding.uploadLine.startAnimation(3000L)
                SpeedTestUtils.getOrCreate()?.speedTestNode(speedTestBean?.accIp ?: "", 1000, 15) {
                    binding.uploadLine.showCompleted()
                    binding.jitterText.text = "平均延迟：${({ it.delay.isNullOrEmpty() }).ifElse({ "--" }, { it.delay })}ms"
                    binding.metricText6.text = "丢包率：${({ it.lost.isNullOrEmpty() }).ifElse({ "--" }, { it.lost })}%"
                    binding.metricText2.text = "延迟波动：${({ it.fluctuation.isNullOrEmpty() }).ifElse({ "--" }, { it.fluctuation })}ms"
                    binding.pingText.text = "最高延迟：${({ it.maxDelay.isNullOrEmpty() }).ifElse({ "--" }, { it.maxDelay })}ms"
                    binding.uploadSpeedText.text = "最低延迟：${({ it.minDelay.isNullOrEmpty() }).ifElse({ "--" }, { it.minDelay })}ms"
                    // Finishing here cancels the timeout through updateUi and builds resultText
                    // from the texts set just above.
                    updateUi(true)
                    isTesting = false
                    Logger.log("endTest ")
                }
            } else resetTestState()
        }
    }

    /**
     * Shared by the short-result path and the timeout: clears isTesting and shows the idle layout
     * with no retry button.
     */
    private fun resetTestState() {
        isTesting = false
        updateUi(pass = false, false)
    }

    /**
     * 更新界面
     * @param pass 是否通过
     */
    @SuppressLint("SetTextI18n")
    private fun updateUi(pass: Boolean, error: Boolean = false) {
        endTime()
        if (pass) {
            binding.resultLayout.visibility = View.VISIBLE
            binding.headerLayout.visibility = View.GONE
            binding.startButton.visibility = View.GONE
            binding.contentLayout.visibility = View.VISIBLE
            // networkType is the value from the last started run. The WiFi summary includes both
            // gateway and CDN columns, while the mobile one has a single column.
            if (networkType == 1) {
                binding.actionButton.text = "WiFi"
                resultText =
                        "${binding.downloadSpeedText.text} 网络状态:WIFI 测速游戏:${speedTestBean?.gameName} 测速节点:${speedTestBean?.accIp} 本地网络:${binding.lossText.text}、${binding.metricText3.text}、${binding.metricText7.text}（网关） ${binding.metricText1.text}、${binding.metricText4.text}、${binding.metricText8.text}（cdn域名）节点网络: ${binding.jitterText.text}、${binding.metricText2.text}、${binding.metricText6.text}"
            } else {

                // Only 2G to 5G become a label, e.g. NETWORK_4G gives "4G"; any other type also
                // shows "4G".
                val netType = NetworkUtils.getNetworkType()
                if (netType == NetworkUtils.NetworkType.NETWORK_2G || netType == NetworkUtils.NetworkType.NETWORK_3G
                        || netType == NetworkUtils.NetworkType.NETWORK_4G || netType == NetworkUtils.NetworkType.NETWORK_5G) {
                    binding.actionButton.text = netType.name.replace("NETWORK_", "")
                } else binding.actionButton.text = "4G"
                resultText = "${binding.downloadSpeedText.text} 网络状态:移动网络 测速游戏:${speedTestBean?.gameName} 测速节点:${speedTestBean?.accIp} 本地网络: ${binding.lossText.text}、${binding.metricText3.text}、${binding.metricText7.text}（cdn域名）节点网络: ${binding.jitterText.text}、${binding.metricText2.text}、${binding.metricText6.text}"
            }
        } else {
            binding.contentLayout.visibility = View.VISIBLE
            binding.headerLayout.visibility = View.VISIBLE
            binding.resultLayout.visibility = View.GONE
            binding.speedCircle.visibility = View.GONE
            // error is true only on the observer's disconnect path, which is what shows the start
            // button with the retry text.
            if (error) {
                binding.startButton.visibility = View.VISIBLE
                binding.startButton.setText(R.string.speed_text9)
            } else {
                binding.startButton.visibility = View.GONE
            }
            binding.metricText5.setText(R.string.loss_delay2)
            // Puts back the placeholder time and clears both progress lines so the next run starts
            // from empty.
            binding.downloadSpeedText.text = "测速时间：--/--/-- --:--"
            binding.downloadLine.reset()
            binding.uploadLine.reset()
        }
    }

    private fun endTime() {
        Logger.log("endTime")
        job?.cancel()
    }
    //测速超时
    private fun startTimeout() {
        Logger.log("startTime")
        // Cancelling the previous timer first keeps a restarted test from being reset by an older
        // run's deadline.
        job?.cancel()
        // GlobalScope is not tied to this activity, so only the cancel in endTime, also called
        // from onDestroy, stops it.
        job = GlobalScope.launch(Dispatchers.Default) {
            // 30 * 1000 = 30,000 ms, the longest a run may take before the page resets.
            kotlinx.coroutines.delay(30 * 1000)
            // resetTestState changes views, so it is switched onto the main thread.
            withContext(Dispatchers.Main) {
                resetTestState()
            }
        }
    }

    /**
     * 测速结果
     */
    private var resultText = ""


    private fun observeNetworkState(context: Activity) {
        // Observed on the main thread because the handler updates views directly.
        subscription = NetworkStateObserver.observe(context).
        subscribeOn(Schedulers.io()).
        observeOn(AndroidSchedulers.mainThread()).subscribe() {
            // A disconnect always stops SpeedTestUtils, but the error layout is shown only while a
            // run is in progress, so an idle page is left as it is.
            if (it.state == NetworkInfo.State.DISCONNECTED) {
                SpeedTestUtils.getOrCreate()?.stop()
                if (isTesting) {
                    isTesting = false
                    updateUi(false, error = true)
                }

            } else if (it.state == NetworkInfo.State.CONNECTED) {
            }
            // The status icon follows every network event: v25 on WiFi, v17 otherwise.
            if (NetworkUtils.isWifiConnected()) {
                binding.statusIcon.setImageResource(R.drawable.v25)
            } else {
                binding.statusIcon.setImageResource(R.drawable.v17)
            }
        }
    }

    /**
     * The timer and the test are stopped and the subscription disposed before super.onDestroy, so
     * no callback finds the activity already torn down.
     */
    override fun onDestroy() {
        endTime()
        SpeedTestUtils.getOrCreate()?.stop()
        disposeSubscription()
        super.onDestroy()
    }

    private fun disposeSubscription() {
        // Skips a null subscription and one already disposed, so calling this again does nothing.
        subscription?.run {
            if (!isDisposed) {
                dispose()
            }
        }
    }

}
