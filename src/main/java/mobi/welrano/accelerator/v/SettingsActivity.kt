/*
 * Builds the settings screen and handles each row's switch or click. Rows are created through
 * AccelManager.buildSettingsItem into four containers, and dividers are added only after rows that
 * are present. Listeners call companion helpers that receive the activity explicitly. Two
 * SettingsViewModel LiveData streams drive the notification switch and the cache-size text, and
 * onResume asks the view model to refresh both and re-checks the installed-apps permission. The
 * observers and plan callbacks write to the lateinit rows, so those rows must be assigned before
 * the LiveData delivers a value or a dialog callback runs.
 */
package mobi.welrano.accelerator.v

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.format.Formatter
import android.view.View
import android.widget.CompoundButton
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import app.util2.XapkInstaller
import app.storage2.Logger
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ActivitySettingsBinding
import mobi.welrano.accelerator.databinding.ItemSettingsBinding
import mobi.welrano.accelerator.vm.SettingsViewModel
import app.util.AppHelper
import com.hjq.permissions.IPermissionInterceptor
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import app.util.ResourceStrings
import app.storage.KeyValueStore
import app.util.ViewVisibilityUtils
import app.util.AccelManager
import app.util.AppDialogs
import app.util.FolderAccessManager
import app.util.PageRouter
import app.util.PushManager
import app.util.RateLimiter
import app.util.RomChecker
import app.util.ToastHelper
import app.util.UserManager
import app.util.setDebouncedClickListener

class SettingsActivity : BaseActivity<ActivitySettingsBinding, SettingsViewModel>() {
    /**
     * Permission interceptor for the installed-apps request. It only acts when the denial is
     * permanent: it marks the row as not granted and opens the system page for this app. Other
     * denials are only logged, and the passed callback is never called here.
     */
    class SettingsPermissionCallback(private val settingsActivity: SettingsActivity) : IPermissionInterceptor {
        override fun deniedPermissionRequest(
            activity: Activity,
            allPermissions: List<String>,
            deniedPermissions: List<String>,
            doNotAskAgain: Boolean,
            callback: OnPermissionCallback?
        ) {
            Logger.log("Setting-->checkQueryAllPackages-->deniedPermissionRequest-->doNotAskAgain: $doNotAskAgain")
            if (doNotAskAgain) {
                // This text matches the not-granted label that onResume writes, so it stays the
                // same after the user comes back from the settings page.
                settingsActivity.installedAppsItem?.titleText?.text = "未授权"
                // Open the app's system settings page so the permission can be granted manually
                val uri: Uri = Uri.fromParts("package", settingsActivity.getPackageName(), null as String?)
                // The "package:<name>" URI tells the application-details settings action which
                // app's page to show.
                settingsActivity.startActivity(Intent("android.settings.APPLICATION_DETAILS_SETTINGS").setData(uri))
            }
        }
    }

    /**
     * Assigned in initView and later updated by the notification-enabled observer.
     */
    private lateinit var notifyItem: ItemSettingsBinding
    /**
     * Its title text shows the formatted cache size sent by the view model.
     */
    private lateinit var cacheItem: ItemSettingsBinding
    /**
     * Shows the current copy-method label, which is refreshed after either plan is picked in
     * onPlanClick.
     */
    private lateinit var planItem: ItemSettingsBinding
    /**
     * Nullable and always accessed with safe calls, because the interceptor and onResume both
     * write to it.
     */
    private var installedAppsItem: ItemSettingsBinding? = null
    /**
     * A single limiter shared by the multi-link dialog row and the hot-update toggle, so clicks on
     * either one count against the same limit.
     */
    private val clickThrottle = RateLimiter(10, 1000L)

    override val binding: ActivitySettingsBinding by lazy { ActivitySettingsBinding.inflate(layoutInflater) }
    /**
     * ViewModelProvider(this) scopes the view model to this activity, so it survives configuration
     * changes.
     */
    override val viewModel: SettingsViewModel by lazy { ViewModelProvider(this).get(SettingsViewModel::class.java) }

    override fun observePageState() {
        super.observePageState()
        // Both observers are tied to this activity's lifecycle and pass the activity to static
        // helpers, which then reach the lateinit rows.
        viewModel.getNotificationEnabled().observe(this) { updateNotificationSwitch(this, it) }
        viewModel.getCacheSize().observe(this) { updateCacheSize(this, it) }
    }

    override fun initView() {
        super.initView()
        initTitleBar(
            binding.titleBar.titleView,
            binding.titleBar.backButton,
            true,
            binding.titleBar.rightText,
            ResourceStrings.getString(R.string.notice_article)
        )
        (binding.titleBar.rightText.layoutParams as RelativeLayout.LayoutParams).apply { removeRule(RelativeLayout.ALIGN_PARENT_END); addRule(RelativeLayout.CENTER_HORIZONTAL) }
        // The title bar's right text is re-centred on the line above and works as the hot-update
        // toggle rather than a normal action.
        binding.titleBar.rightText.setOnClickListener { onHotUpdateClick(this, it) }
        // Auto-open row. It starts from AccelManager.isAutoOpenGame, and each change is written
        // straight to KeyValueStore under key_acc_auto_open_game.
        AccelManager.buildSettingsItem(
            layoutInflater,
            binding.secondItem,
            getString(R.string.auto_open),
            0,
            null,
            isSwitch = true,
            isJmpItem = false
        ).apply {
            switchButton?.isChecked = AccelManager.isAutoOpenGame
            switchButton?.setOnCheckedChangeListener { button, isChecked ->
                onAutoOpenGameChanged(button, isChecked)
            }
        }
        AccelManager.addDividerView(binding.secondItem)
        // Row with three separate handlers. Tapping the row shows the multi-link switch dialog
        // through the limiter, the right icon opens a web page, and the switch calls
        // AccelManager.setDualChannelEnabled.
        AccelManager.buildSettingsItem(
            layoutInflater,
            binding.secondItem,
            getString(R.string.privacy_policy),
            R.drawable.and_icon_question,
            isSwitch = true,
            isJmpItem = false
        ).apply {
            root.setDebouncedClickListener { onCacheClearClick(this@SettingsActivity, it) }
            rightIcon.setDebouncedClickListener { onDualChannelClick(this@SettingsActivity, it) }
            switchButton?.isChecked = AccelManager.isDualChannelEnabled
            switchButton?.setOnCheckedChangeListener { button, isChecked ->
                onResetSwitchChanged(this, button, isChecked)
            }
        }
        AccelManager.addDividerView(binding.secondItem)
        // The notification switch uses a click listener instead of a checked-change listener. Its
        // checked state comes only from the view model, which is refreshed in onResume, so after
        // the user returns from the system notification settings it shows the real state.
        notifyItem = AccelManager.buildSettingsItem(
            layoutInflater,
            binding.secondItem,
            getString(R.string.settings_request_notification_permission),
            0,
            null,
            isSwitch = true,
            isJmpItem = false
        ).apply {
            switchButton?.setDebouncedClickListener { onNotificationPermissionClick(this@SettingsActivity, it) }
        }
        // Guest mode leaves out both this row and its divider, so the fourth container shows only
        // the IP row.
        if (!AccelManager.isGuestMode()) {
            AccelManager.buildSettingsItem(
                layoutInflater,
                binding.fourthItem,
                getString(R.string.notice_download_item),
                0,
                null,
                isSwitch = true,
                isJmpItem = false
            ).apply {
                switchButton?.isChecked = AccelManager.isAccRecommendEnabled
                switchButton?.setOnCheckedChangeListener { button, isChecked ->
                    onAutoUpdateChanged(button, isChecked)
                }
            }
            AccelManager.addDividerView(binding.fourthItem)
        }
        AccelManager.buildSettingsItem(
            layoutInflater,
            binding.fourthItem,
            getString(R.string.is_ip),
            0,
            null,
            isSwitch = true,
            isJmpItem = false
        ).apply {
            // The initial state is read from the app-wide global bean. Clicks hand the row binding
            // to the view model's dialog, which decides the final switch state.
            switchButton?.isChecked = App.getInstance().globalBean.isCanUseIpAddress
            switchButton?.setDebouncedClickListener { onIpAddressClick(this@SettingsActivity, this, it) }
        }
        AccelManager.buildSettingsItem(
            layoutInflater,
            binding.thirdItem,
            getString(R.string.notice_help),
            0,
            null,
            isSwitch = false,
            isJmpItem = true
        ).itemLayout.setDebouncedClickListener { onHelpClick(this, it) }
        // This guide row exists only on MIUI or HarmonyOS. The click handler checks again which of
        // the two it is.
        if (RomChecker.isMiui() || XapkInstaller.isHarmonyOs()) {
            AccelManager.addDividerView(binding.thirdItem)
            AccelManager.buildSettingsItem(
                layoutInflater,
                binding.thirdItem,
                getString(R.string.mi_server_guide),
                0,
                null,
                isSwitch = false,
                isJmpItem = true
            ).itemLayout.setDebouncedClickListener { onMiuiGuideClick(it) }
        }
        // An empty right text holds the place until the first cache-size value arrives from the
        // view model.
        cacheItem = AccelManager.buildSettingsItem(
            layoutInflater,
            binding.firstItem,
            getString(R.string.settings_clear_cache),
            0,
            "",
            isSwitch = false,
            isJmpItem = false
        ).apply {
            itemLayout.setDebouncedClickListener { onClearClick(this@SettingsActivity, it) }
        }
        AccelManager.addDividerView(binding.firstItem)
        // The pure-mode row and its divider appear only for logged-in users.
        if (UserManager.isLoggedIn()) {
            AccelManager.buildSettingsItem(
                layoutInflater,
                binding.firstItem,
                getString(R.string.pure_mode),
                0,
                null,
                isSwitch = false,
                isJmpItem = true
            ).itemLayout.setDebouncedClickListener { onPureModeClick(it) }
            AccelManager.addDividerView(binding.firstItem)
        }
        AccelManager.buildSettingsItem(
            layoutInflater,
            binding.firstItem,
            getString(R.string.log_pickup),
            0,
            null,
            isSwitch = false,
            isJmpItem = true
        ).itemLayout.setDebouncedClickListener { onTrackingClick(this, it) }
        AccelManager.addDividerView(binding.firstItem)
        planItem = AccelManager.buildSettingsItem(
            layoutInflater,
            binding.firstItem,
            "适配方案",
            0,
            FolderAccessManager.getCopyMethodLabel(),
            isSwitch = false,
            isJmpItem = true
        ).apply {
            itemLayout.setDebouncedClickListener { onPlanClick(this@SettingsActivity, it) }
        }
        // The label and the jump arrow both depend on whether GET_INSTALLED_APPS is granted: when
        // it is not granted the row shows the not-granted label and is marked as a jump item.
        installedAppsItem = AccelManager.buildSettingsItem(
            layoutInflater,
            binding.firstItem,
            getString(R.string.settings_query_all_package),
            0,
            if (!XXPermissions.isGranted(this, "com.android.permission.GET_INSTALLED_APPS")) "未授权" else "已授权",
            isSwitch = false,
            isJmpItem = !XXPermissions.isGranted(this, "com.android.permission.GET_INSTALLED_APPS")
        ).apply {
            itemLayout.setDebouncedClickListener { onInstalledAppsClick(this@SettingsActivity, it) }
        }
    }

    /**
     * Runs again each time the user returns, including from the notification settings or the
     * app-details page opened by the interceptor, so every state-dependent row is refreshed here.
     */
    override fun onResume() {
        super.onResume()
        viewModel.checkNotificationEnabledOrNot()
        viewModel.getCacheData()
        // The left icon is shown only while the permission is missing, and the title text switches
        // between the two status labels.
        val isGranted = XXPermissions.isGranted(this, "com.android.permission.GET_INSTALLED_APPS")
        if (!isGranted) {
            installedAppsItem?.titleText?.let {
                it.text = "未授权"
            }
            installedAppsItem?.leftIcon?.let {
                ViewVisibilityUtils.setVisible(it, true)
            }
        } else {
            installedAppsItem?.titleText?.let {
                it.text = "已授权"
            }
            installedAppsItem?.leftIcon?.let {
                ViewVisibilityUtils.setVisible(it, false)
            }
        }
    }

    companion object {
        private fun updateNotificationSwitch(activity: SettingsActivity, enabled: Boolean) {
            Logger.log("SettingsLog==>observe enabledNotification=$enabled")
            activity.notifyItem.switchButton?.isChecked = enabled
        }

        private fun updateCacheSize(activity: SettingsActivity, sizeLong: Long) {
            // Formatter.formatFileSize uses decimal units on Android 8.0 and later, so 1500000
            // bytes shows as about 1.5 MB.
            activity.cacheItem.titleText?.text = Formatter.formatFileSize(activity, sizeLong)
        }

        /**
         * The button and the new checked value are passed to setDualChannelEnabled. The lambda
         * given to it only turns this row's switch back off, and AccelManager decides when that
         * lambda runs.
         */
        private fun onResetSwitchChanged(item: ItemSettingsBinding, button: CompoundButton, isChecked: Boolean) {
            AccelManager.setDualChannelEnabled(isChecked) {
                item.switchButton?.isChecked = false
            }
        }

        private fun onCacheClearClick(activity: SettingsActivity, view: View) {
            // The dialog opens only when the shared limiter allows the trigger.
            activity.clickThrottle.tryTrigger { AppDialogs.showMultiLinkSwitchDialog(activity) }
        }

        private fun onDualChannelClick(activity: SettingsActivity, view: View) {
            PageRouter.openWebPage("https://web.example/dualChannel", activity.getString(R.string.privacy_policy))
        }

        private fun onNotificationPermissionClick(activity: SettingsActivity, view: View) {
            AppHelper.openAppNotificationSettings(activity)
        }

        private fun onAutoUpdateChanged(button: CompoundButton, isChecked: Boolean) {
            AccelManager.setAccRecommendEnabled(isChecked)
        }

        private fun onIpAddressClick(activity: SettingsActivity, item: ItemSettingsBinding, view: View) {
            // The row binding is passed along so the dialog can set this row's switch.
            activity.viewModel.showNetCardCompatDialog(activity, item)
        }

        private fun onHelpClick(activity: SettingsActivity, view: View) {
            PageRouter.openWebPage(AccelManager.getNoticeArticleUrl(), activity.getString(R.string.notice_help))
        }

        /**
         * MIUI is checked first, so a device that passes both checks gets the MIUI page. If
         * neither check passes, a click does nothing.
         */
        private fun onMiuiGuideClick(view: View) {
            if (RomChecker.isMiui()) {
                PageRouter.openWebPage("https://web.example/miuiGuide")
            } else if (XapkInstaller.isHarmonyOs()) {
                PageRouter.openWebPage("https://web.example/exitPureMode")
            }
        }

        private fun onClearClick(activity: SettingsActivity, view: View) {
            // The cache text changes only when the getCacheSize LiveData emits again.
            activity.viewModel.clearCacheData()
        }

        private fun onPureModeClick(view: View) {
            UserManager.checkUserBindInfo()
        }

        private fun onTrackingClick(activity: SettingsActivity, view: View) {
            activity.viewModel.startLogConfigActivity(activity)
        }

        // Toggles the hot update flag and reports the new state
        private fun onHotUpdateClick(activity: SettingsActivity, view: View) {
            // The new state is read back from the store after it is written, so the toast shows
            // what was actually saved rather than the local inverted value.
            activity.clickThrottle.tryTrigger {
                val current = KeyValueStore.get("HOT_UPDATE_FLAG", false)
                KeyValueStore.put("HOT_UPDATE_FLAG", !current)
                ToastHelper.showToast("热更新策略已${if (KeyValueStore.get("HOT_UPDATE_FLAG", false)) "开启" else "关闭"}")
            }
        }

        private fun onPlanClick(activity: SettingsActivity, view: View) {
            // With an empty tag no analytics events are sent, but the dialog still opens. For
            // example, a tag of 13 sends setting_spfa_click_13, and then Android13_plana_click or
            // Android13_planb_click.
            val tag = AccelManager.getAndroidVersionTag()
            if (tag.isNotEmpty()) {
                PushManager.postEvent("setting_spfa_click_$tag", null)
            }
            // Cancelling does nothing. Either plan refreshes the row label from
            // FolderAccessManager, which is where the chosen method is kept.
            FolderAccessManager.showCopyMethodDialog(
                activity,
                onCancel = {},
                onPlanA = {
                    activity.planItem.titleText?.text = FolderAccessManager.getCopyMethodLabel()
                    if (tag.isNotEmpty()) PushManager.postEvent("Android${tag}_plana_click", null)
                },
                onPlanB = {
                    activity.planItem.titleText?.text = FolderAccessManager.getCopyMethodLabel()
                    if (tag.isNotEmpty()) PushManager.postEvent("Android${tag}_planb_click", null)
                }
            )
        }

        private fun onInstalledAppsClick(activity: SettingsActivity, view: View) {
            // Only the grant path reaches onQueryPermissionResult. Denials go to
            // SettingsPermissionCallback.
            XXPermissions.with(activity)
                .permission("com.android.permission.GET_INSTALLED_APPS")
                .interceptor(SettingsPermissionCallback(activity))
                .request { permissions, allGranted -> onQueryPermissionResult(activity, permissions, allGranted) }
        }

        /**
         * Only a full grant updates the row, and only its text. Hiding the left icon is left to
         * onResume. The permissions list is not used.
         */
        private fun onQueryPermissionResult(activity: SettingsActivity, permissions: List<String>, result: Boolean) {
            Logger.log("Setting-->checkQueryAllPackages-->allGranted: $result")
            if (result) {
                activity.installedAppsItem?.titleText?.let {
                    it.text = "已授权"
                }
            }
        }

        private fun onAutoOpenGameChanged(button: CompoundButton, isChecked: Boolean) {
            KeyValueStore.put("key_acc_auto_open_game", isChecked)
        }
    }
}
