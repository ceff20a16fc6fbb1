/*
 * Base screen that pairs a view binding with a ViewModel and runs a fixed startup sequence.
 * onCreate sets the binding's root as content and styles the system bars. It then calls initView,
 * observePageState, the optional EventBus registration, initData and finally viewModel.onPageLoad.
 * The ViewModel's pageState LiveData is forwarded to the MultiStateView a subclass returns from
 * getMultiStateView, and default empty, error and loading views are filled in on demand.
 * Subclasses also get a title bar helper, optional keyboard dismissal on touch, and a single
 * onPageShow call on the first resume.
 */
package mobi.welrano.accelerator.v

import app.storage2.Logger
import app.storage.StorageHelper
import app.util.ViewUtils
import app.util.setDebouncedClickListener as setDebouncedClick
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.viewbinding.ViewBinding
import android.content.Intent
import android.os.Bundle
import android.os.PersistableBundle
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.AppUtils
import com.gyf.immersionbar.ImmersionBar
import com.kennyc.view.MultiStateView
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.LayoutStateEmptyBinding
import mobi.welrano.accelerator.databinding.LayoutStateLoadingBinding
import mobi.welrano.accelerator.vm.BaseViewModel

abstract class BaseActivity<B : ViewBinding, VM : BaseViewModel> : AppCompatActivity() {

    /**登录拦截*/
    protected open val isLoginRequired: Boolean = false

    /**
     * When true, onCreate registers this activity with the default EventBus and onDestroy
     * unregisters it; both read this value, so it should stay constant for the activity's
     * lifetime.
     */
    open val isEventBusEnabled: Boolean = false

    /** 根布局binding */
    abstract val binding: B

    /**当前页ViewModel*/
    abstract val viewModel: VM

    /**获取MultiStateView中对应状态的View，用于外部调用*/
    open fun findViewByState(findByViewState: MultiStateView.ViewState): View? = getMultiStateView()?.getView(findByViewState)

    /**
     * Cleared after the first onResume, so onPageShow fires once per activity instance and not on
     * each return to the foreground.
     */
    private var firstResume = true

    /**初始化状态栏等设置*/
    open fun initImmersionBar() {
        // The color getters return color resource ids, not color ints, so overrides must return
        // resource ids too.
        ImmersionBar.with(this)
            .statusBarDarkFont(isStatusBarDarkFont())//深色浅色字体
            .statusBarColor(getStatusBarColor())//状态栏背景色
            .navigationBarColor(getNavigationBarColor())//导航栏背景色
            .init()
    }

    /**触摸时是否收起键盘*/
    open val isHideKeyboardOnTouch: Boolean
        get() = false

    /**状态栏字体颜色，是否为深色*/
    open fun isStatusBarDarkFont(): Boolean {
        return false
    }

    open fun getStatusBarColor(): Int = R.color.transparent

    open fun getNavigationBarColor(): Int = R.color.base_bg


    /** [MultiStateView] 之所以为open函数，是因为支持自定义其它布局中的MultiStateView布局*/
    @CallSuper
    open fun observePageState() {
        // The method reference lets LiveData call the private updatePageState for each new state,
        // bound to this activity's lifecycle.
        viewModel.pageState.observe(this@BaseActivity, ::updatePageState)
    }

    /** @return 需要支持当前页面的状态控制 [MultiStateView] */
    open fun getMultiStateView(): MultiStateView? = null

    /**刷新当前[page]的状态*/
    private fun updatePageState(page: MultiStateView.ViewState) {
        // Without a MultiStateView the state is only logged and dropped; the default
        // getMultiStateView returns null, so any subclass whose ViewModel posts page states must
        // override it.
        val multiStateView: MultiStateView = getMultiStateView()
            .let {
                if (null == it) {
                    Logger.warn(
                        "You may forget to override the 'provideMultiStateView' method. " +
                                "Please confirm, otherwise the triggered 'updatePageState($page)' is invalid"
                    )
                    return
                } else {
                    it
                }
            }

        Logger.debug("mPageState-->${this@BaseActivity::class.java.name}-->${page}")

        // Each default view is installed only when its slot is still empty, so a view a subclass
        // set earlier, for example in initView, takes precedence.
        if (null == multiStateView.getView(MultiStateView.ViewState.EMPTY)) {
            LayoutStateEmptyBinding.inflate(layoutInflater).apply {
                emptyIcon.setImageResource(R.mipmap.ic_state_list_empty)
                emptyText.text = getString(R.string.list_empty)
            }.let {
                multiStateView.setViewForState(it.root, MultiStateView.ViewState.EMPTY, false)
            }
        }

        // The error view reuses the empty layout with a network error icon and text.
        if (null == multiStateView.getView(MultiStateView.ViewState.ERROR)) {
            LayoutStateEmptyBinding.inflate(layoutInflater).apply {
                emptyIcon.setImageResource(R.mipmap.ic_state_net_error)
                emptyText.text = getString(R.string.err_net)
            }.let {
                multiStateView.setViewForState(it.root, MultiStateView.ViewState.ERROR, false)
            }
        }

        if (null == multiStateView.getView(MultiStateView.ViewState.LOADING)) {
            multiStateView.setViewForState(
                LayoutStateLoadingBinding.inflate(layoutInflater).root,
                MultiStateView.ViewState.LOADING,
                false
            )
        }

        multiStateView.viewState = page
    }

    /** 按下时收起已弹出的键盘*/
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Checked only on ACTION_DOWN, so the keyboard test runs once per gesture; any exception
        // from the keyboard utilities is swallowed, and the event always reaches super.
        if (ev.action == MotionEvent.ACTION_DOWN && isHideKeyboardOnTouch) {
            try {
                if (KeyboardUtils.isSoftInputVisible(this)) {
                    KeyboardUtils.hideSoftInput(this)
                }
            } catch (e: Exception) {
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A page that needs the started app stops here when the process was restored onto it
        // without the splash having initialised the app; the app is relaunched instead. No
        // content view is set, and initView, initData and onPageLoad never run.
        if (isLoginRequired && !App.isInitialized) {
            AppUtils.relaunchApp(true)
            return
        }
        // Content must be set before initView, which reads views from the binding.
        setContentView(binding.root)
        Logger.debug("=======BaseActivity:$this==========>onCreate")
        initImmersionBar()
        initView()
        observePageState()
        // Registration happens after observePageState and before initData, so events posted while
        // data is being set up reach this subscriber.
        if (isEventBusEnabled) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this)
        }
        initData()
        viewModel.onPageLoad()
    }

    open fun initView() {}

    open fun initData() {}

    override fun onResume() {
        super.onResume()
        if (firstResume) {
            viewModel.onPageShow()
        }
        firstResume = false
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.debug("=======BaseActivity:$this==========>onNewIntent")
    }

    override fun onDestroy() {
        if (isEventBusEnabled) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        }
        Logger.debug("=======BaseActivity:$this==========>onDestroy")
        super.onDestroy()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Logger.debug("=======BaseActivity:$this==========>onRestoreInstanceState0")
        // Any restore of saved state restarts the whole app instead of rebuilding this screen; the
        // two-argument overload below does the same.
        AppUtils.relaunchApp(true)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onRestoreInstanceState(savedInstanceState, persistentState)
        Logger.debug("=======BaseActivity:$this==========>onRestoreInstanceState1")
        AppUtils.relaunchApp(true)
    }

    /**
     * The title root gets a top margin equal to the status bar height in pixels, which places it
     * below a transparent status bar. The back button, the title text and any extra views are made
     * visible. The title text gets left and right margins in dp, 56 each by default. The back
     * button finishes the activity through a debounced click, and the text changes only for a
     * non-null titleTextStr. Extra views go after every other argument.
     */
    protected fun initTitleBar(
        titleRootView: View?,
        backBtnView: View? = null,
        isBackBtnClickFinish: Boolean? = true,
        titleTextView: TextView? = null,
        titleTextStr: String? = null,
        titleLeftDp: Int? = 56,
        titleRightDp: Int? = 56,
        vararg otherShowViewAry: View?
    ) {
        // 设置通知栏高度（占位高度）
        ViewUtils.setViewMargins(this, titleRootView, t = ImmersionBar.getStatusBarHeight(this).toFloat(), isDp = false)
        // 应用显示
        ViewUtils.setViewsVisibleOrGone(
            true,
            backBtnView, titleTextView, *otherShowViewAry
        )
        // 应用边距
        ViewUtils.setViewMargins(
            this,
            titleTextView,
            l = titleLeftDp?.toFloat(),
            r = titleRightDp?.toFloat(),
            isDp = true
        )

        //设置按钮点击效果
        if (true == isBackBtnClickFinish) {
            backBtnView?.setDebouncedClick {
                this@BaseActivity.finish()
            }
        }

        if (null != titleTextStr) {
            titleTextView?.text = titleTextStr
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 100 with RESULT_OK forwards the returned Intent to
        // StorageHelper.saveFolderAccess; every result still reaches super afterwards.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            StorageHelper.saveFolderAccess(this, data)
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
