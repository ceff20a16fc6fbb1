/*
 * Callback receiving an installed-app scan's package list, which may be null.
 */
package mobi.welrano.accelerator.model

/**
 *    desc  : 扫描已安装的应用结果回调
 */
interface ScanInstallAppResult {

    fun onScanInstallAppResult(data: List<BeanAppPackageData>?)
}
