/*
 * Base for fragments that pair a ViewBinding with a BaseViewModel. onCreateView runs setupView,
 * which applies the immersion bar, builds views, starts observing pageState, loads data and calls
 * onPageLoad, in that order, then returns binding.root. pageState changes drive an optional
 * MultiStateView whose empty, error and loading layouts are attached on first use. Resume and
 * pause track visibility, report page start and end to analytics, and fire onPageShow on the first
 * resume only. EventBus registration spans onCreate to onDestroy when enabled.
 */
package mobi.welrano.accelerator.v.fragment

import app.storage2.Logger
import org.greenrobot.eventbus.EventBus
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import app.util.ViewUtils
import app.util.setDebouncedClickListener
import com.gyf.immersionbar.ImmersionBar
import com.kennyc.view.MultiStateView
import com.umeng.analytics.MobclickAgent
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.LayoutStateEmptyBinding
import mobi.welrano.accelerator.databinding.LayoutStateLoadingBinding
import mobi.welrano.accelerator.vm.BaseViewModel

abstract class BaseFragment<B : ViewBinding, VM : BaseViewModel> : Fragment() {

    abstract val viewModel: VM
    abstract val binding: B

    open val statusBarColor: Int
        get() {
            return R.color.white
        }

    open val isDarkStatusBar: Boolean
        get() {
            return false
        }

    /**
     * True between onResume and the next onPause.
     */
    val isFragmentResumed: Boolean
        get() {
            return this.mIsResumed
        }

    open val isEventBusEnabled: Boolean = false

    private var mIsResumed = false
    val isFirstResume: Boolean
        get() {
            return mIsFirstResume
        }

    /**
     * Left null, it makes findStateView return null and updateStateView do nothing.
     */
    open val stateView: MultiStateView?
        get() {
            return null
        }

    private var mIsFirstResume = true

    open fun findStateView(findByViewState: MultiStateView.ViewState): View? {
        val stateView: MultiStateView = this.stateView ?: return null
        return stateView.getView(findByViewState)
    }

    open fun initData() {
    }

    @CallSuper
    open fun observeState() {
        // Tied to viewLifecycleOwner, so the observer is removed when the view is destroyed.
        viewModel.pageState.observe(viewLifecycleOwner) { updateStateView(it) }
    }

    // Lazily attaches the empty, error and loading layouts before switching state
    private fun updateStateView(viewState: MultiStateView.ViewState) {
        Logger.log("mPageState---before-->$this-->$viewState")

        val stateView: MultiStateView = this.stateView ?: return

        Logger.log("mPageState---after-->$this-->$viewState")

        val emptyState = MultiStateView.ViewState.EMPTY
        // A layout is inflated only when its state has no view yet, so later calls reuse it.
        // Passing false adds the view without switching to that state.
        if (stateView.getView(emptyState) == null) {
            val emptyBinding = LayoutStateEmptyBinding.inflate(layoutInflater)
            emptyBinding.emptyIcon.setImageResource(R.drawable.icon_list_empty)
            emptyBinding.emptyText.text = getString(R.string.t4)
            stateView.setViewForState(emptyBinding.root, emptyState, false)
        }

        val errState = MultiStateView.ViewState.ERROR
        if (stateView.getView(errState) == null) {
            val errBinding = LayoutStateEmptyBinding.inflate(layoutInflater)
            errBinding.emptyIcon.setImageResource(R.drawable.icon_list_err)
            errBinding.emptyText.text = getString(R.string.t11)
            stateView.setViewForState(errBinding.root, errState, false)
        }

        val loadingState = MultiStateView.ViewState.LOADING
        if (stateView.getView(loadingState) == null) {
            val loadingBinding = LayoutStateLoadingBinding.inflate(layoutInflater)
            stateView.setViewForState(loadingBinding.root, loadingState, false)
        }

        stateView.viewState = viewState
    }

    open fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(isDarkStatusBar).navigationBarColor(statusBarColor).init()
    }

    protected fun initTitleBar(
        titleRootView: View,
        backBtnView: View? = null,
        isBackBtnClickFinish: Boolean? = false,
        titleTextView: TextView? = null,
        titleTextStr: String? = null,
        titleLeftDp: Int? = 56,
        titleRightDp: Int? = 56,
        vararg otherShowViewAry: View
    ) {
        // The status-bar height is already in pixels, hence isDp false; the side margins below are
        // in dp, 56 each by default.
        ViewUtils.setViewMargins(context, titleRootView, t = ImmersionBar.getStatusBarHeight(this).toFloat(), isDp = false)
        ViewUtils.setViewsVisibleOrGone(true, backBtnView, titleTextView, *otherShowViewAry)
        ViewUtils.setViewMargins(
            context,
            titleTextView,
            l = titleLeftDp?.toFloat(),
            r = titleRightDp?.toFloat(),
            isDp = true
        )
        // Finishing happens only when a back button is given and the context is an Activity; a
        // null flag counts as false.
        if (isBackBtnClickFinish == true) {
            if (context != null && context is Activity && backBtnView != null) {
                backBtnView.setDebouncedClickListener {
                    (context as Activity).finish()
                }
            }
        }
        if (titleTextStr != null && titleTextView != null) {
            titleTextView.text = titleTextStr
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Paired with unregister in onDestroy. EventBus rejects registering an object that has no
        // subscriber method, so a subclass that enables this must declare one.
        if (isEventBusEnabled) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        setupView()
        return binding.root
    }

    open fun setupView() {
        initImmersionBar()
        initViews()
        observeState()
        initData()
        // Runs on every view creation, whereas onPageShow runs once per fragment instance.
        viewModel.onPageLoad()
    }

    open fun initViews() {
    }

    override fun onDestroy() {
        if (isEventBusEnabled) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        mIsResumed = false
        MobclickAgent.onPageEnd(javaClass.name)
    }

    override fun onResume() {
        super.onResume()
        mIsResumed = true
        MobclickAgent.onPageStart(javaClass.name)
        // The flag is cleared after this check, so later resumes only update mIsResumed and
        // analytics.
        if (mIsFirstResume) {
            viewModel.onPageShow()
        }
        mIsFirstResume = false
    }
}
