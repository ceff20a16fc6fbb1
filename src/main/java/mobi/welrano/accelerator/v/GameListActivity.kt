/*
 * Shows a ranked game list for a category and optional sub-list id taken from intent extras. The
 * view model's games and listName LiveData fill the adapter and the title. The page starts in
 * LOADING and switches to CONTENT only when a non-empty list arrives. RefreshGameItemEvent posts
 * replace a single row in place, matched by game_id. Row taps open the game detail page.
 */
package mobi.welrano.accelerator.v

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView
import app.event.RefreshGameItemEvent
import org.greenrobot.eventbus.Subscribe
import mobi.welrano.accelerator.adapter.GameRankingListAdapter
import mobi.welrano.accelerator.databinding.ActivityGameListBinding
import mobi.welrano.accelerator.databinding.LayoutClassicsFooterBinding
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.vm.GameListViewModel
import org.greenrobot.eventbus.ThreadMode
import app.util.PageRouter

class GameListActivity : BaseActivity<ActivityGameListBinding, GameListViewModel>() {

    override val binding by lazy { createBinding() }
    override val viewModel by lazy { createViewModel() }
    /**
     * Set to true because this activity has the EventBus subscriber below.
     */
    override val isEventBusEnabled: Boolean = true
    private val gameAdapter by lazy { createAdapter() }
    /**
     * Returns the private flag declared further down, which starts as true.
     */
    fun isTitleBarEnabled(): Boolean = titleBarEnabled

    private fun createBinding(): ActivityGameListBinding {
        return ActivityGameListBinding.inflate(layoutInflater)
    }

    private fun createViewModel(): GameListViewModel {
        return ViewModelProvider(this)[GameListViewModel::class.java]
    }

    private fun createAdapter(): GameRankingListAdapter {
        return GameRankingListAdapter().apply {
            // The footer is added once when the adapter is created and stays after the data rows.
            addFooterView(LayoutClassicsFooterBinding.inflate(layoutInflater).root)
        }
    }

    override fun getMultiStateView() = binding.stateView

    override fun observePageState() {
        super.observePageState()

        // 游戏列表
        viewModel.games.observe(this, this::updateGameList)
        // 列表名
        viewModel.listName.observe(this, this::updateTitle)
    }

    private fun updateGameList(list: List<GameListBean.Game?>?) {
        // Clearing before the check means a null or empty list empties the rows but leaves the
        // page state unchanged.
        gameAdapter.data.clear()
        if (!list.isNullOrEmpty()) {
            // 移除之前的数据
            gameAdapter.data.clear()
            for (game in list) {
                // Null entries are skipped, so [a, null, b] yields two rows.
                game?.let { gameAdapter.data.add(it) }
            }
            viewModel.updatePageState(MultiStateView.ViewState.CONTENT)
        }
        gameAdapter.notifyDataSetChanged()
    }

    private fun updateTitle(title: String?) {
        // A null or empty name keeps the title passed in the intent extras.
        if (!title.isNullOrEmpty()) {
            binding.titleBar.titleText.text = title
        }
    }

    private var titleBarEnabled = true

    override fun initView() {
        initTitleBar(
            binding.titleBar.titleView,
            binding.titleBar.backButton,
            true,
            binding.titleBar.titleText,
            intent.extras?.getString("title")
        )

        viewModel.updatePageState(MultiStateView.ViewState.LOADING)
        // A missing extra falls back to "default".
        viewModel.category = intent.extras?.getString("game_lib_play_type") ?: "default"
        val subType = intent.extras?.getInt("playListId", 0)
        // A missing key reads as 0 and missing extras as null; both leave subCategory unset, while
        // playListId 12 gives "12".
        if (subType != null && subType != 0) {
            viewModel.subCategory = subType.toString()
        }
        binding.recyclerView.apply {
            adapter = gameAdapter
            layoutManager = LinearLayoutManager(this@GameListActivity)
            // 改变动画时间设为 0
            itemAnimator?.changeDuration = 0
        }
        // 游戏点击: 跳转游戏详情
        gameAdapter.setOnItemClickListener(::onGameItemClick)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedRefreshGameItemEvent(event: RefreshGameItemEvent) {
        // 找到游戏项目
        val gameIndex = gameAdapter.data.indexOfFirst {
            // Only the first row with the same game_id is replaced; with no match the index is -1
            // and nothing changes.
            it.game_id == event.game.game_id
        }
        if (gameIndex > -1) {
            // 刷新
            gameAdapter.data[gameIndex] = event.game
            gameAdapter.notifyItemChanged(gameIndex)
        }
    }

    // 点击项目: 跳转游戏详情
    private fun onGameItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // The cast assumes every adapter item is a GameListBean.Game, which is all updateGameList
        // adds.
        val game = adapter.data[position] as GameListBean.Game
        PageRouter.jumpToGameDetail(game)
    }
}
