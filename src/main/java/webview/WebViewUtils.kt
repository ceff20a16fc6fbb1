/*
 * Runs after each page finishes in CommonWebViewTool. On a Twitch OAuth authorize page that has a
 * redirect_uri, it injects a script that watches the Authorize button and notifies the native side
 * through WebViewJavascriptBridge.
 */
package webview

import app.storage2.Logger
import android.webkit.WebView

object WebViewUtils {
    fun checkTwitchDrop(webView: WebView?, url: String?) {
        // A null view or empty URL returns early, which covers loadUrl's simulated finish with a
        // blank URL.
        if (webView == null || url.isNullOrEmpty()) {
            return
        }
        Logger.info("WebViewUtilsLog-->execCheckTwitchDrop-->url: $url")

        // Both substrings must appear. The script looks in authorize_form for a span whose trimmed
        // text is exactly "Authorize" and adds a click listener to its enclosing button that calls
        // the 'twitchBindSuccess' bridge handler; if no such button exists, it only logs to the
        // console.
        if (url.contains("twitch.tv/oauth2/authorize") && url.contains("redirect_uri")) {
            webView.evaluateJavascript(
                "var form = document.getElementById('authorize_form');" +
                        "var spans = form.getElementsByTagName('span');" +
                        "var targetButton;" +
                        "for (var i = 0; i < spans.length; i++) {" +
                        "if (spans[i].textContent.trim() === 'Authorize') {" +
                        "targetButton = spans[i].closest('button');" +
                        "break;" +
                        "}" +
                        "}" +
                        "if (targetButton) {" +
                        "targetButton.addEventListener('click', function() {" +
                        "console.log('Authorize按钮被点击');" +
                        "window.WebViewJavascriptBridge.callHandler(" +
                        "'twitchBindSuccess', {'param': '注册成功'}, function(responseData) {});" +
                        "});" +
                        "} else {" +
                        "console.log('未找到文本为【Authorize】的按钮');" +
                        "}", null
            )
        }
    }
}
