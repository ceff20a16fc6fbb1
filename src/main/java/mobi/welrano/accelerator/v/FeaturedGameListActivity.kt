/*
 * Featured list screen that starts in the loading state. Each value of the ViewModel's choices
 * LiveData replaces the adapter's items and switches the MultiStateView to content. Tapping an
 * item opens a game list for that choice through PageRouter, with rapid repeat taps ignored.
 */
package mobi.welrano.accelerator.v

import app.util.AppHelper
import app.util.PageRouter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.lifecycle.ViewModelProvider
import com.chad.library.adapter.base.BaseQuickAdapter
import com.kennyc.view.MultiStateView
import app.util.res2String
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.adapter.FeaturedGameListAdapter
import mobi.welrano.accelerator.databinding.ActivityFeaturedGameListBinding
import mobi.welrano.accelerator.model.ChoiceBean
import mobi.welrano.accelerator.vm.FeaturedGameListViewModel
import android.view.View

class FeaturedGameListActivity :
    BaseActivity<ActivityFeaturedGameListBinding, FeaturedGameListViewModel>() {

    override val binding by lazy { ActivityFeaturedGameListBinding.inflate(layoutInflater) }

    override val viewModel by lazy { ViewModelProvider(this)[FeaturedGameListViewModel::class.java] }

    private val adapter: FeaturedGameListAdapter by lazy { FeaturedGameListAdapter() }

    override fun observePageState() {
        super.observePageState()
        viewModel.choices.observe(this) { list ->
            bindList(list)
        }
    }

    private fun bindList(list: List<ChoiceBean.IndexPlayDetail.Choice?>?) {
        // A null list is passed on as null, and null entries inside the list are dropped. Content
        // is shown even for an empty list, so this path never selects the EMPTY state.
        adapter.setNewInstance(list?.filterNotNull()?.toMutableList())
        adapter.notifyDataSetChanged()
        viewModel.updatePageState(MultiStateView.ViewState.CONTENT)
    }

    override fun initView() {
        initTitleBar(
            binding.titleBar.titleView,
            binding.titleBar.backButton,
            true,
            binding.titleBar.titleText,
            R.string.featured.res2String()
        )

        // Set before any data arrives; the base class starts observing pageState after initView
        // returns, and LiveData then delivers this latest value.
        viewModel.updatePageState(MultiStateView.ViewState.LOADING)
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        // The lambda's adapter parameter is the clicked adapter and shadows the field of the same
        // name.
        adapter.setOnItemClickListener { adapter, view, position ->
            onItemClick(raw = adapter, view, position)
        }
    }

    override fun getMultiStateView(): MultiStateView {
        return binding.multiStateView
    }

    private fun onItemClick(raw: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (AppHelper.isDoubleClick()) return

        // The cast assumes every adapter item is a Choice. A missing list name becomes an empty
        // title, a missing id becomes 0, and type is always an empty string.
        val item = raw.data[position] as ChoiceBean.IndexPlayDetail.Choice
        PageRouter.openGameList(
            title = item.choice_list_name.orEmpty(),
            type = "",
            playListId = item.choice_list_id ?: 0,
        )
    }
}
