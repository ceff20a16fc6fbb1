package mobi.welrano.accelerator.model

/**
 * WebView JS bridge share data.
 */
data class JSToAndroidShareModel(

    val platform: Int = 0,
    val shareType: Int = 0,
    val shareImg: String? = null,
    val shareLink: String? = null,
    val title: String? = null,
    val desc: String? = null,

    val showType: String = "0"
)
