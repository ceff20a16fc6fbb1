/*
 * Announcement screen that shows notices from the ViewModel's bulletinList LiveData in a linear
 * RecyclerView, with null entries filtered out. Page states from the base class switch a
 * MultiStateView whose empty view shows a bulletin-specific icon and text. When the screen closes,
 * the last loaded list is posted as a BulletinListEvent so other subscribers can reuse it.
 */
package mobi.welrano.accelerator.v

import app.event.BulletinListEvent
import app.event.postEvent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.kennyc.view.MultiStateView
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.adapter.BulletinListAdapter
import mobi.welrano.accelerator.databinding.ActivityBulletinListBinding
import mobi.welrano.accelerator.databinding.LayoutStateEmptyBinding
import mobi.welrano.accelerator.model.BulletinListBean
import mobi.welrano.accelerator.vm.BulletinListViewModel

class BulletinListActivity : BaseActivity<ActivityBulletinListBinding, BulletinListViewModel>() {

    override val binding by lazy { ActivityBulletinListBinding.inflate(layoutInflater) }

    override val viewModel: BulletinListViewModel by lazy { ViewModelProvider(this@BulletinListActivity)[BulletinListViewModel::class.java] }

    private val adapter: BulletinListAdapter by lazy { BulletinListAdapter() }

    override fun observePageState() {
        super.observePageState()
        viewModel.bulletinList.observe(this) { bulletinListBean ->
            bindNotices(bulletinListBean)
        }
    }

    /**
     * A null bean or null notices leave the adapter's current items in place; null entries inside
     * the list are dropped before the copy is handed over.
     */
    private fun bindNotices(bulletinListBean: BulletinListBean?) {
        bulletinListBean?.notices?.filterNotNull()?.let {
            adapter.setNewInstance(it.toMutableList())
        }
    }

    override fun initView() {
        super.initView()
        initTitleBar(
            binding.titleBar.titleView,
            binding.titleBar.backButton,
            true,
            binding.titleBar.titleText,
            getString(R.string.announcement)
        )
        binding.bulletinList.layoutManager = LinearLayoutManager(this@BulletinListActivity)
        binding.bulletinList.adapter = this.adapter
        //只有一种空布局
        val emptyListBinding = LayoutStateEmptyBinding.inflate(layoutInflater)
        emptyListBinding.emptyIcon.setImageResource(R.mipmap.ic_state_bulletin_empty)
        emptyListBinding.emptyText.text = getString(R.string.li_qa)
        // Installed in initView, which onCreate runs before observePageState, so the base class
        // finds the EMPTY slot already filled and keeps this view instead of its default.
        binding.stateView.setViewForState(emptyListBinding.root, MultiStateView.ViewState.EMPTY, false)
    }

    override fun getMultiStateView(): MultiStateView {
        return binding.stateView
    }

    override fun finish() {
        super.finish()
        // Posted after super.finish and only when a list was loaded; nothing is sent if
        // bulletinList never received a value.
        viewModel.bulletinList.value?.let { postEvent(BulletinListEvent(it)) }
    }
}
