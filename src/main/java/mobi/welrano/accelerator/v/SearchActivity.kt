package mobi.welrano.accelerator.v

import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.AppDialogs
import app.util.PageRouter
import com.blankj.utilcode.util.KeyboardUtils
import com.kennyc.view.MultiStateView
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.adapter.search.SearchAdapter
import mobi.welrano.accelerator.adapter.search.SearchTagAdapter
import mobi.welrano.accelerator.databinding.ActivitySearchBinding
import mobi.welrano.accelerator.databinding.LayoutTellMeBinding
import mobi.welrano.accelerator.vm.SearchViewModel
import app.util.setDebouncedClickListener

/**
 * Game search: hot games until a key is searched, the last searched keys as chips, results with
 * their action buttons, and a "tell us" sheet when nothing is found.
 */
class SearchActivity : BaseActivity<ActivitySearchBinding, SearchViewModel>() {

    override val binding by lazy { ActivitySearchBinding.inflate(layoutInflater) }

    override val viewModel: SearchViewModel by lazy { ViewModelProvider(this)[SearchViewModel::class.java] }

    override val isHideKeyboardOnTouch: Boolean
        get() = true

    private val gameAdapter by lazy { SearchAdapter() }

    private val historyAdapter by lazy { SearchTagAdapter() }

    override fun getMultiStateView(): MultiStateView = binding.stateView

    override fun isStatusBarDarkFont(): Boolean = true

    override fun initView() {
        super.initView()
        binding.backButton.setDebouncedClickListener { finish() }
        binding.gameList.layoutManager = LinearLayoutManager(this)
        binding.gameList.adapter = gameAdapter
        gameAdapter.setOnItemClickListener { _, _, position -> PageRouter.jumpToGameDetail(gameAdapter.data[position]) }
        binding.historyList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.historyList.adapter = historyAdapter
        historyAdapter.setOnItemClickListener { _, _, position ->
            val key = historyAdapter.data[position]
            binding.searchInput.setText(key)
            binding.searchInput.setSelection(key.length)
            search(key)
        }
        binding.clearHistoryButton.setDebouncedClickListener { viewModel.clearSearchHistory() }
        binding.clearButton.setDebouncedClickListener { binding.searchInput.setText("") }
        binding.searchButton.setDebouncedClickListener { search(binding.searchInput.text.toString()) }
        binding.searchInput.setOnEditorActionListener { view: TextView, actionId: Int, _: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                search(view.text.toString())
                true
            } else {
                false
            }
        }
        binding.searchInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val empty = s.isNullOrEmpty()
                binding.clearButton.visibility = if (empty) View.GONE else View.VISIBLE
                // Clearing the key goes back to the hot list.
                if (empty && viewModel.loadingLiveData.value != true) {
                    viewModel.publishSearchResults()
                    viewModel.updatePageState(MultiStateView.ViewState.CONTENT)
                }
            }
        })
        // Nothing found: the user can ask for the game.
        val tellMeBinding = LayoutTellMeBinding.inflate(layoutInflater)
        tellMeBinding.shapeLayout.setDebouncedClickListener {
            AppDialogs.showTellMePopup(this, binding.searchInput.text.toString())
        }
        binding.stateView.setViewForState(tellMeBinding.root, MultiStateView.ViewState.EMPTY, false)
    }

    override fun observePageState() {
        super.observePageState()
        viewModel.historyLiveData.observe(this) { history ->
            binding.historyLayout.visibility = if (history.isNullOrEmpty()) View.GONE else View.VISIBLE
            historyAdapter.setList(history)
        }
        viewModel.getHotGamesLiveData().observe(this) { games ->
            gameAdapter.setList(games)
            val searching = viewModel.loadingLiveData.value != true
            binding.listTitle.text = getString(if (searching) R.string.search_result else R.string.search_hot)
            if (searching && games.isNullOrEmpty()) {
                viewModel.updatePageState(MultiStateView.ViewState.EMPTY)
            }
        }
    }

    private fun search(key: String) {
        val searchKey = key.trim()
        if (searchKey.isEmpty()) {
            return
        }
        KeyboardUtils.hideSoftInput(binding.searchInput)
        viewModel.saveSearchKey(searchKey)
        viewModel.searchGames(searchKey)
    }
}
