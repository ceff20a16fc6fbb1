/*
 * Loads one game's detail page from either a REST API or a DolphinSpace client and feeds it to the
 * screen. Callers must set gameId and dataSource before onPageLoad, which shows loading and picks
 * the source. Both sources converge on showDetail. It publishes the detail, hands it to the single
 * content fragment, and sets content or empty state. Any failure, null detail or exception while
 * publishing ends in the empty page state.
 */
package mobi.welrano.accelerator.vm

import app.storage2.Logger
import androidx.lifecycle.MutableLiveData
import app.accelerator.AccelerationMode
import app.space.DolphinResult
import app.util.logException
import com.kennyc.view.MultiStateView
import com.qy.net.requester.QyNetRequester
import mobi.welrano.accelerator.dolphinspace.net.DolphinSpaceClient
import mobi.welrano.accelerator.model.GameDetailBean
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.v.fragment.GameDetailContentFragment

class GameDetailViewModel : BaseViewModel() {
    var gameId = 0
    var dataSource = AccelerationMode.LOCAL
    /**
     * Created on first access with exactly one GameDetailContentFragment, which showDetail
     * addresses as index 0.
     */
    val fragments by lazy(::newFragmentsLiveData)
    val detailLiveData by lazy(::newDetailLiveData)

    override fun onPageLoad() {
        updatePageState(MultiStateView.ViewState.LOADING)
        when (dataSource) {
            AccelerationMode.LOCAL -> loadFromNetwork()
            AccelerationMode.DOLPHIN_SPACE -> loadFromDolphinSpace()
        }
    }

    private fun loadFromNetwork() = QyNetRequester.getInstance().execNetApiRequest(
        ApiService::class.java,
        { retrofitService -> retrofitService.getGameDetailPage(gameId.toString()) },
        isSelfLoadingShow = false,
        curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<GameDetailBean?> {
            override fun onSuccess(data: GameDetailBean?, reqFlagParam: Any?) {
                Logger.log("getGameDetail $data")
                showDetail(data?.data)
            }

            override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                updatePageState(MultiStateView.ViewState.EMPTY)
                return false
            }
        }
    )

    private fun newFragmentsLiveData() =
        MutableLiveData<List<GameDetailContentFragment>>(mutableListOf(GameDetailContentFragment()))

    private fun newDetailLiveData() = MutableLiveData<GameDetailBean.Data?>()

    private fun showDetail(detail: GameDetailBean.Data?) {
        if (null == detail) {
            updatePageState(MultiStateView.ViewState.EMPTY)
            return
        }
        try {
            detailLiveData.value = detail
            // The fragment receives the detail directly before observers are notified below.
            fragments.value?.let { it[0]?.setGameDetail(detail) }
            // Assigning the same list again makes LiveData dispatch it, so observers see the
            // fragment list again after its content changed.
            fragments.value = fragments.value
            updatePageState(MultiStateView.ViewState.CONTENT)
        } catch (e: Exception) {
            e.logException()
            updatePageState(MultiStateView.ViewState.EMPTY)
        }
    }

    private fun loadFromDolphinSpace() =
        dolphinSpaceApi.requestGameDetailPage(gameId.toLong()) {
            when (it) {
                is DolphinResult.Success -> {
                    Logger.log("getDolphinSpaceGameDetail ${it.value}")
                    showDetail(it.value)
                }
                is DolphinResult.Failure -> updatePageState(MultiStateView.ViewState.EMPTY)
            }
        }

    /**
     * The client is created only when the DolphinSpace source is first used.
     */
    private val dolphinSpaceApi by lazy(::createDolphinSpaceApi)
    private fun createDolphinSpaceApi() = DolphinSpaceClient()
}
