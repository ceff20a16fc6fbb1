package mobi.welrano.accelerator.v.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.event.SplashPageJumpEvent
import app.event.TabSelectEvent
import app.util.AccelManager
import app.util.GameManager
import app.util.PageRouter
import com.kennyc.view.MultiStateView
import app.event.RefreshGameItemEvent
import app.event.postEvent
import app.event.removeEvent
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.adapter.GameAccListAdapter
import mobi.welrano.accelerator.databinding.FragmentMainAccBinding
import mobi.welrano.accelerator.databinding.LayoutAccNoTargetGameBinding
import mobi.welrano.accelerator.databinding.LayoutMainAccTopBinding
import mobi.welrano.accelerator.model.CommonOperationModel
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.vm.fragment.MainAccViewModel
import mobi.welrano.accelerator.widget.BottomNavigation
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.setDebouncedClickListener
import app.util.loadImage
import app.space.DolphinResult
import mobi.dalbemex.dolphinspace.ui.DolphinSpaceFragment
import mobi.welrano.accelerator.dolphinspace.net.DolphinSpaceClient

/**
 * The ACC tab: the user's games (pinned first, then the rest, merged with recommended games),
 * an operations strip above the list, pull-to-refresh, and the jump a splash ad left pending.
 * When the channel config enables the virtual space, the space's page stands in its container.
 */
class MainAccFragment : BaseFragment<FragmentMainAccBinding, MainAccViewModel>() {

    override val binding by lazy { FragmentMainAccBinding.inflate(layoutInflater) }

    override val viewModel by lazy { ViewModelProvider(this)[MainAccViewModel::class.java] }

    override val isEventBusEnabled: Boolean = true

    override val stateView: MultiStateView
        get() = binding.stateView

    private val adapter by lazy { GameAccListAdapter() }

    private val topBinding by lazy { LayoutMainAccTopBinding.inflate(layoutInflater) }

    override fun initViews() {
        initTitleBar(
            binding.titleBarBinding.titleView,
            titleTextView = binding.titleBarBinding.titleText,
            titleTextStr = getString(R.string.jiasu)
        )
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.addHeaderView(topBinding.root)
        binding.recyclerView.adapter = adapter
        // With no game yet the empty state leads to the game library tab.
        val emptyBinding = LayoutAccNoTargetGameBinding.inflate(layoutInflater)
        emptyBinding.contentLayout.setDebouncedClickListener {
            postEvent(TabSelectEvent(BottomNavigation.TabFlag.Home))
        }
        stateView.setViewForState(emptyBinding.root, MultiStateView.ViewState.EMPTY, false)
        binding.refreshLayout.setOnRefreshListener {
            val activity = activity as? AppCompatActivity
            if (activity == null) {
                it.finishRefresh()
            } else {
                viewModel.refreshData(activity, true) { it.finishRefresh() }
            }
        }
    }

    override fun observeState() {
        super.observeState()
        viewModel.recommendGamesLiveData.observe(viewLifecycleOwner) { list ->
            list ?: return@observe
            binding.refreshLayout.finishRefresh()
            adapter.setList(list)
            stateView.viewState =
                if (list.isEmpty()) MultiStateView.ViewState.EMPTY else MultiStateView.ViewState.CONTENT
            // Per-game extras arrive after the list and refresh only their rows.
            viewModel.getFastUpdateConfig(list) { adapter.notifyItemRangeChanged(adapter.headerLayoutCount, list.size, 1) }
            viewModel.getGameGuideImgFloatToolConfig(list) { adapter.notifyItemRangeChanged(adapter.headerLayoutCount, list.size, 2) }
            viewModel.getGameTools(list) { adapter.notifyItemRangeChanged(adapter.headerLayoutCount, list.size, 3) }
        }
        viewModel.adListLiveData.observe(viewLifecycleOwner) { adList ->
            viewModel.requestBadgeStatus(adList) { showOperations(it) }
        }
    }

    override fun initData() {
        val activity = activity as? AppCompatActivity ?: return
        viewModel.refreshData(activity)
        DolphinSpaceClient().requestChannelConfig { result ->
            val config = (result as? DolphinResult.Success)?.value
            if (config?.spaceEnabled == true) activity.runOnUiThread { showSpace(config.googleAccountVisible) }
        }
    }

    /** Hosts the space's page once, in the tab's fragment container, which then shares the tab's height with the list. */
    private fun showSpace(googleAccountVisible: Boolean) {
        if (view == null) return
        binding.fragmentContainer.visibility = View.VISIBLE
        if (childFragmentManager.isStateSaved || childFragmentManager.findFragmentById(R.id.fragmentContainer) != null) return
        childFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, DolphinSpaceFragment.newInstance(googleAccountVisible))
            .commit()
    }

    private fun showOperations(adList: List<CommonOperationModel.Data>?) {
        val container = topBinding.contentLayout
        container.removeAllViews()
        topBinding.root.visibility = if (adList.isNullOrEmpty()) View.GONE else View.VISIBLE
        adList?.forEach { data ->
            val item = layoutInflater.inflate(R.layout.item_main_acc_operation, container, false)
            item.findViewById<TextView>(R.id.tv_operation_title)!!.text = data.title
            data.icon?.let { item.findViewById<ImageView>(R.id.iv_operation_icon)!!.loadImage(it) }
            // requestBadgeStatus wrote the server's badge state into each entry.
            item.findViewById<View>(R.id.iv_operation_badge)!!.visibility =
                if (data.badgeStatus == 1) View.VISIBLE else View.GONE
            item.setDebouncedClickListener {
                PageRouter.jumpToRedirect(requireActivity(), data.redirect_way, data.redirect_content)
            }
            container.addView(item)
        }
    }

    /**
     * A row changed its state (download, acceleration, hot update): redraw that row. A game that
     * joined the accelerate list meanwhile (e.g. installed now) gets its row, with its tools.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onSyncStage(event: RefreshGameItemEvent) {
        val game = event.game
        val position = adapter.findGamePosition(game)
        if (position >= 0) {
            adapter.notifyItemChanged(position + adapter.headerLayoutCount)
        } else if (game.game_id?.let { GameManager.getInstance().allGameMap[it] } === game && game.isCanExistInAcc()
            && !AccelManager.gameBlacklist.contains(game.game_id.toString())
        ) {
            // As the list starts: the games first, the recommendations placed BOTTOM last.
            val bottom = adapter.data.indexOfFirst { it?.isShowRecommendFlag == true && it.acc_recommend_game_location == "BOTTOM" }
            adapter.addData(if (bottom >= 0) bottom else adapter.data.size, game)
            stateView.viewState = MultiStateView.ViewState.CONTENT
            // Its extras and tools, as the list asks them for the rows it starts with.
            val joined = listOf(game)
            val row = { adapter.headerLayoutCount + adapter.data.indexOf(game) }
            viewModel.getFastUpdateConfig(joined) { adapter.notifyItemChanged(row(), 1) }
            viewModel.getGameGuideImgFloatToolConfig(joined) { adapter.notifyItemChanged(row(), 2) }
            viewModel.getGameTools(joined) { adapter.notifyItemChanged(row(), 3) }
        }
    }

    /** A splash ad asked for a page: open it now if the list is ready, else after refreshData. */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onSplashPageJump(event: SplashPageJumpEvent) {
        removeEvent(event)
        val activity = activity
        if (activity != null && GameManager.getInstance().isDataReady) {
            PageRouter.jumpToRedirect(activity, event.redirectWay, event.redirectContent)
        } else {
            viewModel.pendingJump = event
        }
    }
}
