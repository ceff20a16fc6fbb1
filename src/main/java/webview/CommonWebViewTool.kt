/*
 * Wraps one LollipopFixedWebView for an activity. initWebView applies fixed settings and attaches
 * a WebViewClient and WebChromeClient that forward page events to a WebViewListener. loadUrl
 * pushes cached cookies into the CookieManager before each online load, and callJsMethod runs a
 * named JavaScript function on the view's thread. Cookies read when a page finishes are kept in a
 * map keyed by URL and replayed by the next load. clearWebViewCache destroys the view and sets it
 * to null, so later calls do nothing until initWebView builds a new view.
 */
package webview

import app.storage2.Logger
import app.util.ErrorReporter
import app.util.AppHelper
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ResourceUtils
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Message
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.GeolocationPermissions
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.annotation.RequiresApi
import mobi.welrano.accelerator.webH5.LollipopFixedWebView
import org.apache.http.conn.ssl.SSLSocketFactory
import app.storage.KeyValueStore
import java.io.File
import java.lang.reflect.InvocationTargetException

@Suppress("MemberVisibilityCanBePrivate", "unused")
class CommonWebViewTool(private val activity: Activity, tmpBridgeWebView: LollipopFixedWebView) {
    private var bridgeWebView: LollipopFixedWebView? = tmpBridgeWebView
    /**
     * Starts as the view passed to the constructor, becomes null after clearWebViewCache, and is
     * replaced only by initWebView.
     */
    private var webView: LollipopFixedWebView? = tmpBridgeWebView
    /**
     * Kept even when initWebView is told not to attach the clients.
     */
    private var chromeClient: ChromeClient? = null
    /**
     * Cookie strings keyed by the exact page URL they were read for; a later finish on the same
     * URL overwrites its entry, and clearWebViewCache empties the map.
     */
    private val cookies: MutableMap<String, String> = HashMap()


    /**
     * 同步cookies
     */
    private fun syncCookies() {
        // Session cookies are dropped first, then every cached URL's cookie string is written
        // back, so the next page sees cookies captured from earlier finished pages; any failure is
        // only reported.
        try {
            CookieSyncManager.createInstance(activity)
            CookieManager.getInstance().setAcceptCookie(true)
            CookieManager.getInstance().removeSessionCookie()
            cookies.keys.forEach {
                CookieManager.getInstance().setCookie(it, cookies[it])
            }
            CookieSyncManager.getInstance().sync()
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
    }

    /**
     * Blank URLs and URLs with no cookie are skipped, so the map never holds empty values; a URL
     * whose cookie is "a=1; b=2" stores that whole string.
     */
    private fun cacheCookie(url: String?) {
        if (url.isNullOrBlank()) return
        val cookie = CookieManager.getInstance().getCookie(url)
        if (cookie.isNullOrBlank()) return
        cookies[url] = cookie
    }

    /**
     * Children are deleted depth-first before the directory itself, because a non-empty directory
     * can't be deleted; the first child that fails stops the walk and returns false, leaving the
     * remaining entries in place.
     */
    private fun deleteRecursive(dir: File): Boolean {
        if (dir.isDirectory) {
            dir.list().forEach {
                if (it != null && !deleteRecursive(File(dir, it))) {
                    return false
                }
            }
        }
        return dir.delete()
    }

    /**
     * Only direct children of dir whose name contains "webview" (case-sensitive) are removed, and
     * the results of deleteRecursive are ignored; a null or non-directory argument does nothing.
     */
    private fun deleteWebViewFiles(dir: File?) {
        if (dir == null || !dir.isDirectory) return
        dir.list().forEach { name ->
            if (name == null) return@forEach
            if (name.contains("webview")) {
                deleteRecursive(File(dir, name))
            }
        }
    }

    /**
     * Text zoom 100 keeps page text at its own size, LOAD_NO_CACHE makes every load go to the
     * network, and pinch zoom is enabled while the on-screen zoom buttons stay hidden.
     */
    @SuppressLint("NewApi")
    private fun applySettings(settings: WebSettings) {
        settings.javaScriptEnabled = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.textZoom = 100
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.blockNetworkImage = false
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // Looks up a setNavDump(boolean) method on WebSettings by reflection; the method is never
        // invoked, and the lookup only decides which message gets logged.
        try {
            WebSettings::class.java.getMethod("setNavDump", Boolean::class.java)
            Logger.debug("===Devon======CommonWebViewTool=======>WebView is running on device made by: " + Build.MANUFACTURER)
        } catch (ex: NoSuchMethodException) {
            Logger.warn("===Devon======CommonWebViewTool=======>We are on a modern version of Android, we will deprecate HTC 2.3 devices in 2.8")
        } catch (ex: IllegalArgumentException) {
            Logger.warn("===Devon======CommonWebViewTool=======>Doing the NavDump failed with bad arguments")
        } catch (ex: IllegalAccessException) {
            Logger.warn("===Devon======CommonWebViewTool=======>This should never happen: IllegalAccessException means this isn't Android anymore")
        } catch (ex: InvocationTargetException) {
            Logger.warn("===Devon======CommonWebViewTool=======>This should never happen: InvocationTargetException means this isn't Android anymore.")
        }

        settings.setAllowUniversalAccessFromFileURLs(false)
        settings.saveFormData = false
        settings.mediaPlaybackRequiresUserGesture = false
        settings.databaseEnabled = true
        settings.domStorageEnabled = true
        settings.allowContentAccess = true
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.domStorageEnabled = true
        settings.cacheMode = WebSettings.LOAD_NO_CACHE
        settings.setSupportZoom(true)
        settings.builtInZoomControls = true
        settings.displayZoomControls = false
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
    }

    /**
     * 此方法主要是用来清除webview缓存
     *
     */
    fun clearWebViewCache(context: Context) {
        Logger.debug("===Devon======CommonWebViewTool=======>clearWebViewCacheStart")
        // The view is emptied with a blank document and its chrome client and JavaScript are
        // switched off before its cache, history and form data are cleared. destroy comes last
        // because a destroyed WebView must not be used, and the field is nulled so the other
        // methods stop using it.
        try {
            webView?.loadDataWithBaseURL(null, "", "text/html", "utf-8", null)
            webView?.webChromeClient = null
            webView?.settings?.javaScriptEnabled = false
            webView?.clearCache(true)
            webView?.clearHistory()
            webView?.clearFormData()
            webView?.destroy()
            webView = null
            // The webview databases are deleted by name, along with webview folders under the
            // cache dir, then every CookieManager cookie and the local map, so syncCookies has
            // nothing left to replay.
            ContextWrapper(context).deleteDatabase("webview.db")
            ContextWrapper(context).deleteDatabase("webviewCache.db")
            deleteWebViewFiles(context.cacheDir)
            CookieManager.getInstance().removeAllCookies(null)
            cookies.clear()
        } catch (e: Exception) {
            ErrorReporter.report(e)
        }
        Logger.debug("===Devon======CommonWebViewTool=======>clearWebViewCacheEnd")
    }

    fun callJsMethod(jsMethodName: String, jsParamStr: String) {
        if (webView != null) {
            // Posting queues the call on the view's thread, and runJs reads webView again when it
            // runs, so clearing the cache in between turns the call into a no-op.
            webView?.post(Runnable { runJs(jsMethodName, jsParamStr, this) })
        }
    }

    fun getWebView(): LollipopFixedWebView? {
        return webView
    }

    @SuppressLint("JavascriptInterface")
    fun initWebView(notSetClient: Boolean, listener: WebViewListener?) {
        // A fresh view is created only when none exists, as after clearWebViewCache; an existing
        // view is reconfigured in place.
        if (webView == null) {
            webView = LollipopFixedWebView(activity)
        }
        SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER)
        // The initial scale is a percentage, so 25 starts the page at 25 percent.
        webView?.setInitialScale(25)
        webView?.setVerticalScrollBarEnabled(false)
        webView?.isHorizontalScrollBarEnabled = false
        webView?.let { applySettings(it.settings) }
        // Remote debugging is turned on only when FLAG_DEBUGGABLE is set in the app's flags; this
        // static call applies to every WebView in the process.
        WebView.setWebContentsDebuggingEnabled((activity.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        val webClient = WebClient(listener)
        // With notSetClient true both clients are still built but left off the view, so the
        // listener gets no callbacks from them.
        if (!notSetClient) webView?.webViewClient = webClient
        chromeClient = ChromeClient(listener)
        if (!notSetClient) webView?.webChromeClient = chromeClient
    }

    fun loadUrl(url: String?) {
        Logger.debug("===Devon======CommonWebViewTool=======>loadUrl:$url")
        if (!url.isNullOrBlank()) {
            // When online, cookies are synced before the load so the request carries them; a null
            // webView skips both steps.
            if (NetworkUtils.isConnected()) {
                webView?.let {
                    syncCookies()
                    it.loadUrl(url)
                }
            } else {
                // When offline, the client callbacks are called directly as start, host-lookup
                // error, then finish, so the listener sees the same sequence as a real failure.
                // The webViewClient getter exists only from API 26, so below that nothing is
                // reported.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    webView?.webViewClient?.onPageStarted(webView, url, null)
                    webView?.webViewClient?.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "network not connected", url)
                    webView?.webViewClient?.onPageFinished(webView, url)
                }
            }
        } else {
            // A null or blank URL takes the same path with ERROR_CONNECT; onPageFinished then
            // receives that URL, and cacheCookie and checkTwitchDrop both return early for it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webView?.webViewClient?.onPageStarted(webView, url, null)
                webView?.webViewClient?.onReceivedError(webView, WebViewClient.ERROR_CONNECT, "loadUrl is empty", url)
                webView?.webViewClient?.onPageFinished(webView, url)
            }
        }
    }

    /**
     * Forwards page events to the listener; when the listener is null, each callback falls back to
     * the platform default.
     */
    inner class WebClient(private val listener: WebViewListener?) : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // The listener hears about the finish before the cookie is cached and before any
            // script is injected.
            listener?.onPageFinished(view, url)
            cacheCookie(url)
            // When the stored KeyShowNativeVConsole flag is on, the bundled vconsole.min.js asset
            // is run and then instantiated; if the asset reads as null, only the constructor call
            // runs.
            if (KeyValueStore.getBoolean("KeyShowNativeVConsole")) {
                val vconsole = ResourceUtils.readAssets2String("vconsole.min.js")
                if (vconsole != null) {
                    AppHelper.executeJavascript(view, vconsole)
                }
                AppHelper.executeJavascript(view, "new VConsole()")
            }
            WebViewUtils.checkTwitchDrop(view, url)
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            listener?.onPageStarted(view, url)
        }

        override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
            super.onReceivedError(view, errorCode, description, failingUrl)
            try {
                listener?.onReceivedError(view, errorCode, description, failingUrl)
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }

        /**
         * Cancelling the handler stops the load for any certificate error; a null handler is left
         * alone.
         */
        override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
            super.onReceivedSslError(view, handler, error)
            if (handler != null) {
                try {
                    handler.cancel()
                } catch (e: Exception) {
                    ErrorReporter.report(e)
                }
            }
        }

        @RequiresApi(Build.VERSION_CODES.M)
        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
            try {
                val errorCode = error?.errorCode ?: -1
                val description = error?.description.toString()
                val failingUrl = request?.url?.path
                listener?.onReceivedError(view, errorCode, description, failingUrl)
            } catch (e: Exception) {
                ErrorReporter.report(e)
            }
        }

        override fun shouldInterceptRequest(view: WebView?, url: String?): WebResourceResponse? {
            try {
                // A non-null response from the listener replaces the network response. A null
                // listener or null response falls back to super, and an exception is reported and
                // also falls back.
                return listener?.interceptRequest(view, url) ?: return super.shouldInterceptRequest(view, url)
            } catch (e: Exception) {
                ErrorReporter.report(e)
                return super.shouldInterceptRequest(view, url)
            }
        }

        override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
            return try {
                // Same rule for the request form, except that the listener is given only the URL
                // string, without the method or headers.
                listener?.interceptRequest(view, request?.url?.toString()) ?: return super.shouldInterceptRequest(view, request)
            } catch (e: Exception) {
                ErrorReporter.report(e)
                return super.shouldInterceptRequest(view, request)
            }
        }

        @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return try {
                // The listener's Boolean decides whether the WebView skips the load; super is used
                // only when there is no listener or the listener throws.
                listener?.shouldOverrideUrl(view, request?.url?.toString()) ?: return super.shouldOverrideUrlLoading(view, request)
            } catch (e: Exception) {
                ErrorReporter.report(e)
                return super.shouldOverrideUrlLoading(view, request)
            }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            return try {
                listener?.shouldOverrideUrl(view, url) ?: return super.shouldOverrideUrlLoading(view, url)
            } catch (e: Exception) {
                ErrorReporter.report(e)
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
    }

    inner class ChromeClient(private val listener: WebViewListener?) : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            listener?.onProgress(view, newProgress)
        }

        override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            // Alerts, prompts and confirms are all cancelled, as if dismissed, before super is
            // called.
            result?.cancel()
            return super.onJsAlert(view, url, message, result)
        }

        override fun onJsPrompt(view: WebView?, url: String?, message: String?, defaultValue: String?, result: JsPromptResult?): Boolean {
            result?.cancel()
            return super.onJsPrompt(view, url, message, defaultValue, result)
        }

        override fun onJsConfirm(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
            result?.cancel()
            return super.onJsConfirm(view, url, message, result)
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            listener?.onTitleReceived(view, title)
        }

        override fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean {
            // With no listener this returns true and leaves resultMsg untouched.
            return listener?.onCreateWindow(view, isDialog, isUserGesture, resultMsg) ?: return true
        }

        override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
            // This callback has no view parameter, so it passes the current webView field, which
            // is null after clearWebViewCache.
            listener?.onConsoleMessage(getWebView(), consoleMessage?.message())
            return super.onConsoleMessage(consoleMessage)
        }

        override fun onGeolocationPermissionsShowPrompt(origin: String?, callback: GeolocationPermissions.Callback) {
            // Location access is always denied, and because retain is false the denial isn't
            // remembered, so each request prompts again.
            callback.invoke(origin, false, false)
            super.onGeolocationPermissionsShowPrompt(origin, callback)
        }

        override fun onShowFileChooser(
            webView: WebView?,
            filePathCallback: ValueCallback<Array<Uri>>?,
            fileChooserParams: FileChooserParams?
        ): Boolean {
            // Returns false with no listener, which tells the WebView that no chooser is shown.
            return listener?.onShowFileChooser(webView, filePathCallback, fileChooserParams) ?: false
        }
    }

    companion object {
        /**
         * Builds a javascript: URL from the name and the raw parameter text, so jsParamStr must
         * already be valid JavaScript argument text; name "onResult" with "'ok', 2" loads
         * javascript:onResult('ok', 2). It sits in the companion, so it reaches the view through
         * tool.
         */
        private fun runJs(jsMethodName: String, jsParamStr: String, tool: CommonWebViewTool) {
            Logger.debug("===Devon======CommonWebViewTool=======execJsMethod=====>jsMethodName:$jsMethodName=====>jsParamStr:$jsParamStr")
            tool.webView?.loadUrl("javascript:" + jsMethodName + "(" + jsParamStr + ")")
        }
    }
}
