/*
 * Manages a paged game list for one tag. requestTagGames asks for page nowPage with pageSize
 * games, finds the tag entry whose id matches, stores its page counters, and filters its games
 * through GameManager.checkGamesExist. Each filtered page is appended to the existing
 * GameListBean. loadMore stops requesting once nowPage passes totalPage and signals this through
 * loadingLiveData. refresh resets the counters and empties the list before requesting page 1
 * again.
 */
package mobi.welrano.accelerator.vm

import app.util.GameManager
import androidx.lifecycle.MutableLiveData
import com.kennyc.view.MultiStateView
import com.qy.net.requester.QyNetRequester
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.model.GameTypeListBean
import mobi.welrano.accelerator.net.ApiService

class GameTypeItemViewModel : BaseViewModel() {

    val gameListLiveData: MutableLiveData<GameListBean> by lazy {
        createGameListLiveData()
    }

    private fun createGameListLiveData(): MutableLiveData<GameListBean> {
        return MutableLiveData(null)
    }

    /**
     * True means there are no more pages to load, and refresh sets it back to false.
     */
    val loadingLiveData: MutableLiveData<Boolean> by lazy {
        createLoadingLiveData()
    }

    /** 动态加载参数 */
    var pageSize: Int = 10
    /**
     * The next page to request, counted from 1.
     */
    var nowPage = 1
    var totalPage = 1
    /**
     * 请求标记加载
     */
    private fun requestTagGames(tagId: Int) {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java, TagGamesRequestProvider(tagId, this), null, false,
            null, false, null, null,
            object : QyNetRequester.QyNetRequesterAllCallback<GameTypeListBean> {
                override fun onSuccess(data: GameTypeListBean?, reqFlagParam: Any?) {
                    val tagList = data?.tag_list
                    if (data == null || tagList == null || tagList.isEmpty()) {
                        gameListLiveData.value = null
                        updatePageState(MultiStateView.ViewState.EMPTY)
                    } else {
                        for (tag in tagList) {
                            if (tag.tag_id == tagId) {
                                totalPage = tag.total_page
                                // For example, if the server reports now_page 2 with total_page 3,
                                // nowPage becomes 3. After page 3 loads, nowPage becomes 4, which
                                // is greater than 3, so loadMore stops.
                                nowPage = tag.now_page + 1

                                GameManager.getInstance().checkGamesExist(tag.selected_tag_games) {
                                    applyTagGames(this@GameTypeItemViewModel, it)
                                }
                                // Returning here keeps the EMPTY fallback from running, because
                                // the games arrive later through checkGamesExist.
                                return
                            }
                        }
                        // None of the returned tags matched tagId.
                        gameListLiveData.value = null
                        updatePageState(MultiStateView.ViewState.EMPTY)
                    }
                }

                private fun applyTagGames(model: GameTypeItemViewModel, list: ArrayList<GameListBean.Game>) {
                    // Later pages are appended to the same bean, and the bean is posted again so
                    // observers are notified. The first page creates a new bean.
                    if (model.gameListLiveData.value != null) {
                        model.gameListLiveData.value?.games?.addAll(list)
                        model.gameListLiveData.postValue(model.gameListLiveData.value)
                    } else {
                        model.gameListLiveData.value = GameListBean(list)
                    }
                    model.updatePageState(MultiStateView.ViewState.CONTENT)
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    // A failure clears the whole list, including pages that were already loaded.
                    gameListLiveData.value = null
                    updatePageState(MultiStateView.ViewState.EMPTY)
                    return false
                }

            })
    }

    private class TagGamesRequestProvider(
        private val tagId: Int,
        private val model: GameTypeItemViewModel
    ) : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {

        /**
         * Reads nowPage and pageSize from the model when the requester calls this method, so it
         * uses the current paging values.
         */
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getAllTagPage(
                tagId = tagId.toString(),
                page = model.nowPage,
                page_size = model.pageSize
            )
        }
    }

    private fun createLoadingLiveData(): MutableLiveData<Boolean> {
        return MutableLiveData(false)
    }

    fun loadMore(id: Int) {
        if (nowPage > totalPage) {
            loadingLiveData.value = true
            return
        }
        requestTagGames(id)
    }

    fun refresh(id: Int) {
        pageSize = 10
        nowPage = 1
        totalPage = 1
        loadingLiveData.value = false

        // Empties the existing bean in place, and the next successful page is then appended to it.
        gameListLiveData.value?.games?.clear()
        requestTagGames(id)
    }
}
