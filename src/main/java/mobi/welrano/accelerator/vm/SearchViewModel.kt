/*
 * Backs the game search screen. On page load it restores the saved search history and requests hot
 * games. Hot games and search results share hotGamesLiveData. The hot list is also kept in
 * searchResults, so publishSearchResults can restore it after a search. Every game list goes
 * through GameManager.checkGamesExist before it is published. History is kept newest first, holds
 * at most eight entries and is mirrored to KeyValueStore as JSON under search_history.
 */
package mobi.welrano.accelerator.vm

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.kennyc.view.MultiStateView
import com.qy.net.requester.QyNetRequester
import app.storage2.Logger
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.model.GameSearchBean
import mobi.welrano.accelerator.model.SearchHotDataBean
import mobi.welrano.accelerator.net.ApiService
import com.google.gson.reflect.TypeToken
import app.storage.KeyValueStore
import app.util.GameManager

class SearchViewModel : BaseViewModel() {

    /**
     * The property stays private behind getHotGamesLiveData. The JvmName stops its generated
     * getter from clashing with that function's JVM signature.
     */
    @get:JvmName("hotGamesLiveDataLazy")
    private val hotGamesLiveData: MutableLiveData<List<GameListBean.Game>?> by lazy { MutableLiveData(null) }
    val historyLiveData: MutableLiveData<ArrayList<String>?> by lazy { MutableLiveData(ArrayList()) }
    /**
     * Starts as true. searchGames sets it to false and publishSearchResults sets it back to true.
     */
    val loadingLiveData: MutableLiveData<Boolean?> by lazy { MutableLiveData(true) }

    /**
     * Holds the checked hot-game list saved by requestHotData; it stays null until that request
     * succeeds.
     */
    var searchResults: List<GameListBean.Game>? = null

    override fun onPageLoad() {
        loadSearchHistory()
        requestHotData()
    }

    fun getHotGamesLiveData(): MutableLiveData<List<GameListBean.Game>?> = hotGamesLiveData

    fun clearSearchHistory() {
        // loadSearchHistory reads an empty stored string as no history.
        KeyValueStore.put("search_history", "")
        historyLiveData.value = ArrayList()
    }

    fun saveSearchKey(key: String) {
        try {
            // Example with a full list [a..h]: saving x drops h and gives [x, a..g], so the size
            // stays at eight. A blank key or a null list changes nothing.
            if (!key.isBlank() && historyLiveData.value != null && historyLiveData.value?.contains(key) != true) {
                if (historyLiveData.value?.size!! >= 8) {
                    historyLiveData.value?.removeAt(historyLiveData.value?.size!! - 1)
                    historyLiveData.value?.add(0, key)
                } else {
                    historyLiveData.value?.add(0, key)
                }
                // The same list instance is posted after being changed in place, and is then
                // written to storage as JSON.
                historyLiveData.postValue(historyLiveData.value)
                KeyValueStore.put("search_history", Gson().toJson(historyLiveData.value))
            } else if (!key.isBlank() && historyLiveData.value != null && historyLiveData.value?.contains(key) == true) {
                historyLiveData.value?.remove(key)
                historyLiveData.value?.add(0, key)
                historyLiveData.postValue(historyLiveData.value)
                KeyValueStore.put("search_history", Gson().toJson(historyLiveData.value))
            }
        } catch (e: NullPointerException) {
            Logger.log("saveSearchKey" + e.message)
        }
    }

    fun searchGames(searchKey: String) {
        // The page state is LOADING now. It becomes CONTENT on any successful response, including
        // one with no games, or ERROR on failure.
        updatePageState(MultiStateView.ViewState.LOADING)
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    return retrofitService.getSearchGame(keyword = searchKey)
                }
            },
            null,
            false,
            null,
            false,
            null,
            null,
            object : QyNetRequester.QyNetRequesterAllCallback<GameSearchBean> {
                override fun onSuccess(basicResponse: GameSearchBean?, reqFlagParam: Any?) {
                    Logger.log("search " + basicResponse)
                    // Search results replace whatever hotGamesLiveData held, once checkGamesExist
                    // returns its list.
                    basicResponse?.games?.let { games ->
                        GameManager.instance.checkGamesExist(games.toMutableList()) { list ->
                            hotGamesLiveData.postValue(list)
                        }
                    }
                    updatePageState(MultiStateView.ViewState.CONTENT)
                }

                override fun onFailure(errorCode: Int, msg: String?, responseCode: Int, reqFlagParam: Any?): Boolean {
                    updatePageState(MultiStateView.ViewState.ERROR)
                    return false
                }
            }
        )
        // Runs as soon as the request is issued, not when it completes.
        if (loadingLiveData.value == true) {
            loadingLiveData.value = false
        }
    }

    fun publishSearchResults() {
        // Puts the saved hot list back in place of the search results.
        hotGamesLiveData.postValue(searchResults)
        loadingLiveData.value = true
    }

    private fun requestHotData() {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    return retrofitService.getSearchHotGame()
                }
            },
            null,
            false,
            null,
            false,
            null,
            null,
            object : QyNetRequester.QyNetRequesterAllCallback<SearchHotDataBean> {
                override fun onSuccess(basicResponse: SearchHotDataBean?, reqFlagParam: Any?) {
                    Logger.log("getHotData " + basicResponse)
                    if (basicResponse == null) return
                    // Only the first top_list entry whose top_type is hot is used; if there is
                    // none, or it has no selected games, nothing is published.
                    val top = basicResponse.top_list?.firstOrNull { it.top_type == "hot" }
                    if (top?.selected_top_games != null) {
                        GameManager.instance.checkGamesExist(top.selected_top_games.toMutableList()) { list ->
                            searchResults = list
                            // Set with value rather than postValue, so this callback must run on
                            // the main thread.
                            hotGamesLiveData.value = searchResults
                        }
                    }
                }

                override fun onFailure(errorCode: Int, msg: String?, responseCode: Int, reqFlagParam: Any?): Boolean {
                    return false
                }
            }
        )
    }

    private fun loadSearchHistory() {
        val history = KeyValueStore.get("search_history", "")
        if (history.isNotEmpty()) {
            val type = object : TypeToken<ArrayList<String>?>() {}.type
            // Parses the stored JSON back into the list that saveSearchKey keeps updating.
            val list = Gson().fromJson<ArrayList<String>>(history, type)
            historyLiveData.setValue(list)
        } else {
            historyLiveData.value = ArrayList()
        }
    }

}
