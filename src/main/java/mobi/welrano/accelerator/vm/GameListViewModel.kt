/*
 * Fetches one game list chosen by category and subCategory, which the caller must set before
 * onPageLoad. They are sent as play type and play list id. On success the list's name is published
 * first. An empty or absent game list sets the empty state, and otherwise the list goes through
 * GameManager.checkGamesExist. Only that callback sets the content state and publishes games. A
 * failed request sets the empty state.
 */
package mobi.welrano.accelerator.vm

import app.storage2.Logger
import androidx.lifecycle.MutableLiveData
import app.util.GameManager
import com.kennyc.view.MultiStateView
import com.qy.net.requester.QyNetRequester
import mobi.welrano.accelerator.model.ChoiceBean
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.net.ApiService

class GameListViewModel : BaseViewModel() {
    val listName by lazy(::newListNameLiveData)
    val games by lazy(::newGamesLiveData)
    var category = ""
    var subCategory = ""
    override fun onPageLoad() {
        loadGames()
    }

    private fun loadGames() {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            { retrofitService -> retrofitService.getGameList(playType = category, playListId = subCategory) },
            isSelfLoadingShow = false,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<ChoiceBean?> {
                override fun onSuccess(data: ChoiceBean?, reqFlagParam: Any?) {
                    Logger.log("getGameListData $data")
                    // Published before the emptiness check, so the name can appear even when the
                    // page turns empty.
                    listName.value = data?.index_play_detail?.list_name
                    val list = data?.index_play_detail?.games?.toMutableList()
                    // Covers a null response, missing play detail, missing games and a zero-length
                    // list alike.
                    if (list.isNullOrEmpty())
                        updatePageState(MultiStateView.ViewState.EMPTY) else
                        GameManager.instance.checkGamesExist(list) {
                            updatePageState(MultiStateView.ViewState.CONTENT)
                            games.value = it
                        }
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    updatePageState(MultiStateView.ViewState.EMPTY)
                    return false
                }
            }
        )
    }

    /**
     * Starts null until a successful response arrives.
     */
    private fun newListNameLiveData(): MutableLiveData<String?> = MutableLiveData<String?>(null)

    /**
     * Stays null when the list was empty or the request failed, since only the callback above
     * assigns it.
     */
    private fun newGamesLiveData(): MutableLiveData<List<GameListBean.Game?>?> = MutableLiveData<List<GameListBean.Game?>?>(null)
}
