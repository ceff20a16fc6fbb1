/*
 * Shows the signed-in user's profile: masked account name and phone, a WeChat binding row, a
 * summary of active memberships and a logout button. initView hides the content and button. They
 * are shown and filled in only when the view model's loading value emits true. Filling them in
 * calls loadBindInfo, and its result comes back through bindInfo to rewrite the WeChat row. Row
 * taps go to the view model, and a logout event closes the screen.
 */
package mobi.welrano.accelerator.v

import app.event.UserLoginLogoutEvent
import org.greenrobot.eventbus.Subscribe
import app.util.ViewVisibilityUtils
import app.util.AccelManager
import app.util.UserManager
import app.util.ViewUtils
import app.util.WeChatUserUtils
import app.util.setDebouncedClickListener
import androidx.lifecycle.ViewModelProvider
import android.view.View
import app.util.DateUtils
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ActivityUserInfoBinding
import mobi.welrano.accelerator.databinding.ItemSettingsBinding
import mobi.welrano.accelerator.model.WeChatBindInfo
import mobi.welrano.accelerator.vm.UserInfoViewModel
import org.greenrobot.eventbus.ThreadMode

class UserInfoActivity : BaseActivity<ActivityUserInfoBinding, UserInfoViewModel>() {

    override val binding: ActivityUserInfoBinding by lazy { ActivityUserInfoBinding.inflate(layoutInflater) }

    override val viewModel: UserInfoViewModel by lazy { ViewModelProvider(this)[UserInfoViewModel::class.java] }

    /**
     * Assigned only inside setupSettings, so updateWeChatBindText checks isInitialized before
     * touching it.
     */
    private lateinit var settingsBinding: ItemSettingsBinding

    override val isEventBusEnabled: Boolean = true

    override fun observePageState() {
        super.observePageState()
        viewModel.bindInfo.observe(this) { info ->
            updateWeChatBindText(info)
        }
        viewModel.loading.observe(this) { loading ->
            setupSettings(loading)
        }
    }

    override fun initView() {
        initTitleBar(
            titleRootView = binding.titleBar.titleView,
            backBtnView = binding.titleBar.backButton,
            isBackBtnClickFinish = true,
            titleTextView = binding.titleBar.titleText,
            titleTextStr = getString(R.string.userInfo)
        )
        ViewVisibilityUtils.setVisible(binding.contentLayout, false)
        ViewVisibilityUtils.setVisible(binding.actionButton, false)
    }

    private fun setupSettings(loading: Boolean) {
        // A false value builds nothing; each true value builds and inserts the rows below.
        if (!loading) return
        ViewVisibilityUtils.setVisible(binding.contentLayout, true)
        ViewVisibilityUtils.setVisible(binding.actionButton, true)
        settingsBinding = AccelManager.buildSettingsItem(
            layoutInflater,
            binding.firstLayout,
            getString(R.string.bindWechat),
            0,
            "",
            false,
            true
        )
        settingsBinding.itemLayout.setDebouncedClickListener(block = ::onBindClick)
        // The row starts with the waiting-to-bind text and is replaced once bind info arrives.
        settingsBinding.titleText.text = getString(R.string.bindWechatWait)
        val secondBinding = AccelManager.buildSettingsItem(
            layoutInflater,
            binding.secondLayout1,
            getString(R.string.phone),
            0,
            "",
            false,
            false
        )
        secondBinding.titleText.text = AccelManager.maskPhone(UserManager.getMobile())
        binding.actionButton.setDebouncedClickListener(block = ::onLogoutClick)
        binding.firstText.text = AccelManager.maskUserName(UserManager.getMemberName())
        updateMembershipText()
        // The WeChat row's container is shown only when the client config value is exactly "1";
        // any other value hides it.
        ViewUtils.setViewsVisibleOrGone(
            AccelManager.getClientConfig("THIRD_PARTY_LOGIN_WECHAT_SWITCH") == "1",
            binding.firstLayout
        )
        // Requested after settingsBinding is assigned, so the bindInfo observer has a row to write
        // into.
        viewModel.loadBindInfo()
    }

    private fun updateWeChatBindText(info: WeChatBindInfo?) {
        // Info that is null, or that arrives before setupSettings has created the row, leaves the
        // text unchanged.
        if (info == null || !::settingsBinding.isInitialized) return

        // A bound user (is_user_bind == 1) sees the nickname, or the generic success string if the
        // nickname is null or blank; any other value shows the waiting text.
        settingsBinding.titleText.text = if (info.is_user_bind == 1) {
            info.bind_nickname.takeIf { !it.isNullOrBlank() } ?: getString(R.string.loginWechatSuc)
        } else {
            getString(R.string.bindWechatWait)
        }
    }

    /**
     * Builds one line per matching account type, joined by newlines, and falls back to the
     * plain-member label when none matches.
     */
    private fun updateMembershipText() {
        val textBuilder = StringBuilder()

        if (!UserManager.getAccounts().isNullOrEmpty()) {
            UserManager.getAccounts()?.firstOrNull {
                // amount is multiplied by 1000 both here and when formatted, so it is handled as a
                // time in seconds. Only the first account of this type whose expiry lies after the
                // server time is shown.
                it.account_type == "PC_USER" && (it.amount ?: 0) * 1000 > AccelManager.getServerTime()
            }?.let {
                if (textBuilder.isNotEmpty()) textBuilder.append("\n")
                textBuilder.append(
                    StringBuilder()
                        .append("超级会员有效期：")
                        .append(DateUtils.formatDate(((it.amount ?: 0).toLong()) * 1000, "yyyy/MM/dd HH:mm"))
                        .toString()
                )
            }

            UserManager.getAccounts()?.firstOrNull {
                it.account_type == "MOBILE_USER" && (it.amount ?: 0) * 1000 > AccelManager.getServerTime()
            }?.let {
                if (textBuilder.isNotEmpty()) textBuilder.append("\n")
                textBuilder.append(
                    StringBuilder()
                        .append("移动端会员有效期：")
                        .append(DateUtils.formatDate((it.amount ?: 0).toLong() * 1000, "yyyy/MM/dd HH:mm"))
                        .toString()
                )
            }

            UserManager.getAccounts()?.firstOrNull {
                it.account_type == "PC_TIMING" && (it.amount ?: 0) > 0
            }?.let {
                if (textBuilder.isNotEmpty()) textBuilder.append("\n")
                // amount is given in minutes
                val duration = it.amount ?: 0
                // Example: 125 minutes is 7,500,000 ms, which gives 2 hours with 300,000 ms left,
                // or 5 minutes, so the line reads 2小时5分. For 120 minutes the minutes part is left
                // off.
                val hours = (duration * 60 * 1000) / (60 * 60 * 1000)
                val minutes = ((duration * 60 * 1000) % (60 * 60 * 1000)) / (60 * 1000)
                textBuilder.append(
                    StringBuilder()
                        .append("计时剩余时长：")
                        .append(hours)
                        .append("小时")
                        .append(if (minutes > 0) "$minutes" + "分" else "")
                        .toString()
                )
            }
        }

        if (textBuilder.isEmpty()) {
            textBuilder.append("普通会员")
        }

        binding.secondText1.text = textBuilder.toString()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first.
        WeChatUserUtils.getInstance().resetLoginPending(false)
    }

    private fun onBindClick(view: View) {
        viewModel.toggleWeChatBinding()
    }

    private fun onLogoutClick(view: View) {
        viewModel.showExitDialog(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLoginLogoutEvent(event: UserLoginLogoutEvent?) {
        // Only a Logout event closes the screen; login events and a null event are ignored.
        if (UserLoginLogoutEvent.EventType.Logout == event?.eventType) {
            finish()
        }
    }
}
