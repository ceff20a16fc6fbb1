/*
 * Shows the games of one ranking list, loaded once from the "top_type" and "top_id" arguments the
 * first time the fragment resumes. Each emission of the view model's gameListLiveData replaces the
 * whole adapter list and adds a single footer when the list is non-empty. A RefreshGameItemEvent
 * from EventBus swaps one matching game in place without reloading.
 */
package mobi.welrano.accelerator.v.fragment

import app.storage2.Logger
import org.greenrobot.eventbus.Subscribe
import app.event.RefreshGameItemEvent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.kennyc.view.MultiStateView
import mobi.welrano.accelerator.adapter.GameRankingListAdapter
import mobi.welrano.accelerator.databinding.FragmentGameRandingItemBinding
import mobi.welrano.accelerator.databinding.LayoutClassicsFooterBinding
import mobi.welrano.accelerator.vm.GameRankingItemViewModel
import org.greenrobot.eventbus.ThreadMode

class GameRankingItemFragment :
    BaseFragment<FragmentGameRandingItemBinding, GameRankingItemViewModel>() {


    override val binding by lazy { FragmentGameRandingItemBinding.inflate(layoutInflater) }

    override val viewModel by lazy { ViewModelProvider(this)[GameRankingItemViewModel::class.java] }
    private var topType: String? = null
    private var topId: Int? = null
    private var argsLoaded = false
    private val adapter by lazy { GameRankingListAdapter(true) }

    override fun observeState() {
        super.observeState()
        // A null bean, or null or empty games, clears the list and drops the footer. Otherwise the
        // new games replace the old ones, so an emission of 3 games after one of 5 leaves 3 rows.
        viewModel.gameListLiveData.observe(this) { gameListBean ->
            adapter.data.clear()
            if (gameListBean?.games.isNullOrEmpty()) {
                adapter.removeAllFooterView()
            } else {
                gameListBean?.games?.forEach {
                    adapter.data.add(it)
                }
                // This guard keeps repeated emissions from stacking extra footers.
                if (!adapter.hasFooterLayout()) {
                    adapter.addFooterView(LayoutClassicsFooterBinding.inflate(layoutInflater).root)
                }
            }
            adapter.notifyDataSetChanged()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedRefreshGameItemEvent(event: RefreshGameItemEvent) {
        // Linear search by game_id that stops at the first match. If the game is not listed, index
        // stays -1 and the event is ignored. If it sits at position 2, only row 2 is rebound.
        var index = -1
        for (i in 0 until adapter.data.size) {
            if (adapter.data[i].game_id == event.game.game_id) {
                index = i
                break
            }
        }
        Logger.log("GameRankingItemFragmentLog-->onReceivedRefreshGameItemEvent: index=$index event=$event ")
        if (index > -1) {
            adapter.data[index] = event.game
            adapter.notifyItemChanged(index)
        }
    }


    override val isEventBusEnabled: Boolean
        get() = true

    override fun onResume() {
        super.onResume()
        // The flag is set before the arguments are read, so the load is tried once per instance
        // even if the arguments are missing.
        if (!argsLoaded) {
            argsLoaded = true
            topType = arguments?.getString("top_type")
            // Bundle.getInt yields 0 for an absent key, so topId is null only when there are no
            // arguments at all.
            topId = arguments?.getInt("top_id")
            // Each `?: return` leaves onResume without loading. Because argsLoaded is already
            // true, a later resume does not retry.
            viewModel.loadRankingTopList(topType ?: return, topId ?: return)
        }
    }

    override fun initViews() {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(activity)
        // A zero change duration makes notifyItemChanged redraw the row without a cross-fade.
        binding.recyclerView.itemAnimator?.changeDuration = 0L
    }

    override val stateView: MultiStateView?
        get() = binding.stateView
}
