/*
 * Shows the Dolphin space game list by joining two live sources: the view model supplies the
 * ordered game keys and the load status, and the shared state manager supplies per-game state.
 * Each observer stores its own part and then rebuilds the list, so an update from either source
 * refreshes the rows. Only keys that already have a state are shown, in the view model's order.
 * Row taps go to the action controller for game actions and zone-access checks, or open the game
 * detail page, and the error view's action retries through the view model.
 */
package mobi.dalbemex.dolphinspace.ui

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import dolphin.telemetry.EventReporter
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ActivityDolphinGameLibraryBinding
import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey
import app.dolphin.DolphinGameState
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager
import mobi.welrano.accelerator.v.BaseActivity
import mobi.welrano.accelerator.v.GameDetailActivity

class DolphinGameLibraryActivity : BaseActivity<ActivityDolphinGameLibraryBinding, DolphinGameLibraryViewModel>() {

    override val binding: ActivityDolphinGameLibraryBinding by lazy {
        ActivityDolphinGameLibraryBinding.inflate(layoutInflater)
    }
    override val viewModel: DolphinGameLibraryViewModel by lazy {
        ViewModelProvider(this).get(DolphinGameLibraryViewModel::class.java)
    }
    /**
     * Shared state store from getInstance; its snapshots carry a games map keyed by
     * DolphinGameKey.
     */
    private val stateStore by lazy { DolphinSpaceStateManager.getInstance() }
    private val actionController by lazy {
        DolphinGameActionController(
            activity = this,
            sourcePage = "space_game_library"
        )
    }
    /**
     * Latest keys from the view model, kept so that a state-store update can rebuild the list
     * without waiting for a new view-model emission.
     */
    private var games: List<DolphinGameKey> = emptyList()
    /**
     * Latest per-game states from the store; a key with no entry here is left out of the list.
     */
    private var gameStates: Map<DolphinGameKey, DolphinGameState> = emptyMap()
    private val adapter by lazy {
        DolphinGameLibraryAdapter(actionController::onGameAction, actionController::checkZoneAccess) { state ->
            GameDetailActivity.start(this, state.definition.key)
        }
    }

    override fun getStatusBarColor(): Int = R.color.dolphin_page_light_background

    override fun getNavigationBarColor(): Int = R.color.dolphin_page_light_background

    override fun observePageState() {
        super.observePageState()
        viewModel.state.observe(this) { state ->
            games = state.keys
            // resolve folds the three flags into one view state, and each block below is visible
            // only for its matching state, so the spinner, error layout, empty view and list are
            // shown one at a time.
            val spaceState = resolve(
                loading = state.isLoading,
                hasError = state.errorMessage.isNotBlank(),
                empty = state.isEmpty
            )
            binding.progressBar.visibility = if (spaceState == DolphinGameViewState.LOADING) View.VISIBLE else View.GONE
            binding.stateLayout.root.visibility = if (spaceState == DolphinGameViewState.ERROR) View.VISIBLE else View.GONE
            binding.titleText.visibility = if (spaceState == DolphinGameViewState.EMPTY) View.VISIBLE else View.GONE
            // Icon and empty text copy the title's visibility so the three parts of the empty view
            // show and hide together.
            binding.iconImage.visibility = binding.titleText.visibility
            binding.emptyText.visibility = binding.titleText.visibility
            binding.gameList.visibility = if (spaceState == DolphinGameViewState.CONTENT) View.VISIBLE else View.GONE
            // Also called on store updates, because a change in either source can change which
            // rows are visible.
            refreshAdapterList()
        }
        stateStore.stateLiveData.observe(this) { snapshot ->
            gameStates = snapshot.games
            refreshAdapterList()
        }
    }

    override fun initView() {
        setupEmptyView(
            flowContainer = binding.overlayContainer,
            imgView = binding.iconImage,
            applyEmptyStyle = true,
            tvEmptyView = binding.emptyText,
            emptyText = getString(R.string.dolphin_space_game_list_empty)
        )
        binding.gameList.layoutManager = LinearLayoutManager(this)
        // With no item animator, rows change without animation each time the list is resubmitted.
        binding.gameList.itemAnimator = null
        binding.gameList.adapter = adapter
        binding.stateLayout.actionText.setOnClickListener {
            // Retry from the error view asks the view model to load again; the observer above then
            // updates the views.
            viewModel.refresh()
        }
    }

    override fun initData() {
        EventReporter.reportClick(
            eventName = "space_game_library_view",
            sourcePage = "space_game_library"
        )
    }

    /**
     * Fills the page's empty state: its text, and with [applyEmptyStyle] the list-empty icon the
     * app's other empty states use. Which of the state views shows is decided by the page state.
     */
    private fun setupEmptyView(
        flowContainer: FrameLayout,
        imgView: ImageView,
        applyEmptyStyle: Boolean,
        tvEmptyView: TextView,
        emptyText: String
    ) {
        if (applyEmptyStyle) imgView.setImageResource(R.mipmap.ic_state_list_empty)
        tvEmptyView.text = emptyText
    }

    override fun onDestroy() {
        binding.gameList.adapter = null
        super.onDestroy()
    }

    private fun refreshAdapterList() {
        // For example, keys [A, B, C] with states only for A and C submit [stateA, stateC]; B
        // appears once the store reports a state for it.
        adapter.submitList(games.mapNotNull { key -> gameStates[key] })
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, DolphinGameLibraryActivity::class.java))
        }
    }
}
