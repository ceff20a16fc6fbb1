/*
 * Loads bulletins when the page loads. It sets LOADING, then AccelManager.fetchBulletins calls
 * back. A null result, or one with no notices, shows EMPTY. Any other result shows CONTENT and is
 * published through bulletinList.
 */
package mobi.welrano.accelerator.vm

import androidx.lifecycle.MutableLiveData
import app.util.AccelManager
import com.kennyc.view.MultiStateView
import mobi.welrano.accelerator.model.BulletinListBean

class BulletinListViewModel : BaseViewModel() {
    val bulletinList: MutableLiveData<BulletinListBean?> = MutableLiveData(
        null
    )

    override fun onPageLoad() {
        super.onPageLoad()
        loadBulletins()
    }

    private fun loadBulletins() {
        updatePageState(MultiStateView.ViewState.LOADING)
        AccelManager.fetchBulletins { onBulletinsLoaded(it) }
    }

    private fun onBulletinsLoaded(result: BulletinListBean?) {
        if (result == null || result.notices.isNullOrEmpty()) {
            updatePageState(MultiStateView.ViewState.EMPTY)
        } else {
            updatePageState(MultiStateView.ViewState.CONTENT)
            // On the EMPTY path bulletinList is not touched, so it keeps any earlier list.
            bulletinList.value = result
        }
    }
}
