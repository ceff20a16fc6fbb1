/*
 * Home screen that hosts two child fragments in a ViewPager2 and ties it to the tab layout in the
 * title bar. Swiping is turned off, so pages change only through the tabs or a sticky
 * TabChangeEvent, which jumps to the second page. A page-change callback bolds the selected tab's
 * custom TextView and resets the others. The title bar's back button opens search.
 */
package mobi.welrano.accelerator.v.fragment

import app.event.TabChangeEvent
import app.util.PageRouter
import app.util.setDebouncedClickListener
import org.greenrobot.eventbus.Subscribe
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.FragmentMainHomeBinding
import mobi.welrano.accelerator.vm.BaseViewModel
import mobi.welrano.accelerator.vm.fragment.MainHomeViewModel
import org.greenrobot.eventbus.ThreadMode

class MainHomeFragment : BaseFragment<FragmentMainHomeBinding, MainHomeViewModel>() {

    override val binding by lazy { FragmentMainHomeBinding.inflate(layoutInflater) }

    override val viewModel by lazy { ViewModelProvider(this)[MainHomeViewModel::class.java] }


    /**
     * The array order sets the page positions and must match the labels in configureTab and the
     * hard-coded index 1 in the event handler. Both instances are built once and handed out again
     * by createFragment.
     */
    private val fragments by lazy {
        arrayOf<BaseFragment<out ViewBinding, out BaseViewModel>>(RecommendFragment(), GameRankingFragment())
    }


    /**
     * Being sticky, a TabChangeEvent posted before this fragment registers is still delivered once
     * it registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onReceivedSetTopListTabEvent(event: TabChangeEvent) {
        // Position 1 is GameRankingFragment, whose tab is labelled with R.string.classification.
        binding.pager.setCurrentItem(1)
    }

    override val isEventBusEnabled: Boolean = true

    override fun initViews() {
        initTitleBar(binding.titleBarBinding.titleView, otherShowViewAry = *arrayOf(binding.titleBarBinding.tabLayout, binding.titleBarBinding.backButton))
        binding.titleBarBinding.backButton.setDebouncedClickListener { view -> onBackClick(view) }
        setupViewPager()
    }

    private fun setupViewPager() {
        // createFragment returns the existing instances from the array instead of making new ones
        // for each position.
        binding.pager.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return fragments[position]
            }

            override fun getItemCount(): Int = fragments.size
        }
        // With only two pages, a limit of 2 keeps both pages attached off screen.
        binding.pager.offscreenPageLimit = 2
        // This blocks only swipes; tab clicks and setCurrentItem still change the page.
        binding.pager.isUserInputEnabled = false
        binding.pager.registerOnPageChangeCallback(mOnPageChangeCallback)
        TabLayoutMediator(binding.titleBarBinding.tabLayout, binding.pager) { tab, position ->
            configureTab(tab, position)
        }.attach()
    }

    /**
     * A custom TextView replaces the default tab label, which is what lets the page callback cast
     * customView to TextView. Any position past 1 would get empty text.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val textView = TextView(context)
        val layoutParams =
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.gravity = Gravity.CENTER
        textView.layoutParams = layoutParams
        textView.setTextColor(Color.WHITE)
        textView.gravity = Gravity.CENTER
        textView.textSize = 18f
        textView.text = when (position) {
            0 -> getString(R.string.recommend)
            1 -> getString(R.string.classification)
            else -> ""
        }
        tab.customView = textView
    }

    override fun onDestroy() {
        // This must run on the same callback instance that was registered, which the lazy property
        // below guarantees.
        binding.pager.unregisterOnPageChangeCallback(mOnPageChangeCallback)
        super.onDestroy()
    }

    /**
     * Lazy creation yields one shared object. If a fresh object were made on each access,
     * unregistering would not find the one that was registered.
     */
    private val mOnPageChangeCallback by lazy {
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // 遍历更新所有选项卡的状态
                for (i in 0 until binding.titleBarBinding.tabLayout.tabCount) {
                    binding.titleBarBinding.tabLayout.getTabAt(i)?.customView?.let { customView ->
                        val tabText = customView as TextView
                        // For example, when position 1 is selected, tab 1 turns bold and tab 0
                        // returns to normal.
                        if (position == i) {
                            // 选中状态，设置加粗
                            tabText.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        } else {
                            // 未选中状态，恢复正常
                            tabText.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        }
                    }
                }
            }
        }
    }

    /**
     * The view argument is unused. The button always routes to the search page.
     */
    private fun onBackClick(view: View) {
        PageRouter.openSearch()
    }
}
