/*
 * Shows a centered popup where the user can watch rewarded video ads to earn acceleration time. It
 * displays the time already earned as a live countdown and draws a strip of reward milestones. The
 * companion show method builds the popup. onCreate binds the views, wires the buttons, starts the
 * local countdown, draws the milestones, can preload an ad, and finally subscribes to the app-wide
 * reward ad cooldown timer. onDismiss undoes the countdown and the subscription. Results leave the
 * popup only through two callbacks: one when an ad closes and one when acceleration starts.
 */
package mobi.welrano.accelerator.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import app.util.AdManager
import androidx.core.graphics.toColorInt
import app.util.AccelManager as AnalyticsTracker
import app.util.AppDialogs
import app.util.PageRouter
import app.util.RewardAdTimer
import app.util.ViewUtils
import app.util.ToastHelper
import app.util.UserManager
import app.util.expandTouchArea
import app.util.setDebouncedClickListener
import app.util.setVisibleOrHidden
import com.lxj.xpopup.core.CenterPopupView
import app.util.DensityUtils
import app.util.ResourceStrings
import common.TextParser
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.DialogRewardAdDurationDetailsBinding
import mobi.welrano.accelerator.databinding.ItemRewardAdDurationDetailsProgressBinding
import mobi.welrano.accelerator.model.BaseAppAdEventInfo
import mobi.welrano.accelerator.model.BaseAppEventInfo
import mobi.welrano.accelerator.model.BeanAppEventForClick
import mobi.welrano.accelerator.model.RewardAdStrategyBean
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import app.util.setVisibleOrGone
import com.lxj.xpopup.util.XPopupUtils as DisplayUtils

/**
 * The counts passed in describe the state when the popup opens. The rule list drives both the
 * milestone strip and the cap on how many rewards can still be requested. gotRewardCallback runs
 * after an ad closes and startAccNext when acceleration starts, and the popup is dismissed after
 * each.
 */
class RewardAdDurationDetailsPopup(
    private val gameId: Int,
    private val activity: Activity,
    private val rewardAdId: String,
    private val extraJson: String?,
    curReceivedRewardCount: Int,
    curReceivedRewardDurationMillis: Long,
    private val rewardStrategyRuleList: List<RewardAdStrategyBean.StrategyRule>,
    private val gotRewardCallback: () -> Unit,
    private val startAccNext: () -> Unit
) : CenterPopupView(activity) {
    /**
     * Starts from curReceivedRewardCount and is never reassigned in this class. Milestone colors
     * and the receive cap therefore reflect the count at opening for the whole life of this popup.
     */
    private var receivedRewardCount: Int = curReceivedRewardCount
    /**
     * Bound at the start of onCreate, before any click handler, countdown or timer listener can
     * reach the views. All of those assume it is set.
     */
    private lateinit var binding: DialogRewardAdDurationDetailsBinding
    /**
     * Overwritten on every countdown tick, so the accelerate button's greater-than-zero check sees
     * the remaining time rather than the starting value.
     */
    private var receivedRewardDurationMillis: Long = curReceivedRewardDurationMillis
    /**
     * Kept so cancelCountDown can stop it before a restart and on dismiss. It is null when no
     * countdown exists.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Target of the last rule in the list. It stays 0 when the list is empty or that target is
     * null. The receive button is enabled only while receivedRewardCount is below it, so with 0 it
     * stays disabled.
     */
    private var maxTargetNum = 0

    // Reflects the cooldown between reward ad requests on the receive button
    private val timerListenerLazy = lazy {
        object : RewardAdTimer.RewardAdTimerListener {
            override fun onTick(millisUntilFinished: Long) {
                setReceiveDurationBtnClickable(false)
                binding.receiveButton.setVisibleOrHidden(false)
                binding.countdownLayout.setVisibleOrGone(true)
                binding.countdownText.setVisibleOrGone(true)
                // Truncates to whole seconds, so 9,800 ms remaining shows 9s.
                val seconds = (millisUntilFinished / 1000).toInt()
                binding.countdownText.text = "${seconds}s"
            }

            override fun onFinish() {
                // The button comes back visible, but it is enabled only if the cap has not been
                // reached. For example, with maxTargetNum 3 and a count of 3 it stays disabled.
                setReceiveDurationBtnClickable(receivedRewardCount < maxTargetNum)
                binding.receiveButton.setVisibleOrHidden(true)
                binding.countdownLayout.setVisibleOrGone(false)
                binding.countdownText.setVisibleOrGone(false)
            }
        }
    }

    /**
     * Called last in onCreate, after binding exists, so a tick from an already running shared
     * timer can update views safely.
     */
    private fun registerTimerListener() {
        RewardAdTimer.instance.addListener(timerListenerLazy.value)
    }

    // Builds one progress item per rule; more than four rules go into the scrollable container
    @SuppressLint("SetTextI18n")
    private fun renderStrategyRules() {
        // Both containers are cleared first so a repeated call does not duplicate items.
        binding.smallStrategyContainer.removeAllViews()
        binding.largeStrategyContainer.removeAllViews()
        // Up to four rules share the fixed row by equal weight. Five or more get fixed-width items
        // inside the scroll container instead.
        val isSmallMode = rewardStrategyRuleList.size <= 4
        binding.smallStrategyContainer.setVisibleOrGone(isSmallMode)
        binding.largeStrategyScroll.setVisibleOrGone(!isSmallMode)
        rewardStrategyRuleList.forEachIndexed { index, rule ->
            val strategyProgressBinding = ItemRewardAdDurationDetailsProgressBinding.inflate(
                LayoutInflater.from(activity)
            )
            strategyProgressBinding.detailText.text = rule.award
            // With a single rule the connecting frames are hidden but keep their space, because
            // there is no neighbour to join.
            strategyProgressBinding.progressFrame.setVisibleOrHidden(rewardStrategyRuleList.size > 1)
            strategyProgressBinding.fillFrame.setVisibleOrHidden(rewardStrategyRuleList.size > 1)
            val bgColor: String
            // A missing target counts as 0, so such a rule is drawn as reached for any count of 0
            // or more. Below the target: outlined chip, unchecked icon, and the needed count.
            if (receivedRewardCount < (rule.target_num ?: 0)) {
                val detailTextBgColorForUncompleted = "#94E7EEFF".toColorInt()
                val iconColorForUncompleted = "#FFEAF0FF".toColorInt()
                val textColorForUncompleted = "#FFEAF0FF".toColorInt()
                val strokeColorForUncompleted = "#FFE9F0FF".toColorInt()
                ViewUtils.setLayeredBackground(
                    activity,
                    strategyProgressBinding.detailText,
                    radiusCorner = 25f,
                    colorStart = detailTextBgColorForUncompleted,
                    colorCenter = textColorForUncompleted,
                    colorEnd = iconColorForUncompleted,
                    strokeWidth = 1f,
                    strokeColor = strokeColorForUncompleted
                )
                strategyProgressBinding.detailText.setTextColor(Color.parseColor("#FFFE667E"))
                strategyProgressBinding.iconView.setImageResource(R.drawable.checkbox_uncheck)
                // Only the first item uses this color: the completed color once any reward has
                // been received, otherwise the pending color. Later items always use the pending
                // color for this frame (see the index > 0 branch).
                bgColor = if (receivedRewardCount > 0) {
                    "#FFFE667E"
                } else {
                    "#3D2969FF"
                }
                // Shows the rule's target count followed by a unit label.
                strategyProgressBinding.durationText.text = "${rule.target_num}个"
                strategyProgressBinding.durationText.setTextColor(Color.parseColor("#FF000000"))
                // Items after the first are rounded on the right only, so they meet the previous
                // item's left-rounded fill frame. The first item is rounded on all corners.
                if (index > 0) {
                    ViewUtils.setLayeredBackground(
                        activity,
                        strategyProgressBinding.progressFrame,
                        colorFill = "#3D2969FF".toColorInt(),
                        radiusTopLeft = 0f,
                        radiusTopRight = 4f,
                        radiusBottomLeft = 0f,
                        radiusBottomRight = 4f
                    )
                } else {
                    ViewUtils.setLayeredBackground(
                        activity,
                        strategyProgressBinding.progressFrame,
                        colorFill = bgColor.toColorInt(),
                        radiusCorner = 4f
                    )
                }
                // The partial-progress bar never appears on an unreached rule.
                strategyProgressBinding.barFrame.setVisibleOrGone(false)
                // Items that are not last extend a left-rounded, pending-colored fill toward the
                // next item.
                if (index < rewardStrategyRuleList.size - 1) {
                    ViewUtils.setLayeredBackground(
                        activity,
                        strategyProgressBinding.fillFrame,
                        colorFill = "#3D2969FF".toColorInt(),
                        radiusTopLeft = 4f,
                        radiusTopRight = 0f,
                        radiusBottomLeft = 4f,
                        radiusBottomRight = 0f
                    )
                } else {
                    val bgColor = if (receivedRewardCount > rule.target_num ?: 0) {
                        "#FFFE667E"
                    } else {
                        "#3D2969FF"
                    }
                    ViewUtils.setLayeredBackground(
                        activity,
                        strategyProgressBinding.fillFrame,
                        colorFill = bgColor.toColorInt(),
                        radiusCorner = 4f
                    )
                }
            } else {
                // Reached rule: the chip is filled with the completed color and gets a light
                // border. The icon is checked, and a received label replaces the count.
                val detailTextBgColorForUncompleted = "#FFFE667E".toColorInt()
                val detailTextBorderColor = "#99FFFFFF".toColorInt()
                ViewUtils.setLayeredBackground(
                    activity,
                    strategyProgressBinding.detailText,
                    colorFill = detailTextBgColorForUncompleted,
                    radiusCorner = 25f,
                    strokeWidth = 1f,
                    strokeColor = detailTextBorderColor
                )
                strategyProgressBinding.detailText.setTextColor(Color.parseColor("#FFFFFF"))
                strategyProgressBinding.iconView.setImageResource(R.drawable.checkbox_checked)
                bgColor = "#FFFE667E"
                strategyProgressBinding.durationText.text = "已领取"
                strategyProgressBinding.durationText.setTextColor(Color.parseColor("#66000000"))
                // progressFrame always uses the completed color here. As in the unreached branch,
                // only the corner rounding differs between the first item and later ones.
                if (index == 0) {
                    ViewUtils.setLayeredBackground(
                        activity,
                        strategyProgressBinding.progressFrame,
                        colorFill = bgColor.toColorInt(),
                        radiusCorner = 4f
                    )
                } else {
                    ViewUtils.setLayeredBackground(
                        activity,
                        strategyProgressBinding.progressFrame,
                        colorFill = bgColor.toColorInt(),
                        radiusTopLeft = 0f,
                        radiusTopRight = 4f,
                        radiusBottomLeft = 0f,
                        radiusBottomRight = 4f
                    )
                }
                strategyProgressBinding.barFrame.setVisibleOrGone(false)
                // The fill after a reached rule depends on the next rule. Example with targets 1,
                // 3, 5. At count 2, rule 1 is passed and rule 3 is not, so rule 1 shows its bar
                // frame and a fully rounded completed fill. At count 3, rule 1 takes the outer
                // else and gets a left-rounded completed fill. Rule 3 then has 3 < 5 but not 3 >
                // 3, so its fill is left-rounded and pending.
                if (index < rewardStrategyRuleList.size - 1) {
                    val nextRule = rewardStrategyRuleList[index + 1]
                    if (receivedRewardCount < (nextRule.target_num ?: 0)) {
                        // The bar frame appears only when the count lies strictly between this
                        // rule's target and the next rule's target.
                        if (receivedRewardCount > (rule.target_num ?: 0)) {
                            strategyProgressBinding.barFrame.setVisibleOrGone(true)
                            ViewUtils.setLayeredBackground(
                                activity,
                                strategyProgressBinding.fillFrame,
                                colorFill = bgColor.toColorInt(),
                                radiusCorner = 4f
                            )
                        } else {
                            ViewUtils.setLayeredBackground(
                                activity,
                                strategyProgressBinding.fillFrame,
                                colorFill = "#3D2969FF".toColorInt(),
                                radiusTopLeft = 4f,
                                radiusTopRight = 0f,
                                radiusBottomLeft = 4f,
                                radiusBottomRight = 0f
                            )
                        }
                    } else {
                        ViewUtils.setLayeredBackground(
                            activity,
                            strategyProgressBinding.fillFrame,
                            colorFill = bgColor.toColorInt(),
                            radiusTopLeft = 4f,
                            radiusTopRight = 0f,
                            radiusBottomLeft = 4f,
                            radiusBottomRight = 0f,
                        )
                    }
                } else {
                    // The last reached rule has nothing to connect to, so its fill is a fully
                    // rounded completed block.
                    ViewUtils.setLayeredBackground(
                        activity,
                        strategyProgressBinding.fillFrame,
                        colorFill = bgColor.toColorInt(),
                        radiusCorner = 4f
                    )
                }
            }
            // Items are added in list order, so the strip follows list index.
            if (isSmallMode) {
                binding.smallStrategyContainer.addView(
                    strategyProgressBinding.root,
                    LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                        weight = 1f
                    }
                )
            } else {
                // Each item gets a fixed width of 65.75 dp converted to pixels, so the container
                // can hold any number of items inside the scroll view.
                binding.largeStrategyContainer.addView(
                    strategyProgressBinding.root,
                    LinearLayout.LayoutParams(
                        DensityUtils.dp(65.75f),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                )
            }
        }
    }

    /**
     * XPopup inflates this layout into popupImplView, which onCreate then binds.
     */
    override fun getImplLayoutId(): Int {
        return R.layout.dialog_reward_ad_duration_details
    }

    /**
     * A maxWidth of 0 is treated as unset and replaced by the full screen width.
     */
    override fun getMaxWidth(): Int {
        return if (popupInfo.maxWidth == 0) {
            DisplayUtils.getScreenWidth(context)
        } else {
            popupInfo.maxWidth
        }
    }

    /**
     * Order matters here. binding must exist before any handler, countdown or listener runs.
     * maxTargetNum must be computed before the receive button state is set near the end.
     */
    override fun onCreate() {
        super.onCreate()
        // Reports an exposure event each time the popup is created.
        AnalyticsTracker.reportEvent(BeanAppEventForClick("MotivationVideoWindow_B"))
        binding = DialogRewardAdDurationDetailsBinding.bind(popupImplView)
        // Reads a config entry with an empty default. When it is null or empty, both texts are
        // cleared. Otherwise the title and desc fields are read out of it with TextParser.
        val market = AnalyticsTracker.getClientConfig("REWARD_PROGRESS_DIALOG_TIPS", "")
        if (market == null || market.isEmpty()) {
            binding.titleText.setText("")
            binding.descText.setText("")
        } else {
            binding.titleText.setText(
                TextParser.getField(market, "title", null)
            )
            binding.descText.text =
                TextParser.getField(market, "desc", null)
        }
        binding.closeButton.setDebouncedClickListener {
            dismiss()
        }
        binding.vipButton.setDebouncedClickListener {
            AnalyticsTracker.reportEvent(BeanAppEventForClick("MotivationVideoWindow_B_Vip"))
            PageRouter.openWebPage(
                "https://portal.example/payment?htHideNavbar=1",
                ResourceStrings.getString(R.string.my_vip)
            )
        }
        binding.receiveButton.setDebouncedClickListener {
            AnalyticsTracker.reportEvent(
                BeanAppEventForClick(
                    "MotivationVideoWindow_B_Click",
                    BaseAppEventInfo.ActionExtraInfo(gameId)
                )
            )
            // A missing member id, and later a missing extraJson, are passed on as empty strings.
            val memberId = UserManager.getMemberId() ?: ""
            AdManager.getInstance().loadRewardedVideo(
                gameId,
                activity,
                rewardAdId,
                memberId,
                extraJson ?: "",
                object : AdManager.RewardCallback {
                    // Closes the loading indicator that onLoadStart opened, then reports action 1
                    // with status 1.
                    override fun onReady() {
                        AppDialogs.dismissLoading()
                        AnalyticsTracker.reportAdEvent(
                            BaseAppAdEventInfo(
                                adv_request = BaseAppAdEventInfo.AdvRequest("taku", 1, rewardAdId, null),
                                action = 1
                            )
                        )
                    }

                    // On failure the loading indicator is closed and a toast is shown. The report
                    // carries status 0 and the error message.
                    override fun onError2(errorMessage: String?) {
                        AppDialogs.dismissLoading()
                        ToastHelper.showToast(ResourceStrings.getString(R.string.ad_not_ready))
                        AnalyticsTracker.reportAdEvent(
                            BaseAppAdEventInfo(
                                adv_request = BaseAppAdEventInfo.AdvRequest("taku", 0, rewardAdId, errorMessage),
                                action = 1
                            )
                        )
                    }

                    override fun onLoadStart() {
                        AppDialogs.showLoading("视频加载中")
                    }

                    // The caller is told first, then the popup is dismissed, which also detaches
                    // this popup's timer listener. Only then does the shared cooldown start. The
                    // interval defaults to 10, giving 10 × 1000 = 10,000 ms, and a null value
                    // gives 0 ms. Because the timer is shared, a popup opened during that time
                    // starts with its receive button disabled.
                    override fun onAdClose() {
                        gotRewardCallback.invoke()
                        dismiss()
                        val limitSeconds =
                            AnalyticsTracker.getClientConfig(
                                "REWARD_AD_REQUEST_INTERVAL_SECONDS",
                                "10"
                            )
                        RewardAdTimer.instance.startTimer(
                            (limitSeconds ?: "0").toLong() * 1000
                        )
                    }

                    // Also closes the loading indicator. It reports action 2, plus a separate
                    // viewing event tied to gameId.
                    override fun onAdShow() {
                        AppDialogs.dismissLoading()
                        AnalyticsTracker.reportAdEvent(
                            BaseAppAdEventInfo(
                                adv_request = BaseAppAdEventInfo.AdvRequest("taku", 1, rewardAdId, null),
                                action = 2
                            )
                        )
                        AnalyticsTracker.reportEvent(
                            BeanAppEventForClick(
                                "BrowsingVideosPeople",
                                BaseAppEventInfo.ActionExtraInfo(gameId)
                            )
                        )
                    }

                    // Reports action 4 for a click on the ad's bar. Video completion below reports
                    // action 3.
                    override fun onAdVideoBarClick() {
                        AnalyticsTracker.reportAdEvent(
                            BaseAppAdEventInfo(
                                adv_request = BaseAppAdEventInfo.AdvRequest("taku", 1, rewardAdId, null),
                                action = 4
                            )
                        )
                    }

                    override fun onRewardArrived(
                        isRewardValid: Boolean,
                        rewardType: Int,
                        extraInfo: Bundle?
                    ) {
                    }

                    override fun onVideoComplete() {
                        AnalyticsTracker.reportAdEvent(
                            BaseAppAdEventInfo(
                                adv_request = BaseAppAdEventInfo.AdvRequest("taku", 1, rewardAdId, null),
                                action = 3
                            )
                        )
                    }
                }
            )
        }
        // Does nothing when no earned time remains. Otherwise the caller's acceleration runs and
        // the popup closes.
        binding.accelerateButton.setDebouncedClickListener {
            if (receivedRewardDurationMillis > 0) {
                AnalyticsTracker.reportEvent(BeanAppEventForClick("MotivationVideoWindow_B_Accelerate"))
                startAccNext.invoke()
                dismiss()
            }
        }
        // Enlarges the tap area of the close and article buttons by 10.
        binding.closeButton.expandTouchArea(10)
        binding.articleButton.expandTouchArea(10)
        binding.articleButton.setDebouncedClickListener {
            PageRouter.openWebPage(
                "https://portal.example/articleDtl?env=shared&id=1036"
            )
        }
        // The countdown only updates receivedRewardDurationMillis and the views. It starts from
        // the duration passed in.
        startCountDown()
        if (rewardStrategyRuleList.isNotEmpty()) {
            maxTargetNum =
                rewardStrategyRuleList[rewardStrategyRuleList.size - 1].target_num ?: 0
        }
        renderStrategyRules()
        // Preloading runs only when the config equals 1, which is the default. A success is
        // reported as action 1 with status 1, and a failure as action 5 with status 0.
        if (AnalyticsTracker.getClientConfig("IS_PRELOAD_REWARD_ADV", "1") == "1") {
            val memberId = UserManager.getMemberId() ?: ""
            AdManager.getInstance().loadPreloadRewardedVideo(
                gameId,
                activity,
                rewardAdId,
                memberId,
                extraJson
            ) { isSuccess, errorMessage ->
                val eventType = if (isSuccess) 1 else 5
                val advRequest = BaseAppAdEventInfo.AdvRequest(
                    "taku",
                    if (isSuccess) 1 else 0,
                    rewardAdId,
                    errorMessage
                )
                val baseReportData = BaseAppAdEventInfo(
                    adv_request = advRequest,
                    action = eventType
                )
                AnalyticsTracker.reportAdEvent(baseReportData)
            }
        }
        // Enabled only below the cap and while no shared cooldown is running. If a cooldown is
        // already running, the button stays visible but disabled, and the seconds label appears
        // only after the listener registered next receives a tick.
        setReceiveDurationBtnClickable(
            receivedRewardCount < maxTargetNum && !RewardAdTimer.instance.isRunning()
        )
        binding.receiveButton.setVisibleOrHidden(true)
        binding.countdownLayout.setVisibleOrGone(false)
        binding.countdownText.setVisibleOrGone(false)
        registerTimerListener()
    }

    /**
     * Cancels any earlier timer first so two countdowns never write to the views. It then counts
     * down from receivedRewardDurationMillis in one-second steps.
     */
    private fun startCountDown() {
        cancelCountDown()
        countDownTimer = object : CountDownTimer(receivedRewardDurationMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                receivedRewardDurationMillis = millisUntilFinished
                // Whole hours and leftover whole minutes. For example, 5,400,000 ms gives hour 1
                // and minute (5,400,000 − 3,600,000) / 60,000 = 30, shown as 1 hour then 30
                // minutes. The hour part is omitted when it is 0.
                val hour =
                    (millisUntilFinished / 1000.0 / 60.0 / 60.0).toInt()
                val minute =
                    (((millisUntilFinished - (hour * 1000 * 60 * 60))) / 1000.0 / 60.0).toInt()
                val sb = StringBuilder()
                if (hour > 0) {
                    sb.append(hour)
                    sb.append("小时")
                }
                sb.append(minute)
                sb.append("分钟")
                binding.timerText.text = sb.toString()
                // Under one minute both parts are 0, so acceleration is disabled even though
                // seconds remain. For example, 59,999 ms shows 0 minutes with a disabled button.
                if (hour == 0 && minute == 0) {
                    binding.accelerateButton.setImageResource(R.drawable.reward_ad_duration_details_btn_accelerate_disabled)
                    binding.accelerateButton.isClickable = false
                    binding.accelerateButton.isEnabled = false
                } else {
                    binding.accelerateButton.setImageResource(R.drawable.reward_ad_duration_details_btn_accelerate_enabled)
                    binding.accelerateButton.isClickable = true
                    binding.accelerateButton.isEnabled = true
                }
            }

            // At the end the text is forced to zero minutes and the button is disabled, matching
            // the under-one-minute case.
            override fun onFinish() {
                binding.timerText.text = "0分钟"
                binding.accelerateButton.setImageResource(R.drawable.reward_ad_duration_details_btn_accelerate_disabled)
                binding.accelerateButton.isClickable = false
                binding.accelerateButton.isEnabled = false
            }
        }.also { it.start() }
    }

    /**
     * Stops the countdown and detaches from the shared cooldown timer before the base dismissal,
     * so no later callback writes to a closed popup's views. timerListenerLazy.value returns the
     * same instance that was registered.
     */
    override fun onDismiss() {
        cancelCountDown()
        val listener = timerListenerLazy.value
        RewardAdTimer.instance.removeListener(listener)
        super.onDismiss()
    }

    private fun cancelCountDown() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * Keeps clickable, enabled and the image in step, so a disabled button both ignores taps and
     * shows the disabled image.
     */
    private fun setReceiveDurationBtnClickable(isClickable: Boolean) {
        binding.receiveButton.apply {
            this.isClickable = isClickable
            this.isEnabled = isClickable
            setImageResource(
                if (isClickable) {
                    R.drawable.reward_ad_duration_details_btn_receive
                } else {
                    R.drawable.reward_ad_duration_details_btn_disabled
                }
            )
        }
    }

    companion object {
        /**
         * Entry point. It builds the popup with the caller's arguments and shows it through
         * CommonDialog. The popup can also be closed with the back button or a tap outside it.
         */
        fun show(
            gameId: Int,
            activity: Activity,
            rewardAdId: String,
            extraJson: String?,
            curReceivedRewardCount: Int,
            curReceivedRewardDurationMillis: Long,
            rewardStrategyRuleList: List<RewardAdStrategyBean.StrategyRule>,
            gotRewardCallback: () -> Unit,
            startAccNext: () -> Unit
        ) {
            CommonDialog.showPopup(
                RewardAdDurationDetailsPopup(
                    gameId = gameId,
                    activity = activity,
                    rewardAdId = rewardAdId,
                    extraJson = extraJson,
                    curReceivedRewardCount = curReceivedRewardCount,
                    curReceivedRewardDurationMillis = curReceivedRewardDurationMillis,
                    rewardStrategyRuleList = rewardStrategyRuleList,
                    gotRewardCallback = gotRewardCallback,
                    startAccNext = startAccNext
                ),
                dismissOnBackPressed = true,
                dismissOnTouchOutside = true
            )
        }
    }
}
