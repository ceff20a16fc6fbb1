package mobi.welrano.accelerator.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.blankj.utilcode.util.NetworkUtils
import com.kennyc.view.MultiStateView
import app.storage2.Logger
import mobi.welrano.accelerator.App

/**
 * Base for screen view models. It holds the page state that the MultiStateView shows.
 */
abstract class BaseViewModel : ViewModel() {
    @get:JvmName("appLazy")
    private val app: App by lazy { App.instance }

    fun getApp(): App = app

    /**
     * 页面状态
     */
    val pageState: MutableLiveData<MultiStateView.ViewState> by lazy {
        // Starts as CONTENT, so a page shows its content until another state is pushed.
        MutableLiveData<MultiStateView.ViewState>(
            MultiStateView.ViewState.CONTENT
        )
    }

    open fun onPageLoad() {}

    /** Runs on the page's first resume, when it first shows; a page loads its data here. */
    open fun onPageShow() {}

    fun updatePageState(curPageState: MultiStateView.ViewState) {
        // While NetworkUtils.isConnected() is false, ERROR is set whatever state was asked for, and the
        // request is not logged. Uses setValue, so it must be called on the main thread.
        if (!NetworkUtils.isConnected()) {
            pageState.value = MultiStateView.ViewState.ERROR
            return
        }
        Logger.d("mPageState---updatePageState-->$curPageState")
        pageState.value = curPageState
    }
}
