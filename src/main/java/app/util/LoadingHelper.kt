package app.util

/**
 * The app's one blocking loading dialog (AppDialogs'), under the name the view models call: a
 * loading shown through AppDialogs.showLoading (e.g. by the WeChat login) is closed here.
 */
object LoadingHelper {

    fun show() = showLoading(null)

    fun showLoading(message: String?) = AppDialogs.showLoading(message)

    fun hideLoading() = dismiss()

    fun dismiss() = AppDialogs.dismissLoading()
}
