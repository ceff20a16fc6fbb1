/*
 * Declares the callbacks that CommonWebViewTool's WebClient and ChromeClient forward to. These
 * cover page start, finish, progress, title and error events and console messages, plus hooks that
 * can replace a response, take over navigation, open a window or show a file chooser.
 */
package webview

import android.net.Uri
import android.os.Message
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceResponse
import android.webkit.WebView

interface WebViewListener {
    fun onProgress(view: WebView?, newProgress: Int)
    fun onTitleReceived(view: WebView?, title: String?)
    fun onPageStarted(view: WebView?, url: String?)
    fun onConsoleMessage(view: WebView?, msg: String?)
    /**
     * Returning true stops the WebView from loading the URL itself.
     */
    fun shouldOverrideUrl(view: WebView?, url: String?): Boolean
    fun onCreateWindow(view: WebView?, isDialog: Boolean, isUserGesture: Boolean, resultMsg: Message?): Boolean
    /**
     * Returning null lets the normal load proceed.
     */
    fun interceptRequest(view: WebView?, url: String?): WebResourceResponse?
    fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ):Boolean
    fun onPageFinished(view: WebView?, url: String?)
    fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?)
}
