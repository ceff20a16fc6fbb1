package mobi.welrano.accelerator.webH5

import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.util.AttributeSet
import com.github.lzyzsd.jsbridge.BridgeWebView

/**
 * WebView that can be inflated on Android 5.0-5.1, whose WebView crashes when given an
 * AppCompat context with an overridden configuration: there it gets a fresh configuration context.
 */
class LollipopFixedWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : BridgeWebView(fixedContext(context), attrs, defStyleAttr) {

    private companion object {
        fun fixedContext(context: Context): Context =
            if (Build.VERSION.SDK_INT in 21..22) {
                context.createConfigurationContext(Configuration())
            } else {
                context
            }
    }
}
