/*
 * Keeps the paged list of game library rows for a recommendation screen, with an optional banner
 * row at the front and marker rows for the list end and for an empty page. onPageShow and refresh
 * each start a banner fetch and a first-page fetch. Each successful page appends rows to
 * gameItems, advances page, recomputes totalPages, and copies the list into liveItems once every
 * library's game check has called back. loadMore requests further pages until page passes
 * totalPages, then appends the footer and sets endReached. The page state follows whether
 * gameItems holds any row.
 */
package mobi.welrano.accelerator.vm.fragment

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.drakeet.multitype.MultiTypeAdapter
import com.kennyc.view.MultiStateView
import com.qy.net.requester.QyNetRequester
import app.util.GameBannerUtils
import app.util.GameManager
import kotlin.math.ceil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mobi.welrano.accelerator.model.GameBannerListBean
import mobi.welrano.accelerator.model.GameLibBean
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.vm.BaseViewModel

class RecommendViewModel : BaseViewModel() {
    private val gameItems by lazy { newItemList() }
    val liveItems by lazy { newItemLiveData() }
    val endReached by lazy { newBooleanLiveData() }
    /**
     * Single shared instance; the indexOf check in addFooterAndPublish keeps a second footer row
     * from being added.
     */
    private val footerItem = GameLibBean.GameLibraryBean(
        null, null, "FOOTER", null, null, null, null, null, null, null, null
    )
    private val emptyItem = GameLibBean.GameLibraryBean(
        null, null, "EMPTY", null, null, null, null, null, null, null, null
    )
    var pageSize: Int = 5
    /**
     * One-based number of the next page to request, advanced after each successful response.
     */
    var page: Int = 1
    /**
     * Derived as ceil(total_size / pageSize): total_size 12 with pageSize 5 gives ceil(2.4) = 3.
     */
    var totalPages: Int = 1
    private var loadJob: Job? = null
    var isRefreshed: Boolean = false

    private fun newBooleanLiveData(): MutableLiveData<Boolean> = MutableLiveData(false)

    private fun newItemList(): MutableList<GameLibBean.GameLibraryBean> = mutableListOf()

    /**
     * Reuses the list object already held by liveItems, clearing and refilling it from gameItems
     * before posting, so observers get the same instance each time; the cast depends on
     * newItemLiveData starting with a mutable list.
     */
    private fun publishItems() {
        val total = liveItems.value as MutableList<GameLibBean.GameLibraryBean>
        total.clear()
        total.addAll(gameItems)
        this.liveItems.postValue(total)
    }

    private fun newItemLiveData(): MutableLiveData<List<GameLibBean.GameLibraryBean>> = MutableLiveData(mutableListOf())

    private fun addFooterAndPublish() {
        if (gameItems.indexOf(footerItem) == -1) {
            gameItems.add(footerItem)
        }
        publishItems()
        applyStateView()
    }

    /**
     * Any row, footer and empty marker included, counts as content, so EMPTY shows only when
     * nothing was added.
     */
    private fun applyStateView() {
        if (gameItems.isNotEmpty()) {
            updatePageState(MultiStateView.ViewState.CONTENT)
        } else {
            updatePageState(MultiStateView.ViewState.EMPTY)
        }
    }


    private fun loadBanner() {
        GameBannerUtils.fetchGameBanners("RECOMMEND") { bean ->
            addBannerItem(bean)
        }
    }

    private fun addBannerItem(beans: GameBannerListBean?) {
        if (beans != null && beans.records?.isNotEmpty() == true) {
            val bannerItem = GameLibBean.GameLibraryBean(
                null, null, "BANNER", null, null, null, null, null, null, null, null
            )
            bannerItem.gameBannerListBean = beans
            val indexOfBanner = 0
            // Inserted at index 0, so the banner goes ahead of the library rows even when a page
            // response arrived first; nothing is added when records is null or empty.
            gameItems.add(indexOfBanner, bannerItem)
            publishItems()
            applyStateView()
        }
    }

    private fun loadGameLibraries() {
        QyNetRequester.getInstance()
            .execNetApiRequest(ApiService::class.java, object :
                QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    return retrofitService.getGameLibList(page = page, page_size = pageSize)
                }
            }, isSelfLoadingShow = false, curNetRequesterResultCallback = object :
                QyNetRequester.QyNetRequesterAllCallback<GameLibBean> {
                override fun onSuccess(gameLibBean: GameLibBean?, reqFlagParam: Any?) {
                    if (gameLibBean != null) {
                        gameLibBean.total_size?.let { size ->
                            totalPages = ceil((size.toDouble() / pageSize)).toInt()
                        }
                        // Advances even when the page comes back empty, so loadMore moves on
                        // rather than repeating it.
                        page++

                        val result = gameLibBean.result
                        if (result?.isNotEmpty() == true) {
                            // Counts finished checks; rows are already in gameItems, but
                            // publishing waits until the count equals result.size, so replaced
                            // game lists are shown together.
                            var finish = 0

                            // publish once every library has finished its game check
                            fun handleFinish() {
                                finish++
                                if (finish == gameLibBean.result.size) {
                                    publishItems()
                                    applyStateView()
                                }
                            }

                            for (gameLibraryBean in gameLibBean.result) {
                                gameItems.add(gameLibraryBean)
                                val games = gameLibraryBean.games
                                if (games?.isNotEmpty() == true) {
                                    GameManager.getInstance().checkGamesExist(
                                        gameLibraryBean.games,
                                        true
                                    ) { gameList ->
                                        gameLibraryBean.games = gameList
                                        handleFinish()
                                    }
                                } else {
                                    handleFinish()
                                }
                            }
                        } else {
                            // A new empty marker row is appended for each page that returns no
                            // libraries.
                            gameItems.add(emptyItem)
                            publishItems()
                            applyStateView()
                        }

                    }
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    // Republishes the current rows so the page leaves LOADING after a failed
                    // request.
                    publishItems()
                    applyStateView()
                    return false
                }
            })
    }

    fun cancelLoadJob() {
        loadJob?.cancel()
        loadJob = null
    }


    /**
     * 刷新RecyclerView页面的某个item
     */
    fun refreshMultiTypeAdapterItem(onResumed: Boolean, adapter: MultiTypeAdapter, targetGame: GameListBean.Game) {
        // Cancels any earlier scan so only the latest target game is searched.
        cancelLoadJob()
        // Scans adapter rows off the main thread; each library holding a game with the target
        // game_id is notified on Main with game_id as payload, once per match, only when
        // onResumed, while isRefreshed is set either way.
        loadJob = viewModelScope.launch(Dispatchers.IO) {
            val totalItems = adapter.items
            for (totalItem in totalItems) {
                if (totalItem is GameLibBean.GameLibraryBean) {
                    val games = totalItem.games
                    if (games != null) {
                        for (item in games) {
                            if (item.game_id == targetGame.game_id) {
                                withContext(Dispatchers.Main) {
                                    if (onResumed) {
                                        adapter.notifyItemChanged(adapter.items.indexOf(totalItem), item.game_id)
                                    }
                                    isRefreshed = true
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onPageLoad() {
        updatePageState(MultiStateView.ViewState.LOADING)
    }

    override fun onPageShow() {
        loadBanner()
        loadGameLibraries()
    }

    fun loadMore() {
        // With total_size 12 and pageSize 5, after page 3 loads page is 4 and totalPages 3, so the
        // footer branch runs.
        if (page <= totalPages) {
            loadGameLibraries()
        } else {
            addFooterAndPublish()
            // Uses value rather than postValue, so loadMore must be called on the main thread.
            endReached.value = true
        }
    }

    fun refresh() {
        // Resets paging and clears the rows before refetching; liveItems keeps the old rows until
        // a response republishes it.
        updatePageState(MultiStateView.ViewState.LOADING)
        pageSize = 5
        page = 1
        totalPages = 1
        endReached.value = false
        gameItems.clear()
        loadBanner()
        loadGameLibraries()
    }
}
