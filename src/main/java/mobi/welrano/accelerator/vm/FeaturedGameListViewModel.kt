/*
 * Fetches the curated "choice" game list when the page loads and publishes it through choices. A
 * non-null response replaces the LiveData value with its choice list. A null response or a failed
 * request only switches the page to the empty state. When the response exists but has no play
 * detail or choice list, choices is set to null and the page state stays as it was.
 */
package mobi.welrano.accelerator.vm

import androidx.lifecycle.MutableLiveData
import com.kennyc.view.MultiStateView
import com.qy.net.requester.QyNetRequester
import app.storage2.Logger
import mobi.welrano.accelerator.model.ChoiceBean
import mobi.welrano.accelerator.net.ApiService

class FeaturedGameListViewModel : BaseViewModel() {
    /**
     * Holds null until the first successful response, so observers should treat null as not yet
     * loaded or absent.
     */
    val choices: MutableLiveData<List<ChoiceBean.IndexPlayDetail.Choice?>?> by lazy(::newChoicesLiveData)
    private fun newChoicesLiveData(): MutableLiveData<List<ChoiceBean.IndexPlayDetail.Choice?>?> {
        return MutableLiveData<List<ChoiceBean.IndexPlayDetail.Choice?>?>(null)
    }

    override fun onPageLoad() {
        loadChoices()
    }

    private fun loadChoices() {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java,
            { retrofitService ->
                retrofitService.getGameList(
                    playType = "choice",
                    playListId = ""
                )
            },
            isSelfLoadingShow = false,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<ChoiceBean?> {
                override fun onSuccess(
                    data: ChoiceBean?,
                    reqFlagParam: Any?
                ) {
                    Logger.log("getGameListData $data")
                    if (data != null) {
                        // toMutableList builds a new list from the choice list, and the safe calls
                        // make the value null when either nested field is missing.
                        choices.value = data.index_play_detail?.choice_list?.toMutableList()
                    } else {
                        updatePageState(MultiStateView.ViewState.EMPTY)
                    }
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    updatePageState(MultiStateView.ViewState.EMPTY)
                    return false
                }
            }
        )
    }
}
