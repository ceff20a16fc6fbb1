/*
 * Drives the game acceleration screen: it starts, restores or stops a session through the
 * QyAccelerator singleton and mirrors each status, progress, speed-test and timer callback into
 * the views. initData reads the intent and either restores a session that already succeeded or
 * posts a new start, and observePageState wires the LiveData observers and binds the accelerator
 * listeners. The listeners are kept in companion fields, so a newer instance unbinds the previous
 * set before binding its own, and onDestroy unbinds only a set this instance still owns. Several
 * view tags carry shared state: circleView, appList and processList hold the lock flag that click
 * handlers check, and marqueeText holds the current hint. EventBus handlers react to package
 * changes, reward strategies, uninstalls and registrations.
 */
package mobi.welrano.accelerator.v

import app.storage2.Logger

import app.event.PackageChangeEvent
import app.event.RegisterEvent
import app.event.RewardAdStrategyEvent
import app.event.UnInstallGameItemEvent

import app.util.AccelManager
import app.util.AppDialogs
import app.util.AppHelper
import app.util.PageRouter
import app.util.ToastHelper
import app.util.ViewUtils
import app.util.UserManager
import app.util.TranslateBall
import app.util.setDebouncedClickListener
import app.util.loadImage
import app.util.ellipsize
import app.util.expandTouchArea

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Rect
import android.os.CountDownTimer
import android.view.Gravity
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lzf.easyfloat.permission.PermissionUtils
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.AccPreFrontFailureBean
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.OnQyAccelerateSimpleListener
import com.renvatec.qyvpn.utils.QyAccSpeedTest
import com.robinhood.ticker.TickerUtils

import app.util.ColorHelper
import app.util.ResourceStrings
import app.util.UiThread

import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.adapter.AccAdditionalListAdapter
import mobi.welrano.accelerator.adapter.AccAssistantGridAdapter
import mobi.welrano.accelerator.adapter.InterestsAdapter
import mobi.welrano.accelerator.databinding.ActivityAccelerateBinding
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager
import mobi.dalbemex.dolphinspace.ui.DolphinCertificateDialogs
import mobi.welrano.accelerator.model.AccelerateAdditionalBean
import mobi.welrano.accelerator.model.AccelerateHintContentBean
import mobi.welrano.accelerator.model.BeanAppEventForClick
import mobi.welrano.accelerator.vm.AccelerateViewModel
import mobi.welrano.accelerator.widget.AccelerateCircleView
import mobi.welrano.accelerator.widget.GridSpacingItemDecoration

import app.util.setVisibleOrGone as visible

import app.storage.KeyValueStore

import app.accel.AccelerationChecks

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AccelerateActivity : BaseActivity<ActivityAccelerateBinding, AccelerateViewModel>() {
    companion object {
        //最近一次进入当前页面的时间戳
        var lastEnterTimestamp = 0L

        /**
         * 加速相关监听，静态保存，重新绑定前先解绑旧的监听
         * [accelerateListener] 核心API加速监听回调
         * [speedPingCallback]  测速结果回调
         * [timingCallback]     加速计时回调
         */
        var accelerateListener: OnQyAccelerateListener? = null
        /**
         * All three callbacks live in the companion so a later instance can find and unbind the
         * set an earlier instance registered with the singleton before binding its own.
         */
        var speedPingCallback: QyAccelerator.OnQyAccSpeedPingTaskCallBack? = null
        var timingCallback: QyAccelerator.OnQyAccTimingTaskCallBack? = null
    }

    /**
     * Lazy, so the first access to binding inflates the layout and later accesses reuse it.
     */
    override val binding by lazy { ActivityAccelerateBinding.inflate(layoutInflater) }
    override val viewModel by lazy { ViewModelProvider(this)[AccelerateViewModel::class.java] }
    private val additionalAdapter = AccAdditionalListAdapter()
    private val assistantAdapter = AccAssistantGridAdapter()
    /**
     * Drives the reward countdown in tipText; cancelled and cleared on each new strategy event and
     * in onDestroy, so at most one timer runs.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * The listener this instance created. onDestroy compares it by identity with the companion
     * field to tell whether a newer page has replaced it.
     */
    private var ownAccelerateListener: OnQyAccelerateListener? = null

    /**
     * Returns the page to its idle look: the circle and top info are shown, the summary is hidden,
     * every control is fully opaque and the lock tags are cleared. Used after a stop that does not
     * close the page and after a reward load interrupts acceleration.
     */
    private fun resetAccelerateViews() {
        binding.circleContainer.visible(true)
        binding.topInfoLayout.visible(true)
        binding.summaryLayout.visible(false)
        binding.titleBar.zoneText.alpha = 1.0f
        binding.listContainer.alpha = 1.0f
        binding.appList.alpha = 1.0f
        binding.resultContainer.alpha = 1.0f
        binding.processList.alpha = 1.0f
        binding.stopButton.alpha = 1.0f
        binding.boostButton.alpha = 1.0f
        binding.cleanButton.alpha = 1.0f
        //状态标识
        binding.circleView.tag = false
        binding.appList.tag = false
        binding.processList.tag = false
        //隐藏提示栏
        binding.tipLayout.visible(false)
    }

    /**
     * 锁定加速界面，包括加速区域、增值服务、快捷工具等
     */
    private fun setLocked(isLocked: Boolean) {
        // Dims the controls to 40% while locked as a visual cue; the tags below are what actually
        // block input.
        val alpha = if (isLocked) 0.4f else 1.0f
        binding.titleBar.zoneText.alpha = alpha
        binding.listContainer.alpha = alpha
        binding.appList.alpha = alpha
        binding.resultContainer.alpha = alpha
        binding.processList.alpha = alpha
        binding.stopButton.alpha = alpha
        binding.boostButton.alpha = alpha
        binding.cleanButton.alpha = alpha
        //状态标识
        binding.circleView.tag = isLocked
        binding.appList.tag = isLocked
        binding.processList.tag = isLocked
        //隐藏提示栏
        binding.tipLayout.visible(false)
    }

    /**
     * Shows the succeeded state. isRestoreSuccess is true when an earlier session is only being
     * redisplayed, which skips the success toast and the post-resume redirect.
     */
    private fun onAccelerateSuccess(isRestoreSuccess: Boolean) {
        if (!isRestoreSuccess) {
            ToastHelper.showSuccess(ResourceStrings.getString(R.string.hint_acc_success), this)
        }
        setLocked(false)
        binding.circleContainer.visible(true)
        binding.topInfoLayout.visible(false)
        binding.summaryLayout.visible(true)
        // Placeholder until the timing callback starts replacing the text with the formatted
        // elapsed time.
        binding.boostButton.text = "停止\n00:00:00"
        binding.circleView.applyStatus(AccelerateCircleView.Status.ACC_SUCCESS)
        //启动测速任务
        QyAccelerator.getInstance().startAccNodePingTask(QyAccSpeedTest.SpeedPingType.UdpNeedAddNodeDelay, null, null, emptyList())
        // Redirect handling runs only for a fresh success, so it is not repeated when the page is
        // reopened to show a running session.
        if (!isRestoreSuccess) {
            viewModel.handleRedirectOnResume(this)
        }
        val curGameData = QyAccelerator.getInstance()
        // Reads the game and zone ids from the accelerator's succeeded session, not from the
        // page's gameData.
        viewModel.loadTranslateBallConfig(
            curGameData.curAccOkGameId,
            curGameData.getCurAccOkZoneId()
        )
        //分包游戏获取激励策略
        if (3 == viewModel.gameData.value?.trial_game_type) {
            val gameId = viewModel.gameData.value?.game_id
            val zoneId = viewModel.gameData.value?.selectZoneInfo?.zone_id
            AccelManager.fetchRewardAdStrategy(gameId, zoneId) { }
        }
    }

    /**
     * Layout tops are known only after layout, so each view records its top in its tag from a
     * posted runnable. Both runnables call the adjuster, and the adjuster skips the resize until
     * both tags hold positive values.
     */
    private fun postAreaAdjust() {
        //记录布局位置后调整加速动画区域
        binding.contentScroll.post {
            binding.contentScroll.tag = binding.contentScroll.top
            execAnimAreaDynamicAdjustCore()
        }
        binding.footerLayout.post {
            binding.footerLayout.tag = binding.footerLayout.top
            execAnimAreaDynamicAdjustCore()
        }
    }

    /**
     * Sizes accelerateLayout as a square that fills the gap between the scroll view's top and the
     * footer's top. Example: top 200 px, footer 1000 px, bottom bar visible and 80 dp = 240 px,
     * gives height 1000 - 200 - 240 = 560 px, so width and height are set to 560 + 240 = 800 px.
     */
    private fun execAnimAreaDynamicAdjustCore() {
        // -1 means not yet measured; any value that is not positive prevents the resize.
        var topVal = -1
        if (binding.contentScroll.tag != null && binding.contentScroll.tag is Int) {
            topVal = binding.contentScroll.tag as Int
        }
        var bottomVal = -1
        if (binding.footerLayout.tag != null && binding.footerLayout.tag is Int) {
            bottomVal = binding.footerLayout.tag as Int
        }
        Logger.debug("execAnimAreaDynamicAdjustCore===>${binding.bottomBar.visibility == View.VISIBLE}===>topVal:${topVal}===>bottomVal:$bottomVal")
        // The first posted run usually has only one tag set and leaves the size unchanged.
        if (topVal > 0 && bottomVal > 0) {
            // When the bottom hint bar is visible, its 80 dp is removed from the available height.
            val height = (bottomVal - topVal).toFloat() - (if (binding.bottomBar.visibility == View.VISIBLE) ViewUtils.dpToPx(this, 80f) else 0)
            ViewUtils.setViewSize(this, binding.accelerateLayout, height + ViewUtils.dpToPx(this, 80f), height + ViewUtils.dpToPx(this, 80f), false)
        }
    }

    /**
     * 主页游戏数据初始化，用于新的加速流程，或者已在加速状态需恢复加速状态使用
     * @param intent 参数载体，当参数为null时使用本页面携带的intent，否则使用传参的intent
     */
    private fun initMainGameData(intent: Intent? = null) {
        // onNewIntent passes its intent; initData passes nothing and falls back to the activity's
        // intent.
        val curIntent = intent ?: this.intent
        // Nothing happens when the view model rejects the intent; the debug log below still runs.
        if (viewModel.initFromIntent(this, curIntent)) {
            val curGameData = QyAccelerator.getInstance()
            //判断是否为"恢复当前加速"流程
            val isRestoreAccMode = curIntent.getBooleanExtra("extra_restore_current_acceleration", false)
            //判断是否为"重新加速"流程
            val isReRunAccMode = curIntent.getBooleanExtra("extra_force_restart_acceleration", false)
            // Restoration needs a running successful session for the same game and zone. The two
            // extras let the caller ask for a restore or force a new start, and the final decision
            // is left to shouldRestoreAcceleration.
            val shouldResumeAcc = AccelerationChecks.shouldRestoreAcceleration(
                isAccelerationSuccessful = curGameData.isCurAccSuccess() && viewModel.gameData.value!!.game_id == curGameData.curAccOkGameId,
                serverIdMatches = viewModel.gameData.value!!.selectZoneInfo?.zone_id == curGameData.getCurAccOkZoneId(),
                shouldRestoreCurrentAcceleration = isRestoreAccMode,
                shouldForceNewAcceleration = isReRunAccMode,
            )
            if (shouldResumeAcc) {
                //恢复存储的加速信息
                viewModel.applyNetOperator(KeyValueStore.get("KeyCacheAccDetailInfo") as String?)
                onAccelerateSuccess(true)
            } else if (isRestoreAccMode && !isReRunAccMode) {
                ToastHelper.showLongToast("当前加速已结束，请刷新后重试")
                finish()
            } else {
                //延迟开始新的加速流程
                UiThread.postDelayed({ AccelerateViewModel.DialogActionListener(viewModel).onJumpOver() }, 300L)
            }
        }
        Logger.debug("=========execInitMainGameData==========>accLastEnterTimestamp:${lastEnterTimestamp}========>intent:$intent")
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initInterestsView(accProgress: Int) {
        // Sets highlight and type on the suggestion items from the progress. Example: progress 45
        // with a normal user and trial_game_type 0 highlights items 0 to 3, retitles item 0 and
        // sets its type to 3, and sets items 1 to 3 to type 4. Items from index 4 up are left
        // unchanged in the middle ranges.
        if (accProgress in 60 until 101) {
            // Progress 60 to 100 highlights every item; the types for 100 are set in the block
            // below.
            viewModel.interests.onEachIndexed { _, it ->
                it.isAccHighlight = true
            }
        } else if (accProgress in 30 until 60) {
            viewModel.interests.onEachIndexed { idx, it ->
                it.isAccHighlight = idx < 4
                if (idx < 4) {
                    if (UserManager.isNotNormalUser()) {
                        it.type = 1
                    } else {
                        when (viewModel.gameData.value?.trial_game_type) {
                            0, 2 -> {
                                if (idx == 0) {
                                    it.title = "普通线路"
                                    it.type = 3
                                } else {
                                    it.type = 4
                                }
                            }

                            1, 3 -> {
                                if (idx == 0) {
                                    it.title = "普通线路"
                                }
                                it.type = 2
                            }

                            else -> {
                                it.type = 3
                            }
                        }
                    }
                }
            }
        } else if (accProgress in 1 until 30) {
            // Below 30% only the first two items are highlighted, while the first four still get
            // their types.
            viewModel.interests.onEachIndexed { idx, it ->
                it.isAccHighlight = idx < 2
                if (idx < 4) {
                    if (UserManager.isNotNormalUser()) {
                        it.type = 1
                    } else {
                        when (viewModel.gameData.value?.trial_game_type) {
                            0, 2 -> {
                                if (idx == 0) {
                                    it.title = "普通线路"
                                    it.type = 3
                                } else {
                                    it.type = 4
                                }
                            }

                            1, 3 -> {
                                if (idx == 0) {
                                    it.title = "普通线路"
                                }
                                it.type = 2
                            }

                            else -> {
                                it.type = 3
                            }
                        }
                    }
                }
            }
        } else {
            // Zero, negative or over-100 progress clears every highlight.
            viewModel.interests.onEachIndexed { _, it ->
                it.isAccHighlight = false
            }
        }
        // At full progress every item gets a type, not just the first four. Items for users where
        // isNotNormalUser is true all become type 1.
        if (100 == accProgress) {
            if (UserManager.isNotNormalUser()) {
                viewModel.interests.onEachIndexed { _, it ->
                    it.type = 1
                }
            } else {
                when (viewModel.gameData.value?.trial_game_type) {
                    0, 2 -> {
                        // Indexes item 0 directly, so interests must not be empty here.
                        viewModel.interests[0].title = "普通线路"
                        viewModel.interests.onEachIndexed { idx, it ->
                            it.type = if (idx == 0) 3 else 4
                        }
                    }

                    1, 3 -> {
                        viewModel.interests[0].title = "普通线路"
                        viewModel.interests.onEachIndexed { _, it ->
                            it.type = 2
                        }
                    }

                    else -> {
                        viewModel.interests.onEachIndexed { _, it ->
                            it.type = 3
                        }
                    }
                }
            }
        } else if (accProgress == 0) {
            viewModel.interests.onEachIndexed { _, it ->
                it.type = 3
            }
        }
        // notifyDataSetChanged is used because any number of items may have changed.
        viewModel.interestsAdapter?.notifyDataSetChanged()
        Logger.debug("initInterestsView==onAccCurrentProgress==${accProgress}==>${viewModel.interests}")
    }

    /**
     * 同步翻译球数据
     */
    private fun syncTranslateBall() {
        // Only acts when the list contains a translate ball entry.
        val translateBall = additionalAdapter.data
            .firstOrNull { it.additionalType == AccelerateAdditionalBean.AdditionalType.TranslateBall }
        if (translateBall != null) {
            // The switch shows as on only when the ball is not idle and the floating window
            // permission is held, so revoking the permission while the page is hidden turns the
            // switch off on resume.
            val isChecked = !TranslateBall.instance.idle && PermissionUtils.checkPermission(App.appContext)
            // The item is rebound only when its state actually changed.
            if (translateBall.isChecked != isChecked) {
                translateBall.isChecked = isChecked
                additionalAdapter.notifyItemChanged(additionalAdapter.data.indexOf(translateBall))
            }
        }
    }

    /**
     * Shows the bottom marquee with either the requested hint or a fallback overseas notice, or
     * hides it. A blank notice_title counts as no hint. isClose = true suppresses the fallback,
     * which the close icon uses to hide the bar.
     */
    private fun showGameHint(gameHintShowData: AccelerateHintContentBean.AccHintContentBean?, isClose: Boolean? = false) {
        // Stays false when no hint is requested and the fallback conditions fail, which hides the
        // bar.
        var isHintShow = false//提示栏是否显示
        if (gameHintShowData?.notice_title.isNullOrBlank()) {
            //兜底一则国外加速提示
            if (isClose != true && viewModel.gameData.value?.national_game == true && "86" != KeyValueStore.get("KeyCurAddressAreaCode")) {
                isHintShow = true
                // A String tag marks the fallback; the click handler opens it in an external
                // browser, while a bean tag is routed through the hint's redirect fields.
                binding.marqueeText.tag = "https://www.voyex.example/?cid=666"
                binding.marqueeText.text = "海外游戏不稳定延迟高? 就用Voyex加速器吧, 专为海外设计"
            }
        } else {
            isHintShow = true
            // Keeping the bean in the tag lets the click and close handlers reach its redirect and
            // notice id.
            binding.marqueeText.tag = gameHintShowData
            binding.marqueeText.text = gameHintShowData?.notice_title
        }
        //展示或隐藏提示栏
        ViewUtils.setViewsVisibleOrGone(isHintShow, binding.bottomBar)
        //更新显示区域适配，免得导致遮挡
        ViewUtils.setViewMargins(this, this.binding.footerLayout, t = 424f - (if (isHintShow) 0f else 84f), isDp = true)
        // The footer has moved, so its top is measured again and the animation area is resized.
        postAreaAdjust()
    }

    /**
     * Toggles the three speed-test readouts: when true the badge areas show and their animations
     * start; when false the plain titles show instead and the animations are cancelled.
     */
    private fun setContentVisible(isContentShow: Boolean) {
        ViewUtils.setViewsVisibleOrGone(isContentShow, binding.infoItemThree.badgeLayout, binding.infoItemOne.badgeLayout, binding.infoItemTwo.badgeLayout)
        ViewUtils.setViewsVisibleOrGone(!isContentShow, binding.infoItemThree.titleText, binding.infoItemOne.titleText, binding.infoItemTwo.titleText)
        //内容显示时启动动画，否则停止
        if (isContentShow) {
            // isAnimating is checked first so a repeated call does not restart a running
            // animation.
            if (!binding.infoItemThree.animationView.isAnimating) {
                binding.infoItemThree.animationView.playAnimation()
            }
            if (!binding.infoItemOne.animationView.isAnimating) {
                binding.infoItemOne.animationView.playAnimation()
            }
            if (!binding.infoItemTwo.animationView.isAnimating) {
                binding.infoItemTwo.animationView.playAnimation()
            }
        } else {
            if (binding.infoItemThree.animationView.isAnimating) {
                binding.infoItemThree.animationView.cancelAnimation()
            }
            if (binding.infoItemOne.animationView.isAnimating) {
                binding.infoItemOne.animationView.cancelAnimation()
            }
            if (binding.infoItemTwo.animationView.isAnimating) {
                binding.infoItemTwo.animationView.cancelAnimation()
            }
        }
    }

    /**
     * Creates a new adapter for every gameData emission and resets every item to type 3, with the
     * highlight following whether a session is currently succeeded.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun initInterestsAdapter() {
        binding.suggestionList.visible(true)
        binding.suggestionList.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        viewModel.interestsAdapter = InterestsAdapter()
        binding.suggestionList.adapter = viewModel.interestsAdapter
        // Item 0 is retitled from the user check, so the list must hold at least one item.
        viewModel.interests[0].title = if (UserManager.isNotNormalUser()) "专线加速" else "普通线路"
        viewModel.interests.onEachIndexed { _, it ->
            it.type = 3
            it.isAccHighlight = QyAccelerator.getInstance().isCurAccSuccess()
        }
        viewModel.interestsAdapter?.setList(viewModel.interests)
    }

    /**
     * Builds the static UI: the title bar, click handlers that respect the lock tag, both tool
     * lists, and the three readouts showing "--" until the first speed-test result.
     */
    override fun initView() {
        //初始化标题栏
        initTitleBar(
            binding.titleBar.titleView,
            binding.titleBar.backButton,
            false,
            binding.titleBar.titleText,
            "游戏加速",
            80,
            80,
            binding.titleBar.gameIcon
        )
        binding.titleBar.titleView.setPadding(ViewUtils.dpToPx(this, 16f), 0, ViewUtils.dpToPx(this, 16f), 0)
        binding.titleBar.titleText.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        // Routed through onBackPressed so the same start and lock checks apply.
        binding.titleBar.backButton.setDebouncedClickListener { onBackPressed() }
        binding.titleBar.zoneText.setDebouncedClickListener {
            // A true circleView tag means the page is locked by setLocked, so the tap is ignored.
            if (binding.circleView.tag == true) {
                return@setDebouncedClickListener
            }
            // The third argument is the negated isSpaceAcceleration result; a non-null selection
            // is passed to selectGame.
            AppDialogs.showAccAreaSelectPopup(this, viewModel.gameData.value, !viewModel.isSpaceAcceleration()) {
                if (it != null) {
                    viewModel.selectGame(it)
                }
            }
        }
        binding.marqueeText.setDebouncedClickListener {
            val hintData = binding.marqueeText.tag
            if (hintData != null) {
                if (hintData is AccelerateHintContentBean.AccHintContentBean) {//请求的提示
                    // Uses the top activity from ActivityUtils rather than this page as the
                    // context.
                    PageRouter.jumpToRedirect(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), hintData.redirect_way, hintData.redirect_content)
                } else if (hintData is String) {//兜底提示的链接
                    PageRouter.openExternalBrowser(com.blankj.utilcode.util.ActivityUtils.getTopActivity(), hintData, true)
                }
            }
        }
        binding.statusIcon.setDebouncedClickListener {
            // Hides the bar first. The tag still holds the previous hint after the call, because
            // showGameHint only writes the tag when it shows something.
            showGameHint(null, true)
            // Only a requested hint has a notice id to mark as read; the fallback link has none.
            if (binding.marqueeText.tag != null && binding.marqueeText.tag is AccelerateHintContentBean.AccHintContentBean) {
                val gameId = viewModel.gameData.value?.game_id
                val zoneId = viewModel.gameData.value!!.selectZoneInfo?.zone_id
                AccelManager.markHintRead(gameId, zoneId, (binding.marqueeText.tag as AccelerateHintContentBean.AccHintContentBean).notice_id)
            }
        }
        binding.stopButton.setDebouncedClickListener {
            if (binding.circleView.tag == true) {
                return@setDebouncedClickListener
            }
            // Runs the same start path as a new acceleration through the dialog listener's
            // onJumpOver.
            AccelerateViewModel.DialogActionListener(viewModel).onJumpOver()
        }
        binding.boostButton.setDebouncedClickListener {
            if (binding.circleView.tag == true) {
                return@setDebouncedClickListener
            }
            // While a session runs this button shows the stop label with the timer, so a tap opens
            // the stop confirmation.
            viewModel.showStopDialog()
        }
        binding.cleanButton.setDebouncedClickListener {
            if (binding.circleView.tag == true) {
                return@setDebouncedClickListener
            }
            // The follow-up action runs only when relaunchAcceleratedGame returns false.
            if (!DolphinSpaceStateManager.getInstance().relaunchAcceleratedGame()) {
                viewModel.executeFollowUpAction(this)
            }
        }
        binding.contentScroll.setOnScrollChangeListener { _, scrollX, scrollY, _, _ ->
            Logger.debug("====onScrollChangeListener=======>${scrollX}===>$scrollY")
            // The tag records whether the content is scrolled; getStatusBarColor reads it when
            // initImmersionBar recolors the status bar.
            binding.titleBar.titleView.tag = scrollY > 0
            binding.titleBar.titleView.setBackgroundColor(ColorHelper.getColor(if (scrollY > 0) R.color.title_bar_scrolled else R.color.title_bar_top))
            initImmersionBar()
        }
        //初始化增值服务列表
        binding.appList.layoutManager = LinearLayoutManager(this)
        binding.appList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds an 18 dp gap below every item except the last.
                if (parent.getChildAdapterPosition(view) < state.itemCount - 1) {//不是最后一项
                    outRect.bottom = ViewUtils.dpToPx(this@AccelerateActivity, 18f)
                }
            }
        })
        binding.appList.adapter = additionalAdapter
        // The adapter asks this check before handling a tap, so the lock tag on appList also
        // blocks item clicks.
        additionalAdapter.setOnCanClickCheck(object : AccAdditionalListAdapter.CanClickCheck {
            override fun canClick(): Boolean {
                //锁定状态下不允许点击
                return binding.appList.tag != true
            }
        })
        //初始化快捷工具列表
        binding.processList.layoutManager = GridLayoutManager(this, 5)
        // Five columns with 16 dp spacing; the last argument is passed as true.
        binding.processList.addItemDecoration(GridSpacingItemDecoration(5, ViewUtils.dpToPx(this, 16f), ViewUtils.dpToPx(this, 16f), true))
        binding.processList.adapter = assistantAdapter
        assistantAdapter.setOnCanClickCheck(object : AccAssistantGridAdapter.CanClickCheck {
            override fun canClick(): Boolean {
                //锁定状态下不允许点击
                return binding.processList.tag != true
            }
        })
        //扩大点击区域
        binding.statusIcon.expandTouchArea(80)
        binding.infoItemThree.labelText.text = "综合"
        binding.infoItemThree.valueText.text = "%"
        // The number list lets the ticker views animate digit changes.
        binding.infoItemThree.tickerView.setCharacterLists(TickerUtils.provideNumberList())
        binding.infoItemThree.tickerView.text = "--"
        binding.infoItemOne.labelText.text = "延迟"
        binding.infoItemOne.valueText.text = "ms"
        binding.infoItemOne.tickerView.setCharacterLists(TickerUtils.provideNumberList())
        binding.infoItemOne.tickerView.text = "--"
        binding.infoItemTwo.labelText.text = "丢包"
        binding.infoItemTwo.valueText.text = "%"
        binding.infoItemTwo.tickerView.setCharacterLists(TickerUtils.provideNumberList())
        binding.infoItemTwo.tickerView.text = "--"
        setContentVisible(false)
        postAreaAdjust()
    }

    /**
     * Follows the scroll tag that the scroll listener keeps up to date.
     */
    override fun getStatusBarColor(): Int = if (binding.titleBar?.titleView?.tag == true) R.color.title_bar_scrolled else R.color.title_bar_top

    override fun getNavigationBarColor(): Int = R.color.accelerate_navigation_bar

    /**
     * The listener setup at the end must run after any earlier instance's observePageState, so the
     * unbind calls remove the previous set before this page's set is bound.
     */
    override fun observePageState() {
        super.observePageState()
        DolphinCertificateDialogs.observeCertificatePrompt(this)

        // An emission without game_id is ignored.
        viewModel.gameData.observe(this) { gameData ->
            if (gameData.game_id == null) {
                return@observe
            }
            binding.titleBar.titleText.text = gameData.cn_name
            binding.titleBar.gameIcon.loadImage(gameData.game_icon, this, this.javaClass.name)
            this.binding.circleView.centerPicImgV.loadImage(gameData.game_icon, this, this.javaClass.name)
            if (!gameData.isMultiZoneServiceGame()) {
                ViewUtils.setViewMargins(this, this.binding.titleBar.titleText, r = 0f)
            }
            // Zone names longer than 8 characters are shortened by ellipsize, and the zone picker
            // is shown only for multi-zone games.
            binding.titleBar.zoneText.text = gameData.selectZoneInfo?.name?.ellipsize(8)
            binding.titleBar.zoneText.visible(gameData.isMultiZoneServiceGame())
            //初始化加速建议列表，并重置为初始状态
            this.initInterestsAdapter()
            // Progress 100 or 0 sets every item's type to match whether a session is already
            // succeeded.
            this.initInterestsView(if (QyAccelerator.getInstance().isCurAccSuccess()) 100 else 0)
        }
        viewModel.hintData.observe(this) { accHintContentBean ->
            if (accHintContentBean != null) {
                // A nonzero show_after_close shows the hint even if it was closed before;
                // otherwise a hint already marked read is hidden.
                if (accHintContentBean.show_after_close != 0) {//直接显示
                    showGameHint(accHintContentBean)
                } else {
                    // The !! assumes gameData has been set before hints arrive.
                    val gameId = viewModel.gameData.value!!.game_id
                    val zoneId = viewModel.gameData.value!!.selectZoneInfo?.zone_id
                    if (!AccelManager.isHintRead(gameId, zoneId, accHintContentBean.notice_id)) {
                        showGameHint(accHintContentBean)
                    } else {//隐藏已读提示
                        showGameHint(null)
                    }
                }
            } else {
                showGameHint(null)
            }
        }
        viewModel.additionalItems.observe(this) {
            binding.listContainer.visible(it?.size ?: 0 > 0)
            this.additionalAdapter.setList(it)
        }
        viewModel.assistantItems.observe(this) {
            binding.resultContainer.visible(it?.size ?: 0 > 0)
            this.assistantAdapter.setList(it)
        }
        viewModel.rewardLoading.observe(this) { isLoading ->
            if (isLoading) {
                QyAccelerator.getInstance().stopQyGameAccelerate("RewardAdStrategyDialog")
                viewModel.removeTranslateBall()
                setContentVisible(false)
                binding.circleView.applyStatus(AccelerateCircleView.Status.ACC_NORMAL)
                QyAccelerator.getInstance().stopAccNodePingTask()
                resetAccelerateViews()
            }
        }
        //先解绑旧的监听，再重新创建并绑定
        QyAccelerator.getInstance().unbindQyAccSpeedPingTaskListener(speedPingCallback)
        QyAccelerator.getInstance().unbindQyAccTimingTaskListener(timingCallback)
        QyAccelerator.getInstance().unbindQyAccRelatedListener(accelerateListener)
        accelerateListener = object : OnQyAccelerateSimpleListener() {

            /**
             * 监听加速进度
             * @param progress 加速进度
             */
            override fun onAccCurrentProgress(
                progress: Int,
                curGamePkgName: String?,
                curGameZoneFlag: String?
            ) {
                // Progress drives both the circle and the suggestion highlights.
                binding.circleView.setProgress(progress)
                initInterestsView(progress)
            }

            /**
             * 监听加速状态改变
             */
            override fun onAccCurrentStatus(
                status: QyAccelerator.QyStatus,
                curGamePkgName: String?,
                curGameZoneFlag: String?,
                eventCode: Int,
                eventMsg: String?,
                extraObj: Any?
            ) {
                when (status) {
                    // Every stop releases the translate ball, readouts, circle and ping task. An
                    // eventMsg of "FlagForOkStopped" closes the page after one second; any other
                    // stop returns the page to its idle layout.
                    QyAccelerator.QyStatus.AccNormal -> {
                        //停止加速，释放页面加速状态、资源
                        viewModel.removeTranslateBall()
                        setContentVisible(false)
                        binding.circleView.applyStatus(AccelerateCircleView.Status.ACC_NORMAL)
                        QyAccelerator.getInstance().stopAccNodePingTask()
                        if ("FlagForOkStopped" == eventMsg) {
                            AppHelper.delayInvoke(1000L) {
                                finish()
                            }
                        } else {
                            resetAccelerateViews()
                        }
                    }

                    // Locks the page and hides the circle container while starting; onBackPressed
                    // also refuses to close during this phase.
                    QyAccelerator.QyStatus.AccStarting -> {
                        setLocked(true)
                        binding.circleContainer.visible(false)
                        binding.circleView.applyStatus(AccelerateCircleView.Status.ACC_STARTING)
                        viewModel.rewardLoading.value = false
                    }

                    QyAccelerator.QyStatus.AccSuccess -> {
                        onAccelerateSuccess(false)
                    }

                    // Unlocks and restores the idle layout, then picks feedback by code: 290 shows
                    // a network status toast, 295 to 350 opens a disconnect dialog, 201 and 220
                    // show nothing, and any other code shows the generic failure toast.
                    QyAccelerator.QyStatus.AccFailure -> {
                        setLocked(false)
                        binding.circleContainer.visible(true)
                        binding.topInfoLayout.visible(true)
                        binding.summaryLayout.visible(false)
                        when {
                            eventCode == 290 -> {
                                ToastHelper.showNetworkStatus("请允许添加VPN配置", this@AccelerateActivity)
                            }

                            eventCode in 295 until 351 -> {
                                AppDialogs.showAbnormalDisconnect(this@AccelerateActivity)
                            }

                            eventCode != 201 && eventCode != 220 -> {
                                ToastHelper.showNetworkStatus(ResourceStrings.getString(R.string.hint_acc_failure), this@AccelerateActivity)
                            }
                        }
                        //存储错误信息
                        KeyValueStore.put("KeyLastAccFailMessage", eventMsg)
                    }

                    //ACC_OK_STOPPING / ACC_ERR_STOPPING 合并为一个逻辑处理
                    QyAccelerator.QyStatus.AccOkStopping, QyAccelerator.QyStatus.AccErrStopping -> {
                        setLocked(true)
                        binding.circleContainer.visible(false)
                        binding.circleView.applyStatus(AccelerateCircleView.Status.ACC_STOPING)
                    }
                }
            }

            /**
             * 监听加速事件的回调
             * @param eventCode  事件码
             * @param eventMsg   事件的提示信息
             * @param extraInfo  事件的附带数据
             */
            override fun onAccEventCallBack(eventCode: Int, eventMsg: String?, extraInfo: Any?, curGamePkgName: String?, curGameZoneFlag: String?) {
                // Only codes 152 and 220 are handled; any other code is ignored.
                when (eventCode) {
                    152 -> {
                        binding.circleView.applyStatus(AccelerateCircleView.Status.ACC_STARTING)
                    }

                    220 -> {
                        // The callback's value decides the branch: a positive value restarts
                        // through onJumpOver, otherwise the membership dialog opens and the page
                        // finishes when it is dismissed.
                        UserManager.f(this@AccelerateActivity) {
                            if (it > 0f) {
                                AccelerateViewModel.DialogActionListener(viewModel).onJumpOver()
                            } else {
                                AppDialogs.showVipJoinDialog(viewModel.getMembershipHint(), this@AccelerateActivity) { finish() }
                            }
                        }
                    }
                }
            }

            /**
             * 监听加速相关数据的回调
             * @param eventFlag  事件标记
             * @param extraInfo 事件的附带数据
             */
            override fun onAccExtraInfoEvent(
                eventFlag: QyAccelerator.QyExtra,
                extraInfo: Any?,
                curGamePkgName: String?,
                curGameZoneFlag: String?,
                asyncCallback: ((callbackData: AccPreFrontFailureBean?) -> Unit)?
            ): AccPreFrontFailureBean? {
                // Only the network operator extra is consumed; its string is saved so a later
                // restore can reapply it. Every branch returns null, so no pre-start failure
                // result is sent back.
                return when (eventFlag) {
                    QyAccelerator.QyExtra.NetOperator -> {
                        extraInfo?.let {
                            if (extraInfo is String)
                                viewModel.saveAccNetOperator(extraInfo)
                        }
                        null
                    }

                    else -> {
                        null
                    }
                }
            }
        }
        // Recorded so onDestroy can tell whether the companion still holds this instance's
        // listener.
        ownAccelerateListener = accelerateListener
        QyAccelerator.getInstance().bindQyAccRelatedListener(accelerateListener)

        speedPingCallback = object : QyAccelerator.OnQyAccSpeedPingTaskCallBack {
            override fun qyAccSpeedPingTaskOnceResult(
                isSuccess: Boolean, errMsg: String?,
                pingCount: Long,
                delayCount: Float,
                lostCount: Long,
                delayAvg: Float,
                lostRate: Float,
                complexPromotion: Int,
            ) {
                // Readouts are shown only while a session is succeeded, so results that arrive
                // after a stop hide them.
                setContentVisible(QyAccelerator.getInstance().isCurAccSuccess())
                if (QyAccelerator.getInstance().isCurAccSuccess()) {
                    //展示所有数据
                    binding.infoItemThree.tickerView.text = complexPromotion.toString()
                    // An average delay of 9999 or more is shown as 999, otherwise the value is
                    // truncated to an integer; for example 48.7 shows as 48.
                    binding.infoItemOne.tickerView.text = if (delayAvg >= 9999.0f) "999" else delayAvg.toInt().toString()
                    binding.infoItemTwo.tickerView.text = lostRate.toInt().toString()
                }
            }

            override fun qyAccSpeedPingTaskOnceStartOrStop(isStart: Boolean) {
            }
        }
        QyAccelerator.getInstance().bindQyAccSpeedPingTaskListener(speedPingCallback)

        timingCallback = object : QyAccelerator.OnQyAccTimingTaskCallBack {
            /**
             * 加速计时的回调
             * [curSecond]  当前计时时长
             * [formatTiming]  格式化的时间
             */
            @SuppressLint("SetTextI18n")
            override fun qyAccTimingTaskOnceResult(curSecond: Long, formatTiming: String) {
                // Keeps the stop label above the elapsed time, matching the placeholder set on
                // success.
                binding.boostButton.text = "停止\n$formatTiming"
            }

            override fun qyAccTimingTaskOnceStartOrStop(isStart: Boolean) {

            }

        }
        QyAccelerator.getInstance().bindQyAccTimingTaskListener(timingCallback)
    }

    override fun initData() {
        initMainGameData()
    }

    override fun onBackPressed() {
        // Back does nothing while a session is starting or the page is locked, so leaving cannot
        // interrupt a start or stop.
        if (!QyAccelerator.getInstance().isCurAccStartIng && binding.circleView.tag != true) { //加速启动时不允许进行关闭
            finish()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.debug("=======AccelerateActivity==========>onConfigurationChanged")
    }

    override fun onDestroy() {
        // Prevents the countdown from writing to views after the page is gone.
        countDownTimer?.cancel()
        countDownTimer = null
        // Listeners bound by this page are detached unless a newer page has already replaced them.
        if (accelerateListener != null && accelerateListener === ownAccelerateListener) {
            QyAccelerator.getInstance().unbindQyAccSpeedPingTaskListener(speedPingCallback)
            QyAccelerator.getInstance().unbindQyAccTimingTaskListener(timingCallback)
            QyAccelerator.getInstance().unbindQyAccRelatedListener(accelerateListener)
            accelerateListener = null
            speedPingCallback = null
            timingCallback = null
        }
        // Cleared in either case, since this instance no longer owns any binding.
        ownAccelerateListener = null
        super.onDestroy()
    }

    //安装状态变化事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInstallStatusEvent(event: PackageChangeEvent?) {
        // Only changes to the io.kkzs package update the list, and only its install item.
        if (event == null || "io.kkzs" != event.packageName) {
            return
        }
        val googleSWirelessSuit = additionalAdapter.data.firstOrNull { it.additionalType == AccelerateAdditionalBean.AdditionalType.GoogleSuitInstall }
        googleSWirelessSuit?.let {
            var statusTxt = ""
            when (event.changeType) {
                // Added or replaced marks the item as installed; any other change reverts it to
                // the download label.
                PackageChangeEvent.ChangeType.ADDED, PackageChangeEvent.ChangeType.REPLACED -> {
                    it.operateParam = true
                    statusTxt = "已安装"
                }

                else -> {
                    it.operateParam = false
                    statusTxt = "下载"
                }
            }
            it.operateBtn = statusTxt
            // indexOf finds the position again, because the list may have been replaced since the
            // item was found.
            additionalAdapter.notifyItemChanged(additionalAdapter.data.indexOf(googleSWirelessSuit))
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            // Keeps getIntent current so later reads see the newest extras.
            this.intent = intent
        }
        initMainGameData(intent)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("NotifyDataSetChanged")
    fun onReceivedRewardAdStrategyEvent(event: RewardAdStrategyEvent) {
        //初始化
        binding.tipLayout.visible(false)
        countDownTimer?.cancel()
        countDownTimer = null
        // The strategy is applied only for trial_game_type 3, when both the event and the running
        // successful session belong to the page's game, and when there is at least one rule.
        if (3 != viewModel.gameData.value?.trial_game_type//非分包游戏不处理
            || event.gameId != viewModel.gameData.value?.game_id//非同一个游戏不处理
            || !QyAccelerator.getInstance().isCurAccSuccess()//非加速成功不处理
            || QyAccelerator.getInstance().curAccOkGameId != viewModel.gameData.value?.game_id//非同一个游戏不处理
            || event.rewardAdStrategy == null//无激励策略，不处理
            || event.rewardAdStrategy?.strategy_rules.isNullOrEmpty()//无激励策略，不处理
        ) {
            return
        }
        val strategyData = event.rewardAdStrategy!!
        binding.tipLayout.visible(true)
        binding.leftIcon.visible(false)//初始化默认都隐藏
        binding.rightIcon.visible(false)
        // Tapping the bar reports a click event, fetches a fresh strategy for the current game and
        // zone, and passes a non-null result to AccelManager.Y.
        binding.tipLayout.setDebouncedClickListener {
            AccelManager.reportEvent(BeanAppEventForClick("AccelerationToolbar_Click"))
            val gameId = viewModel.gameData.value?.game_id
            val zoneId = viewModel.gameData.value?.selectZoneInfo?.zone_id
            AccelManager.fetchRewardAdStrategy(gameId, zoneId) { strategy ->
                if (strategy != null) {
                    val latestGameId = viewModel.gameData.value?.game_id
                    val latestZoneId = viewModel.gameData.value?.selectZoneInfo?.zone_id
                    AccelManager.Y(true, latestGameId, latestZoneId, strategy) {

                    }
                }
            }
        }
        //右侧图标-可以获取专线特权
        val dedicatedStrategy = strategyData.strategy_rules!!.firstOrNull { it.award?.contains("专线") == true }
        dedicatedStrategy?.let {
            binding.rightIcon.visible(true)
            binding.rightIcon.setImageResource(if ((strategyData.schedule_num ?: 0) >= (it.target_num ?: 0)) R.drawable.ic_task_right_done else R.drawable.ic_task_right_todo)
            // Reaching the target also unlocks the dedicated line suggestion, but only for trial
            // types 1 and 3.
            if ((strategyData.schedule_num ?: 0) >= (it.target_num ?: 0)
                && (1 == viewModel.gameData.value?.trial_game_type
                        || 3 == viewModel.gameData.value?.trial_game_type)
            ) {//达标后解锁专线
                viewModel.interests[0].title = "专线线路"
                viewModel.interests[0].type = 1
                viewModel.interestsAdapter?.notifyDataSetChanged()
            }
        } ?: kotlin.run {
            binding.rightIcon.visible(false)
        }
        //左侧图标-获取全天免费特权
        val freeAllDayStrategy = strategyData.strategy_rules!!.firstOrNull { it.award?.contains("全天") == true }
        freeAllDayStrategy?.let {
            binding.leftIcon.visible(true)
            binding.leftIcon.setImageResource(if ((strategyData.schedule_num ?: 0) >= (it.target_num ?: 0)) R.drawable.ic_task_left_done else R.drawable.ic_task_left_todo)
            if ((strategyData.schedule_num ?: 0) >= (it.target_num ?: 0)) {
                binding.tipText.text = "全天免费"
                return
            }
        } ?: kotlin.run {
            binding.leftIcon.visible(false)
        }
        //全天免费优先于文本展示
        val dedicatedWithAllDayStrategy = strategyData.strategy_rules!!.firstOrNull { it.award?.contains("全天") == true }
        dedicatedWithAllDayStrategy?.let {
            if ((strategyData.schedule_num ?: 0) >= (it.target_num ?: 0)) {
                binding.tipText.text = "全天免费"
                return
            }
        }
        //分钟
        strategyData.duration_amount?.let {
            countDownTimer = object : CountDownTimer(it.toInt() * 60 * 1000L, 1000L) {
                override fun onTick(millisUntilFinished: Long) {
                    val hour = (millisUntilFinished / 1000.0 / 60.0 / 60.0).toInt()
                    // Truncation means the last partial minute shows as "0分钟" until onFinish.
                    val minute = ((millisUntilFinished - 60 * 60 * 1000 * hour) / 1000.0 / 60.0).toInt()
                    binding.tipText.text = if (hour > 0) "${hour}小时${minute}分钟" else "${minute}分钟"
                }

                override fun onFinish() {
                    binding.tipText.text = "0分钟"
                    countDownTimer?.cancel()
                    countDownTimer = null
                }
            }
            countDownTimer?.start()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedUnInstallGameItemEvent(event: UnInstallGameItemEvent?) {
        // Stops the session and closes the page only when the removed game is the one shown here.
        event?.item?.let {
            if (it.game_id == viewModel.gameData.value?.game_id) {
                QyAccelerator.getInstance().stopQyGameAccelerate("UnInstallGameItemEvent")
                finish()
            }
        }
    }

    /**
     * When a session is succeeded, the listeners are bound again and the ping task is restarted so
     * the readouts and timer keep updating after the page returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (QyAccelerator.getInstance().isCurAccSuccess()) {
            Logger.debug("=======AccelerateActivity==========>onResume==>ReBind:${speedPingCallback}==>${timingCallback}==>${accelerateListener}")
            //加速成功时重新绑定一遍监听
            QyAccelerator.getInstance().bindQyAccSpeedPingTaskListener(speedPingCallback)
            QyAccelerator.getInstance().bindQyAccTimingTaskListener(timingCallback)
            QyAccelerator.getInstance().bindQyAccRelatedListener(accelerateListener)
            //重启Ping任务
            QyAccelerator.getInstance().startAccNodePingTask(QyAccSpeedTest.SpeedPingType.UdpNeedAddNodeDelay, null, null, emptyList())
        }
        //显示时更新翻译球状态
        syncTranslateBall()
    }

    /**响应第三方注册成功事件*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onThirdPartyRegSuccessEvent(event: RegisterEvent) {
        // All handling of the registration event is passed to the view model together with this
        // activity.
        viewModel.handleFollowUpEvent(this, event)
    }
}
