package app.update

import com.puy.updateapp.R
import util.GlobalContextProvider

/**
 * Every default reads a string resource through GlobalContextProvider, so its context must already
 * be set when this is constructed.
 */
data class UpdateInfo(
    val packageSize: String = "",
    var updateTitle: CharSequence =
        GlobalContextProvider.getContext().getString(R.string.update_title),
    var updateContent: CharSequence =
        GlobalContextProvider.getContext().getString(R.string.update_content),
    var apkUrl: String = "",
    var config: UpdateConfig = UpdateConfig(),
    var uiConfig: UpdateUiConfig = UpdateUiConfig()
)
