/*
 * Lists the games for one tag id, with pull-to-refresh and load-more both calling the view model
 * with that id. On first resume it reads "tag_id", marks the page as loading and requests the
 * first page. gameListLiveData replaces the adapter contents and ends both refresh indicators.
 * loadingLiveData alone decides whether a footer is shown. RefreshGameItemEvent patches one listed
 * game in place.
 */
package mobi.welrano.accelerator.v.fragment

import org.greenrobot.eventbus.Subscribe
import app.event.RefreshGameItemEvent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.kennyc.view.MultiStateView
import mobi.welrano.accelerator.adapter.GameRankingListAdapter
import mobi.welrano.accelerator.databinding.FragmentGameRandingItemBinding
import mobi.welrano.accelerator.databinding.LayoutClassicsFooterBinding
import mobi.welrano.accelerator.vm.GameTypeItemViewModel
import org.greenrobot.eventbus.ThreadMode

class GameTypeItemFragment : BaseFragment<FragmentGameRandingItemBinding, GameTypeItemViewModel>() {


    override val binding by lazy { FragmentGameRandingItemBinding.inflate(layoutInflater) }

    override val viewModel by lazy { ViewModelProvider(this)[GameTypeItemViewModel::class.java] }
    private var argsLoaded = false

    private val adapter by lazy { GameRankingListAdapter() }

    /**
     * Stays -1 when the fragment has no arguments. A bundle without "tag_id" gives 0 instead,
     * because getInt falls back to 0.
     */
    private var tagId = -1

    override fun observeState() {
        super.observeState()
        // Each emission replaces the list. Unlike the ranking screen, no footer is added here,
        // because footer handling belongs to the loadingLiveData observer below.
        viewModel.gameListLiveData.observe(this) {
            adapter.data.clear()

            if (it?.games.isNullOrEmpty()) {
                adapter.removeAllFooterView()
            } else {
                it?.games?.forEach { game ->
                    adapter.data.add(game)
                }
            }
            adapter.notifyDataSetChanged()
            // Both indicators are closed because one emission may answer either a refresh or a
            // loadMore request.
            binding.refreshLayout.finishRefresh()
            binding.refreshLayout.finishLoadMore()
        }
        // true adds one footer, guarded against duplicates, and closes the load-more indicator
        // with the flags shown. false removes every footer.
        viewModel.loadingLiveData.observe(this) {
            if (it) {
                if (!adapter.hasFooterLayout()) {
                    adapter.addFooterView(LayoutClassicsFooterBinding.inflate(layoutInflater).root)
                }
                binding.refreshLayout.finishLoadMore(0, true, true)
            } else {
                adapter.removeAllFooterView()
            }
        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedRefreshGameItemEvent(event: RefreshGameItemEvent) {
        // Same lookup as the ranking list: first row with an equal game_id, or -1 to skip the
        // update.
        var index = -1
        for (i in 0 until adapter.data.size) {
            if (adapter.data[i].game_id == event.game.game_id) {
                index = i
                break
            }
        }
        if (index > -1) {
            adapter.data[index] = event.game
            adapter.notifyItemChanged(index)
        }

    }

    override val isEventBusEnabled: Boolean
        get() = true

    override fun onResume() {
        super.onResume()
        if (!argsLoaded) {
            argsLoaded = true
            tagId = arguments?.getInt("tag_id") ?: -1
            // The loading state is set before the first request, so it comes before whatever state
            // the result produces.
            viewModel.updatePageState(MultiStateView.ViewState.LOADING)
            viewModel.refresh(tagId)
        }
    }

    override fun initViews() {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding.recyclerView.itemAnimator?.changeDuration = 0L
        // Both listeners read tagId when they fire, so they use the value loaded in onResume
        // rather than the initial -1.
        binding.refreshLayout.setOnRefreshListener {
            viewModel.refresh(tagId)
        }
        binding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadMore(tagId)
        }
    }

    override val stateView: MultiStateView?
        get() = binding.stateView
}
