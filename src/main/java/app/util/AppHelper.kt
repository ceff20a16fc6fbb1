/*
 * Static helpers on the AppHelper object cover several jobs: package lookups through
 * PackageManager, intents for sharing, settings and starting other apps, brand and system property
 * checks, input and URL checks, and small network and media reads. Most helpers catch their own
 * exceptions and return null, false, 0 or an empty string, so callers must test the result rather
 * than expect a throw. The only mutable state is lastClickTime, which every caller of
 * isDoubleClick shares. getUrlContentLength and openNetStream block on the network, so they must
 * not run on the main thread, where Android rejects network access; delayInvoke moves its delayed
 * callback back onto the main thread.
 */
package app.util

import app.storage2.Logger
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.text.TextUtils
import android.util.Base64
import android.webkit.WebView
import auth.AuthManager
import com.blankj.utilcode.util.ActivityUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Method
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.util.ArrayList
import java.util.HashMap
import java.util.concurrent.TimeUnit
import java.util.regex.Matcher
import java.util.regex.Pattern
import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.AppConfig
import com.qy.net.requester.QyNetRequester

/**
 * Helpers that take no Context fall back to App.appContext or to the top activity from
 * ActivityUtils, so their results depend on which activity is in front when they are called.
 */
object AppHelper {

    /**
     * 判断是否真google服务
     * 谷歌三个服务缺一不可
     */
    fun hasGoogleServices(context: Context): Boolean {
        // All three packages must be present; getPackageInfo2 uses the top activity as its context
        // here, so with no activity in front each lookup returns null and the result is false.
        return getPackageInfo2("com.google.android.gsf", context) != null
                && getPackageInfo2("com.google.android.gms", context) != null
                && getPackageInfo2("com.android.vending", context) != null
    }

    /**
     * 分享文本
     */
    fun shareText(context: Context, title: String, content: String) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, content)
        // The chooser lets the user pick the receiving app, with title as its heading.
        context.startActivity(Intent.createChooser(share, title))
    }

    /**
     * 解码base64图片
     */
    fun decodeBase64Image(base64Str: String?): Bitmap? {
        return try {
            // Malformed input makes decode throw, and the catch turns that into null; bytes that
            // are not an image make decodeByteArray return null without throwing.
            val decodedBytes = Base64.decode(base64Str, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 通过javascript脚本加载页面
     */
    fun executeJavascript(view: WebView?, jsContent: String) {
        var tmpJsContent = ""
        tmpJsContent += "var script = document.createElement('script');"
        tmpJsContent += "script.type = 'text/javascript';"
        val jsContentEx = "$tmpJsContent$jsContent"
        // The two prefix statements run ahead of jsContent in the same javascript: URL; with a
        // null view nothing is loaded.
        view?.loadUrl("javascript:$jsContentEx");
    }

    /**
     * 判断列表中是否有已安装的包名，都未安装返回 false
     */
    fun isAnyPackageInstalled(packageNames: ArrayList<String>) =
        packageNames.any { it.isNotEmpty() && isPackageInstalled(it, App.appContext) }

    /**
     * 判断包名是否安装
     */
    fun isPackageInstalled(packname: String, context: Context) = try {
        // getPackageInfo throws for a package that is not installed, and the catch maps that to
        // null, so the comparison below yields false.
        context.packageManager.getPackageInfo(packname, 0)
    } catch (e: Exception) {
        e.printStackTrace()
        null
    } != null

    /**
     * 获取包信息，包名为空、context 为空或未安装时返回 null
     */
    fun getPackageInfo2(pkgName: String?, context: Context? = ActivityUtils.getTopActivity()): PackageInfo? {
        var info: PackageInfo? = null
        // An empty name or a null context skips the lookup and leaves info null; the default
        // context is read on each call, so it is null when no activity is on top.
        if (!pkgName.isNullOrEmpty() && context != null) {
            try {
                info = context.packageManager.getPackageInfo(pkgName, 0)
            } catch (e: Exception) {
                logException(e)
            }
        }
        return info
    }

    /**
     *  判断是否华为手机
     */
    fun isHuawei(): Boolean {
        // This is a case-sensitive substring match against a lowercase literal.
        return AppConfig.brandName.contains("huawei")
    }

    /**
     *  判断是否OPPO手机
     */
    fun isOppoDevice(): Boolean {
        return AppConfig.brandName.contains("oppo")
    }

    /**
     * 检查手机号是否合法
     * */
    fun isValidPhoneLength(phone: String?): Boolean {
        // Only the length is checked, 7 through 11 characters: "1234567" passes, a 12-character
        // string fails, and letters are not rejected.
        return !phone.isNullOrBlank() && phone.length >= 7 && phone.length < 12
    }

    /**
     * 检查url是否合法
     * */
    fun isHttpUrl(sourceStr: String?): Boolean {
        return !sourceStr.isNullOrBlank() && (sourceStr.lowercase()
            .startsWith("http://") || sourceStr.lowercase()
            .startsWith("https://"))
    }

    /**
     * Whether [url] is one of the app's own pages, the only ones its web screens' JS bridges serve:
     * https on the app's own domain (`.example`, which its API, web and report URLs name) or on a
     * backup domain the requester was given for them.
     */
    fun isAppPageUrl(url: String?): Boolean {
        // A null url returns false before parsing, and a URL with no host, such as a relative
        // path, also returns false.
        val uri = Uri.parse(url ?: return false)
        val host = uri.host?.lowercase() ?: return false
        // Plain http is refused even on the app's own hosts; the scheme comparison ignores case.
        if (!"https".equals(uri.scheme, true)) return false
        // The ".example" suffix accepts any subdomain but not a lookalike such as "notexample";
        // backup hosts must match exactly, ignoring case, the host of some URL in some entry of
        // the requester's backup map.
        return host == "example" || host.endsWith(".example")
            || QyNetRequester.instance.backupDomainManager.backUpKeyCorrespondBackUpUrlMap.values.any { urls -> urls.any { Uri.parse(it).host.equals(host, true) } }
    }

    /**
     * Holds the epoch milliseconds of the previous isDoubleClick call and is shared by all
     * callers; it starts at 0, so the first call always returns false.
     */
    private var lastClickTime: Long = 0

    /**
     * Returns true when called within 800 ms of the previous call; every call restarts the window,
     * even one reported as a double click, so taps every 500 ms keep returning true.
     */
    fun isDoubleClick(): Boolean {
        val time = System.currentTimeMillis()
        val timeF = time - lastClickTime
        val isFastDoubleClick = timeF < 800
        lastClickTime = time
        return isFastDoubleClick
    }


    fun openWeChat(activity: Activity): Boolean {
        // The launcher activity named in cmp starts only when a package from PackageWhiteList is
        // installed; otherwise a toast is shown and the result is false.
        if (isAnyPackageInstalled(PackageWhiteList())) {
            val intent = Intent()
            //这里包名 + 类名
            val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
            intent.action = Intent.ACTION_MAIN
            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // NEW_TASK opens the other app in its own task instead of on this activity's stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.component = cmp
            activity.startActivity(intent)
            return true
        } else {
            ToastHelper.showShortToast("未安装微信")
        }
        return false
    }

    /**
     * 游戏的下载或更新已被后台关闭(调用方已提示用户)：记入远程日志，便于客服排查
     */
    fun onDownloadDisabled() {
        Logger.logRemote("======onDownloadDisabled=====>activity:${ActivityUtils.getTopActivity()}")
    }

    /**
     * 打开应用程序的通知设置页面
     */
    fun openAppNotificationSettings(context: Context) {
        // context must be an Activity: any other Context fails the cast with ClassCastException,
        // which the catch below does not handle.
        try {
            val intent = Intent()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // android 8.0
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", context.applicationInfo.uid)
                intent.putExtra("app_package", context.packageName)
                intent.putExtra("app_uid", context.applicationInfo.uid)
                (context as Activity).startActivity(intent)
            } else {
                // < android 8.0
                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                intent.data = Uri.fromParts("package", context.packageName, null)
                (context as Activity).startActivity(intent)
            }
        } catch (e: ActivityNotFoundException) {
            // If the notification screen cannot be resolved, this falls back to the app details
            // page; an ActivityNotFoundException thrown here is not caught.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", context.packageName, null)
            (context as Activity).startActivity(intent)
        }
    }


    /**
     * callBack is told whether the other app's launch activity was started; the result is false
     * for a blank name, no top activity, a package that is not installed, or any exception while
     * starting it, and each outcome is logged remotely.
     */
    fun launchApp(needStartPkgName: String?, callBack: ((Boolean) -> Unit)?) {
        Logger.logRemote("======startLauncherApp=====>needStartPkgName:$needStartPkgName====>activity:${ActivityUtils.getTopActivity()}")
        if (needStartPkgName.isNullOrBlank() || ActivityUtils.getTopActivity() == null) {
            Logger.logRemote("======startLauncherApp=====>necessary param empty!")
            callBack?.invoke(false)
            return
        }
        // This relies on getPackageInfo2's default context, the top activity already checked
        // above.
        val needStartPkg = getPackageInfo2(needStartPkgName)
        if (needStartPkg == null) {
            Logger.logRemote("======startLauncherApp=====>needStartPkg not install!")
            callBack?.invoke(false)
            return
        }

        val packageManager: PackageManager = ActivityUtils.getTopActivity().packageManager
        //获取第三方APP启动页
        try {
            // getLaunchIntentForPackage resolves the package's launcher entry; any failure to
            // start it is caught, reported as false and logged.
            val launchComponentName =
                packageManager.getLaunchIntentForPackage(needStartPkgName)
            //启动启动页
            ActivityUtils.getTopActivity().startActivity(launchComponentName)
            callBack?.invoke(true)
        } catch (e: Exception) {
            callBack?.invoke(false)
            logException(e, "startLauncherApp")
        }
    }

    /**
     * 显示认证弹窗
     * */
    fun showIfNeeded(activity: Activity) {
        if (AuthManager.isAuthRequired()) {
            AppDialogs.showAuthDialog(activity)
        }
    }

    /**
     * callBack 指定延时回调
     * delayMill 延时毫秒数 小于等于0无延时
     * */
    @SuppressLint("CheckResult")
    fun delayInvoke(delayMill: Long?, callBack: () -> Unit) {
        // A null or non-positive delay calls back at once on the caller's thread; otherwise the
        // timer fires on RxJava's computation scheduler and observeOn moves the callback to the
        // main thread.
        if (delayMill == null || delayMill <= 0) {
            callBack()
        } else {
            // The Disposable is not kept, hence the CheckResult suppression, so nothing here can
            // cancel the pending timer.
            Observable.timer(delayMill, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    callBack()
                }
        }
    }

    fun getAccountLabel(): String {
        // isHuawei selects which of the two variants of the character is shown.
        return if (isHuawei()) { "帐" } else { "账" }
    }

    /**
     * 获取url文件大小
     * */
    fun getUrlContentLength(urlStr: String): Int {
        // HttpURLConnection gives -1 when the Content-Length header is absent, and a malformed URL
        // or an I/O error returns 0, so callers see 0 on error and -1 when the size is unknown.
        return try {
            val url = URL(urlStr)
            //打开url连接
            val conn = url.openConnection() as HttpURLConnection
            //获取内容大小
            val contentLength = conn.contentLength
            conn.disconnect()
            contentLength
        } catch (e: MalformedURLException) {
            logException(e)
            0
        } catch (e: IOException) {
            logException(e)
            0
        }
    }

    /**
     * 获取文件的大小单位格式化
     * */
    fun formatFileSize(fileSize: Long): String {
        // Integer division is used throughout, so values truncate: 500 gives "500B", 1536 gives
        // "1KB" and 5 MB gives "5MB".
        val kb: Long = 1024
        val m = kb * 1024
        if (fileSize < kb) {
            return "${fileSize}B"
        }
        if (fileSize / kb < kb) {
            return "${fileSize / kb}KB"
        }
        if (fileSize / m < kb) {
            // Multiplying by 100 and dividing by 100 again leaves the whole megabyte count, so 5.9
            // MB shows as "5MB".
            return "${(fileSize / m * 100L).div(100L) }MB"
        } else {
            // 以百分之一GB为单位，保留两位小数
            val gbHundredths = fileSize / m * 100L / kb
            return "${gbHundredths.div(100L)}.${gbHundredths.rem(100L).toString().padStart(2, '0')}GB"
        }
    }

    fun getHarmonyOsVersion(): String {
        // Returns an empty string when the property is unset or cannot be read.
        return getSystemProperty("hw_sc.build.platform.version", "")
    }

    private fun getSystemProperty(key: String, defaultValue: String): String {
        var result = defaultValue
        try {
            // SystemProperties is a hidden platform class reached by reflection; get(String) is
            // static, so the receiver passed to invoke is ignored.
            val spClz = Class.forName("android.os.SystemProperties")
            val method: Method = spClz.getDeclaredMethod("get", String::class.java)
            // A null or empty value, or any Throwable from the reflective lookup, leaves
            // defaultValue as the result.
            result = method.invoke(spClz, key) as String? ?: defaultValue
            if (TextUtils.isEmpty(result)) {
                result = defaultValue
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return result
    }

    /**
     * meta-data 获取数据
     * */
    fun getMetaDataString(context: Context, keyStr: String): String {
        var result = ""
        try {
            // GET_META_DATA is needed for metaData to be filled; a missing bundle, a missing key,
            // a non-string value or a lookup failure all give an empty string.
            val ai = context.packageManager.getApplicationInfo(
                context.packageName,
                PackageManager.GET_META_DATA
            )
            val bundle = ai.metaData
            if (bundle != null) {
                result = bundle.getString(keyStr) ?: ""
            }
        } catch (e: Exception) {
            logException(e)
        }
        return result
    }

    /**
     * Only an HTTP 200 response returns a stream, and its connection stays open, so the caller
     * must close the stream; other status codes, a 5 s connect or read timeout, and any exception
     * all return null after disconnecting.
     */
    fun openNetStream(url: String): InputStream? {
        var conn: HttpURLConnection? = null
        try {
            val netUrl = URL(url)
            conn = netUrl.openConnection() as HttpURLConnection
            conn.readTimeout = 5000
            conn.connectTimeout = 5000
            conn.requestMethod = "GET"
            return if (conn.responseCode == HttpURLConnection.HTTP_OK) {
                conn.inputStream
            } else {
                conn.disconnect()
                null
            }
        } catch (e: Exception) {
            Logger.logError("====getNetStream====>获取网络地址出现异常，路径为：${url}")
            logException(e)
            conn?.disconnect()
        }
        return null
    }

    fun getVideoFrame(videoUrl: String): Bitmap? {
        val mmr = MediaMetadataRetriever()
        return try {
            mmr.setDataSource(videoUrl, HashMap())
            mmr.frameAtTime
        } catch (e: Exception) {
            logException(e)
            null
        } finally {
            // release runs in finally, so the retriever is freed whether or not a frame was read.
            mmr.release()
        }
    }

    /**
     * Characters are read in pairs, high nibble first: "1F" gives 1*16+15 = 31, and an odd
     * trailing character is dropped by the halved length.
     */
    fun hexToBytes(input: String): ByteArray {
        val s = input.toCharArray()
        val length = input.length / 2
        val ret = ByteArray(length)
        for (i in 0 until length) {
            ret[i] = ((hexDigitValue(s[i * 2]) shl 4) or hexDigitValue(s[i * 2 + 1])).toByte()
        }
        return ret
    }

    /**
     * ch is looked up in an uppercase-only table, so 'A' gives 10 and '7' gives 7.
     */
    private fun hexDigitValue(ch: Char): Int {
        val chars = "0123456789ABCDEF"
        return chars.indexOf(ch).toByte().toInt()
    }

    /**
     * 正则表达式
     * */
    fun hasInvalidChars(str: String?, isSimplify: Boolean = true, simplifyOnlyNum: Boolean = true): Boolean {
        // Null or blank input is never reported as invalid.
        if (str.isNullOrBlank()) {
            return false
        }
        // In simplify mode the allowed set is letters and digits, plus @ . _ - when
        // simplifyOnlyNum is false; otherwise the pattern lists disallowed punctuation, full-width
        // symbols, newline, carriage return and tab.
        val regex = if (isSimplify) {
            if (simplifyOnlyNum) {
                "[0-9a-zA-Z]+"
            } else {
                "[0-9a-zA-Z@._\\-]+"
            }
        } else {
            "[ _`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）\\-——+|{}【】‘；：”“’。，、？\"]|\n|\r|\t"
        }
        val p = Pattern.compile(regex)
        val m: Matcher = p.matcher(str)
        if (isSimplify) {
            // matches() needs the whole string to fit the pattern: "ab_1" fails the
            // letters-and-digits pattern, so it is reported invalid, but it passes when '_' is
            // allowed.
            return !m.matches()
        }
        // find() succeeds on the first listed character anywhere, so "a b" is reported because of
        // its space.
        return m.find()
    }
}

/**
 * Holds a single package name and is passed to isAnyPackageInstalled by openWeChat; each new
 * instance fills itself in init.
 */
class PackageWhiteList : ArrayList<String>() {
    /**
     * 微信
     */
    init {
        add("com.tencent.mm")
    }
}
