package mobi.welrano.accelerator.vm

import app.storage2.Logger
import app.util.GameManager
import androidx.lifecycle.MutableLiveData
import com.kennyc.view.MultiStateView
import com.qy.net.requester.QyNetRequester
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.model.GameRankingTopListBean
import mobi.welrano.accelerator.net.ApiService

class GameRankingItemViewModel : BaseViewModel() {

    private class RankingRequestProvider(
        private val selectedTabType: String,
        private val selectedTabId: Int
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getGameRankingList(
                datasType = selectedTabType,
                topId = selectedTabId
            )
        }
    }

    private class RankingTopListCallback(
        private val selectedTabType: String,
        private val selectedTabId: Int,
        private val model: GameRankingItemViewModel
    ) : QyNetRequester.QyNetRequesterAllCallback<GameRankingTopListBean> {

        override fun onSuccess(data: GameRankingTopListBean?, reqFlagParam: Any?) {
            Logger.log("GameRankingItemLog-->getRankingTopList-->" + selectedTabType + "," + selectedTabId + "-->onSuccess")
            val topList = data?.top_list
            // Only the first entry whose top_id and top_type both match the requested tab is used.
            // Entries with a null top_id are skipped.
            if (data != null && topList != null && topList.isNotEmpty()) {
                for (top in topList) {
                    val topId = top.top_id ?: continue
                    if (topId == selectedTabId && top.top_type == selectedTabType) {
                        Logger.log("GameRankingItemLog-->getRankingTopList-->" + selectedTabType + "," + selectedTabId + "-->onSuccess-->selected_top_games: " + top.selected_top_games + " ")
                        val gameManager = GameManager.getInstance()
                        // A match with null selected_top_games does not end the search, so a later
                        // matching entry can still supply games. If none does, the page falls
                        // through to EMPTY.
                        val selectedTopGames = top.selected_top_games ?: continue
                        gameManager.checkGamesExist(selectedTopGames) {
                            applyGameList(selectedTabType, selectedTabId, model, it)
                        }
                        // Returning here skips the EMPTY fallback below. The live data and page
                        // state are then set later, inside the checkGamesExist callback.
                        return
                    }
                }
            }
            model.gameListLiveData.value = null
            model.updatePageState(MultiStateView.ViewState.EMPTY)
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            Logger.log("GameRankingItemLog-->getRankingTopList-->" + selectedTabType + "," + selectedTabId + "-->onFailure")
            model.gameListLiveData.value = null
            model.updatePageState(MultiStateView.ViewState.EMPTY)
            return false
        }

        /**
         * s and i are used only in the log line. An empty list from checkGamesExist is shown as
         * EMPTY, the same as having no matching tab.
         */
        private fun applyGameList(
            s: String,
            i: Int,
            model: GameRankingItemViewModel,
            list: ArrayList<GameListBean.Game>
        ) {
            Logger.log("GameRankingItemLog-->getRankingTopList-->" + s + "," + i + "-->onSuccess-->checkIfExistGamesList: " + list)
            if (!list.isEmpty()) {
                model.gameListLiveData.value = GameListBean(list)
                model.updatePageState(MultiStateView.ViewState.CONTENT)
            } else {
                model.gameListLiveData.value = null
                model.updatePageState(MultiStateView.ViewState.EMPTY)
            }
        }
    }


    /**
     * Starts as null. Null always goes together with the EMPTY page state.
     */
    val gameListLiveData: MutableLiveData<GameListBean> by lazy {
        createLiveData()
    }

    private fun createLiveData(): MutableLiveData<GameListBean> {
        return MutableLiveData(null)
    }

    /**
     * LOADING is set first. Each outcome of the callback then replaces it with CONTENT or EMPTY.
     */
    fun loadRankingTopList(selectedTabType: String, selectedTabId: Int) {
        Logger.log("GameRankingItemLog-->getRankingTopList-->$selectedTabType,$selectedTabId")
        updatePageState(MultiStateView.ViewState.LOADING)

        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java, RankingRequestProvider(selectedTabType, selectedTabId), null, false,
            null, false, null, null, RankingTopListCallback(selectedTabType, selectedTabId, this)
        )
    }
}
