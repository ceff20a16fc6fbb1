/*
 * Loads the game catalog from DolphinSpaceRepository and publishes a DolphinGameLibraryPageState
 * through LiveData. Each refresh first posts a loading state. It then receives two callbacks: a
 * summary that feeds the shared state manager, and a final result that yields either the key list
 * or an error. A token taken from requestCounter ties both callbacks to their refresh, so results
 * from an older refresh, or from after onCleared, change nothing.
 */
package mobi.dalbemex.dolphinspace.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import mobi.welrano.accelerator.dolphinspace.state.DolphinSpaceStateManager
import mobi.welrano.accelerator.vm.BaseViewModel
import app.space.DolphinResult
import app.space.DolphinSpaceRepository
import java.util.concurrent.atomic.AtomicLong

/**
 * 游戏库 ViewModel。
 *
 * - 状态更新用 postValue。
 * - requestCounter 用 AtomicLong：每次 refresh() 递增；回调回来时比较当前值，旧的丢弃。
 */
class DolphinGameLibraryViewModel(
    private val catalog: DolphinSpaceRepository = DolphinSpaceRepository(),
    private val repository: DolphinSpaceStateManager = DolphinSpaceStateManager.getInstance(),
) : BaseViewModel() {
    private val mutableState = MutableLiveData(
        DolphinGameLibraryPageState(),
    )
    val state: LiveData<DolphinGameLibraryPageState> = mutableState

    /** 请求序号。每次 refresh 递增，回调回来时若不等于当前值则丢弃。 */
    private val requestCounter = AtomicLong(0)

    override fun onPageLoad() {
        refresh()
    }

    fun refresh() {
        // For example, two quick refreshes take tokens 1 and 2. Callbacks carrying token 1 then
        // see the counter at 2 and return early.
        val token = requestCounter.incrementAndGet()
        // The loading state is built fresh instead of copied, so keys and any error from the
        // previous load are cleared until the new result arrives.
        mutableState.postValue(
            DolphinGameLibraryPageState(
                isLoading = true,
            ),
        )
        catalog.loadAllGames(
            { summary ->
                if (token != requestCounter.get()) return@loadAllGames
                // The summary callback pushes the catalog count and preview icon URLs into the
                // shared state manager and does not touch the page state.
                repository.setCatalog(summary.catalogCount, summary.previewIconUrls)
            },
            { result ->
                if (token != requestCounter.get()) return@loadAllGames
                // On Failure, a non-blank capability is shown as the message. Otherwise a fallback
                // message embeds result.message.
                val newState = when (result) {
                    is DolphinResult.Success -> {
                        val definitions = result.value
                        val keys = definitions.map { it.key }
                        // The keys go into the shared state manager before the page state that
                        // lists them is posted.
                        repository.setHomeKeys(keys)
                        DolphinGameLibraryPageState(
                            isLoading = false,
                            keys = keys,
                            isEmpty = definitions.isEmpty(),
                        )
                    }

                    is DolphinResult.Failure -> DolphinGameLibraryPageState(
                        isLoading = false,
                        errorMessage = result.capability.ifBlank { "加载失败（${result.message}）" },
                    )
                }
                // postValue can be called from any thread. If several values are posted before the
                // main thread runs, only the last one is delivered.
                mutableState.postValue(newState)
            },
        )
    }

    override fun onCleared() {
        // 丢弃后续回调（递增 token 使所有回调被丢弃）。
        requestCounter.incrementAndGet()
        super.onCleared()
    }
}
