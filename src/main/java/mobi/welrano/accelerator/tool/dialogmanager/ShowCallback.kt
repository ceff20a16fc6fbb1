/*
 * Called when a managed dialog appears; DialogShowListener uses it to update the dialog's
 * DialogParam.
 */
package mobi.welrano.accelerator.tool.dialogmanager

fun interface ShowCallback {
    fun onShow()
}
