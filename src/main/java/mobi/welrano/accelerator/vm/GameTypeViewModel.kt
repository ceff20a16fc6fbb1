/*
 * Loads every game tag when the page loads and builds one GameTypeItemFragment per tag, with the
 * tag's id in its "tag_id" argument. tagList keeps the tag entries in the same order as the
 * fragments. The fragment list is a single mutable list that is cleared, refilled in place and
 * posted again, instead of being replaced. Null data or a failed request sets the page state to
 * EMPTY.
 */
package mobi.welrano.accelerator.vm

import app.storage2.Logger
import android.os.Bundle
import androidx.lifecycle.MutableLiveData
import com.kennyc.view.MultiStateView
import com.qy.net.requester.QyNetRequester
import mobi.welrano.accelerator.model.GameTypeListBean
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.v.fragment.GameTypeItemFragment

class GameTypeViewModel : BaseViewModel() {
    /**
     * Starts as an empty list rather than null, so the let block in the success callback always
     * has a list to fill.
     */
    val tagFragmentsLiveData: MutableLiveData<MutableList<GameTypeItemFragment>> by lazy {
        createTagFragmentsLiveData()
    }
    val tagList: ArrayList<GameTypeListBean.Tag> by lazy {
        createTagList()
    }

    private fun createTagFragmentsLiveData(): MutableLiveData<MutableList<GameTypeItemFragment>> {
        return MutableLiveData(ArrayList())
    }

    private fun createTagList(): ArrayList<GameTypeListBean.Tag> {
        return ArrayList()
    }

    private class TagListRequestProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            // Requests all tags using the tag id "-1".
            return retrofitService.getAllTag(tagId = "-1")
        }
    }

    private fun requestTags() {
        QyNetRequester.getInstance().execNetApiRequest(
            ApiService::class.java, TagListRequestProvider(), null, false,
            null, false, null, null,
            object : QyNetRequester.QyNetRequesterAllCallback<GameTypeListBean> {
                override fun onSuccess(data: GameTypeListBean?, reqFlagParam: Any?) {
                    Logger.log("getAllTag $data")
                    if (data != null) {
                        val model = this@GameTypeViewModel
                        // Both lists are cleared first, so a repeated load does not add the same
                        // tags twice.
                        model.tagFragmentsLiveData.value?.clear()
                        model.tagList.clear()
                        // If the data is non-null but tag_list is null, both lists end up empty
                        // and the page state is not changed.
                        data.tag_list?.let { tags ->
                            for (tag in tags) {
                                model.tagFragmentsLiveData.value?.let {
                                    val fragment = GameTypeItemFragment()
                                    val bundle = Bundle()
                                    bundle.putInt("tag_id", tag.tag_id)
                                    fragment.arguments = bundle
                                    it.add(fragment)
                                }
                                model.tagList.add(tag)
                                // Posts the same list object after each tag is added, so observers
                                // get its current contents.
                                model.tagFragmentsLiveData.postValue(model.tagFragmentsLiveData.value)
                            }
                        }
                    } else {
                        updatePageState(MultiStateView.ViewState.EMPTY)
                    }
                }

                override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
                    updatePageState(MultiStateView.ViewState.EMPTY)
                    return false
                }
            }
        )
    }

    override fun onPageLoad() {
        requestTags()
    }
}
