/*
 * Presents a bottom sheet that mirrors the runtime installer's state and turns its buttons into
 * installer commands. The companion show() builds and shows the sheet. onCreate binds the views,
 * wires the close and game-management entries, and starts observing stateSource with the activity
 * as lifecycle owner. Each delivered snapshot goes through render(), which resets shared button
 * state and then passes control to one per-state helper that sets the icon, texts and actions.
 * onDismiss() stops observation before dropping the binding, so snapshots that arrive after
 * dismissal do not reach render().
 */
package mobi.dalbemex.dolphinspace.ui

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.core.BottomPopupView
import dolphin.runtime.DolphinRuntimeSnapshot
import dolphin.runtime.InstallState
import dolphin.runtime.RuntimeInstaller
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.SheetDolphinRuntimeBinding

class DolphinRuntimePopup(
    private val activity: FragmentActivity
) : BottomPopupView(activity) {

    companion object {
        /**
         * Returns the instance at once; its binding stays null until XPopup calls onCreate().
         */
        fun show(activity: FragmentActivity): DolphinRuntimePopup {
            val popup = DolphinRuntimePopup(activity)
            XPopup.Builder(activity)
                .shadowBgColor(ColorUtils.getColor(R.color.popupOuterOverlay))
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .asCustom(popup)
                .show()
            return popup
        }
    }

    private val runtime: RuntimeInstaller by lazy { RuntimeInstaller.getInstance() }
    private var binding: SheetDolphinRuntimeBinding? = null
    /**
     * Kept as a field so that onDismiss() removes exactly the instance passed to observe.
     */
    private val runtimeObserver = Observer<DolphinRuntimeSnapshot> { render(it) }

    override fun getImplLayoutId(): Int = R.layout.sheet_dolphin_runtime

    override fun onCreate() {
        super.onCreate()
        val b = SheetDolphinRuntimeBinding.bind(popupImplView)
        binding = b
        b.closeButton.setOnClickListener { dismiss() }
        // The state is read again at click time, so a tap does nothing unless the installer
        // reports INSTALLED at that moment. dismissWith opens game management only after this
        // sheet has finished dismissing.
        b.gameManagementEntry.setOnClickListener {
            val state = runtime.stateSource.value
            if (state?.state == InstallState.INSTALLED) {
                dismissWith { showGameManagement() }
            }
        }
        // Observation is tied to the activity, not the sheet, so onDismiss() has to detach it when
        // the sheet closes before the activity does.
        runtime.stateSource.observe(activity, runtimeObserver)
    }

    private fun showGameManagement() {
        DolphinGameManagementPopup.create(activity)
    }

    override fun onDismiss() {
        // The observer is removed before the binding is cleared, so render() never runs against a
        // null binding.
        runtime.stateSource.removeObserver(runtimeObserver)
        binding = null
        super.onDismiss()
    }

    private fun render(state: DolphinRuntimeSnapshot) {
        val b = requireBinding()
        val isInstalled = state.state == InstallState.INSTALLED
        val progress = state.computeProgress()
        // The bar is visible only for these four states. In every other state it is hidden, though
        // its values are still assigned.
        val hasProgress = state.state in setOf(
            InstallState.DOWNLOADING,
            InstallState.PAUSED,
            InstallState.VERIFYING,
            InstallState.INSTALLING
        )
        b.progressBar.visibility = if (hasProgress) View.VISIBLE else View.GONE
        b.progressBar.isIndeterminate = state.isReadyToInstall()
        b.progressBar.progress = progress

        b.gameManagementEntry.isEnabled = isInstalled
        b.gameManagementEntry.alpha = if (isInstalled) 1f else 0.45f
        b.gameManagementEntryText.text = if (isInstalled) {
            context.getString(R.string.dolphin_runtime_entry_installed)
        } else {
            context.getString(R.string.dolphin_runtime_entry_not_installed)
        }

        // Buttons are reset on every render because views keep their listeners and flags between
        // snapshots. For example, after a VERIFYING snapshot disables the primary button, a later
        // FAILED snapshot would otherwise show Retry on a disabled button.
        b.secondaryButton.visibility = if (isInstalled) View.VISIBLE else View.GONE
        b.secondaryButton.setOnClickListener(null)
        b.primaryButton.setOnClickListener(null)
        b.primaryButton.isEnabled = true
        b.primaryButton.alpha = 1f

        // Each InstallState maps to exactly one helper. VERIFYING, INSTALLING and UNINSTALLING
        // share showFailure, each with its own label.
        when (state.state) {
            InstallState.DOWNLOADING -> showPausable(state, isPaused = false)
            InstallState.PAUSED -> showPausable(state, isPaused = true)
            InstallState.VERIFYING -> showFailure(R.string.dolphin_runtime_state_verifying)
            InstallState.INSTALLING -> showFailure(R.string.dolphin_runtime_state_downloading)
            InstallState.NOT_INSTALLED -> showNotInstalled()
            InstallState.INSTALLED -> showInstalled()
            InstallState.UNINSTALLING -> showFailure(R.string.dolphin_runtime_state_uninstalling)
            InstallState.FAILED -> showRetry(state)
        }
    }

    /**
     * The same label goes on the title and the button. The button is disabled and dimmed, so the
     * sheet offers no installer action in these states.
     */
    private fun showFailure(labelRes: Int) {
        val b = requireBinding()
        b.statusIcon.setImageResource(R.drawable.ic_alert)
        b.titleText.setText(labelRes)
        b.descText.setText(R.string.dolphin_runtime_desc_busy)
        b.primaryButton.setText(labelRes)
        b.primaryButton.isEnabled = false
        b.primaryButton.alpha = 0.6f
    }

    private fun showPausable(state: DolphinRuntimeSnapshot, isPaused: Boolean) {
        val b = requireBinding()
        b.statusIcon.setImageResource(R.drawable.ic_alert)
        b.titleText.setText(
            if (isPaused) R.string.dolphin_runtime_state_paused else R.string.dolphin_runtime_state_downloading
        )
        b.descText.text = if (isPaused) {
            context.getString(R.string.dolphin_runtime_desc_paused)
        } else {
            context.getString(R.string.dolphin_runtime_desc_downloading)
        }
        // When isReadyToInstall() is true, the label has no number. Otherwise progress is
        // formatted into it: a DOWNLOADING snapshot whose computeProgress() is 40 gets the
        // pause-download string with 40 filled in.
        if (state.isReadyToInstall()) {
            b.primaryButton.text = context.getString(
                if (isPaused) R.string.dolphin_runtime_action_resume_install
                else R.string.dolphin_runtime_action_verifying
            )
        } else {
            b.primaryButton.text = context.getString(
                if (isPaused) R.string.dolphin_runtime_action_resume_download
                else R.string.dolphin_runtime_action_pause_download,
                state.computeProgress()
            )
        }
        // isPaused is captured here. A tap on a paused sheet calls install() to resume, and a tap
        // while downloading calls pausePending().
        b.primaryButton.setOnClickListener {
            if (isPaused) runtime.install() else runtime.pausePending()
        }
    }

    private fun showRetry(state: DolphinRuntimeSnapshot) {
        val b = requireBinding()
        b.statusIcon.setImageResource(R.drawable.ic_refresh)
        b.titleText.setText(R.string.dolphin_runtime_title_failed)
        b.descText.setText(R.string.dolphin_runtime_desc_failed)
        b.primaryButton.setText(R.string.dolphin_runtime_action_retry)
        // Retry calls install(), the same call the not-installed state uses to start.
        b.primaryButton.setOnClickListener { runtime.install() }
    }

    private fun showInstalled() {
        val b = requireBinding()
        b.statusIcon.setImageResource(R.drawable.ic_check_circle)
        b.titleText.setText(R.string.dolphin_runtime_title_installed)
        b.descText.setText(R.string.dolphin_runtime_desc_installed)
        b.secondaryButton.setText(R.string.dolphin_runtime_action_uninstall)
        // Uninstall calls uninstall() and Launch calls redeploy(). The secondary listener is set
        // only here, since render() hides that button outside INSTALLED.
        b.secondaryButton.setOnClickListener { runtime.uninstall() }
        b.primaryButton.setText(R.string.dolphin_runtime_action_launch)
        b.primaryButton.setOnClickListener { runtime.redeploy() }
    }

    private fun showNotInstalled() {
        val b = requireBinding()
        b.statusIcon.setImageResource(R.drawable.ic_refresh)
        b.titleText.setText(R.string.dolphin_runtime_title_not_installed)
        b.descText.setText(R.string.dolphin_runtime_desc_not_installed)
        b.primaryButton.setText(R.string.dolphin_runtime_action_install)
        b.primaryButton.setOnClickListener {
            // A false return from install() shows the insufficient-space toast.
            if (!runtime.install()) {
                ToastUtils.showShort(R.string.dolphin_runtime_toast_insufficient_space)
            }
        }
    }

    /**
     * Throws IllegalArgumentException before onCreate() sets the binding or after onDismiss() clears it.
     */
    private fun requireBinding(): SheetDolphinRuntimeBinding =
        requireNotNull(binding)

}
