/*
 * Builds the "mine" tab: a header card that reflects login state and VIP type, a list of function
 * rows, and badges fed by the view model. initViews binds the rows and click handlers, then calls
 * updateUserLoginLogoutState, which is also an EventBus subscriber and re-renders on login events
 * or on an EmptyEvent info refresh. LiveData from MainMineViewModel drives the bulletin tag and
 * the coupon counter and text, and each ResumeEvent asks for a fresh coupon fetch. Two pieces of
 * shared state, remainingDays and the signed flag stored as infoLayout's tag, are read by
 * callbacks that run 1500 ms after a render, so a later expand-info event can still suppress the
 * banner.
 */
package mobi.welrano.accelerator.v.fragment

import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.annotation.DrawableRes
import androidx.lifecycle.ViewModelProvider
import org.greenrobot.eventbus.Subscribe
import com.blankj.utilcode.util.ActivityUtils
import app.util.DateUtils
import app.util.ResourceStrings
import app.event.BulletinListEvent
import app.event.EmptyEvent
import app.event.ResumeEvent
import app.event.UserExpandInfoEvent
import app.event.UserLoginLogoutEvent
import app.util.AccelManager
import app.util.AppHelper
import app.util.DateUtils as DateUtil
import app.util.PageRouter
import app.util.SupportChatHelper
import app.util.UserManager
import app.util.ViewUtils
import app.util.setDebouncedClickListener
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.FragmentMainMineBinding
import mobi.welrano.accelerator.databinding.ItemMineFuncBinding
import mobi.welrano.accelerator.v.AboutUsActivity
import mobi.welrano.accelerator.v.BulletinListActivity
import mobi.welrano.accelerator.v.CodeTestActivity
import mobi.welrano.accelerator.v.SettingsActivity
import mobi.welrano.accelerator.v.UserInfoActivity
import mobi.welrano.accelerator.vm.fragment.MainMineViewModel
import org.greenrobot.eventbus.ThreadMode
import app.util.ViewVisibilityUtils

/**
 * 我的页面
 */
class MainMineFragment : BaseFragment<FragmentMainMineBinding, MainMineViewModel>() {
    /**
     * Inflated lazily through createBinding on first access, using the fragment's layoutInflater.
     */
    override val binding: FragmentMainMineBinding by lazy { createBinding() }
    /**
     * Scoped to this fragment through ViewModelProvider(this) and created on first access.
     */
    override val viewModel: MainMineViewModel by lazy { createViewModel() }

    /**
     * Day count shown in the mobile-expiry banner, where -1 means no banner. Each render resets
     * it, and only a MOBILE_USER inside the 7-day window sets it. onUserRefreshExpandOkEvent reads
     * it to decide whether infoLayout is visible.
     */
    private var remainingDays: Long = -1

    /**
     * EventBus registration follows loadEnabled, which starts true and is not changed in this
     * class.
     */
    override val isEventBusEnabled: Boolean
        get() = loadEnabled

    /**
     * Each observer uses the fragment as lifecycle owner, so updates stop once the fragment is
     * destroyed.
     */
    override fun observeState() {
        super.observeState()

        /**********************************************************
         *  监听状态变化
         **********************************************************/
        viewModel.unreadNotice.observe(this) {
            // unreadNotice drives the tag on the bulletin row (funcItemTwo), not a coupon view.
            updateExpiredBadge(it)
        }

        viewModel.couponCount.observe(this) {
            // The count goes to the coupon row's counter, which shows at most "99".
            updateCouponBadge(it)
        }

        viewModel.expiringCoupon.observe(this) {
            // Toggles the coupon row's titleText; updateCouponBadge hides it again when the count
            // drops to 0.
            updateCouponMsgVisible(it)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onCheckShowExpiredCouponEvent(event: ResumeEvent) {
        // Every ResumeEvent refetches coupons with the flag set to true, whereas the login path
        // passes false.
        viewModel.fetchCoupons(true)
    }

    /**
     * 收到查看公告列表事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedCheckBulletinListEvent(event: BulletinListEvent) {
        // The view model derives the unread state from this list and publishes it through
        // unreadNotice.
        viewModel.updateUnreadState(event.bulletinList)
    }

    override fun onResume() {
        // UserManager.K() is only called for a logged-in user, and it runs before super.onResume.
        if (UserManager.isLoggedIn()) {
            UserManager.K()
        }
        super.onResume()
    }

    /**
     * 用户会员特权信息刷新完毕
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserRefreshExpandOkEvent(event: UserExpandInfoEvent?) {
        // A null event is ignored completely.
        if (event != null) {
            val expandInfo = event.expandInfo
            val subscriptionInfo = expandInfo?.subscription_info
            // signed is true only when expand info and subscription info both exist and signed is
            // exactly true, so a null signed counts as unsigned.
            val signed = expandInfo != null && subscriptionInfo != null && true == subscriptionInfo.signed
            ViewVisibilityUtils.setVisible(binding.funcItemFive.summaryText, UserManager.isLoggedIn() && !signed)
            // The banner needs a day count from the last render, a type other than PC_USER, and an
            // unsigned user. For example, a MOBILE_USER with remainingDays 4 who is unsigned sees
            // it, while the same user when signed does not. The signed value is then stored as
            // infoLayout's tag for the delayed show* callbacks.
            ViewVisibilityUtils.setVisible(binding.infoLayout, remainingDays >= 0 && "PC_USER" != UserManager.getVipType() && !signed)
            // 单独设置一个标志
            binding.infoLayout.setTag(signed)
        }
    }

    /**
     * 会员信息刷新完毕
     *
     * @param event 事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserRefreshInfoOkEvent(event: EmptyEvent) {
        // Passing null re-renders the header but skips the coupon fetch at the end of the
        // logged-in branch.
        updateUserLoginLogoutState(null)
    }

    /**
     * Backing flag for isEventBusEnabled.
     */
    private var loadEnabled = true

    /**
     * Rows and listeners are bound first, so the header render can overwrite row text such as
     * funcItemFive's summary.
     */
    override fun initViews() {
        setupMenuItems() // 设置功能列表领域

        // 点击卡片 用户信息
        binding.bannerLayout.setDebouncedClickListener { openUserInfo(it) }
        // 点击图标，打开支付页
        binding.iconView.setDebouncedClickListener { openPayment(it) }
        // 开通、登录按钮点击
        binding.actionText.setDebouncedClickListener { onAccountViewClick(it) }

        /**********************************************************
         *  更新界面状态
         **********************************************************/
        updateUserLoginLogoutState(null)
    }

    /**************************************************************
     *  功能列表菜单
     **************************************************************/

    private fun setupMenuItems() {
        // The purchase-code row clicks iconView, which reuses openPayment.
        bindFuncItem(
            binding.funcItemFive,
            R.drawable.ic_ht_mine_purchase_code,
            ResourceStrings.getString(R.string.my_purchase_code)
        ) { performUserClick() } // 购码记录

        bindFuncItem(
            binding.funcItemSix,
            R.drawable.ic_ht_mine_coupon,
            ResourceStrings.getString(R.string.my_coupon_string)
        ) { openCouponPage() } // 我的优惠券

        bindFuncItem(
            binding.funcItemTwo,
            R.drawable.ic_ht_mine_bulletion,
            ResourceStrings.getString(R.string.notice_bulletin)
        ) { openBulletinList() } // 公告

        bindFuncItem(
            binding.funcItemEight,
            R.drawable.ic_ht_mine_personal_center,
            ResourceStrings.getString(R.string.personal_center)
        ) { openPersonalCenter() } // 个人中心

        // 显示渠道充值菜单
        val rechargeUrl = AccelManager.getClientConfig("GAME_RECHARGE", "")
        // The recharge row appears only when the GAME_RECHARGE config is non-blank and brandName
        // is not the excluded brand. Otherwise its layout is hidden and no click is bound.
        if (!rechargeUrl.isNullOrBlank() && "vivo" != AppConfig.brandName) {
            bindFuncItem(
                binding.funcItemFour,
                R.drawable.ic_ht_mine_recharge,
                ResourceStrings.getString(R.string.channel_recharge)
            ) { openGameRecharge() } // 渠道充值
        } else {
            ViewVisibilityUtils.setVisible(binding.funcItemFour.itemLayout, false)
        }

        bindFuncItem(
            binding.funcItemSeven,
            R.drawable.ic_ht_mine_settings,
            ResourceStrings.getString(R.string.settings)
        ) { openSettings() } // 设置

        bindFuncItem(
            binding.funcItemOne,
            R.drawable.ic_ht_mine_about_us,
            ResourceStrings.getString(R.string.about_ht)
        ) { openAboutUs() } // 关于我们

        // With isExist set to false, bindFuncItem hides this row and returns before binding text
        // or a click, so the test page can't be reached from here.
        bindFuncItem(
            binding.funcItemThree,
            R.drawable.ic_ht_mine_code_test,
            "测试代码",
            "仅在debug环境下使用",
            false,
            false
        ) { openCodeTest() } // 测试代码
    }

    // 绑定功能列表按钮
    private fun bindFuncItem(
        funcItemBinding: ItemMineFuncBinding,
        @DrawableRes leftResId: Int,
        desc: String,
        summary: String? = "",
        show: Boolean = false,
        isExist: Boolean? = true,
        totalNum: Int = 0,
        isShowMsg: Boolean = false,
        onClick: () -> Unit
    ) {
        // A null or false isExist hides the row and returns early, leaving earlier content and
        // listeners as they were.
        if (isExist != true) {
            ViewVisibilityUtils.setVisible(funcItemBinding.itemLayout, false)
            return
        }
        funcItemBinding.apply {
            ViewVisibilityUtils.setVisible(itemLayout, true)
            iconView.setImageResource(leftResId)
            detailText.text = desc
            summaryText.text = summary

            // Rebinding replaces the previous listener, and clicks are debounced.
            itemLayout.setDebouncedClickListener {
                onClick.invoke()
            }
            // The tag is set here once, then updateExpiredBadge overwrites it for the bulletin
            // row.
            tagText.visibility = if (show) View.VISIBLE else View.GONE

            // Counts above 99 display "99", so 150 shows "99"; zero or negative hides both the
            // counter and titleText, and isShowMsg is then ignored.
            if (totalNum > 0) {
                ViewVisibilityUtils.setVisible(container, true)
                ViewVisibilityUtils.setVisible(titleText, isShowMsg)
                valueText.text = if (totalNum > 99) "99" else "$totalNum"
            } else {
                ViewVisibilityUtils.setVisible(container, false)
                ViewVisibilityUtils.setVisible(titleText, false)
            }
        }
    }

    /**
     * These open activities through ActivityUtils without extras.
     */
    private fun openSettings() = ActivityUtils.startActivity(SettingsActivity::class.java)
    private fun openAboutUs() = ActivityUtils.startActivity(AboutUsActivity::class.java)
    private fun openCodeTest() = ActivityUtils.startActivity(CodeTestActivity::class.java)

    /***
     * 打开购码记录的点击
     */
    private fun performUserClick() = binding.iconView.performClick()

    /**
     * 打开优惠券页面
     */
    private fun openCouponPage() {
        // The page opens only when checkLoginOrRedirect(true) returns true.
        if (UserManager.checkLoginOrRedirect(true))
            PageRouter.openWebPage("https://m.speedapp.example/coupon?htHideNavbar=1")
    }

    /**
     * 打开公告列表
     */
    private fun openBulletinList() = ActivityUtils.startActivity(BulletinListActivity::class.java)

    /**
     * 打开个人中心
     */
    private fun openPersonalCenter() = SupportChatHelper.startChat("个人中心")

    /**
     * 打开渠道充值
     */
    private fun openGameRecharge() {
        // The config is read again at click time, and the default applies only if the key has no
        // value then.
        val rechargeUrl = AccelManager.getClientConfig(
            "GAME_RECHARGE",
            "https://m.bigplayers.com/list?inviteCode=YOUR_INVITE_CODE")
        PageRouter.openWebPage(rechargeUrl)
    }

    private fun updateExpiredBadge(hasExpiredCoupon: Boolean) {
        binding.funcItemTwo.tagText.visibility = if (hasExpiredCoupon) View.VISIBLE else View.GONE
    }

    /**
     * Uses the same 99 cap as bindFuncItem; for a positive count titleText is left to
     * expiringCoupon.
     */
    private fun updateCouponBadge(couponCount: Int) {
        binding.funcItemSix.apply {
            if (couponCount > 0) {
                ViewVisibilityUtils.setVisible(container, true)
                valueText.text = if (couponCount > 99) "99" else "$couponCount"
            } else {
                ViewVisibilityUtils.setVisible(container, false)
                ViewVisibilityUtils.setVisible(titleText, false)
            }
        }
    }

    private fun updateCouponMsgVisible(isShowMsg: Boolean) {
        binding.funcItemSix.apply {
            ViewVisibilityUtils.setVisible(titleText, isShowMsg)
        }
    }

    /**
     * 点击卡片 打开用户信息
     */
    private fun openUserInfo(view: View) {
        // Leaves without opening anything when the login check returns false.
        val res = UserManager.checkLoginOrRedirect(true, null)
        if (!res) return
        ActivityUtils.startActivity(UserInfoActivity::class.java)
    }

    /**
     * 点击头像，打开支付页
     */
    private fun openPayment(view: View) {
        val wwwBaseUrl = "https://m.speedapp.example/payment?htHideNavbar=1"
        // Opens the payment page titled with the purchase-code string.
        PageRouter.openWebPage(wwwBaseUrl, ResourceStrings.getString(R.string.my_purchase_code))
    }

    /**
     * 点击按钮，打开支付页
     */
    private fun onAccountViewClick(view: View) {
        // 模拟点击，点击头像，打开支付页
        binding.iconView.performClick()
    }

    // region : View logic //

    /**
     * 每次更新UI，回调方法
     * 事件总线、渲染页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateUserLoginLogoutState(event: UserLoginLogoutEvent? = null) {
        // Reset first so a day count from an earlier render never reaches the banner.
        remainingDays = -1

        if (UserManager.isLoggedIn()) {
            // The member name is shown masked by AccelManager.
            binding.versionText.text = AccelManager.maskUserName(UserManager.getMemberName())
            ViewUtils.setTextCompoundDrawable(context, binding.versionText)

            ViewVisibilityUtils.setVisible(binding.constraintContainer, true)
            ViewVisibilityUtils.setVisible(binding.statsLayout, false)
            ViewVisibilityUtils.setVisible(binding.coverImage, false)

            // Any VIP type other than the three listed, including an empty one, gets the generic
            // user icon.
            binding.hintIcon.apply {
                setImageResource(
                    when (UserManager.getVipType()) {
                        "MOBILE_USER" -> R.drawable.ic_ht_vip_mobile
                        "PC_USER", "PC_TIMING" -> R.drawable.ic_ht_vip_pc
                        else -> R.drawable.ic_ht_vip_user
                    }
                )
            }

            when (UserManager.getVipType()) {
                "MOBILE_USER", "PC_USER", "PC_TIMING" -> {
                    ViewVisibilityUtils.setVisible(binding.badgeIcon, true)
                    ViewVisibilityUtils.setVisible(binding.frameContainer, false)

                    // The current time and the VIP end time are formatted with the same pattern
                    // before they are diffed.
                    val dataFormatStr = "yyyy/MM/dd HH:mm:ss"
                    val currentTime = DateUtil.getCurrentTime(dataFormatStr)
                    val endTimeStr = UserManager.getVipRemainMillis()
                    val endTime = DateUtils.format(endTimeStr, dataFormatStr)
                    val dateArray = DateUtil.getTimeDiff(dataFormatStr, currentTime, endTime)

                    // Needs a result array of more than three elements whose first element has an
                    // absolute value below 7, so its sign is ignored. Example: -3 gives
                    // remainingDays 4, while 7 or more hides infoLayout.
                    if ("MOBILE_USER" == UserManager.getVipType() && dateArray != null && dateArray.size > 3
                        && Math.abs(dateArray[0]) < 7L) {
                        remainingDays = Math.abs(dateArray[0]) + 1
                        // Runs 1500 ms later and reads remainingDays at that time, not at
                        // scheduling time.
                        AppHelper.delayInvoke(1500) { showMobileTiming() }
                    } else {
                        ViewVisibilityUtils.setVisible(binding.infoLayout, false)
                    }
                }
                else -> {
                    ViewVisibilityUtils.setVisible(binding.badgeIcon, false)
                    ViewVisibilityUtils.setVisible(binding.frameContainer, true)
                    // Types outside the VIP list get the expired hint after the same delay.
                    AppHelper.delayInvoke(1500) { showExpiredHint() }
                }
            }
            // Scheduled on every logged-in render, whatever the type. Like the other delayed
            // callbacks, it checks infoLayout's tag when it runs.
            AppHelper.delayInvoke(1500) { showPcTiming() }
            // Coupons are fetched only when a real UserLoginLogoutEvent arrives; initViews and
            // EmptyEvent pass null.
            event?.let { viewModel.fetchCoupons(false) }
        } else {
            binding.versionText.text = ResourceStrings.getString(R.string.login_for_membership)
            // Puts the arrow drawable at the end of versionText, sized 20 by 20 with padding 2.
            ViewUtils.setTextImageRes(context,
                binding.versionText,
                R.drawable.ic_ht_enter_arrow,
                20,
                20,
                2,
                Gravity.END)
            ViewVisibilityUtils.setVisible(binding.infoLayout, false)

            ViewVisibilityUtils.setVisible(binding.constraintContainer, false)
            ViewVisibilityUtils.setVisible(binding.statsLayout, true)
            ViewVisibilityUtils.setVisible(binding.coverImage, true)

            binding.hintIcon.setImageResource(R.drawable.ic_ht_vip_user)
            ViewVisibilityUtils.setVisible(binding.funcItemFive.summaryText, false)

            // Resetting the LiveData makes the observers hide the coupon counter and the expiring
            // text.
            viewModel.couponCount.value = (0)
            viewModel.expiringCoupon.value = (false)
        }
    }

    /**
     * 显示移动用户过期时间
     */
    private fun showMobileTiming() {
        // A true tag means the user is signed, so the banner is left alone; the tag stays null
        // until the first expand-info event.
        if (binding.infoLayout.getTag() == true) return
        ViewVisibilityUtils.setVisible(binding.infoLayout, UserManager.isLoggedIn())
        // remainingDays fills the format argument, e.g. 4.
        binding.nameText.text = ResourceStrings.getString(R.string.mobile_expire_pcua,
            remainingDays)
        binding.actionText.text = ResourceStrings.getString(R.string.vip_continue)
    }

    /**
     * 显示过期提示
     */
    private fun showExpiredHint() {
        // Skipped for signed users, like showMobileTiming.
        if (binding.infoLayout.getTag() == true) return
        ViewVisibilityUtils.setVisible(binding.infoLayout, UserManager.isLoggedIn())
        binding.nameText.text = ResourceStrings.getString(R.string.vip_expired)
        binding.actionText.text = ResourceStrings.getString(R.string.open_vip)
    }

    /**
     * 显示会员到期时间，pc定时用户显示剩余时间
     */
    private fun showPcTiming() {
        // Signed users keep the summary state set by onUserRefreshExpandOkEvent.
        if (binding.infoLayout.getTag() == true) return

        ViewVisibilityUtils.setVisible(binding.funcItemFive.summaryText, UserManager.isLoggedIn())
        val endTime = UserManager.getVipExpireText()
        // An empty expiry text gives "". PC_TIMING gets a "剩余" prefix, and every other type gets a
        // "到期" suffix.
        val alipayAutopayTime = if (endTime.isEmpty()) {
            ""
        } else if (UserManager.getVipType() == "PC_TIMING") {
            "剩余$endTime"
        } else {
            "$endTime" + "到期"
        }
        binding.funcItemFive.summaryText.text = alipayAutopayTime
        // Sets a fixed ARGB colour, overriding the layout's colour every time this runs.
        binding.funcItemFive.summaryText.setTextColor(Color.parseColor("#FFFE667E"))
    }

    // region : View Binding //
    private fun createBinding(): FragmentMainMineBinding = FragmentMainMineBinding.inflate(layoutInflater)

    // region : ViewModel Binding //
    private fun createViewModel(): MainMineViewModel = ViewModelProvider(this)[MainMineViewModel::class.java]
}
