/*
 * Shows a centered prompt that offers a rewarded video ad and reports analytics events at each
 * step. show() builds the popup and opens it through CommonDialog, and onCreate() reports the
 * window event, wires the two buttons and may preload the ad. Tapping the watch button hands the
 * ad to AdManager with a RewardAdListener. That listener drives the loading indicator, dismisses
 * the popup once the ad is ready and sends ad events tagged with numeric action codes. On close it
 * runs gotRewardCallback and starts RewardAdTimer. gameId and codeId travel with every event and
 * ad call.
 */
package mobi.welrano.accelerator.widget

import app.util.AdManager
import android.content.Context
import android.os.Bundle
import android.view.View
import com.lxj.xpopup.core.CenterPopupView
import app.storage2.logD
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.BaseAppAdEventInfo
import mobi.welrano.accelerator.model.BaseAppEventInfo
import mobi.welrano.accelerator.model.BeanAppEventForClick
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import app.util.ResourceStrings as ResUtils
import device.util.ScreenHelper as ScreenUtils
import app.util.RewardAdTimer
import app.util.AccelManager as AppDataManager
import app.util.AccelManager
import app.util.LoadingHelper as LoadingManager
import app.util.ToastHelper
import app.util.UserManager
import app.util.setDebouncedClickListener as onSingleClick

/**
 * gotRewardCallback is invoked only by RewardAdListener.onAdClose. extraJson may be null here, and
 * the two AdManager calls below treat null differently.
 */
class RewardedVideoPopup(
    val gameId: Int,
    context: Context,
    val codeId: String,
    val extraJson: String?,
    private val gotRewardCallback: () -> Unit
) : CenterPopupView(context) {

    override fun getImplLayoutId(): Int = R.layout.dialog_rewarded_video

    override fun getMaxWidth(): Int {
        var maxWidth = popupInfo.maxWidth
        // When popupInfo.maxWidth is 0, the full screen width is used instead.
        if (maxWidth == 0) {
            maxWidth = ScreenUtils.getScreenWidth(context)
        }
        return maxWidth
    }

    override fun onCreate() {
        super.onCreate()

        // Sent on every creation, before any ad work, so one event goes out per popup opening even
        // if no ad is ever requested.
        AppDataManager.reportEvent(
            BeanAppEventForClick("MotivationVideoWindow_A")
        )

        findViewById<View>(R.id.btn_have_watched)!!.onSingleClick {
            onRewardClick(
                it
            )
        }
        findViewById<View>(R.id.btn_close)!!.onSingleClick { onCloseClick(it) }

        // Preloading runs only when the config value is exactly "1". The default "1" turns it on
        // unless the config says otherwise, and a null result skips it.
        if (AppDataManager.getClientConfig("IS_PRELOAD_REWARD_ADV", "1") == "1") {
            val activity = App.getInstance().globalBean.mCurrentActivity
            if (activity != null) {
                // extraJson is passed through as-is here, possibly null, while showRewardedVideo
                // below gets "" for null. The result lambda only reports the outcome and does not
                // change the popup.
                AdManager.getInstance().loadPreloadRewardedVideo(
                    gameId, activity,
                    codeId,
                    UserManager.getMemberId() ?: "", extraJson
                ) { isOk, error ->
                    reportAdRequest(isOk, error)
                }
            }
        }
    }

    private fun onRewardClick(view: View) {
        AppDataManager.reportEvent(
            BeanAppEventForClick(
                "MotivationVideoWindow_A_Click",
                BaseAppEventInfo.ActionExtraInfo(gameId)
            )
        )

        // With no current activity, the click event is still reported, but no ad is shown and the
        // popup stays open without feedback.
        val activity = App.getInstance().globalBean.mCurrentActivity
        if (activity != null) {
            // Each click builds a fresh RewardAdListener bound to this popup, so every later
            // callback for this show goes to that listener. A null member id becomes an empty
            // string.
            AdManager.getInstance().showRewardedVideo(
                gameId, activity,
                codeId,
                UserManager.getMemberId() ?: "", extraJson ?: "", RewardAdListener(this)
            )
        }
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    private fun reportAdRequest(isOk: Boolean, error: String?) {
        // Success gives action 1 with is_success 1. Failure gives action 5 with is_success 0 and
        // the error text as error_code.
        val adAction = if (isOk) 1 else 5
        val success = if (isOk) 1 else 0
        val beanAppAdEventInfo = BaseAppAdEventInfo(
            adv_request = BaseAppAdEventInfo.AdvRequest(
                channel_name = "taku",
                is_success = success,
                adv_id = codeId,
                error_code = error
            ), action = adAction
        )
        AccelManager.reportAdEvent(beanAppAdEventInfo)
    }

    companion object {

        /**
         * extraJson is non-null here, even though the constructor accepts null.
         */
        fun show(
            gameId: Int,
            context: Context,
            codeId: String,
            extraJson: String,
            gotRewardCallback: () -> Unit
        ) {
            val rewardedVideoPopup =
                RewardedVideoPopup(gameId, context, codeId, extraJson, gotRewardCallback)
            // Back press and outside touch are disabled, so the popup closes only through the
            // close button or the listener's dismiss() calls.
            CommonDialog.showPopup(
                rewardedVideoPopup,
                dismissOnBackPressed = false,
                dismissOnTouchOutside = false
            )
        }
    }

    /**
     * Receives AdManager callbacks for one showRewardedVideo call. It holds the popup, so it can
     * still reach codeId and gotRewardCallback after onReady() has dismissed it. Its events use
     * action 1 for ready or error, 2 for shown, 3 for video complete and 4 for a click, and
     * is_success is 0 only on error.
     */
    class RewardAdListener(private val rewardedVideoPopup: RewardedVideoPopup) :
        AdManager.RewardCallback {
        override fun onLoadStart() {
            ("ADUtilLog-->onLoadingVideo").logD()
            // Hidden again in onReady, onError2 or onAdClose.
            LoadingManager.showLoading("视频加载中")
        }

        override fun onReady() {
            "ADUtilLog-->onLoadedVideo".logD()
            LoadingManager.hideLoading()
            // The prompt is dismissed once the ad is ready, before the ad shows. onAdClose calls
            // dismiss() a second time.
            rewardedVideoPopup.dismiss()
            reportAdRequest(1, 1, null)
        }

        /**
         * The popup is left open here, so the watch button can be tapped again, which creates a
         * new listener.
         */
        override fun onError2(errorMsg: String?) {
            ("ADUtilLog-->onVideoError $errorMsg").logD()
            ToastHelper.show(ResUtils.getString(R.string.failed_get_ad))
            LoadingManager.hideLoading()
            reportAdRequest(0, 1, errorMsg)
        }

        override fun onAdShow() {
            "ADUtilLog-->onAdShow".logD()
            // Each show sends two reports: the ad event with action 2 and a click-style event
            // carrying gameId.
            reportAdRequest(1, 2, null)

            AppDataManager.reportEvent(
                BeanAppEventForClick(
                    "BrowsingVideosPeople",
                    BaseAppEventInfo.ActionExtraInfo(rewardedVideoPopup.gameId)
                )
            )
        }

        override fun onAdVideoBarClick() {
            "ADUtilLog-->onAdVideoBarClick".logD()
            // Built inline rather than through reportAdRequest, with the same fields: success 1,
            // no error and action 4.
            val beanAppAdEventInfo = BaseAppAdEventInfo(
                adv_request = BaseAppAdEventInfo.AdvRequest(
                    channel_name = "taku",
                    is_success = 1,
                    adv_id = rewardedVideoPopup.codeId,
                    error_code = null
                ), action = 4
            )
            AccelManager.reportAdEvent(beanAppAdEventInfo)
        }

        override fun onAdClose() {
            "ADUtilLog-->onAdClose".logD()
            LoadingManager.hideLoading()
            // Runs on close whatever onRewardArrived received, since that method only logs. It
            // runs before the second dismiss() and before the timer starts.
            rewardedVideoPopup.gotRewardCallback.invoke()
            rewardedVideoPopup.dismiss()
            // The config holds seconds, converted here to milliseconds. The default "10" gives 10
            // * 1000 = 10000 ms, a null config value gives 0, and a non-numeric value makes
            // toLong() throw NumberFormatException.
            RewardAdTimer.instance.startTimer(
                (AppDataManager.getClientConfig(
                    "REWARD_AD_REQUEST_INTERVAL_SECONDS",
                    "10"
                ) ?: "0").toLong() * 1000
            )
        }

        override fun onVideoComplete() {
            "ADUtilLog-->onVideoComplete".logD()
            reportAdRequest(1, 3, null)
        }

        override fun onRewardArrived(
            isRewardValid: Boolean,
            rewardType: Int,
            extraInfo: Bundle?
        ) {
            ("ADUtilLog-->onRewardArrived $isRewardValid $rewardType $extraInfo").logD()
        }

        /**
         * Shared by the listener callbacks. channel_name is fixed and adv_id is always the popup's
         * codeId.
         */
        private fun reportAdRequest(success: Int, adAction: Int, error: String?) {
            val beanAppAdEventInfo = BaseAppAdEventInfo(
                adv_request = BaseAppAdEventInfo.AdvRequest(
                    channel_name = "taku",
                    is_success = success,
                    adv_id = rewardedVideoPopup.codeId,
                    error_code = error
                ), action = adAction
            )
            AccelManager.reportAdEvent(beanAppAdEventInfo)
        }
    }
}
