/*
 * Shows a web page in a WebView with a title bar, a progress bar and a multi-state view that
 * switches between content, error and empty layouts. initView sets up a CommonWebViewTool with a
 * WebViewListener. Its callbacks update loadState and the view model's progress and page-state
 * values, and observePageState turns those values into view changes. A JsBridgeHandler exposes
 * native actions to page script under the name "WebViewJavascriptBridge". keepBridgeFor adds or
 * removes that interface for each URL and records the result in bridgeKept, which also decides
 * whether login and refresh events are forwarded to the page.
 */
package mobi.welrano.accelerator.v

import app.storage2.Logger
import app.util.ViewVisibilityUtils
import org.greenrobot.eventbus.Subscribe
import com.luck.picture.lib.config.SelectMimeType as MediaTypes
import com.luck.picture.lib.basic.PictureSelector as MediaPicker
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.event.EmptyEvent
import app.event.HideEvent
import app.event.RegisterEvent
import app.event.ResumeEvent
import app.event.UserLoginLogoutEvent
import app.event.postEvent
import app.util.AccelManager
import app.util.AppHelper
import app.util.DeviceIds
import app.util.JsonUtils
import app.util.PageRouter
import util.PictureEngines
import app.util.SettingsNavigator
import app.util.ShareHelper
import app.util.SupportChatHelper
import app.util.ToastHelper
import app.util.UserManager
import app.util.ViewUtils
import app.util.logException
import app.util.setDebouncedClickListener
import com.blankj.utilcode.util.ActivityUtils
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.kennyc.view.MultiStateView
import com.luck.picture.lib.entity.LocalMedia
import com.renvatec.qyvpn.QyAccelerator
import com.qy.net.requester.QyNetRequester
import com.luck.picture.lib.interfaces.OnResultCallbackListener as ResultCallback
import app.util.ClipboardHelper as ClipboardUtils
import app.util.ResourceStrings
import app.util.UiThread
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.databinding.ActivityWebviewBinding
import mobi.welrano.accelerator.vm.CommonWebViewModel
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import app.storage.KeyValueStore
import java.io.InputStream
import java.lang.ref.WeakReference
import java.util.Locale
import webview.CommonWebViewTool
import webview.WebViewListener

class  CommWebActivity : BaseActivity<ActivityWebviewBinding, CommonWebViewModel>() {
    /**
     * Created on first access from the layout inflater; every later read returns this same
     * binding, so the observers, the bridge handler and initView all work on one set of views.
     */
    override val binding: ActivityWebviewBinding by lazy { ActivityWebviewBinding.inflate(layoutInflater) }
    /**
     * ViewModelProvider scopes the view model to this activity, so it outlives configuration
     * changes such as the orientation set by checkSetLandscape.
     */
    override val viewModel: CommonWebViewModel by lazy { ViewModelProvider(this).get(CommonWebViewModel::class.java) }
    override val isEventBusEnabled: Boolean = true

    /**
     * 0 当前加载中
     * 1 加载成功
     * 2 加载失败
     */
    enum class LoadState {
        LoadNormal,
        LoadSuccess,
        LoadFailure
    }

    /**
     * Reset to LoadNormal before each load and reload. Only onPageFinished moves it to
     * LoadSuccess, and only when no failure was recorded. An error title or showLoadError sets
     * LoadFailure. onBackPressed walks WebView history only in LoadSuccess.
     */
    private var loadState: LoadState = LoadState.LoadNormal
    /**
     * Null until initView runs; every use goes through ?. so earlier calls are skipped.
     */
    private var webHelper: CommonWebViewTool? = null
    /**
     * Built once in initView; keepBridgeFor re-adds this same instance, and its !! relies on
     * initView having assigned it before any URL is checked.
     */
    private var jsBridge: JsBridgeHandler? = null
    /**
     * True while the current page's URL passed AppHelper.isAppPageUrl; the event handlers at the
     * end send user info to the page only when it is true.
     */
    private var bridgeKept = false

    /**
     * Each observer maps one view-model LiveData onto the screen: the navbar flag onto title bar
     * and progress bar visibility, the dark-font flag onto the status bar, progress onto the
     * progress bar, and a JSON result onto the page's payResultCallback handler.
     */
    override fun observePageState() {
        super.observePageState()
        viewModel.run {
            hideNavbarLive.observe(this@CommWebActivity) {
                // A value of true makes both views visible; false or null makes them gone.
                ViewUtils.setViewsVisibleOrGone(it == true, binding.titleBar.titleView, binding.progressBar)
            }
            darkFontLive.observe(this@CommWebActivity) {
                //设置状态栏字体颜色 并指定导航栏底色
                ImmersionBar.with(this@CommWebActivity).statusBarDarkFont(it).navigationBarColor(this@CommWebActivity.getNavigationBarColor())
                    .init()
            }
            progressLive.observe(this@CommWebActivity) {
                // Any value above 0 shows the bar and sets its progress; 0 or below hides it.
                ViewUtils.setViewsVisibleOrGone(it > 0, binding.progressBar)
                binding.progressBar.progress = it
                // Reaching 100 or more schedules a hide. For example, the 100 sent by
                // onPageFinished leaves a full bar visible for 1000 ms before it goes.
                if (it >= 100) {
                    //隐藏进度条
                    viewModel.viewModelScope.launch {
                        delay(1000)
                        ViewUtils.setViewsVisibleOrGone(false, binding.progressBar)
                    }
                }
            }
            jsonLive.observe(this@CommWebActivity) {
                // Null values are ignored; any other value is sent as its string form.
                if (it != null) {
                    callWebHandler("payResultCallback", it.toString())
                }
            }
        }
    }


    @SuppressLint("SetJavaScriptEnabled", "CheckResult")
    override fun initView() {
        initTitleBar(
            binding.titleBar.titleView,
            binding.titleBar.backButton,
            false,
            binding.titleBar.titleText,
        )
        // The title-bar back button goes through onBackPressed, so it follows the same
        // native-or-page choice as the system back key.
        binding.titleBar.backButton.setDebouncedClickListener(block = {
            //处理回退事件
            onBackPressed()
        })
        //加载错误
        val errView = findViewByState(MultiStateView.ViewState.ERROR)
        // Configured only if the multi-state view has an error layout; any inner view that is
        // missing is skipped by the ?. calls.
        errView?.let {
            it.findViewById<ImageView>(R.id.iv_error)?.setImageResource(R.mipmap.empty_net)
            it.findViewById<TextView>(R.id.tv_error)?.text = ResourceStrings.getString(R.string.network_invalid)
            it.findViewById<View>(R.id.tv_reload)?.let { textView ->
                textView.setDebouncedClickListener {
                    // Reset before reloading so onPageFinished can promote the new load to
                    // LoadSuccess.
                    loadState = LoadState.LoadNormal
                    //用新域名重新加载
                    val newUrl: String? = QyNetRequester.instance.checkLoadReplaceWebUrl(viewModel.webUrl)
                    // Decided before loadUrl so the bridge state matches the URL about to load.
                    keepBridgeFor(newUrl)
                    webHelper?.loadUrl(newUrl)
                }
            }
        }
        //加载为空
        val emptyView = findViewByState(MultiStateView.ViewState.EMPTY)
        // Same reload flow as the error view; only the image and message differ.
        emptyView?.let {
            it.findViewById<ImageView>(R.id.iv_error)?.setImageResource(R.mipmap.no_data)
            it.findViewById<TextView>(R.id.tv_error)?.text = ResourceStrings.getString(R.string.no_data)
            it.findViewById<View>(R.id.tv_reload)?.let { textView ->
                textView.setDebouncedClickListener {
                    loadState = LoadState.LoadNormal
                    //用新域名重新加载
                    val newUrl: String? = QyNetRequester.instance.checkLoadReplaceWebUrl(viewModel.webUrl)
                    keepBridgeFor(newUrl)
                    webHelper?.loadUrl(newUrl)
                }
            }
        }

        // 初始化 WebView
        webHelper = CommonWebViewTool(this, binding.webView).apply {
            // Every WebView callback on this screen arrives through this listener; the first
            // argument false is passed to the tool as is.
            initWebView(false, object : WebViewListener {
                override fun onProgress(view: WebView?, progress: Int) {
                    viewModel.updateProgress(progress)
                }

                override fun onTitleReceived(webView: WebView?, title: String?) {
                    Logger.debug("===CommWebActivity=============>onReceivedTitle===>${title}")
                    // Null or blank titles are ignored. A title containing about:blank comes from
                    // the blank page that showLoadError loads, so it leaves the current title
                    // alone.
                    if (title != null && !title.isBlank()) {
                        //本地HTML
                        if (title.contains("about:blank")) return
                        // Each check lowercases the title first. For example, "404 Not Found"
                        // becomes "404 not found" and matches. A match records LoadFailure and
                        // shows the empty view; any other title replaces the title bar text.
                        if (
                            title.lowercase(Locale.getDefault()).contains("找不到网页")
                            || title.lowercase(Locale.getDefault()).contains("错误")
                            || title.lowercase(Locale.getDefault()).contains("404 not found")
                            || title.lowercase(Locale.getDefault()).contains("error")
                            || title.lowercase(Locale.getDefault()).contains("网页无法打开")
                        ) {
                            loadState = LoadState.LoadFailure
                            viewModel.updatePageState(MultiStateView.ViewState.EMPTY)
                        }else{
                            binding.titleBar.titleText?.text = title
                        }
                    }
                }
                override fun onPageStarted(view: WebView?, url: String?) {
                    Logger.debug("===CommWebActivity=============>加载页面开始url:${url}")
                    // Null, blank and about:blank URLs return early, so the blank page from
                    // showLoadError cannot undo its failure state.
                    if (url == null || url.isBlank()) return
                    if (url == "about:blank") return
                    // Re-decided for every page that starts, including redirects and retry loads
                    // that did not pass through keepBridgeFor first.
                    keepBridgeFor(url)
                    viewModel.checkLinkUrlSettings(url)
                    loadState = LoadState.LoadNormal
                    // Starting at 1 rather than 0 keeps the bar visible, because the progress
                    // observer hides it at 0 or below.
                    viewModel.updateProgress(1,true)
                    viewModel.updatePageState(MultiStateView.ViewState.CONTENT)
                }
                override fun onPageFinished(view: WebView?, url: String?) {
                    Logger.debug("===CommWebActivity=============>加载页面完成url:${url}===>curLoadState:${loadState}")
                    // A finish for about:blank is ignored, so the state set by showLoadError is
                    // kept.
                    if (url == "about:blank") return
                    // A load still in LoadNormal becomes LoadSuccess and shows content. A failed
                    // load instead sets the navbar flag to true, which the observer turns into a
                    // visible title bar and progress bar.
                    if (LoadState.LoadNormal == loadState) {
                        loadState = LoadState.LoadSuccess
                        viewModel.updatePageState(MultiStateView.ViewState.CONTENT)
                    }else if (LoadState.LoadFailure == loadState) {
                        viewModel.hideNavbarLive.value = true
                    }
                    // Sent in both cases, which also triggers the bar's delayed hide.
                    viewModel.updateProgress(100)
                }

                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, url: String?) {
                    if (url != null && !url.isBlank()) {
                        Logger.debug("===CommWebActivity=============>加载页面出错了(${url})===>${description}")
                    }
                    // Errors for sub-resources return early. These are a URL of "/" or one ending,
                    // case-insensitively, in an image, script or stylesheet extension, e.g.
                    // logo.PNG, so only page-level failures reach the code below.
                    if (url != null && !url.isBlank()) {
                        if (url == "/"
                            || url.endsWith(".png", true)
                            || url.endsWith(".jpg", true)
                            || url.endsWith(".jpeg", true)
                            || url.endsWith(".gif", true)
                            || url.endsWith(".bmp", true)
                            || url.endsWith(".js", true)
                            || url.endsWith(".css", true)) return
                    }
                    //跳过404等错误检查
                    val configValue: String? = AccelManager.getClientConfig("SKIP_WEB_ERROR_URL")
                    // The config value is a comma-separated list, and a failing URL containing any
                    // non-blank entry is ignored. For example, with "pay,help", a failure at a URL
                    // containing "/help/faq" returns here.
                    configValue?.let {
                        // split keeps empty pieces, such as one after a trailing comma; the
                        // isNotBlank check skips them.
                        val skip = it.split(",").toTypedArray()
                        for (skipUrl in skip) {
                            url?.let {u ->
                                if (skipUrl.isNotBlank() && u.contains(skipUrl)) return
                            }
                        }
                    }
                    val requester: QyNetRequester = QyNetRequester.instance
                    // The requester either hands back a new URL to retry, which is loaded
                    // directly, or gives up and calls showLoadError. The retry skips
                    // keepBridgeFor, but onPageStarted decides the bridge again when that page
                    // starts.
                    requester.handleWebLoadUrlError(errorCode, description, url, onExecRetryLoad = { newUrl -> webHelper?.loadUrl(newUrl) }) {  showLoadError() }
                }

                // Answers a page's request for a new window with a fresh WebView that has
                // JavaScript enabled. Its client opens every URL it is asked to load as a separate
                // screen through PageRouter, so popup content never loads here. The transport
                // hands the new view back to the requester, and returning true marks the request
                // as handled.
                override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?) :Boolean {
                    // Falls back to this activity as context when the calling view is null.
                    val newWebView = WebView(view?.context ?: this@CommWebActivity)
                    newWebView.settings.javaScriptEnabled = true // 启用 JavaScript
                    // 自定义 WebViewClient，处理新窗口的加载
                    newWebView.webViewClient = UrlOpenWebViewClient()

                    // 将新的 WebView 交给新窗口
                    val transport = resultMsg?.obj as WebView.WebViewTransport
                    transport.webView = newWebView
                    resultMsg?.sendToTarget()
                    return true // 表示已处理新窗口请求
                }

                // Console messages are dropped.
                override fun onConsoleMessage(view: WebView?, msg: String?) {
                }
                // Runs for each resource request. A URL with an entry in the view model's
                // replacement map is served from that mapped network address as JavaScript in
                // UTF-8. Two fixed local URLs act as signals: the exit URL finishes the activity,
                // and any URL containing the redirect path first posts a registration event.
                // Returning null lets WebView fetch the request normally.
                override fun interceptRequest(view: WebView?, url: String?): WebResourceResponse? {
                    url?.let {
                        //替换资源文件
                        val replaceUrl: String? = viewModel.replaceUrlMap?.get(it)
                        if (replaceUrl != null) {
                            val inputStream: InputStream? = AppHelper.openNetStream(replaceUrl)
                            return WebResourceResponse("application/x-javascript", "utf-8", inputStream)
                        }
                        if (url == ("http://localhost/exit")) {
                            // Finishing does not block the request; execution continues to the
                            // null return below.
                            finish()
                        }
                        if (it.contains("http://localhost/redirect")) {
                            postEvent(RegisterEvent(RegisterEvent.RegType.Riot))
                            finish()
                        }
                    }
                    return null
                }

                override fun shouldOverrideUrl(view: WebView?, url: String?):Boolean {
                    Logger.debug("===CommWebActivity=============>onOverrideUrlLoading:$url")
                    // For http(s) URLs, a SetSID URL on any of the listed regional account hosts
                    // counts as a finished sign-up and closes the screen. Every http(s) URL then
                    // gets its bridge decision and returns false, so the WebView loads it itself.
                    if (url != null && AppHelper.isHttpUrl(url)) {
                        if (url.contains("https://accounts.google.com.hk/accounts/SetSID")
                            || url.contains("https://accounts.google.com.ph/accounts/SetSID")
                            || url.contains("https://accounts.google.com.in/accounts/SetSID")
                            || url.contains("https://accounts.google.com.us/accounts/SetSID")
                            || url.contains("https://accounts.google.com.ca/accounts/SetSID")
                            || url.contains("https://accounts.google.com.jp/accounts/SetSID")
                            || url.contains("https://accounts.google.com.au/accounts/SetSID")
                            || url.contains("https://accounts.google.com.id/accounts/SetSID")) {
                            // 注册账号成功
                            val showToast: Boolean = intent.getBooleanExtra("registerShowToast", false)
                            // registerShowToast comes from the intent. jumpNewPage sets it to
                            // true, so pages it opens show a toast; other openers get the default
                            // false and post a RegisterEvent instead.
                            if (showToast) {
                                //显示toast文案
                                ToastHelper.showLongToast("注册账号成功，即将返回")
                            } else {
                                //谷歌注册成功
                                postEvent(RegisterEvent(RegisterEvent.RegType.Google))
                            }
                            // finish runs in both branches, yet the code below still decides the
                            // bridge and returns false for this URL.
                            finish()
                        }
                        // The page the link leads to gets the bridge only if it is one of the app's own.
                        keepBridgeFor(url)
                        return false
                    }
                    if (url?.lowercase(Locale.ROOT)?.startsWith("yy://") == true) {
                        return true
                    }
                    // Any other scheme is handed to the system as ACTION_VIEW. Failures, such as
                    // no app handling the scheme, are only logged, and the WebView never loads it
                    // because true is returned.
                    try {
                        startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                    } catch (e: Exception) {
                        e.logException()
                    }
                    return true
                }

                override fun onShowFileChooser(
                    webView: WebView?,
                    filePathCallback: ValueCallback<Array<Uri>>?,
                    fileChooserParams: WebChromeClient.FileChooserParams?
                ):Boolean {
                    // Replaces the system file chooser with the media picker, limited to one item
                    // of any type and no camera. FileChooserCallback answers filePathCallback on
                    // both result and cancel, and returning true tells WebView that an answer will
                    // come.
                    MediaPicker.create(this@CommWebActivity)
                        .openGallery(MediaTypes.ofAll())
                        .setMaxSelectNum(1)
                        .isDisplayCamera(false)
                        .setImageEngine(PictureEngines.createEngine())
                        .forResult(FileChooserCallback(filePathCallback))
                    return true
                }
            })
        }

        //原生通信桥梁
        jsBridge = JsBridgeHandler(this, WeakReference(this.viewModel), webHelper?.getWebView())
        // The handler holds the activity strongly and the view model only through a WeakReference,
        // so view-model-backed bridge calls do nothing once it is gone. The interface name used
        // here is the one keepBridgeFor later adds or removes.
        webHelper?.getWebView()
            ?.addJavascriptInterface(
                jsBridge!!
                , "WebViewJavascriptBridge")

        //设置 Gson 以处理 JSON 数据
        webHelper?.getWebView()?.setGson(Gson())

        // Fills the view model from the intent; webUrl and title are read from it in the steps
        // below.
        viewModel.initFromIntent(this)
        // Orientation is read from the qyLandscape parameter before the next step strips it from
        // the URL that is loaded.
        checkSetLandscape(viewModel.webUrl)
        //把自定义的参数去掉
        viewModel.webUrl = AccelManager.stripQueryParams(viewModel.webUrl, "qyLandscape")
        loadState = LoadState.LoadNormal
        val title: String? = viewModel.title
        title?.let {
            binding.titleBar.titleText.text = it
        }
        //如果需要自动加载域名的话
        val newUrl: String? = QyNetRequester.instance.checkLoadReplaceWebUrl(viewModel.webUrl)
        // The first load follows the same path as the reload buttons: a possibly replaced URL, a
        // bridge decision, then the load.
        keepBridgeFor(newUrl)
        webHelper?.loadUrl(newUrl)
    }

    /**
     * Keeps the JS bridge on the web view only for one of the app's own pages (see
     * [AppHelper.isAppPageUrl]): called with a page's URL before it loads and as it starts; any
     * other page gets none, nor the user's data that login events send to the page.
     */
    private fun keepBridgeFor(url: String?) {
        // Does nothing until the WebView exists.
        val webView = webHelper?.getWebView() ?: return
        bridgeKept = AppHelper.isAppPageUrl(url)
        if (bridgeKept) {
            // Re-adding is needed whenever an app page follows a non-app URL, because that URL
            // removed the interface.
            webView.addJavascriptInterface(jsBridge!!, "WebViewJavascriptBridge")
        } else {
            webView.removeJavascriptInterface("WebViewJavascriptBridge")
        }
    }

    override fun getMultiStateView(): MultiStateView {
        return binding.stateView
    }

    /**
     * webView相关
     */
    override fun onBackPressed() {
        Logger.debug("===CommWebActivity=============>onBackPressed=====>isNativeBack:${viewModel.isNativeBack}")
        // With native back enabled, history is walked only after a successful load. A failed or
        // still-loading page, or one with no history, closes through the default back handling.
        // Otherwise the page receives backPrevStep with empty data and decides itself, and the
        // activity stays open.
        if (true == viewModel.isNativeBack) {
            if (loadState == LoadState.LoadSuccess) {
                val webView = webHelper?.getWebView()
                if (webView?.canGoBack() == true) {
                    webView.goBack()
                    return
                }
            }
            //处理原生的返回方式
            super.onBackPressed()
        }else{
            //处理经过前端的返回方式
            callWebHandler("backPrevStep")
        }
    }

    override fun onDestroy() {
        // The cache is cleared before the URL checks below.
        webHelper?.clearWebViewCache(this)
        // Leaving the payment page that toMemberCenter opens, matched case-insensitively,
        // refreshes VIP state.
        if (viewModel.webUrl?.contains("https://m.app.example/payment?htHideNavbar=1", true) == true) {
            //退出时刷新会员信息
            UserManager.refreshVipState()
        }
        // That payment page, or an exact match on the coupon page, also posts a ResumeEvent.
        if ((viewModel.webUrl?.contains("https://m.app.example/payment?htHideNavbar=1", true) == true)
            || viewModel.webUrl == "https://m.app.example/coupon?htHideNavbar=1") {
            //刷新首页推广刷新
            postEvent(ResumeEvent())
        }
        super.onDestroy()
    }

    /**
     * js返回原生方法的处理类
     */
    class JsBridgeHandler(
        private val activity: CommWebActivity,
        private val viewModelRef: WeakReference<CommonWebViewModel>?,
        bridgeWebView: BridgeWebView?) : BridgeWebView.BaseJavascriptInterface(bridgeWebView?.callbacks) {
        /**
         * Created by the first share or save call and then reused. shareRequestSetting and the
         * title-bar button it wires use this same helper, so parameters parsed there are the ones
         * shareWithParams later uses.
         */
        private var shareHelper: ShareHelper? = null

        /**
         * 定义默认回调
         *
         */
        override fun send(data: String): String {
            // Default reply for plain send calls: a fixed text that echoes the received data.
            return "it is default response, data:$data"
        }

        /***
         * 注销账户成功
         * [data] 当前参数
         * [callbackId] 回调id
         */
        @JavascriptInterface
        fun cancelAccountSuccess(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            // Opens MainActivity first, then logs out and goes to the login page with an empty
            // argument.
            ActivityUtils.startActivity(MainActivity::class.java)
            UserManager.requestLogout(true)
            UserManager.gotoLogin("")
        }

        /**
         * 用于检测google支持情况
         * @param data 参数
         * @param callbackId 回调id
         */
        @JavascriptInterface
        fun checkGoogleInstall(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String): Boolean {
            // Reports to the page whether AppHelper finds the services on this device.
            return AppHelper.hasGoogleServices(activity)
        }

        /**
         * 关闭界面
         *
         * @param callbackId 回调方法的id
         */
        @JavascriptInterface
        fun closeNativePage(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            // Lets the page close this screen.
            activity.finish()
        }

        /**
         * 复制文本
         * [data]
         * [callbackId] 回调id
         */
        @JavascriptInterface
        fun copyText(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            // Invalid JSON gives no object, so nothing is copied. A missing text key gives the
            // empty string from optString, and that empty string is still copied.
            JsonUtils.toJsonObject(data)?.let {
                val text: String? = it.optString("text")
                text?.let { t ->
                    ClipboardUtils.copyText(t)
                }
            }
        }

        @JavascriptInterface
        fun createOrderAndPay(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            // Does nothing once the view model has been collected; otherwise the activity and raw
            // data go to the view model's order and payment flow.
            viewModelRef?.get()?.createOrderAndPay(activity,data)
        }


        /**
         * 跳新界面
         *
         * @param data       JSONObject{"url", "title"} 需要跳转的界面
         * @param callbackId 回调id
         */
        @JavascriptInterface
        fun jumpNewPage(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            val it: JSONObject? = JsonUtils.toJsonObject(data)
            // Missing or invalid JSON gives null url and title. The opened page gets
            // registerShowToast = true, so a sign-up it detects in shouldOverrideUrl shows a toast
            // instead of posting RegisterEvent.
            PageRouter.openWebPage(it?.optString("url"), it?.optString("title"), true, Bundle().apply {
                putBoolean("registerShowToast", true)
            })
        }

        /**
         * 小米版本(部分是非小米系统)
         * 跳转 开发者模式
         * [callbackId]回调id
         */
        @JavascriptInterface
        fun jumpXiaoMiDeveloper(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            // Opens developer settings through SettingsNavigator; data is not read.
            SettingsNavigator.getInstance().openDeveloperSettings(activity)
        }

        /**
         * 小米版本
         * 跳转 开发者模式->所有参数选项
         * [callbackId]回调id
         */
        @JavascriptInterface
        fun jumpXiaoMiAllParameters(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            // Opens the USB debugging settings; data is not read.
            SettingsNavigator.getInstance().openUsbDebugSettings(activity)
        }

        /***
         * 跳转 后台管理
         * [data]
         * [callbackId]
         */
        @JavascriptInterface
        fun jumpPowerManager(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            // Asks to ignore battery optimization for this app through SettingsNavigator.
            SettingsNavigator.getInstance().requestIgnoreBatteryOptimization(activity)
        }

        /**
         * 小米版本
         * 跳转 省电模式
         * [callbackId]回调id
         */
        @JavascriptInterface
        fun jumpPowerSavingMode(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            // Opens the high-power settings screen.
            SettingsNavigator.getInstance().openHighPowerSettings(activity)
        }

        /**
         * 去登录页面
         */
        @JavascriptInterface
        fun openLoginComponent(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            // A repeat call within AppHelper's double-click window is dropped, so rapid calls open
            // login only once.
            if (AppHelper.isDoubleClick()) return
            //执行跳转登录界面
            UserManager.gotoLogin()
        }

        @JavascriptInterface
        fun jumpAppPage(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            //处理跳转指定App内容的事件
            val it: JSONObject? = JsonUtils.toJsonObject(data)
            // The two JSON fields go to PageRouter unchanged; invalid JSON passes nulls.
            PageRouter.jumpToRedirect(activity, it?.optString("redirect_way"), it?.optString("redirect_content"))
        }

        /**
         * 跳转 应用设置
         */
        @JavascriptInterface
        fun jumpAppSetting(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            // Opens this app's settings page.
            SettingsNavigator.getInstance().openSettings(activity)
        }

        @JavascriptInterface
        fun getAuthenticationInfo(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String): String? {
            // Returns the view model's user-info JSON, or null once the view model is gone.
            return viewModelRef?.get()?.userInfoJson()
        }

        /**
         * 切换账号
         * [data] JSONObject 自定义序列化数据
         * [callbackId] 回调id
         */
        @JavascriptInterface
        fun switchUser(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            //切换账号
            UserManager.requestLogout(true)
            // Same logout-then-login sequence as cancelAccountSuccess, but without restarting
            // MainActivity.
            UserManager.gotoLogin("")
        }

        /**
         * 去客服
         * [callbackId]回调id
         */
        @JavascriptInterface
        fun toCustomerService(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            //打开客服界面
            SupportChatHelper.startChat("来自网页")
        }

        /**
         * 去会员中心
         * [callbackId]回调id
         */
        @JavascriptInterface
        fun toMemberCenter(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            //打开会员中心界面
            PageRouter.openWebPage("https://m.app.example/payment?htHideNavbar=1", ResourceStrings.getString(R.string.jump_member_center))
        }

        /**
         * 获取设备id
         * [data]
         * [callbackId]回调id
         */
        @JavascriptInterface
        fun getDeviceUuid(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String): String? {
            // Returns the stored or newly created device UUID from DeviceIds.
            val deviceIds: String? = DeviceIds.getOrCreate().getDeviceUuid()
            return deviceIds
        }

        /***
         * 获取设备状态栏的高度
         * [data]
         * [callbackId] 回调id
         */
        @JavascriptInterface
        fun getDeviceStatusBarHeight(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String): Int {
            // Returns the status bar height as ImmersionBar measures it for this activity.
            return ImmersionBar.getStatusBarHeight(activity)
        }

        /**
         * 刷新底部提示条
         * [callbackId]回调id
         */
        @JavascriptInterface
        fun refreshDropAndOne(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            //刷新底部提示条
            postEvent(HideEvent())
        }

        /**
         * 显示toast提示
         * [data]
         * [callbackId]回调id
         */
        @JavascriptInterface
        @Throws(JSONException::class)
        fun showNativeToast(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            Logger.debug("===CommWebActivity=============>showNativeToast===>$data")
            val json: JSONObject? = JsonUtils.toJsonObject(data)
            json?.let {
                // Acts only when msgStr is present. A timeFlag of 1 gives a long toast; any other
                // value, or a missing one read as 0 by optInt, gives a short toast.
                if(it.has("msgStr")){
                    if (1 == it.optInt("timeFlag")) {
                        ToastHelper.showLongToast(it.getString("msgStr"))
                    }else{
                        ToastHelper.showShortToast(it.getString("msgStr"))
                    }
                }
            }
        }

        /***
         * 获取全局配置
         * [data] JSONObject 自定义序列化数据
         * [callbackId] 回调id
         */
        @JavascriptInterface
        fun getGlobalConfig(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String): String? {
            // Returns the stored client config string, or an empty string if none is saved.
            return KeyValueStore.getString("ClientConfigInfo", "")
        }



        /**
         * 用于分享图片保存
         * [data]
         * [callbackId] 回调id
         */
        @JavascriptInterface
        @SuppressLint("CheckResult")
        fun saveImage(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            if (shareHelper == null) shareHelper = ShareHelper(activity)
            // Hands the raw JSON to the helper; the true flag is passed to the helper as is.
            shareHelper?.saveImageFromJson(data, true)
        }

        /**
         * 处理用户分享指定的内容
         * [data]
         * [callbackId]回调id
         */
        @JavascriptInterface
        fun shareRequestPro(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            if (shareHelper == null) shareHelper = ShareHelper(activity)
            // Moved to the UI thread because @JavascriptInterface methods run on a WebView
            // background thread.
            activity.runOnUiThread { shareHelper?.dispatchShareRequest(data) }
        }

        /**
         * 显示分享还按钮，是否可以分享
         * [data]
         * [callbackId] 回调id
         */
        @JavascriptInterface
        fun shareRequestSetting(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            if (shareHelper == null) shareHelper = ShareHelper(activity)
            // Parsing happens on the calling thread; only a true result shows the share button,
            // while false or a null helper hides it.
            val showEnabled: Boolean = shareHelper?.parseShareParams(data) == true
            // The label, visibility and click listener change views, so they run on the UI thread;
            // each call replaces the previous click listener.
            activity.runOnUiThread {
                activity.binding.titleBar.rightText.text = ResourceStrings.getString(R.string.share)
                ViewVisibilityUtils.setVisibleOrHidden(activity.binding.titleBar.rightText, showEnabled)
                //监听分享按钮
                activity.binding.titleBar.rightText.setDebouncedClickListener { shareHelper?.shareWithParams() }
            }
        }

        @JavascriptInterface
        fun twitchBindSuccess(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String) {
            // After 3000 ms this screen opens the binding page and then finishes itself.
            UiThread.runDelayed(Runnable {
                PageRouter.openWebPage("https://m.app.example/v2/twitch/binding")
                activity.finish()
            }, 3000)
        }

        @JavascriptInterface
        @Throws(JSONException::class)
        fun getAccStatus(data: String, @Suppress("UNUSED_PARAMETER") callbackId: String): String {
            // isAccing is 1 when the accelerator reports a successful acceleration and 0
            // otherwise; gameID is its current game id. Both are returned as a JSON string.
            val map: JSONObject = JSONObject().apply {
                put("isAccing", if (QyAccelerator.getInstance().isCurAccSuccess()) 1 else 0)
                put("gameID", QyAccelerator.getInstance().curAccOkGameId)
            }
            return map.toString()
        }
    }

    /**
     * 显示内核加载错误
     */
    private fun showLoadError() {
        Logger.debug("===CommWebActivity=============>finallyLoadError====>call")
        // about:blank replaces the failed page. The listener ignores about:blank callbacks, so the
        // LoadFailure and empty view set next stay in place.
        webHelper?.loadUrl("about:blank")
        loadState = LoadState.LoadFailure
        viewModel.updatePageState(MultiStateView.ViewState.EMPTY)
    }

    /***
     * 处理js回调函数的方式
     */
    private fun callWebHandler(handlerName: String, data: String? = null) {
        // Null data is sent as an empty string.
        webHelper?.callJsMethod(handlerName, data ?: "")
    }

    /**
     * Read-only view of swipeBackEnabled, which keeps its initial value true in this class.
     */
    val isSwipeBackEnabled: Boolean
        get() = swipeBackEnabled

    @Suppress("UNUSED_PARAMETER")
    private class UrlOpenWebViewClient : WebViewClient() {
        /**
         * Both overloads open the requested URL as a new screen and return true, so the popup
         * WebView never loads anything itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
            PageRouter.openWebPage(url)
            return true
        }

        override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
            PageRouter.openWebPage(request.url.toString())
            return true
        }
    }

    /**
     * 上传文件回调
     */
    class FileChooserCallback(private val callback: ValueCallback<Array<Uri>>?) : ResultCallback<LocalMedia> {
        /**
         * Returns only the first item's path, parsed as a Uri. An empty result or blank path
         * answers null, which WebView treats as no file chosen.
         */
        override fun onResult(result: ArrayList<LocalMedia>?) {
            if (!result.isNullOrEmpty()) {
                val path: String? = result[0].path
                if (!path.isNullOrBlank()) {
                    callback?.onReceiveValue(arrayOf(Uri.parse(path)))
                    return
                }
            }
            callback?.onReceiveValue(null)
        }

        override fun onCancel() {
            // Cancelling also answers null, so the page's file request is always settled.
            callback?.onReceiveValue(null)
        }
    }

    /**
     * 是否允许滑动返回
     */
    private var swipeBackEnabled = true

    /**
     * 判断是否需要设置为横屏
     * @param url url
     */
    private fun checkSetLandscape(url: String?) {
        Logger.debug("===CommWebActivity=============>checkSetLandscape=====>url:$url")
        // A null or empty URL leaves the orientation unchanged.
        if (TextUtils.isEmpty(url)) return
        try {
            val uri: Uri? = Uri.parse(url)
            if (uri == null) return
            val setOri = uri.getQueryParameter("qyLandscape")
            // Only qyLandscape=1 gives landscape; any other value or no parameter forces portrait.
            // For example, ?qyLandscape=0 ends in portrait.
            requestedOrientation = if (!TextUtils.isEmpty(setOri) && setOri == "1") {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        } catch (e: Exception) {
            // Parse errors are printed and the orientation stays as it was.
            e.printStackTrace()
        }
    }

    /***
     * 用户信息重新刷新了
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserRefreshInfoOkEvent(event: EmptyEvent) {
        // User info is sent only while the current page has the bridge.
        if (!bridgeKept) return
        // Sends the refreshed user info to the page's refreshUserSuccessCallBack handler.
        callWebHandler("refreshUserSuccessCallBack", viewModel.userInfoJson(false))
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserLoginLogoutEvent(event: UserLoginLogoutEvent?) {
        // Only successful events reach the page, and only while the bridge is kept; login and
        // logout each call their own page handler with the current user info.
        if (event != null && true == event.success && bridgeKept) {
            when (event.eventType) {
                UserLoginLogoutEvent.EventType.Login -> callWebHandler("loginSuccessCallBack", viewModel.userInfoJson(false))
                UserLoginLogoutEvent.EventType.Logout -> callWebHandler("logoutSuccessCallBack", viewModel.userInfoJson(false))
            }
        }
    }
}
