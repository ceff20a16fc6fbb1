/*
 * Hosts the space home page: a vertical list of home games, a horizontal strip of catalog preview
 * icons, a runtime install status label and an account label, each fed by a LiveData observer
 * bound to the view lifecycle. Page loading and errors come from the ViewModel, while the game
 * list comes from the shared state manager. updateEmptyState merges both sources so that at most
 * one of progress, error, empty or list is visible. onViewCreated wires listeners and observers
 * before it starts the preload and refresh calls. onDestroyView detaches the adapters and clears
 * the binding, so binding must not be touched outside the view lifecycle.
 */
package mobi.dalbemex.dolphinspace.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.setDebouncedClickListener
import app.lanvalio.LanvalioCoordinator
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.FragmentDolphinSpaceBinding
import mobi.welrano.accelerator.dolphinspace.account.GoogleAccountManager
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager
import mobi.welrano.accelerator.tool.dialogmanager.CommonDialog
import mobi.welrano.accelerator.v.GameDetailActivity
import app.dolphin.DolphinGameState
import dolphin.runtime.InstallState
import dolphin.runtime.RuntimeInstaller
import dolphin.telemetry.EventReporter

class DolphinSpaceFragment : Fragment() {

    companion object {
        private const val KEY_GOOGLE_ACCOUNT_VISIBLE = "google_account_visible"

        /**
         * Stores the flag in the arguments so it survives fragment recreation. onViewCreated
         * forwards it to the ViewModel only when the key is present and otherwise leaves the
         * ViewModel's own value.
         */
        fun newInstance(googleAccountVisible: Boolean): DolphinSpaceFragment {
            return DolphinSpaceFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(KEY_GOOGLE_ACCOUNT_VISIBLE, googleAccountVisible)
                }
            }
        }
    }

    /**
     * Non-null only between onCreateView and onDestroyView; the binding getter throws outside that
     * window.
     */
    private var _binding: FragmentDolphinSpaceBinding? = null
    private val viewModel by lazy { ViewModelProvider(this)[DolphinSpaceViewModel::class.java] }
    private val dolphinState by lazy { DolphinSpaceStateManager.getInstance() }
    private val googleAccountModel by lazy { RuntimeInstaller.getCurrentInstance() }
    private val downloadManager by lazy { LanvalioCoordinator.getInstance() }
    private val accountModel by lazy { GoogleAccountManager.getInstance() }

    private var dialogHelper: DolphinGameDeleteDialog? = null
    /**
     * Makes the view event report once per fragment instance rather than on every resume; it is
     * not reset when the view is destroyed.
     */
    private var reported = false
    /**
     * Lazy, so requireActivity runs on first use after the fragment is attached rather than at
     * construction.
     */
    private val actionController by lazy { DolphinGameActionController(requireActivity(), "space_home") }
    private val homeAdapter by lazy {
        DolphinHomeGameAdapter(
            actionController::onGameAction,
            actionController::checkZoneAccess,
            { GameDetailActivity.start(requireContext(), it.definition.key) },
            ::confirmDelete,
        )
    }
    /**
     * Tapping a preview icon reuses the empty area's click handler, which opens the game library.
     */
    private val previewAdapter by lazy { DolphinGamePreviewAdapter { binding.emptyFrameLayout.performClick() } }

    private val binding: FragmentDolphinSpaceBinding
        get() = requireNotNull(_binding)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentDolphinSpaceBinding.inflate(inflater, container, false) // Initialize the ViewBinding
        return binding.root // Return the root view
    }

    override fun onDestroyView() {
        // Dismisses any open delete dialog and drops the helper; onViewCreated creates a new one.
        dialogHelper?.cancel()
        dialogHelper = null
        // The lazily held adapters live as long as the fragment, so they are detached here to
        // release the RecyclerViews of the destroyed view.
        binding.secondaryListView.adapter = null
        binding.listView.adapter = null
        _binding = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        dolphinState.refreshAcceleration()
        if (!reported) {
            reported = true
            EventReporter.reportClick("space_home_view", sourcePage = "space_home")
        }
        // Skips the config refresh when this view or an ancestor is not visible, while resume
        // still runs the other refreshes.
        if (this.view?.isShown == true) {
            googleAccountModel.refreshConfig()
        }
        scrollToTopIfNeeded()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.takeIf { it.containsKey(KEY_GOOGLE_ACCOUNT_VISIBLE) }
            ?.let { viewModel.setGoogleAccountVisible(it.getBoolean(KEY_GOOGLE_ACCOUNT_VISIBLE)) }

        binding.listView.layoutManager = LinearLayoutManager(requireContext())
        dialogHelper = DolphinGameDeleteDialog()

        // With no item animator, list changes from submitList appear without change animations.
        binding.listView.itemAnimator = null
        binding.listView.adapter = homeAdapter
        binding.secondaryListView.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false).apply {
            // Lines the preview icons up against the end edge when they do not fill the width.
            stackFromEnd = true
        }
        binding.secondaryListView.adapter = previewAdapter

        binding.pageRefreshLayout.setEnableLoadMore(false)
        // Pull-to-refresh forces a ViewModel refresh and resets the coordinator. The spinner is
        // finished later by the state observer once a result arrives.
        binding.pageRefreshLayout.setOnRefreshListener {
            viewModel.refresh(true)
            downloadManager.reset()
        }
        binding.secondStateResultBinding.actionText.setOnClickListener { viewModel.refresh() }
        binding.emptyFrameLayout.setOnClickListener { DolphinGameLibraryActivity.launch(requireContext()) }
        binding.stateResultBinding.messageText.setText(R.string.dolphin_space_empty_home_games)
        binding.stateResultBinding.actionText.setText(R.string.dolphin_space_open_library)
        binding.stateResultBinding.actionText.setDebouncedClickListener(block = { DolphinGameLibraryActivity.launch(requireContext()) })
        binding.statusView.setOnClickListener { googleAccountModel.showPopup(requireActivity()) }

        binding.frameLayout.setOnClickListener {
            DolphinGoogleAccountPopup.create(requireActivity())
        }

        // Observers are attached before the refresh calls below so that their results reach the
        // views.
        observeLiveData()

        downloadManager.preload()
        googleAccountModel.refreshConfig()
        viewModel.refresh()
        showGuideIfNeeded()
    }

    private fun observeLiveData() {
        viewModel.state.observe(viewLifecycleOwner) { state ->
            // Finish a running pull-to-refresh once the page has a result
            if (binding.pageRefreshLayout.isRefreshing && !state.refreshing && state.refreshSucceeded != null) {
                binding.pageRefreshLayout.finishRefresh(state.refreshSucceeded)
            }
            binding.frameLayout.isVisible = state.googleAccountVisible
            // isInvisible keeps the footer's space in the layout while the channel config is
            // unresolved, so the page does not shift when the footer appears.
            binding.footerLayout.isInvisible = !state.channelConfigResolved
            binding.operationBanner.setOperations(state.operations)
            // Called with no argument, so home emptiness is read from the state manager's current
            // value.
            updateEmptyState()
        }
        dolphinState.stateLiveData.observe(viewLifecycleOwner) { state ->
            binding.titleView.text = state.catalogCount.toString()
            previewAdapter.submitList(state.catalogPreviewIconUrls)
            val games = state.homeGames
            // The scroll waits for the commit callback, because scrollToTopIfNeeded checks
            // itemCount, which changes only after the diff is applied.
            homeAdapter.submitList(games) {
                scrollToTopIfNeeded()
            }
            updateEmptyState(homeGamesEmpty = games.isEmpty())
        }
        googleAccountModel.stateSource.observe(viewLifecycleOwner) { state ->
            binding.statusView.text = when (state.state) {
                InstallState.NOT_INSTALLED -> getString(R.string.dolphin_game_install_state_not_installed)
                InstallState.DOWNLOADING -> if (state.isReadyToInstall()) "下载中" else "下载中 ${state.computeProgress()}%"
                InstallState.PAUSED -> if (state.isReadyToInstall()) "已暂停" else "已暂停 ${state.computeProgress()}%"
                InstallState.VERIFYING -> "校验中"
                InstallState.INSTALLING -> "部署中"
                InstallState.UNINSTALLING -> "卸载中"
                InstallState.FAILED -> getString(R.string.dolphin_game_action_retry)
                InstallState.INSTALLED -> "已安装"
            }
        }
        accountModel.accountState.observe(viewLifecycleOwner) { state ->
            val accountId = state.latestAccountId
            // A blank account id shows the not-logged-in text instead.
            binding.countView.text = if (accountId.isBlank()) getString(R.string.google_not_logged_in) else accountId
        }
        // Runs after the observer is attached; the label updates when accountState emits.
        accountModel.refreshAccounts()
    }

    private fun showGuideIfNeeded() {
        // Skips the guide if it was completed earlier, or if CommonDialog already holds a dialog
        // under the guide's tag, so a recreated view does not open a second copy.
        if (DolphinSpaceGuidePopup.isGuideCompleted()) return
        if (CommonDialog.findDialog(DolphinSpaceGuidePopup.TAG) != null) return
        DolphinSpaceGuidePopup.show(requireActivity())
    }

    /**
     * The home observer passes the emptiness of the list it just received, and other callers pass
     * null. For example, with homeListReady true and no games, empty is true; with games,
     * hasRetainedContent is true; with no home state, both are false.
     */
    private fun updateEmptyState(homeGamesEmpty: Boolean? = null) {
        // Nothing changes until the ViewModel has published its first state.
        val page = viewModel.state.value ?: return
        val home = dolphinState.stateLiveData.value
        val resolvedHomeEmpty = homeGamesEmpty ?: home?.homeGames?.isEmpty()
        val viewState = resolve(
            loading = page.loading,
            hasError = page.errorMessage.isNotBlank(),
            empty = home?.homeListReady == true && resolvedHomeEmpty == true,
            hasRetainedContent = resolvedHomeEmpty == false,
        )
        // Each view is tied to a single resolved state, so at most one of the four is visible at a
        // time.
        binding.progressBar.isVisible = viewState == DolphinGameViewState.LOADING
        binding.secondStateResultBinding.root.isVisible = viewState == DolphinGameViewState.ERROR
        binding.stateResultBinding.root.isVisible = viewState == DolphinGameViewState.EMPTY
        binding.listView.isVisible = viewState == DolphinGameViewState.CONTENT
    }

    private fun scrollToTopIfNeeded() {
        val state = dolphinState.stateLiveData.value ?: return
        // A scroll needs a pending request, a resumed fragment and a non-empty list. Resume, list
        // commits and refreshIfShown all call this, so whichever call meets all three conditions
        // first performs the scroll.
        if (!state.pendingScrollToTop || !isResumed || homeAdapter.itemCount == 0) return
        // The list scrolls only when persistState returns true.
        if (dolphinState.persistState()) {
            binding.listView.scrollToPosition(0)
        }
    }

    private fun confirmDelete(state: DolphinGameState) {
        // Does nothing when the fragment is not attached to an activity.
        val activity = activity ?: return
        dialogHelper?.showDeleteDialog(activity, state)
    }

    /**
     * Lets outside callers repeat the resume refreshes. It runs only while the view is shown and
     * never sends the view report.
     */
    fun refreshIfShown() {
        if (view?.isShown == true) {
            dolphinState.refreshAcceleration()
            googleAccountModel.refreshConfig()
            scrollToTopIfNeeded()
        }
    }
}
