/*
 * Runs a splash screen that loads and shows a third-party splash ad, then leaves by finishing or
 * by starting the main screen. initData reads the launch extras and asks the view model to load
 * the ad. The observers set up in bindObservers react to load, display, click, countdown, error
 * and finish events. Type 5 ads use a resume-based jump controlled by canJumpImmediately. Other
 * types use the shared click flag and pausedOnAd, so a clicked ad is left for onResume to handle
 * instead of skip or timeout.
 */
package com.renvatec.ad.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.util.AdManager
import com.gyf.immersionbar.ImmersionBar
import com.renvatec.ad.vm.AdThirdPartViewModel
import com.renvatec.adlib.R
import com.renvatec.adlib.databinding.ActivityAdThirdPartBinding
import java.util.Calendar

@SuppressLint("CustomSplashScreen")
class AdThirdPartActivity : AdBaseActivity<ActivityAdThirdPartBinding, AdThirdPartViewModel>() {
    companion object {
        // Shared across instances: set once an ad has been clicked, cleared when an instance starts
        private var adShown = false
    }

    private lateinit var codeId: String
    private var adType: Int = 0
    private var screenType: Int = 0
    /**
     * Set by onPause for types other than 5; together with a click, it makes tryFinish do nothing.
     */
    private var pausedOnAd = false
    /**
     * Comes from the IsMainActivityExist extra; when true, tryFinish finishes without starting the
     * main screen again.
     */
    private var mainActivityExists = false
    private var startTimeMillis = 0L
    /**
     * Used only for type 5: onPause clears it, and onResume sets it after checking it.
     */
    private var canJumpImmediately = false

    /**
     * Clicks on type 5 ads never set the shared flag, so onResume's click branch never runs for
     * them.
     */
    private fun setAdShown() {
        if (adType != 5) {
            adShown = true
        }
    }

    private fun showAd(){
        viewBinding.skipContainer.visibility = View.VISIBLE
        startTimeMillis = System.currentTimeMillis()
    }


    /**
     * The code and message are not shown; dismiss posts false to finishLiveData, so the observer
     * ends up in tryFinish(false).
     */
    private fun onAdError(code:Int,message:String) {
        viewBinding.appLogoContainer.visibility = View.GONE
        viewBinding.skipContainer.visibility = View.GONE
        viewModel.dismiss()
    }

    // After a click on a non-type-5 ad the activity went to the background; onResume handles the jump
    private fun tryFinish(vipCenter: Boolean) {
        // For example, adType 3 that was clicked and then paused fails all three checks, so
        // nothing happens here and onResume does the jump.
        if (adType == 5 || !adShown || !pausedOnAd) {
            if (mainActivityExists) {
                finish()
            } else {
                jumpToMain(vipCenter)
            }
        }
    }

    /**
     * Skip and timeout share one path and never ask for the VIP center.
     */
    private fun onAdSkip() {
        tryFinish(false)
    }

    private fun onAdTimeOut() {
        tryFinish(false)
    }

    /**
     * The first call only arms the flag; a later call while it is still set jumps.
     */
    private fun jumpWhenCanClick() {
        if (canJumpImmediately) {
            jumpToMain(false)
        } else {
            canJumpImmediately = true
        }
    }

    private fun jumpToMain(vipCenter: Boolean) {
        // Starts whichever activity handles this action string, then closes the splash.
        val intent = Intent("com.dolphin.main")
        startActivity(intent)
        finish()
    }

    @SuppressLint("SetTextI18n")
    private fun showRemainSecond(remainSecond: Int) {
        viewBinding.remainTimeText.text = "$remainSecond"
    }

    override fun bindObservers() {
        super.bindObservers()
        // The error and finish LiveData start as null, so these checks ignore the initial value
        // delivered on subscribe.
        viewModel.errorLiveData.observe(this) {
            if (it != null) {
                onAdError(it.errorCode, it.errorMessage)
            }
        }
        viewModel.finishLiveData.observe(this) {
            if (it != null) {
                tryFinish(it)
            }
        }
        viewModel.remainSecondLiveData.observe(this){
            showRemainSecond(it)
        }
        // The initial none state falls into the empty branch.
        viewModel.stateLiveData.observe(this){
            when(it){
                AdThirdPartViewModel.AdState.adClick ->{
                    setAdShown()
                }
                AdThirdPartViewModel.AdState.adTimeOut->{
                    onAdTimeOut()
                }
                AdThirdPartViewModel.AdState.adSkip->{
                    onAdSkip()
                }
                AdThirdPartViewModel.AdState.adDisplay->{
                    showAd()
                }
                else-> {}
            }
        }
        // Loading and showing are two steps: a loaded ad arrives here and only then is rendered
        // into the container.
        viewModel.splashAdLiveData.observe(this){
            if (it != null) {
                viewModel.showSplashAd(it,
                    this,
                    viewBinding.frameAdContainer,
                    viewBinding.skipContainer)
            }
        }
    }

    override fun initStatusBar() {
        super.initStatusBar()
        // ImmersionBar pads the skip container below the status bar, which is needed because
        // onCreate lets content draw under it.
        ImmersionBar.with(this).statusBarDarkFont(false).titleBar(R.id.ly_skip_container).init()
    }

    // The back key is swallowed while the splash is showing
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        }
        return super.dispatchKeyEvent(event)
    }

    override val viewBinding: ActivityAdThirdPartBinding by lazy {
        ActivityAdThirdPartBinding.inflate(layoutInflater)
    }

    /**
     * The provider scopes the view model to this activity, so it survives a configuration change.
     */
    override val viewModel: AdThirdPartViewModel by lazy {
        ViewModelProvider(this)[AdThirdPartViewModel::class.java]
    }

    override fun initData() {
        super.initData()
        // The flag is shared by all instances, so it is cleared here to ignore clicks from an
        // earlier instance.
        adShown = false
        codeId = intent.getStringExtra("CodeId").toString()
        // A missing AdType defaults to 0, which leads to the early dismiss below; a missing
        // ScreenType defaults to 2.
        adType = intent.getIntExtra("AdType", 0)
        screenType = intent.getIntExtra("ScreenType", 2)
        mainActivityExists =
            intent.getBooleanExtra("IsMainActivityExist", false)
        val channel = intent.getStringExtra("Channel").toString()
        AdManager.getInstance().initChannel(this, channel)
        val appName = intent.getStringExtra("AppName").toString()
        // If the string resource does not match these arguments, the exception is swallowed and
        // the layout's own text stays.
        try {
            viewBinding.copyrightText.text = String.format(
                getString(R.string.text_flashing_screen_junyun),
                Calendar.getInstance().get(Calendar.YEAR),
                if (intent.getBooleanExtra("IsFastVersion",
                        false)
                ) "Brightwave" else "Northwind"
            )
        } catch (ignored: Exception) {

        }
        // Without an ad configuration, dismiss leads through finishLiveData to tryFinish(false),
        // so no load is attempted.
        if (TextUtils.isEmpty(codeId) || adType == 0) {
            viewModel.dismiss()
            return
        }
        // Screen types 1 and 2 both hide the logo area; any other value leaves it visible.
        when (screenType) {
            1 -> {
                viewBinding.appLogoContainer.visibility = View.GONE
            }

            2 -> {
                viewBinding.appLogoContainer.visibility = View.GONE
            }

            else -> {}
        }
        // The result comes back through the view model's callback as LiveData updates, not as a
        // return value.
        viewModel.startSplashAd(adType,this,viewBinding.frameAdContainer,viewBinding.skipContainer,codeId,appName,screenType)
    }

    override fun onDestroy() {
        // The ad manager is released before the activity's own teardown.
        AdManager.getInstance().release()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        if (adType == 5) {
            canJumpImmediately = false
        } else {
            pausedOnAd = true
        }
    }

    /**
     * The click flag is cleared when this instance starts, so only its own ad click makes this jump.
     */
    override fun onResume() {
        super.onResume()
        // For other types, a click typically opens another screen; this activity pauses, and on
        // return the set click flag jumps to main.
        if (adType == 5) {
            if (canJumpImmediately) {
                jumpWhenCanClick()
            }
            canJumpImmediately = true
        } else if (adShown) {
            jumpToMain(false)
        }
    }
}
