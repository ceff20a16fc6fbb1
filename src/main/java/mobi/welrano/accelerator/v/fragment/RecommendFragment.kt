/*
 * Shows a pull-to-refresh, paged list of game-library entries, each drawn by one of eight
 * delegates chosen from its detail_type and style_type. The view model sends rows through
 * liveItems and signals the last page through endReached. Refresh cancels any pending load, clears
 * the list and reloads; load-more asks for the next page. EventBus events either update one game's
 * row in place or start a refresh. A floating sliding layout moves aside on fast scrolls and, when
 * tapped, returns the list to the top.
 */
package mobi.welrano.accelerator.v.fragment

import android.content.res.Configuration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import app.event.RefreshGameItemEvent
import app.event.ShowEvent
import app.util.DeviceUtils
import device.util.ScreenHelper as ScreenUtils
import app.storage2.Logger
import app.util.ViewUtils
import app.util.setDebouncedClickListener
import com.drakeet.multitype.MultiTypeAdapter
import com.kennyc.view.MultiStateView
import kotlin.math.abs
import mobi.welrano.accelerator.adapter.gamelib.GameLibBannerItemDelegate
import mobi.welrano.accelerator.adapter.gamelib.GameLibEmptyItemDelegate
import mobi.welrano.accelerator.adapter.gamelib.GameLibFooterItemDelegate
import mobi.welrano.accelerator.adapter.gamelib.GameLibGameSheetItemDelegate
import mobi.welrano.accelerator.adapter.gamelib.GameLibGameTypeItemDelegate
import mobi.welrano.accelerator.adapter.gamelib.GameLibOtherItemDelegate
import mobi.welrano.accelerator.adapter.gamelib.GameLibSingleLineItemDelegate
import mobi.welrano.accelerator.adapter.gamelib.GameLibThreeLineItemDelegate
import mobi.welrano.accelerator.databinding.FragmentRecommendBinding
import mobi.welrano.accelerator.model.GameLibBean
import mobi.welrano.accelerator.vm.fragment.RecommendViewModel
import mobi.welrano.accelerator.widget.SlidingAroundFrameLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RecommendFragment : BaseFragment<FragmentRecommendBinding, RecommendViewModel>() {

    override val binding: FragmentRecommendBinding by lazy {
        FragmentRecommendBinding.inflate(layoutInflater)
    }

    /**
     * Scoped to this fragment rather than its activity, so other fragments do not share this
     * instance.
     */
    override val viewModel: RecommendViewModel by lazy {
        ViewModelProvider(this).get(RecommendViewModel::class.java)
    }

    /**
     * One adapter is used by the list, the refresh listener and the game-item event handler, which
     * passes it to the view model so a row can be updated in place.
     */
    private val adapter: MultiTypeAdapter by lazy { MultiTypeAdapter() }

    /**
     * Adds every dy the scroll listener reports, so it holds the net vertical distance scrolled
     * since initViews added the listener.
     */
    private var scrollOffset = 0

    override val stateView: MultiStateView?
        get() = binding.stateView

    override val isEventBusEnabled: Boolean
        get() = true
    override fun observeState() {
        super.observeState()

        // A null list is ignored. A non-null list replaces every row and ends both the refresh and
        // load-more animations. It then turns load-more back on, which the refresh listener turned
        // off while the list was empty.
        viewModel.liveItems.observe(this) { list ->

            if (null != list) {
                adapter.items = list
                adapter.notifyDataSetChanged()
                binding.refreshLayout.finishRefresh()
                binding.refreshLayout.finishLoadMore()
                binding.refreshLayout.setEnableLoadMore(true)
            }
        }

        // When true, finishLoadMore(0, true, true) ends loading at once, reports success and marks
        // that no more data exists, so the footer stops asking for pages; false does nothing.
        viewModel.endReached.observe(this) {
            //末尾
            if (it) {
                binding.refreshLayout.finishLoadMore(0, true, true)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Any configuration change runs the refresh listener set in initViews, which clears the
        // list and reloads it.
        binding.refreshLayout.autoRefresh()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedRefreshGameItemEvent(event: RefreshGameItemEvent) {
        // Ignored while a refresh is running, because the list is being cleared and rebuilt then.
        if (binding.refreshLayout.isRefreshing) {
            return
        }

        // The flag is true when the fragment is resumed or the device is a tablet; with the
        // adapter and event.game it lets the view model update that game's row.
        viewModel.refreshMultiTypeAdapterItem(isFragmentResumed || DeviceUtils.isTablet(), adapter, event.game)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedRefreshGameLibEvent(event: ShowEvent) {
        Logger.d("TabGameFragmentLog-->onReceivedRefreshGameLibEvent-->isFirstOnResume: $isFirstResume")
        // Does nothing until isFirstResume is false, so a ShowEvent never starts a reload before
        // then.
        if (!isFirstResume) {
            Logger.d("TabGameFragmentLog-->onReceivedRefreshGameLibEvent-->autoRefresh")
            binding.refreshLayout.autoRefresh()
        }
    }

    override fun onResume() {
        super.onResume()

        // The flag is set in the view model; it is cleared here after one full rebind, so each
        // setting causes only one notifyDataSetChanged on resume.
        if (viewModel.isRefreshed) {
            adapter.notifyDataSetChanged()
            viewModel.isRefreshed = false
        }
    }

    override fun initViews() {
        // The pending load is cancelled before the list is cleared, so a page still in flight does
        // not land on the new list. Load-more stays off until liveItems brings the first new page.
        binding.refreshLayout.setOnRefreshListener {
            viewModel.cancelLoadJob()
            adapter.items = emptyList()
            adapter.notifyDataSetChanged()
            binding.refreshLayout.setEnableLoadMore(false)

            viewModel.refresh()
        }

        // The next page arrives through liveItems, which ends the load-more state; the final page
        // is flagged through endReached.
        binding.refreshLayout.setOnLoadMoreListener {
            viewModel.loadMore()
        }

        // 离屏缓存30个item
        binding.listView.setItemViewCacheSize(30)
        binding.listView.layoutManager = LinearLayoutManager(context)

        // Every item is a GameLibraryBean, so one class is tied to eight delegates and the linker
        // picks one for each item. Example: detail_type "TOP" with style_type "list_three_game"
        // uses the three-line delegate. "TOP" with any other style, or an unknown detail_type,
        // falls back to the other-item delegate. The three-line delegate gets the screen size and
        // 30dp in pixels as they are when initViews runs.
        adapter.register(GameLibBean.GameLibraryBean::class)
            .to(
                GameLibBannerItemDelegate(),
                GameLibFooterItemDelegate(),
                GameLibSingleLineItemDelegate(),
                GameLibThreeLineItemDelegate(
                    ScreenUtils.getScreenSize(),
                    ViewUtils.dpToPx(context, 30f)
                ),
                GameLibGameTypeItemDelegate(),
                GameLibGameSheetItemDelegate(),
                GameLibEmptyItemDelegate(),
                GameLibOtherItemDelegate()
            )
            .withKotlinClassLinker { position: Int, gameItem: GameLibBean.GameLibraryBean ->
                when (gameItem.detail_type) {
                    "BANNER" -> GameLibBannerItemDelegate::class
                    "FOOTER" -> GameLibFooterItemDelegate::class
                    "TOP", "PLAY_LIST" -> when (gameItem.style_type) {
                        "inline_style" -> GameLibSingleLineItemDelegate::class
                        "list_three_game" -> GameLibThreeLineItemDelegate::class
                        else -> GameLibOtherItemDelegate::class
                    }
                    "TAG" -> GameLibGameTypeItemDelegate::class
                    "CHOICE_PLAY_LIST" -> GameLibGameSheetItemDelegate::class
                    "EMPTY" -> GameLibEmptyItemDelegate::class
                    else -> GameLibOtherItemDelegate::class
                }
            }

        // 关闭item变更动画
        binding.listView.itemAnimator?.changeDuration = 0
        // Set after registration, so the adapter never binds an item that has no linked delegate.
        binding.listView.adapter = adapter

        // A callback whose dy is under 10 pixels only updates scrollOffset. Larger ones slide the
        // layout left when scrolling down (dy > 0) and right when scrolling up. Example: dy = 4
        // changes nothing visible, while dy = -25 slides it right.
        binding.listView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                scrollOffset += dy

                if (abs(dy) < 10) return
                binding.slidingLayout.setTranslateAnimation(if (dy > 0) SlidingAroundFrameLayout.Direction.LEFT else SlidingAroundFrameLayout.Direction.RIGHT)
            }
        })

        // A debounced tap smoothly scrolls to the first item and slides the layout right, the same
        // direction an upward scroll uses.
        binding.slidingLayout.setDebouncedClickListener {
            binding.listView.smoothScrollToPosition(0)
            binding.slidingLayout.setTranslateAnimation(SlidingAroundFrameLayout.Direction.RIGHT)
        }
    }
}
