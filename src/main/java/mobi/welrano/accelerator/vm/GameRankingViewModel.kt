/*
 * Drives the ranking page by loading the "TOP" banners and the list of ranking tabs, both at once.
 * Each top entry becomes a GameRankingItemFragment whose arguments hold "top_type" and "top_id",
 * and topListBuffer keeps the matching entries in the same order. After each load finishes,
 * updateEmptyState chooses CONTENT or EMPTY from whatever data is present. load(next) joins the
 * two loads, so next runs once both have reported back.
 */
package mobi.welrano.accelerator.vm

import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import app.event.TabChangeEvent
import app.util.GameBannerUtils
import com.kennyc.view.MultiStateView
import com.qy.net.requester.QyNetRequester
import kotlin.jvm.internal.Ref
import mobi.welrano.accelerator.model.GameBannerListBean
import mobi.welrano.accelerator.model.GameRankingTopListBean
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.v.fragment.GameRankingItemFragment

class GameRankingViewModel : BaseViewModel() {


    var listener: TabChangeEvent? = null

    val fragmentsLiveData: MutableLiveData<List<GameRankingItemFragment>> by lazy {
        createFragmentsLiveData()
    }
    /**
     * After a successful non-empty load, index i here matches fragment i in fragmentsLiveData.
     */
    val topListBuffer: ArrayList<GameRankingTopListBean.Top> by lazy {
        createTopListBuffer()
    }

    val bannerLiveData: MutableLiveData<GameBannerListBean> by lazy {
        createBannerLiveData()
    }

    private fun createBannerLiveData(): MutableLiveData<GameBannerListBean> {
        return MutableLiveData(null)
    }

    private fun createFragmentsLiveData(): MutableLiveData<List<GameRankingItemFragment>> {
        return MutableLiveData(null)
    }

    private fun createTopListBuffer(): ArrayList<GameRankingTopListBean.Top> {
        return ArrayList()
    }


    /**
     * Requests the full tab list, with no tab arguments.
     */
    private class TopListRequestProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getGameRankingList()
        }
    }

    /**
     * The banner callback stores the result, runs next, and then recomputes the page state, so a
     * banner can show even when the tab list is empty.
     */
    private fun loadBanner(next: (() -> Unit)?) {
        val model = this
        GameBannerUtils.fetchGameBanners("TOP") {
            model.bannerLiveData.value = it
            if (next != null) next()
            model.updateEmptyState()
        }
    }

    private fun loadTopList(next: (() -> Unit)?) {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java, TopListRequestProvider(), null, false,
            null, false, null, null,
            object : QyNetRequester.QyNetRequesterAllCallback<GameRankingTopListBean> {
                override fun onSuccess(data: GameRankingTopListBean?, reqFlagParam: Any?) {
                    val topList = data?.top_list
                    if (data == null || topList == null || topList.isEmpty()) {
                        fragmentsLiveData.value = null
                    } else {
                        val list = ArrayList<GameRankingItemFragment>()
                        // The buffer is cleared only on a non-empty success, so it is rebuilt in
                        // step with the new fragment list.
                        topListBuffer.clear()
                        val model = this@GameRankingViewModel
                        for (top in topList) {
                            val fragment = GameRankingItemFragment()
                            val bundle = Bundle()
                            bundle.putString("top_type", top.top_type)
                            // A null top_id is passed to the fragment as 0.
                            bundle.putInt("top_id", top.top_id ?: 0)
                            fragment.arguments = bundle
                            list.add(fragment)
                            model.topListBuffer.add(top)
                        }
                        fragmentsLiveData.value = list
                    }
                    // next runs on success and failure alike, so the join in load is always
                    // completed.
                    next?.invoke()
                    updateEmptyState()
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    fragmentsLiveData.value = null
                    next?.invoke()
                    updateEmptyState()
                    return false
                }
            }
        )
    }

    /**
     * Banners take priority over tabs. For example, 2 banner records and no tabs give CONTENT,
     * while a null banner and an empty fragment list give EMPTY.
     */
    private fun updateEmptyState() {
        val banner = bannerLiveData.value
        val bannerRecords = banner?.records
        if (bannerRecords != null && !bannerRecords.isEmpty()) {
            updatePageState(MultiStateView.ViewState.CONTENT)
            return
        }
        val fragments = fragmentsLiveData.value
        if (fragments != null && !fragments.isEmpty()) {
            updatePageState(MultiStateView.ViewState.CONTENT)
        } else {
            updatePageState(MultiStateView.ViewState.EMPTY)
        }
    }

    /**
     * Each loader sets its own flag and then checks both flags. If the banner finishes first,
     * bannerLoaded becomes true but topListLoaded is still false, so nothing runs yet. When the
     * tab list finishes, both flags are true and next runs, provided each loader calls its
     * callback once.
     */
    fun load(next: () -> Unit) {
        // Ref.BooleanRef holders let the nested lambdas share and change the same flags.
        val bannerLoaded = Ref.BooleanRef()
        val topListLoaded = Ref.BooleanRef()

        fun runIfBothLoaded(first: Ref.BooleanRef, second: Ref.BooleanRef, next: () -> Unit) {
            if (first.element && second.element) {
                next()
            }
        }

        fun markLoadedFirst(first: Ref.BooleanRef, next: () -> Unit) {
            first.element = true
            next()
        }

        fun markLoadedSecond(second: Ref.BooleanRef, next: () -> Unit) {
            second.element = true
            next()
        }

        updatePageState(MultiStateView.ViewState.LOADING)
        loadBanner {
            markLoadedFirst(bannerLoaded) {
                runIfBothLoaded(bannerLoaded, topListLoaded, next)
            }
        }
        loadTopList {
            markLoadedSecond(topListLoaded) {
                runIfBothLoaded(bannerLoaded, topListLoaded, next)
            }
        }
    }

    /**
     * Only shows the loading state; the data is fetched in onPageShow.
     */
    override fun onPageLoad() {
        updatePageState(MultiStateView.ViewState.LOADING)
    }

    /**
     * Loads the banner and the tabs when the page first shows, without a completion callback.
     * Each load still recomputes the page state.
     */
    override fun onPageShow() {
        loadBanner(null)
        loadTopList(null)
    }
}
