/*
 * Mutable record of one app's name, package, version and version code.
 */
package mobi.welrano.accelerator.model

data class BeanAppPackageData(var appName:String?, var packageName:String?, var version:String?, var versionCode:Long?)
