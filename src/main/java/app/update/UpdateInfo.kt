package app.update

import com.puy.updateapp.R
import mobi.welrano.accelerator.App

/**
 * Every default reads a string resource through the App context, so it must already
 * be set when this is constructed.
 */
data class UpdateInfo(
    val packageSize: String = "",
    var updateTitle: CharSequence =
        App.appContext.getString(R.string.update_title),
    var updateContent: CharSequence =
        App.appContext.getString(R.string.update_content),
    var apkUrl: String = "",
    var config: UpdateConfig = UpdateConfig(),
    var uiConfig: UpdateUiConfig = UpdateUiConfig()
)
