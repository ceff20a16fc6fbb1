/*
 * Hosts the main three-page screen: a ViewPager2 that only the bottom navigation can switch, a
 * draggable floating advert ball, a coupon bubble limited to two showings per day, and handlers
 * for EventBus events. Fragments and the ball drawable arrive through the view model's LiveData,
 * which `observePageState` turns into a pager adapter and ball updates. Tab clicks move the pager,
 * show or hide the ball, and drive the ad manager. EventBus registration is delayed 500 ms after
 * `onCreate` and removed in `onDestroy`, so sticky events reach this screen only after that delay.
 */
package mobi.welrano.accelerator.v

import app.storage2.Logger
import app.util.ViewVisibilityUtils
import app.event.AreaCodeEvent
import app.event.BackgroundEvent
import app.event.FloatBallEvent
import app.event.LoadEvent
import app.event.PauseEvent
import app.event.RedirectInfoEvent
import app.event.TabSelectEvent
import app.event.UserLoginLogoutEvent
import app.event.postEvent
import app.event.removeEvent
import app.util.AccelManager
import app.util.AdManager
import app.util.AppHelper
import app.util.PageRouter
import app.util.PushManager
import app.util.ToastHelper
import app.util.UserManager
import app.util.ViewUtils
import app.util.logException
import app.util.setDebouncedClickListener
import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.enums.SidePattern
import com.renvatec.qyvpn.QyAccelerator
import com.peltatra.librarycapture.CapturePermissionActivity
import app.util.DateUtils
import app.util.ResourceStrings
import device.util.ScreenHelper as ScreenUtils
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ActivityMainBinding
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.tool.shareFile.ShareFileCachedEvent
import mobi.welrano.accelerator.tool.shareFile.ShareFileTools
import mobi.welrano.accelerator.v.fragment.BaseFragment
import mobi.welrano.accelerator.vm.MainViewModel
import mobi.welrano.accelerator.widget.BottomNavigation
import mobi.welrano.accelerator.widget.OverseasDrainageCenterPopup
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pl.droidsonroids.gif.GifImageView
import app.storage.KeyValueStore
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.PersistableBundle
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter

class MainActivity : BaseActivity<ActivityMainBinding, MainViewModel>() {

    /**
     * Read from the key-value store in `onCreate` and copied into the global bean; it stays false
     * when the app was not initialized, because `onCreate` returns early in that case.
     */
    private var useConfigTheme = false

    /**
     * Time in milliseconds of the back press that last showed the exit toast. Starting at 0 means
     * the first press always shows the toast.
     */
    private var lastBackPressedTime = 0L

    override val isLoginRequired: Boolean = true

    fun isUseConfigTheme(): Boolean {
        return useConfigTheme
    }

    /**
     * Shows, hides or creates the single floating ball found by its tag. The ball is reused across
     * calls: it is hidden rather than destroyed when still present, so a later show call only
     * needs `EasyFloat.show`. Any exception, including one thrown while building the float, is
     * logged and swallowed.
     */
    private fun showFloatBall(needShow: Boolean, showDrawable: Drawable?) {
        try {
            // With neither advert data nor a drawable there is nothing to show, so even a hide
            // request does nothing in this case.
            if (viewModel.advertiseData == null && showDrawable == null) {
                return
            }
            if (!ActivityUtils.isActivityAlive(this)) {
                return
            }
            // This one tag ties together the lookup, show, hide and dismiss calls, so there is at
            // most one main ball per tag.
            val floatTagValue = "FloatTagForMainBall"
            val v = EasyFloat.getFloatView(floatTagValue)
            if (needShow) {
                if (v != null && v is GifImageView) {
                    EasyFloat.show(floatTagValue)

                    if (showDrawable != null) {
                        v.setImageDrawable(showDrawable)
                    }
                } else if (EasyFloat.getFloatView(floatTagValue) != null) {
                    EasyFloat.show(floatTagValue)
                } else {
                    // The new float is attached to this activity only. It is placed at the bottom
                    // right, 200 dp above the bottom edge, can be dragged, and snaps to the right
                    // side by its side pattern.
                    EasyFloat.with(this)
                        .setTag(floatTagValue)
                        .setShowPattern(ShowPattern.CURRENT_ACTIVITY)
                        .setSidePattern(SidePattern.RESULT_RIGHT)
                        .setGravity(
                            Gravity.BOTTOM or Gravity.RIGHT,
                            0,
                            -ViewUtils.dpToPx(this, 200f)
                        )
                        .setDragEnable(true)
                        .setLayout(R.layout.float_app_gif)
                        .registerCallback {
                            // Runs once the float layout is created. An advert URI ending in
                            // ".gif" (case-sensitive) is loaded as an animated GIF through Glide
                            // with the application context; any other URI falls back to the passed
                            // drawable.
                            createResult { isCreated, msg, view ->
                                val mGifView = view?.findViewById<GifImageView>(R.id.gifImageView)
                                val advertise = viewModel.advertiseData
                                if (advertise?.resource_uri?.endsWith(".gif") == true) {
                                    if (mGifView != null) {
                                        Glide.with(App.appContext)
                                            .asGif()
                                            .load(viewModel.advertiseData?.resource_uri)
                                            .into(mGifView)
                                    }
                                } else {
                                    if (showDrawable != null) {
                                        if (mGifView != null) {
                                            mGifView.setImageDrawable(showDrawable)
                                        }
                                    }
                                }

                                // Advert data is read when the ball is clicked, not when it is
                                // created, so the click follows whatever advert the view model
                                // holds at that moment.
                                mGifView?.setDebouncedClickListener {
                                    viewModel.advertiseData?.let {
                                        PageRouter.jumpToRedirect(
                                            this@MainActivity,
                                            it.redirect_way,
                                            it.redirect_content
                                        )
                                    }
                                }
                            }
                        }.show()
                }
            } else {
                // An existing view is only hidden so it can be reused. Without one, dismiss clears
                // any half-built float under the tag.
                if (v != null) {
                    EasyFloat.hide(floatTagValue)
                } else {
                    EasyFloat.dismiss(floatTagValue, false)
                }
            }
        } catch (e: Exception) {
            e.logException()
        }
    }


    override val binding by lazy {
        ActivityMainBinding.inflate(layoutInflater)
    }

    override val viewModel: MainViewModel by lazy {
        ViewModelProvider(this).get(MainViewModel::class.java)
    }

    override fun observePageState() {
        super.observePageState()
        // Each emission replaces the adapter with one over the new list. Page 1 is selected, and
        // that matches the ACC tab, because the tabs are added in the order Home, ACC, Mine.
        viewModel.fragmentsLiveData.observe(this) { fragmentList: List<BaseFragment<*, *>> ->
            binding.pager.offscreenPageLimit = 1
            // Keeps one page on each side of the current page alive.
            binding.pager.adapter =
                object : FragmentStateAdapter(supportFragmentManager, lifecycle) {
                    override fun getItemCount(): Int {
                        return fragmentList.size
                    }

                    override fun createFragment(position: Int): Fragment {
                        return fragmentList[position]
                    }
                }
            binding.pager.setCurrentItem(1, false)


            // ViewPager2's first child is its internal RecyclerView. Caching as many item views as
            // there are fragments (3 for three tabs) keeps every page's view from being recycled.
            if (binding.pager.childCount != 0) {
                val pagerChild = binding.pager.getChildAt(0)
                (pagerChild as RecyclerView?)?.setItemViewCacheSize(fragmentList.size)
            }
        }

        // A non-null drawable shows the ball with that image. A null value hides it, but only when
        // advert data exists, because of the early return in `showFloatBall`.
        viewModel.drawableLiveData.observe(this) {
            val globalGifDrawable = it
            showFloatBall(globalGifDrawable != null, globalGifDrawable)
        }
    }

    override fun initView() {
        // Swiping is off, so pages change only through the bottom navigation and `selectTab`.
        binding.pager.isUserInputEnabled = false
        binding.bottomNavigation.setInitParamInfo(
            0, 0, 1.0f, 1.0f, 1.0f, BottomNavigation.TabFlag.ACC
        )
        // Each tab takes its text colors and icons from skin values, falling back to the given
        // defaults. If `getSkinBean` returns null, the safe call passes null.
        var titleBarItem = BottomNavigation.TitleBarItem(
            BottomNavigation.TabFlag.Home,
            ResourceStrings.getString(R.string.shouye),
            AccelManager.getSkinBean("BOTTOM_TAB_TEXT_COLOR", "#2969FF")?.skin_item_value,
            AccelManager.getSkinBean("BOTTOM_TAB_TEXT_COLOR", "#64748B")?.skin_item_value,
            AccelManager.getSkinBean("BOTTOM_TAB_HOME_FOCUS", "bottom_bar_game_press")?.skin_item_value,
            AccelManager.getSkinBean("BOTTOM_TAB_HOME_NORMAL", "bottom_bar_game_normal")?.skin_item_value,
            true
        )
        binding.bottomNavigation.addTab(titleBarItem)

        titleBarItem = BottomNavigation.TitleBarItem(
            BottomNavigation.TabFlag.ACC,
            ResourceStrings.getString(R.string.jiasu),
            AccelManager.getSkinBean("BOTTOM_TAB_TEXT_COLOR", "#2969FF")?.skin_item_value,
            AccelManager.getSkinBean("BOTTOM_TAB_TEXT_COLOR", "#64748B")?.skin_item_value,
            AccelManager.getSkinBean("BOTTOM_TAB_ACC_FOCUS", "bottom_bar_accelerate_press")?.skin_item_value,
            AccelManager.getSkinBean("BOTTOM_TAB_ACC_NORMAL", "bottom_bar_accelerate_normal")?.skin_item_value,
            true
        )
        binding.bottomNavigation.addTab(titleBarItem)

        titleBarItem = BottomNavigation.TitleBarItem(
            BottomNavigation.TabFlag.Mine,
            ResourceStrings.getString(R.string.me),
            AccelManager.getSkinBean("BOTTOM_TAB_TEXT_COLOR", "#2969FF")?.skin_item_value,
            AccelManager.getSkinBean("BOTTOM_TAB_TEXT_COLOR", "#64748B")?.skin_item_value,
            AccelManager.getSkinBean("BOTTOM_TAB_MINE_FOCUS", "bottom_bar_me_press")?.skin_item_value,
            AccelManager.getSkinBean("BOTTOM_TAB_MINE_NORMAL", "bottom_bar_me_normal")?.skin_item_value,
            true
        )
        binding.bottomNavigation.addTab(titleBarItem)

        binding.bottomNavigation.bindViewPager(binding.pager)
        // A tab click switches the page without animation, updates the ball, notifies the ad
        // manager, and may fade out the coupon bubble.
        binding.bottomNavigation.onItemClickListener = object : BottomNavigation.OnItemClickListener {
            override fun onItemClick(curTabFlag: BottomNavigation.TabFlag?, position: Int) {
                binding.pager.setCurrentItem(position, false)

                // 切换时刷新悬浮球的状态（仅加速页显示）
                showFloatBall(curTabFlag == BottomNavigation.TabFlag.ACC, (viewModel.drawableLiveData.value))

                // 切换页面时更新插屏广告
                val adManager = AdManager
                // A null flag skips `setCurrentTab`, but the illustration ad is still requested.
                curTabFlag?.let { adManager.setCurrentTab(it) }
                adManager.showIllustrationAd(this@MainActivity)

                // 卡片异常气泡提示
                if (curTabFlag == BottomNavigation.TabFlag.Mine && UserManager.isLoggedIn()
                    && binding.contentLayout.visibility == View.VISIBLE
                ) {
                    // 2s后隐藏动画
                    AppHelper.delayInvoke(2000) {
                        // Fades alpha from 1 to 0 over 300 ms and only then sets the view
                        // invisible, so the fade stays visible until it ends.
                        val animation = ObjectAnimator.ofFloat(
                            binding.contentLayout, "alpha", 1.0f, 0.0f
                        )
                        animation.duration = 300
                        animation.addListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                ViewVisibilityUtils.setVisible(binding.contentLayout, false)
                            }
                        })
                        animation.start()
                    }
                }
            }
        }

        // Sets one margin to a sixth of the screen width; for example, a 1080 px wide screen gives
        // 180 px. This is repeated in `onConfigurationChanged` because the width changes on
        // rotation.
        ViewUtils.setViewMargins(
            this,
            binding.contentLayout,
            null,
            null,
            ScreenUtils.getScreenWidth() / 6f,
            null,
            false
        )
        // Opens the payment web page titled with the VIP string, hides the bubble and records a
        // click event. The tag stays set, so the bubble cannot reappear until logout clears it.
        binding.contentLayout.setDebouncedClickListener {
            PageRouter.openWebPage(
                "https://newmobile.example/payment?htHideNavbar=1",
                ResourceStrings.getString(R.string.vip)
            )

            ViewVisibilityUtils.setVisible(binding.contentLayout, false)

            // 气泡框点击量统计
            PushManager.postEvent("bubble_expire_coupon_click")
        }
    }

    /**
     * A second back press within 2000 ms sends the task to the background instead of finishing the
     * activity. Example: a press at 10000 shows the toast; a press at 11500 (1500 ms later) moves
     * the task back; a press at 12500 (2500 ms later) would show the toast again.
     */
    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastBackPressedTime > 2000) {
            ToastHelper.showToast("再次点击退出应用")
            lastBackPressedTime = currentTime
        } else {
            moveTaskToBack(true)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.log("=======MainActivity==========>onConfigurationChanged")
        ViewUtils.setViewMargins(
            this,
            binding.contentLayout,
            null,
            null,
            ScreenUtils.getScreenWidth() / 6f,
            null,
            false
        )
    }

    /**
     * On each `PauseEvent`, shows the coupon bubble at most twice per day window, with the count
     * and first-show time kept in the key-value store so they survive restarts. A non-null view
     * tag means the bubble was already shown by this activity, so it is skipped until logout
     * resets the tag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCouponsEvent(event: PauseEvent) {
        // 1、每个自然日可以最多显示2次；
        // 2、app重启不影响已显示次数及显示时间；
        var nowTime = AccelManager.getServerTime()
        // Defaulting to the current server time makes a missing key compare equal to `nowTime`,
        // which is how the first-ever showing is detected.
        var lastShowTime = KeyValueStore.get("CardBubbleShowTime", nowTime)
        var lastShowNum = KeyValueStore.get("CardBubbleShowNum", 0)
        if (binding.contentLayout.tag != null) {
            return
        }
        // First showing: the time and a count of 1 are stored.
        if (lastShowTime == nowTime) {
            KeyValueStore.put("CardBubbleShowTime", nowTime)
            KeyValueStore.put("CardBubbleShowNum", 1)
            ViewVisibilityUtils.setVisible(binding.contentLayout, true)
            binding.contentLayout.tag = true
        } else {
            // The stored time is only refreshed when a new window starts, so the window is
            // measured from the first showing. Example: first shown at T with count 1; a later
            // event where the day difference is below 1 shows the bubble again and stores 2;
            // further events in that window are ignored.
            var dayDiff = DateUtils.getDayDiff(nowTime, lastShowTime, 24 * 60 * 60 * 1000)
            if (dayDiff < 1L) {
                // 1、每个自然日可以最多显示2次；
                if (lastShowNum < 2) {
                    // 今天
                    KeyValueStore.put("CardBubbleShowNum", lastShowNum + 1)
                    ViewVisibilityUtils.setVisible(binding.contentLayout, true)
                    binding.contentLayout.tag = true
                }
            } else {
                // 不是今天
                KeyValueStore.put("CardBubbleShowTime", nowTime)
                KeyValueStore.put("CardBubbleShowNum", 1)
                ViewVisibilityUtils.setVisible(binding.contentLayout, true)
                binding.contentLayout.tag = true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The saved bundle is emptied before `super.onCreate`, so the base class gets no saved
        // state to restore.
        savedInstanceState?.clear()
        // When the app is not initialized, only the base `onCreate` runs; global setup, EventBus
        // registration and the rest are skipped.
        if (!App.isInitialized) {
            super.onCreate(savedInstanceState)
            return
        }
        useConfigTheme = KeyValueStore.getBoolean("KeyChangeThemeConfig")
        App.app.globalBean.isUseConfigTheme = useConfigTheme
        App.app.globalBean.mMainActivity = this
        // Requests the trial permission only when the login check passes; `onUserLoginLogoutEvent`
        // repeats this after a later login.
        UserManager.checkLoginThen {
            viewModel.requestTrialPermission(this)
        }
        super.onCreate(savedInstanceState)
        // Registration waits 500 ms on the pager's handler and is skipped if the activity was
        // destroyed meanwhile. Sticky events are delivered only once registration happens.
        binding.pager.postDelayed({
            if (!isDestroyed) {
                EventBus.getDefault().register(this)
            }
        }, 500)

        AppHelper.showIfNeeded(this)
        Logger.log("=======MainActivity==========>onCreate")

        // The splash screen is finished once this screen has been created.
        ActivityUtils.finishActivity(SplashActivity::class.java)

        // Passes this activity to the view model to observe network state.
        viewModel.observeNetworkState(this)
    }

    /**
     * The sticky event is removed at once so it is not delivered again. The popup is shown unless
     * the stored flag says it was already shown; this method does not set that flag.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onCurIpAreaCodeEvent(event: AreaCodeEvent) {
        removeEvent(event)

        if (KeyValueStore.getBoolean("KeyOverseasDrainageShowed")) {
            return
        }
        CommonDialog.show(
            OverseasDrainageCenterPopup(this)
        )
    }

    /**
     * Unregisters, clears the global reference and disposes the view model's subscription before
     * the base teardown. It then stops the accelerator with a reason tag.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        App.app.globalBean.mMainActivity = null

        val disposable = viewModel.disposable
        if (disposable != null && !disposable.isDisposed) disposable.dispose()
        super.onDestroy()
        QyAccelerator.getInstance().stopQyGameAccelerate("MainActivityDestroy")
    }

    /**
     * The sticky event is not removed here, so it is delivered again each time this activity
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onFloatBallEvent(event: FloatBallEvent) {
        viewModel.loadAdImage(event.data)
    }

    /**
     * Selects the tab through the navigation, which also moves the bound pager. This sticky event
     * is likewise not removed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onJumpToTabEvent(event: TabSelectEvent) {
        binding.bottomNavigation.selectTab(event.targetTab)
    }

    /**
     * After returning to the foreground, waits 100 ms and checks for a third-party ad when the app
     * was in the background for more than 10 minutes (600,000 ms). This is skipped if the capture
     * permission screen is in front, and a stored background time of 0 means none was recorded.
     * Example: returning after 12 minutes triggers the check, while returning after 5 minutes does
     * not.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: BackgroundEvent) {
        if (!event.background) {
            if (App.app.globalBean.mMainActivity != null) {
                //三方广告
                AppHelper.delayInvoke(100) {
                    if (App.app.globalBean.mCurrentActivity !is CapturePermissionActivity) {
                        val lastBgTime = App.lastBackgroundTime
                        if (lastBgTime != 0L && System.currentTimeMillis() - lastBgTime > 10 * 60_000) {
                            val adManager = AdManager
                            adManager.checkThirdPartyAd(this, true) {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows any pending shared-file import; `onResume` makes the same call so the import also
     * appears when returning to this screen.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onParseShareFileEvent(event: ShareFileCachedEvent) {
        ShareFileTools.showPendingImport(this)
    }

    /**
     * Removes the sticky event before handling it, so a push redirect runs once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceivedHandlePushEvent(event: RedirectInfoEvent) {
        removeEvent(event)
        PushManager.handlePushInfo(this, event.redirectInfo)
    }

    /**
     * Both restore overloads post a `LoadEvent`, so subscribers reload whichever path the system
     * takes.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onRestoreInstanceState(savedInstanceState, persistentState)
        Logger.log("=======MainActivity==========>onRestoreInstanceState1")
        postEvent(LoadEvent())
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Logger.log("=======MainActivity==========>onRestoreInstanceState0")
        postEvent(LoadEvent())
    }

    override fun onResume() {
        super.onResume()
        ShareFileTools.showPendingImport(this)
    }

    /**
     * A login requests the trial permission again. A logout stops acceleration only if it
     * succeeded, dismisses the new-VIP guide float if it is showing, hides the bubble and clears
     * its tag, so `onCouponsEvent` can show it again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLoginLogoutEvent(event: UserLoginLogoutEvent?) {
        when (event?.eventType) {
            UserLoginLogoutEvent.EventType.Login -> viewModel.requestTrialPermission(this)
            UserLoginLogoutEvent.EventType.Logout -> {
                if (event.success) {
                    QyAccelerator.getInstance().stopQyGameAccelerate("UserLogout")
                }
                if (EasyFloat.isShow("FloatTagForGuideNewVip")) {
                    EasyFloat.dismiss("FloatTagForGuideNewVip", false)
                }
                // 退出登录隐藏气泡框
                ViewVisibilityUtils.setVisible(binding.contentLayout, false)
                binding.contentLayout.tag = null
            }

            else -> {}
        }
    }
}
