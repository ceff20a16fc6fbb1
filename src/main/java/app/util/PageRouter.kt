/*
 * Turns route URIs, redirect instructions and direct calls into activity starts, in-app web pages,
 * system-browser opens and WeChat launches. jumpToUri takes its route from the URI's "type" query
 * parameter and dispatches on it. The by-id helpers first look the game up through
 * AccelManager.getGameById and carry on only inside its callback. Acceleration requests pass
 * through jumpToAccelerateCore, which compares the accelerator's current state, zone and redirect,
 * then end in jumpToAccelerate. That method checks login, ignores repeats within two seconds and
 * starts AccelerateActivity only after AccelManager.confirmStopAcc reports true.
 */
package app.util

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.core.net.toUri
import app.event.RefreshGameItemEvent
import app.event.TabChangeEvent
import app.event.TabSelectEvent
import app.event.postEvent
import app.event.postStickyEvent
import app.storage2.Logger
import app.util.ResourceStrings
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.renvatec.qyvpn.QyAccelerator
import com.qy.app.secguard.NativeUtil
import com.qy.net.requester.QyNetRequester
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.R
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.model.SpeedTestBean
import mobi.welrano.accelerator.model.TempTokenBean
import mobi.welrano.accelerator.net.ApiService
import mobi.welrano.accelerator.v.AccelerateActivity
import mobi.welrano.accelerator.v.CodeTestActivity
import mobi.welrano.accelerator.v.CommWebActivity
import mobi.welrano.accelerator.v.GameDetailActivity
import mobi.welrano.accelerator.v.GameListActivity
import mobi.welrano.accelerator.v.MainActivity
import mobi.welrano.accelerator.v.SearchActivity
import mobi.welrano.accelerator.v.SpeedTestActivity
import mobi.welrano.accelerator.widget.BottomNavigation
import java.util.Locale

object PageRouter {

    // === init ===

    init {
        // Runs once, on first access to PageRouter, before any of its methods execute.
        NativeUtil.classes5Init0(14)
    }

    // === methods ===

    fun openUnknownSourcesSettings(activity: Activity) {
        // The "package:" URI scopes the settings screen to this app rather than the global list;
        // the outcome comes back to the given activity's result handler under request code 12.
        val packageURI = "package:${activity.packageName}".toUri()
        val intent = Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI
        )
        activity.startActivityForResult(intent, 12)
    }

    // 排行榜单跳转
    fun jumpToTopList(topType: String) {
        // Each known type becomes a route URI whose "type" query parameter names the target, which
        // jumpToUri then dispatches on. Any other topType does nothing. The top activity may be
        // null; jumpToUri accepts that.
        when (topType) {
            // 新游榜
            "newest" -> {
                jumpToUri(
                    ActivityUtils.getTopActivity(),
                    "dolphin://com.xg.push/main?type=dolphin://game_library/new_game".toUri()
                )
            }
            // 热门榜
            "hot" -> {
                jumpToUri(
                    ActivityUtils.getTopActivity(),
                    "dolphin://com.xg.push/main?type=dolphin://game_library/hot_game".toUri()
                )
            }
            // 飙升榜
            "soar" -> {
                jumpToUri(
                    ActivityUtils.getTopActivity(),
                    "dolphin://com.xg.push/main?type=dolphin://game_library/soar_game".toUri()
                )
            }
        }
    }

    /**
     * Resolves the id asynchronously; when getGameById yields no game the request ends silently,
     * with no toast.
     */
    private fun jumpToAccelerateById(
        activity: Activity?,
        jumpAccGameId: Int?,
        jumpAccZoneId: Int? = null,
        redirectWay: String? = null,
        redirectContent: String? = null,
    ) {
        Logger.log("=========jumpToAcceleratePage==========>jumpAccGameId:${jumpAccGameId}=======>jumpAccZoneId:${jumpAccZoneId}=======>redirectWay:${redirectWay}=======>redirectContent:${redirectContent}")
        AccelManager.getGameById(jumpAccGameId) { gameItem ->
            gameItem?.let {
                jumpToAccelerateCore(
                    activity,
                    it,
                    jumpAccZoneId,
                    redirectWay,
                    redirectContent
                )
            }
        }
    }

    /**
     * Order matters: the install/start check and the already-starting check both return before any
     * zone is written to the game object.
     */
    private fun jumpToAccelerateCore(
        activity: Activity?,
        curGameDetails: GameListBean.Game,
        jumpAccZoneId: Int?,
        redirectWay: String?,
        redirectContent: String?,
    ) {
        Logger.log("=========jumpToAcceleratePageCore=========findGameResult=>curGameDetails:${curGameDetails}")
        // 游戏不可启动时提示先安装
        if (!curGameDetails.isNotInstallGame() && !curGameDetails.canStart) {
            ToastHelper.showShortToast("请先安装游戏")
            return
        }

        // 当前游戏启动中，防止重复执行开始加速
        if (QyAccelerator.getInstance().isCurAccStartIng()) {
            ToastHelper.showShortToast("请加速完成后再操作")
            return
        }

        // 区服赋值
        if (jumpAccZoneId != null) {
            // handleGameSelectedZoneInfo is called even when no zone matches, so it may receive
            // null. It changes the same game object that jumpToAccelerate receives below.
            val zoneInfo =
                curGameDetails.zone_info?.firstOrNull { it?.zone_id == jumpAccZoneId }
            curGameDetails.handleGameSelectedZoneInfo(zoneInfo)
        }

        // 如果有重定向参数的情况
        if (!redirectWay.isNullOrBlank()) {
            // Worked cases for a game that is already accelerated: zone 5 requested, multi-zone
            // game, current zone 5 → redirect at once; current zone 3 → accelerate again carrying
            // the redirect; no zone, or a single-zone game → redirect at once. If this game is not
            // the accelerated one, it is accelerated first with the redirect attached.
            if (QyAccelerator.getInstance().isCurAccSuccess() &&
                curGameDetails.game_id == QyAccelerator.getInstance().curAccOkGameId
            ) {
                // 当前有加速中或已加速
                if (jumpAccZoneId != null && curGameDetails.isMultiZoneServiceGame() &&
                    jumpAccZoneId == QyAccelerator.getInstance().getCurAccOkZoneId()
                ) {
                    // 多区服游戏，区服相同直接跳转目标页面
                    jumpToRedirect(activity, redirectWay, redirectContent)
                } else if (jumpAccZoneId != null && curGameDetails.isMultiZoneServiceGame()) {
                    // 区服不同，重新加速并带入重定向参数
                    jumpToAccelerate(curGameDetails, redirectWay, redirectContent)
                } else {
                    // 非多区服游戏直接跳转目标页面
                    jumpToRedirect(activity, redirectWay, redirectContent)
                }
            } else {
                // 当前无加速中的游戏或已加速的游戏
                // 先加速游戏，重定向参数带入加速页面
                jumpToAccelerate(
                    curGameDetails,
                    redirectWay,
                    redirectContent,
                )
            }
        } else {
            // 没有重定向参数的情况，直接加速
            jumpToAccelerate(
                curGameDetails
            )
        }
    }

    /**
     * As with jumpToAccelerateById, a lookup that finds no game ends without any feedback.
     */
    private fun jumpToGameDetailById(gameId: Int?) {
        Logger.log("jumpToGameDetailPage gameId:${gameId}")
        AccelManager.getGameById(gameId) { gameItem ->
            gameItem?.let {
                jumpToGameDetail(it)
            }
        }
    }

    // 带跳转信息的端页跳转目标方法
    fun jumpToAccelerate(
        game: GameListBean.Game?,
        redirectWay: String? = null,
        redirectContent: String? = null,
        isSpaceAcceleration: Boolean = false,
        forceRestartAcceleration: Boolean = false,
        ) {
        // Entry point for starting or restarting acceleration; its checks run in order: login,
        // game presence, two-second debounce, then the stop confirmation.
        Logger.log("=========jumpToAcceleratePage==========>gameId:${game?.game_id}==>gameName:${game?.cn_name}==>gamePkg:${game?.app_name}==>redirectWay:${redirectWay}==>redirectContent:${redirectContent}")
        // When the login check fails the call just returns; whatever redirect
        // checkLoginOrRedirect(true) performs is left to that method.
        if (!UserManager.checkLoginOrRedirect(true)) {
            return
        }

        if (game == null || game.game_id == null) {
            ToastHelper.showShortToast("待跳转的游戏信息为空!")
            return
        }

        // 距上次进入加速页不足2秒时忽略
        val currentTimestamp = System.currentTimeMillis()
        // Example: last entry at 10000 ms and now 11500 ms gives 1500, which is ≤ 2000, so the
        // call is skipped; at 12001 ms the diff is 2001 and it proceeds. The stamp is refreshed
        // only after a confirmed stop, so refused or declined attempts do not extend the window.
        val accLastEnterTimestampDiff =
            currentTimestamp - AccelerateActivity.lastEnterTimestamp
        Logger.log("=========jumpToAcceleratePage==========>accLastEnterTimestamp:${AccelerateActivity.lastEnterTimestamp}==>accLastEnterTimestampDiff:${accLastEnterTimestampDiff}")
        if (accLastEnterTimestampDiff <= 2000) {
            Logger.log("=========jumpToAcceleratePage==========>Skip")
            return
        }

        // 放到同步回调下执行跳转业务处理
        if (!isSpaceAcceleration) {
            // Posted before the stop confirmation, so listeners refresh the item even if the user
            // then declines to stop.
            postEvent(RefreshGameItemEvent(game))
        }
        // Everything below runs in the callback; when stopped is false nothing starts and the
        // timestamp stays as it was.
        AccelManager.confirmStopAcc(game) { stopped ->
            if (!stopped) {
                return@confirmStopAcc
            }
            // 记录本次跳转的进入时间
            AccelerateActivity.lastEnterTimestamp = System.currentTimeMillis()
            // 跳转至加速页面
            val bundle = Bundle().apply {
                // game_id was checked for null above; page_data is always sent, while the
                // space-acceleration extras and the redirect keys are added only when they apply.
                putInt("page_data", game.game_id!!)
                if (isSpaceAcceleration) {
                    putBoolean("extra_is_space_acceleration", true)
                    putSerializable("extra_dolphin_space_game", game)
                    putBoolean(
                        "extra_force_restart_acceleration",
                        forceRestartAcceleration,
                    )
                }
                if (redirectWay != null) {
                    putString("redirect_way", redirectWay)
                }
                if (redirectContent != null) {
                    putString("redirect_content", redirectContent)
                }
            }
            ActivityUtils.startActivity(bundle, AccelerateActivity::class.java)
        }
    }

    /**
     * Returns true only after starting AccelerateActivity to show the running session. Example:
     * running game 7, gameId 7, space flag false, dolphinSpaceGame null → starts; gameId 8, or a
     * space request without a game, or a game whose id is not 7 → false.
     */
    fun restoreCurrentAcceleration(
        gameId: Int,
        dolphinSpaceGame: GameListBean.Game?,
        isSpaceAcceleration: Boolean,
    ): Boolean {
        val qyAccelerator = QyAccelerator.getInstance()
        if (!qyAccelerator.isCurAccSuccess() || qyAccelerator.curAccOkGameId != gameId) {
            return false
        }
        if (isSpaceAcceleration && dolphinSpaceGame == null) {
            return false
        }
        dolphinSpaceGame?.let {
            if (it.game_id != gameId) {
                return false
            }
        }

        val bundle = Bundle().apply {
            putInt("page_data", gameId)
            if (isSpaceAcceleration) {
                putBoolean("extra_is_space_acceleration", true)
                putSerializable("extra_dolphin_space_game", dolphinSpaceGame)
            }
            // The restore flag separates this start from the fresh start that jumpToAccelerate
            // builds; no redirect or force-restart extras are sent here.
            putBoolean("extra_restore_current_acceleration", true)
        }
        ActivityUtils.startActivity(bundle, AccelerateActivity::class.java)
        return true
    }

    /**
     * Does nothing for a null game or when AccelManager.isSimpleGameLib() is true.
     */
    fun jumpToGameDetail(game: GameListBean.Game?) {
        Logger.log("jumpToGameDetailPage game:${game}")
        if (game == null) return
        // The game is handed to GameManager before the id check, so a game without an id is still
        // added, yet no page opens.
        if (AccelManager.isSimpleGameLib()) return

        // 游戏信息补充
        GameManager.instance.addToList(game)

        val currentTimestamp = System.currentTimeMillis()
        val bundle = Bundle()
        game.game_id?.let {
            bundle.putInt("page_data", it)
            // The jump time goes with the id so the detail page can tell when it was requested.
            bundle.putLong("page_jump_time", currentTimestamp)
            ActivityUtils.startActivity(bundle, GameDetailActivity::class.java)
        }
    }

    fun openGameList(
        title: String?,
        type: String,
        playListId: Int?,
    ) {
        // Example: "choice_play_list" uppercases to "CHOICE_PLAY_LIST" and gives "choice";
        // "PLAY_LIST", an empty string or anything else gives "default".
        val gameLibPlayType = when (type.uppercase(Locale.getDefault())) {
            // 精选
            "CHOICE_PLAY_LIST" -> "choice"
            // 默认
            "PLAY_LIST" -> "default"
            else -> "default"
        }
        val bundle = Bundle().apply {
            putString("title", title)
            putString("game_lib_play_type", gameLibPlayType)
            playListId?.let {
                // The list id is sent only when present, so the list page receives no playListId
                // key when it is missing.
                putInt("playListId", it)
            }
        }
        ActivityUtils.startActivity(bundle, GameListActivity::class.java)
    }

    // === additional methods ===

    fun jumpToUri(activity: Activity?, uri: Uri?) {
        // Accepts a null activity; it is needed only by the external browser, the mini program and
        // the accelerate routes.
        Logger.log("=========jumpToPage==========>uri:${uri}")
        if (uri == null) return
        try {
            // The route comes from the "type" query value, not from the URI's own scheme or path,
            // so the whole URI acts as an envelope. Unknown types, a missing type and the download
            // route all do nothing.
            val jumpType = uri.getQueryParameter("type")
            Logger.log("=========jumpToPage==========>jumpType:${jumpType}")
            when (jumpType) {

                /**********************游戏库**********************/
                // 游戏库
                "dolphin://game_library" -> {
                    ActivityUtils.startActivity(MainActivity::class.java)
                    // Each main-screen route requests the activity start and then posts its tab
                    // events; the start is asynchronous, so the events are posted before the new
                    // screen is shown.
                    postStickyEvent(TabSelectEvent(BottomNavigation.TabFlag.Home))
                }

                // 游戏库-热门
                "dolphin://game_library/hot_game" -> {
                    ActivityUtils.startActivity(MainActivity::class.java)
                    postStickyEvent(TabSelectEvent(BottomNavigation.TabFlag.Home))
                    // The hot, soar and new routes differ only in the first TabChangeEvent
                    // argument (2, 1 and 3).
                    postStickyEvent(TabChangeEvent(2, 0))
                }

                // 游戏库-飙升
                "dolphin://game_library/soar_game" -> {
                    ActivityUtils.startActivity(MainActivity::class.java)
                    postStickyEvent(TabSelectEvent(BottomNavigation.TabFlag.Home))
                    postStickyEvent(TabChangeEvent(1, 0))
                }

                // 游戏库-新游
                "dolphin://game_library/new_game" -> {
                    ActivityUtils.startActivity(MainActivity::class.java)
                    postStickyEvent(TabSelectEvent(BottomNavigation.TabFlag.Home))
                    postStickyEvent(TabChangeEvent(3, 0))
                }

                // 游戏库-排行榜
                "dolphin://game_library/top_list" -> {
                    // Without android_top_id the whole route is skipped; an id that parseIntOrNull
                    // cannot turn into a number is sent as -1.
                    uri.getQueryParameter("android_top_id")?.let { it ->
                        ActivityUtils.startActivity(MainActivity::class.java)
                        postStickyEvent(TabSelectEvent(BottomNavigation.TabFlag.Home))
                        postStickyEvent(TabChangeEvent(4, it.parseIntOrNull() ?: -1))
                    }
                }

                // 游戏库-专区
                "dolphin://game_library/play_list" -> {
                    // Passes an empty type, which openGameList maps to "default", and an empty
                    // title.
                    uri.getQueryParameter("android_play_list_id")?.let { playListId ->
                        openGameList("", "", playListId.parseIntOrNull())
                    }
                }

                /**********************代金券**********************/
                // 代金券列表
                "dolphin://coupon_page/list" -> {
                    openWebPage("https://newmobile.portal.example/card.html")
                }

                /**********************游戏-加速**********************/
                // 游戏-加速
                "dolphin://game_info/acc" -> {
                    uri.getQueryParameter("android_game_id")?.let {
                        jumpToAccelerateById(activity, it.parseIntOrNull())
                    }
                }

                // 游戏-详情并跳转
                "dolphin://game_info/game_acc_detail_and_jump" -> {
                    val jumpAccGameId =
                        uri.getQueryParameter("android_game_id")?.let { it.parseIntOrNull() }
                    val jumpAccZoneId =
                        uri.getQueryParameter("android_zone_id")?.let { it.parseIntOrNull() }
                    val redirectWay: String? =
                        uri.getQueryParameter("redirect_way")
                    val redirectContent: String? =
                        uri.getQueryParameter("redirect_content")
                    jumpToAccelerateById(
                        activity,
                        jumpAccGameId,
                        jumpAccZoneId,
                        redirectWay,
                        redirectContent,
                    )
                }

                // 游戏-详情
                "dolphin://game_info/detail" -> {
                    uri.getQueryParameter("android_game_id")?.let {
                        jumpToGameDetailById(it.parseIntOrNull())
                    }
                }

                // 游戏-加速
                "dolphin://game_info/game_acc_detail" -> {
                    val jumpAccGameId =
                        uri.getQueryParameter("android_game_id")?.let { it.parseIntOrNull() }
                    val jumpAccZoneId =
                        uri.getQueryParameter("android_zone_id")?.let { it.parseIntOrNull() }
                    jumpToAccelerateById(activity, jumpAccGameId, jumpAccZoneId)
                }

                // 游戏-下载
                "dolphin://game_info/game_download" -> {

                }

                /**********************文章**********************/
                // 文章详情
                "dolphin://article/detail" -> {
                    uri.getQueryParameter("android_article_id")?.let {
                        openWebPage(
                            "https://newmobile.portal.example/articleDtl?id=${it}"
                        )
                    }
                }


                /**********************会员.充值中心**********************/
                // 充值中心
                "dolphin://member/member_center" -> {
                    ActivityUtils.startActivity(MainActivity::class.java)
                    postStickyEvent(TabSelectEvent(BottomNavigation.TabFlag.Mine))
                    openWebPage("https://newmobile.portal.example/payment?htHideNavbar=1", ResourceStrings.getString(R.string.recharge_bean))
                }

                // 会员
                "dolphin://member" -> {
                    ActivityUtils.startActivity(MainActivity::class.java)
                    postStickyEvent(TabSelectEvent(BottomNavigation.TabFlag.Mine))
                }

                /**********************其他**********************/

                // 主界面
                "dolphin://main" -> {
                    ActivityUtils.startActivity(MainActivity::class.java)
                    postStickyEvent(TabSelectEvent(BottomNavigation.TabFlag.ACC))
                }

                // 外部浏览器
                "dolphin://external_browser" -> {
                    // This route passes newTask = true, unlike EXTERNAL_WEB in jumpToRedirect,
                    // which keeps the default false.
                    openExternalBrowser(activity, uri.getQueryParameter("url"), true)
                }

                // 内部H5
                "dolphin://internal_browser" -> {
                    openWebPage((uri.getQueryParameter("url")))
                }

                // 免流代码测试页
                "dolphin://code_test" -> {
                    ActivityUtils.startActivity(CodeTestActivity::class.java)
                }

                // 微信小程序
                "dolphin://wx_mini_program" -> {
                    // Needs WeChat installed, plus a non-empty original id and path; with WeChat
                    // installed but either value missing it does nothing and shows no toast.
                    if (AppUtils.isAppInstalled("com.tencent.mm")) {
                        val originalId =
                            uri.getQueryParameter("android_wx_program_original_id")
                        val path =
                            uri.getQueryParameter("android_wx_program_path")
                        if (!originalId.isNullOrEmpty() && !path.isNullOrEmpty()) {
                            launchMiniProgram(activity, originalId, path)
                        }
                    } else {
                        ToastHelper.showShortToastById(R.string.not_installed_wechat)
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception thrown by a branch, such as a failing activity start, is logged and
            // the call returns normally.
            logException(e)
        }
        // 其他跳转暂不支持
    }

    /**
     * Does nothing unless both redirectWay and redirectContent are non-empty; ways it does not
     * know are ignored, as is NO_REDIRECT.
     */
    fun jumpToRedirect(activity: Activity?, redirectWay: String?, redirectContent: String?) {
        Logger.log("=========jumpToPage==========>redirectWay:${redirectWay}=======>redirectContent:${redirectContent}")
        if (redirectWay.isNullOrEmpty() || redirectContent.isNullOrEmpty() || redirectWay.isNullOrEmpty()) {
            return
        }
        when (redirectWay) {
            // 页面跳转
            "PAGE_REDIRECT" -> {
                try {
                    // The content is parsed as a route URI and fed back through jumpToUri, so its
                    // own "type" query parameter picks the target.
                    jumpToUri(activity, redirectContent.toUri())
                } catch (e: Exception) {
                    logException(e)
                }
            }

            // 外部H5
            "EXTERNAL_WEB" -> {
                openExternalBrowser(activity, redirectContent)
            }

            // 内部H5
            "INTERNAL_WEB" -> {
                openWebPage((redirectContent))
            }

            // 无跳转
            "NO_REDIRECT" -> {
            }
        }
    }

    // 搜索
    fun openSearch() {
        ActivityUtils.startActivity(SearchActivity::class.java)
    }

    // 测速
    fun openSpeedTest(data: SpeedTestBean?) {
        // data may be null; it is stored as is under page_data.
        val bundle = Bundle().apply {
            putParcelable("page_data", data)
        }
        ActivityUtils.startActivity(bundle, SpeedTestActivity::class.java)
    }

    // 打开微信
    fun openWeChat(activity: Activity): Boolean {
        // Returns true only when the explicit launcher start did not throw; not installed, or any
        // exception, gives false.
        try {
            if (AppUtils.isAppInstalled("com.tencent.mm")) {
                val wxIntent = Intent()
                // Targets WeChat's launcher activity directly instead of asking the package
                // manager for a launch intent.
                val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                wxIntent.action = Intent.ACTION_MAIN
                wxIntent.addCategory(Intent.CATEGORY_LAUNCHER)
                // NEW_TASK starts WeChat in its own task rather than on top of this app's task.
                wxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                wxIntent.component = cmp
                activity.startActivity(wxIntent)
                return true
            } else {
                ToastHelper.showShortToast(activity.getString(R.string.not_installed_wechat))
            }
        } catch (e: Exception) {
            logException(e)
        }
        return false
    }

    /**
     * Sends the launch request and ignores the result of sendReq; a missing original id returns
     * before the API object is created.
     */
    fun launchMiniProgram(context: Context?, originalId: String?, path: String?) {
        if (originalId.isNullOrEmpty()) return
        val api: IWXAPI = WXAPIFactory.createWXAPI(context, AppConfig.wechatKey)
        val req = WXLaunchMiniProgram.Req()
        req.userName = originalId
        if (!path.isNullOrEmpty()) {
            // With no path given, req.path is left unset and the mini program opens at whatever
            // default page WeChat uses.
            req.path = path
        }
        // Always targets the release build of the mini program.
        req.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE
        api.sendReq(req)
    }

    // 打开内部H5网页
    fun openWebPage(
        url: String?,
        title: String? = null,
        isNativeBack: Boolean? = true,
        moreParam: Bundle? = null,
    ) {
        // A null or empty URL shows the illegal-jump toast instead of opening an empty page.
        if (url.isNullOrEmpty()) {
            ToastHelper.showShortToast(ResourceStrings.getString(R.string.illegal_jump))
            return
        }
        val bundle = Bundle()
        bundle.putString("ParamWebUrl", url)
        if (title != null) {
            bundle.putString("ParamWebTitle", title)
        }
        // Passing null for isNativeBack leaves the key out, so the web page applies its own
        // default instead of true.
        if (isNativeBack != null) {
            bundle.putBoolean("ParamIsNativeBack", isNativeBack)
        }
        // moreParam is stored even when null.
        bundle.putBundle("page_data", moreParam)
        ActivityUtils.startActivity(bundle, CommWebActivity::class.java)
    }

    /**
     * Opens [url] in the system browser. A logged-in user arrives signed in through a temporary
     * token; without one the plain link opens.
     */
    fun openExternalBrowser(activity: Activity?, url: String?, newTask: Boolean = false) {
        // A null activity or blank URL returns silently, with no toast.
        if (activity == null || url.isNullOrBlank()) return
        // The browser opens only once the token request answers, through LoginCallback; no loading
        // indicator is shown while it runs.
        QyNetRequester.getInstance().execNetApiRequest(ApiService::class.java, TempTokenProvider(), isSelfLoadingShow = false, curNetRequesterResultCallback = LoginCallback(url, newTask, activity))
    }

    // 请求临时令牌
    class TempTokenProvider :
        QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        /**
         * Returns the call object from the API service; QyNetRequester executes it and delivers
         * the result to the callback.
         */
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getTempTokenByCredential()
        }
    }

    // 携带临时令牌打开外部浏览器，失败时直接打开原链接
    class LoginCallback(
        private val url: String,
        private val newTask: Boolean,
        private val activity: Activity,
    ) :
        QyNetRequester.QyNetRequesterAllCallback<TempTokenBean?> {
        /**
         * Holds the Activity until the request answers and uses it to start the browser.
         */
        override fun onSuccess(data: TempTokenBean?, reqFlagParam: Any?) {
            if (data != null) {
                try {
                    // Uri.encode percent-encodes the whole original URL so its own "?" and "&"
                    // stay inside redirect_url; for example "p?b=1&c=2" becomes
                    // "p%3Fb%3D1%26c%3D2".
                    val safeUrl =
                        "https://www.portal.example/login-middle?m_token=${data.temp_token}&redirect_url=${Uri.encode(url)}"
                    val i = Intent(Intent.ACTION_VIEW, safeUrl.toUri())
                    if (newTask) {
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    ActivityUtils.startActivity(activity, i)
                } catch (e: java.lang.Exception) {
                    logException(e)
                }
            } else {
                try {
                    // A successful response with no body falls back to the plain link, the same as
                    // a failure.
                    val i = Intent(Intent.ACTION_VIEW, url.toUri())
                    if (newTask) {
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    ActivityUtils.startActivity(activity, i)
                } catch (e: java.lang.Exception) {
                    logException(e)
                }
            }
        }

        /**
         * Every failure still opens the original link unchanged; the method always returns false
         * to the requester.
         */
        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?)
        : Boolean {
            try {
                val i = Intent(Intent.ACTION_VIEW, url.toUri())
                if (newTask) {
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                ActivityUtils.startActivity(activity, i)
            } catch (e: java.lang.Exception) {
                logException(e)
            }
            return false
        }
    }
}
