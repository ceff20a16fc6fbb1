/*
 * Shows game categories as a swipeable pager of fragments under a custom-styled tab strip. The
 * view model's tagFragmentsLiveData supplies the fragments, and its tagList supplies tab labels
 * and tag ids, matched by position. initView puts the page into LOADING, reads an optional
 * starting tag id and registers the page callback. Each non-empty emission then rebuilds the
 * adapter, tabs and mediator and switches the page to CONTENT. The page callback restyles every
 * tab on each page change and pushes the selection back to the TabLayout.
 */
package mobi.welrano.accelerator.v

import android.graphics.Color
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.util.ViewUtils
import com.cy.necessaryview.shapeview.RecShapeTextView
import com.google.android.material.tabs.TabLayoutMediator
import com.kennyc.view.MultiStateView
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ActivityGameTypeBinding
import mobi.welrano.accelerator.databinding.ItemHomeTabBinding
import mobi.welrano.accelerator.vm.GameTypeViewModel
import app.util.ResourceStrings
import app.util.setVisibleOrGone as visible

class GameTypeActivity : BaseActivity<ActivityGameTypeBinding, GameTypeViewModel>() {
    override val binding by lazy { ActivityGameTypeBinding.inflate(layoutInflater) }
    override val viewModel by lazy {
        ViewModelProvider(this)[GameTypeViewModel::class.java]
    }
    /**
     * Tag id to open first, read from the intent; -1 means no tag was requested, and the pager
     * stays on its default page.
     */
    private var tagId = -1

    /**
     * Kept so the previous mediator can be detached before a new list rebuilds the tabs.
     */
    private var tabLayoutMediator: TabLayoutMediator? = null

    // Highlights the selected tab and keeps the TabLayout selection in sync with the pager
    private val mOnPageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Every tab is restyled on each change, so only the current tab has the selected
                // look; tabs without a custom view are skipped.
                for (i in 0 until binding.tabLayout.tabCount) {
                    binding.tabLayout.getTabAt(i)?.customView?.let { view ->
                        val tabTV = (view as LinearLayout).findViewById<RecShapeTextView>(R.id.tv_tab)!!
                        if (position == i) {
                            tabTV.setTextColor(Color.parseColor("#FF121A26"))
                            tabTV.paint.isFakeBoldText = true
                            ViewUtils.setShapeBackground(
                                context = tabTV.context,
                                view = tabTV,
                                bgColor = Color.parseColor("#FFFFFFFF"),
                                cornerRadius = 10f
                            )
                            if (position < binding.tabLayout.tabCount) {
                                // Posted so the TabLayout selection runs after this callback
                                // returns, not inside the pager's own page change.
                                binding.tabLayout.post {
                                    binding.tabLayout.selectTab(
                                        binding.tabLayout.getTabAt(
                                            position
                                        )
                                    )
                                }
                            }
                        } else {
                            tabTV.setTextColor(Color.parseColor("#FF94A3B8"))
                            tabTV.paint.isFakeBoldText = false
                            ViewUtils.setShapeBackground(
                                context = tabTV.context,
                                view = tabTV,
                                cornerRadius = 10f,
                                strokeWidth = 1f,
                                strokeColor = Color.parseColor("#FF384860")
                            )
                        }
                        tabTV.invalidate()
                    }
                }
            }
        }
    }

    override fun getMultiStateView(): MultiStateView? = binding.stateView

    override fun observePageState() {
        super.observePageState()
        viewModel.tagFragmentsLiveData.observe(this) { list ->
            if (list.isNullOrEmpty()) return@observe

            // Teardown order is detach the old mediator, drop the adapter, then clear the tabs, so
            // a later emission replaces the tabs instead of adding to them.
            tabLayoutMediator?.detach()
            binding.viewPager.adapter = null
            binding.tabLayout.removeAllTabs()

            binding.viewPager.adapter = object : FragmentStateAdapter(this) {
                override fun getItemCount(): Int = list.size
                override fun createFragment(position: Int): Fragment = list[position]
            }

            // The false and true arguments turn off automatic refresh on adapter changes and turn
            // on smooth scrolling when a tab is clicked.
            tabLayoutMediator = TabLayoutMediator(
                binding.tabLayout,
                binding.viewPager,
                false,
                true
            ) { tab, position ->
                val viewBinding = ItemHomeTabBinding.inflate(layoutInflater)
                // Labels come from tagList by position; a tab past its end keeps the layout's
                // default text.
                if (position < viewModel.tagList.size) {
                    viewBinding.tvTab.text = viewModel.tagList[position].tag_name
                }
                // Only the first tab shows bottomLine and only the last shows topLine; a single
                // tab shows both.
                viewBinding.bottomLine.visible(position == 0)
                viewBinding.topLine.visible(position == viewModel.tagList.lastIndex)
                tab.customView = viewBinding.root
            }.apply { attach() }

            if (tagId != -1) {
                // Falls back to the first page when the requested tag is not in the list
                val index = viewModel.tagList
                    .find { it.tag_id == tagId }
                    ?.let { viewModel.tagList.indexOf(it) }
                    ?: 0
                // Example: tag ids [3, 7, 9] with tagId 7 give index 1, and the jump is made
                // without animation.
                binding.viewPager.setCurrentItem(index, false)
            }
            viewModel.updatePageState(MultiStateView.ViewState.CONTENT)
        }
    }

    override fun initView() {
        initTitleBar(
            binding.titleBar.titleView,
            binding.titleBar.backButton,
            true,
            binding.titleBar.titleText,
            ResourceStrings.getString(R.string.app_com_category)
        )
        tagId = intent.extras?.getInt("GameTypeTagId", -1) ?: -1

        viewModel.updatePageState(MultiStateView.ViewState.LOADING)

        // Keeps one page on each side of the current one created.
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.registerOnPageChangeCallback(mOnPageChangeCallback)
    }

    override fun onDestroy() {
        // Removes the callback registered in initView before the base class tears down.
        binding.viewPager.unregisterOnPageChangeCallback(mOnPageChangeCallback)
        super.onDestroy()
    }
}
