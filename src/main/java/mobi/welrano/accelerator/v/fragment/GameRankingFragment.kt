/*
 * Hosts the ranking lists as tabs over a ViewPager2. The view model publishes one
 * GameRankingItemFragment per list plus a banner. onTopListChanged rebuilds the pager adapter and
 * custom tab views from these, using viewModel.topListBuffer for tab names and ids. A page-change
 * callback restyles every tab and remembers the selected list's top_id so a reload can return to
 * it. Sticky TabChangeEvents select a tab by type or id; if no lists are loaded yet, the event is
 * parked in viewModel.listener and reposted once the tabs are built.
 */
package mobi.welrano.accelerator.v.fragment

import android.graphics.Color
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.cy.necessaryview.shapeview.RecShapeTextView
import com.google.android.material.tabs.TabLayoutMediator
import app.event.ShowEvent
import app.event.TabChangeEvent
import app.event.postEvent
import app.event.removeEvent
import app.storage2.logd
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.FragmentGameRandingBinding
import mobi.welrano.accelerator.databinding.ItemHomeTabBinding
import mobi.welrano.accelerator.model.GameBannerListBean
import mobi.welrano.accelerator.vm.GameRankingViewModel
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.GameBannerUtils
import app.util.ViewUtils
import app.util.ViewVisibilityUtils

class GameRankingFragment : BaseFragment<FragmentGameRandingBinding, GameRankingViewModel>() {

    override val binding by lazy {
        FragmentGameRandingBinding.inflate(layoutInflater)
    }

    override val viewModel by lazy {
        ViewModelProvider(this).get(GameRankingViewModel::class.java)
    }

    override val isEventBusEnabled: Boolean = true

    override val stateView get() = binding.stateView

    //需要切换的tab参数
    private var pendingTopId: Int = -1

    /**
     * Kept so the previous mediator can be detached before a new one is attached on each list
     * change.
     */
    private var tabMediator: TabLayoutMediator? = null

    /**
     * Created lazily once, so initViews registers the same instance that onDestroy unregisters.
     */
    private val mOnPageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Records the selected list's top_id, or -1 when the position is past the buffer
                // or the id is null. onTopListChanged uses this value to reselect the same list
                // after a reload.
                pendingTopId = if (position < viewModel.topListBuffer.size) {
                    viewModel.topListBuffer[position].top_id ?: -1
                } else {
                    -1
                }
                // Every tab is restyled on each selection. The selected tab gets bold text and a
                // filled background with 10f corners; the others get normal text with a 1f stroke
                // outline. Tabs without a custom view are skipped.
                for (i in 0 until binding.tabLayout.getTabCount()) {
                    val customTabView = binding.tabLayout.getTabAt(i)?.customView ?: continue
                    val customLayout = customTabView as LinearLayout
                    // The !! relies on every custom tab view being the root of an
                    // ItemHomeTabBinding, which onTopListChanged sets.
                    val textView = customLayout.findViewById<RecShapeTextView>(R.id.tv_tab)!!
                    if (position == i) {
                        textView.setTextColor(Color.parseColor("#FF121A26"))
                        textView.paint.isFakeBoldText = true
                        ViewUtils.setLayeredBackground(
                            textView.context,
                            textView,
                            colorFill = Color.parseColor("#FFFFFFFF"),
                            radiusCorner = 10f
                        )
                    } else {
                        textView.setTextColor(Color.parseColor("#FF94A3B8"))
                        textView.paint.isFakeBoldText = false
                        ViewUtils.setLayeredBackground(
                            textView.context,
                            textView,
                            radiusCorner = 10f,
                            strokeWidth = 1f,
                            strokeColor = Color.parseColor("#FF384860")
                        )
                    }
                    textView.invalidate()
                }
            }
        }
    }

    override fun onDestroy() {
        binding.pager.unregisterOnPageChangeCallback(mOnPageChangeCallback)
        super.onDestroy()
    }

    /**
     * Both observers are bound to the fragment's own lifecycle, not the view's.
     */
    override fun observeState() {
        super.observeState()
        with(viewModel) {
            fragmentsLiveData.observe(this@GameRankingFragment) { fragments ->
                onTopListChanged(fragments)
            }
            bannerLiveData.observe(this@GameRankingFragment) { banner: GameBannerListBean? ->
                onBannerLoaded(banner)
            }
        }
    }

    private fun onBannerLoaded(banner: GameBannerListBean?) {
        GameBannerUtils.bindGameBanner(banner, binding.bannerBinding)
    }

    override fun initViews() {
        super.initViews()
        // A pull refresh reloads through the view model; once load calls back, both the refresh
        // and load-more indicators are stopped.
        binding.refreshLayout.setOnRefreshListener {
            viewModel.load {
                refreshList()
            }
        }
        // Keeps one page on each side of the current one alive.
        binding.pager.offscreenPageLimit = 1
        binding.pager.registerOnPageChangeCallback(mOnPageChangeCallback)
    }

    private fun onTopListChanged(fragments: List<GameRankingItemFragment>?) {
        // A null or empty list clears the pager and tabs, and skips both the pending-tab and
        // parked-event steps.
        if (fragments.isNullOrEmpty()) {
            binding.pager.adapter = null
            binding.tabLayout.removeAllTabs()
            return
        }
        // A new adapter is built on every list change and hands out the view model's fragment
        // instances directly by position.
        binding.pager.adapter = object : FragmentStateAdapter(this@GameRankingFragment) {

            override fun createFragment(position: Int): Fragment = fragments[position]

            override fun getItemCount(): Int = fragments.size

        }
        // The old mediator is detached before a new one is attached to the same tab layout and
        // pager. The flags turn autoRefresh off and smoothScroll on.
        tabMediator?.detach()
        tabMediator = TabLayoutMediator(binding.tabLayout, binding.pager, false, true) { tab, position ->
            val tabBinding = ItemHomeTabBinding.inflate(layoutInflater)
            // Tab names come from topListBuffer by position, so a tab's text stays unset when the
            // buffer is shorter than the fragment list.
            if (position < viewModel.topListBuffer.size) {
                tabBinding.tvTab.text = viewModel.topListBuffer[position].top_name
            }
            // The bottom line shows only on the first tab and the top line only on the last; with
            // a single list, both show on that one tab.
            ViewVisibilityUtils.setVisible(tabBinding.bottomLine, position == 0)
            ViewVisibilityUtils.setVisible(tabBinding.topLine, position == viewModel.topListBuffer.lastIndex)
            tab.customView = tabBinding.root
        }.also { it.attach() }

        // Returns to the list viewed before the reload, found by top_id. Ids of 0 or below are
        // ignored, and a match at index 0 leaves the pager as it is.
        if (pendingTopId > 0) {
            val pendingIndex =
                viewModel.topListBuffer.indexOfFirst { it.top_id == pendingTopId }
            if (pendingIndex > 0) {
                binding.pager.setCurrentItem(pendingIndex, false)
            }
        }

        //外部跳入标签
        viewModel.listener?.apply {
            // An event parked by onReceivedSetTopListTabEvent is reposted after the tabs are
            // built, then cleared so it is handled only once.
            postEvent(this)
            viewModel.listener = null
        }

    }

    private fun refreshList() {
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
    }

    /**
     * A ShowEvent starts an automatic refresh, except while the base class's isFirstResume is
     * still true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceivedRefreshGameLibEvent(data: ShowEvent) {
        logd("TabGameFragmentLog-->onReceivedRefreshGameLibEvent-->isFirstOnResume: $isFirstResume")
        if (!isFirstResume) {
            logd("TabGameFragmentLog-->onReceivedRefreshGameLibEvent-->autoRefresh")
            binding.refreshLayout.autoRefresh()
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceivedSetTopListTabEvent(event: TabChangeEvent) {
        // Because the subscription is sticky, an event posted before registration is still
        // delivered; removing it stops it from being delivered again.
        removeEvent(event)
        var pos = -1
        // Types 1 to 3 match top_type soar, hot and newest, and type 4 matches top_id against
        // tabId. Each loop keeps the last match, and any other type leaves pos at -1. For example,
        // types [hot, soar] with tabType 1 give pos 1.
        when (event.tabType) {
            1 -> {
                for (position in viewModel.topListBuffer.indices) {
                    if (viewModel.topListBuffer[position].top_type == "soar") {
                        pos = position
                    }
                }
            }
            2 -> {
                for (position in viewModel.topListBuffer.indices) {
                    if (viewModel.topListBuffer[position].top_type == "hot") {
                        pos = position
                    }
                }
            }
            3 -> {
                for (position in viewModel.topListBuffer.indices) {
                    if (viewModel.topListBuffer[position].top_type == "newest") {
                        pos = position
                    }
                }
            }
            4 -> {
                for (position in viewModel.topListBuffer.indices) {
                    if (viewModel.topListBuffer[position].top_id == event.tabId) {
                        pos = position
                    }
                }
            }
        }
        // A matched tab is selected without animation. If no lists are loaded and no event is
        // parked yet, the event is kept for onTopListChanged. If lists are loaded but nothing
        // matched, the event is dropped.
        if (pos > -1){
            binding.pager.setCurrentItem(pos, false)
        } else if (viewModel.topListBuffer.size == 0 && viewModel.listener == null) {
            //首次启动的，等加载完标签列表再切
            viewModel.listener = event
        }
    }

}
