package app.util

import android.graphics.drawable.Drawable
import app.event.AreaCodeEvent
import app.event.postEvent
import app.storage2.logE
import app.storage.KeyValueStore
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qy.net.requester.QyNetRequester
import mobi.welrano.accelerator.model.AccRecommendGamesBean
import mobi.welrano.accelerator.model.BulletinListBean
import mobi.welrano.accelerator.model.CouponsBean
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.model.GuestBean
import mobi.welrano.accelerator.model.NtpTimeBean
import mobi.welrano.accelerator.net.ApiService
import java.util.Comparator

object AccelManager {

    /**
     * Milliseconds to add to local time to get server time. It stays 0 until an NTP response with
     * a timestamp arrives, and a failed request keeps the previous value.
     */
    var serverTimeOffset = 0L

    class AppActivateProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.appActivate()
        }
    }

    /**
     * 获取推荐游戏黑名单
     */
    fun getRecommendGameBlacklist(): List<AccRecommendGamesBean.Game> {
        // Only the List type is checked at runtime. The element type is not verified.
        val blacklist = KeyValueStore["recommend_game_blacklist"] as List<AccRecommendGamesBean.Game>?
        if (blacklist == null) {
            // Seeds the store with an empty mutable list on the first read.
            KeyValueStore["recommend_game_blacklist"] = mutableListOf<AccRecommendGamesBean.Game>()
        }
        // When nothing was stored, the caller gets a new list, not the one just saved.
        return blacklist ?: mutableListOf()
    }

    class AccRecommendGamesProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getAccRecommendGames()
        }
    }

    class GameDetailProvider(
        val gameId: String
    ) :
        QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getGameDetail(gameId)
        }
    }

    /**
     * 获取游戏详情
     */
    private fun getGameDetailByGameId(gameId: String, callback: (List<GameListBean.Game>?) -> Unit) {
        val requester = QyNetRequester.Builder()
            .withRequestHostBaseUrl(ApiService.SPEED_BUILD_BASE_HOST)
            .withRequestHostFollowBaseUrl(ApiService.getFollowHostUrl())
            .withRequestHostExtraBaseUrl(ApiService.getExtraHostUrl())
            .with(GameDetailProvider(gameId))
            .build(GameListCallback(callback))
        requester.startRequest()
    }


    class BulletinListProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getBulletinList()
        }
    }

    class NtpTimeProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getNtpTime()
        }
    }

    class GuestProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getGuest()
        }
    }

    private class AppActivateCallback : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            // The flag exists only after a successful submit. A failure clears it.
            KeyValueStore["KeyIsSubmitAppActivate"] = "YES"
            logE("========execAppActiveEvent============>Success")
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            KeyValueStore.remove("KeyIsSubmitAppActivate")
            logE("========execAppActiveEvent============>Failure")
            return false
        }

    }

    private class AccRecommendGamesCallback(private val callBack: (List<GameListBean.Game>?) -> Unit) :
        QyNetRequester.QyNetRequesterAllCallback<AccRecommendGamesBean> {
        companion object {
            private fun handleGameDetails(
                callBack: (List<GameListBean.Game>?) -> Unit,
                games: ArrayList<AccRecommendGamesBean.Game>,
                gameDetails: List<GameListBean.Game>?
            ) {
                // A null or empty detail list reports null, not an empty list.
                if (!gameDetails.isNullOrEmpty()) {
                    GameManager.getInstance().processGames(gameDetails) { retGameList ->
                        attachRecommendLocations(games, callBack, retGameList)
                    }
                } else {
                    callBack.invoke(null)
                }
            }

            private fun attachRecommendLocations(
                games: ArrayList<AccRecommendGamesBean.Game>,
                callBack: (List<GameListBean.Game>?) -> Unit,
                retGameList: ArrayList<GameListBean.Game>
            ) {
                val newGameList = ArrayList<GameListBean.Game>()
                // Walks the recommend list, so the result keeps its order. A game with no matching
                // detail is dropped, and the location is written onto the detail object itself.
                games.forEach { acc ->
                    val game = retGameList.find { game -> game.game_id == acc.game_id }
                    game?.apply {
                        this.acc_recommend_game_location = acc.game_location
                        newGameList.add(this)
                    }
                }
                callBack(newGameList)
            }
        }

        override fun onSuccess(data: AccRecommendGamesBean?, reqFlagParam: Any?) {
            if (data == null || data.games.isNullOrEmpty()) {
                callBack(null)
                return
            }

            val newList: ArrayList<AccRecommendGamesBean.Game> = ArrayList()
            val bLack = getRecommendGameBlacklist()
            data.games?.forEach { game ->
                val f = bLack.find { it.game_id == game.game_id }
                //不在限制列表
                if (f == null) newList.add(game)
            }
            // All non-blacklisted ids go out in one comma-separated request. The request is made
            // even when the filter removes every game.
            getGameDetailByGameId(newList.map { it.game_id }.joinToString(",")) { gameDetails ->
                handleGameDetails(callBack, newList, gameDetails)
            }
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            callBack.invoke(null)
            return false
        }

    }

    class CurAreaCodeProvider : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
        override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
            return retrofitService.getCurAreaCodeByIp()
        }
    }

    private class GameListCallback(private val callBack: (List<GameListBean.Game>?) -> Unit) :
        QyNetRequester.QyNetRequesterAllCallback<GameListBean> {
        override fun onSuccess(data: GameListBean?, reqFlagParam: Any?) {
            logE("=====>getGameDetailByGameId result:$data")
            if (data?.games.isNullOrEmpty().not()) {
                val retGameList = ArrayList<GameListBean.Game>()
                data!!.games!!.forEach {
                    // Only games with status 2 are kept, and null entries are skipped. If none
                    // match, the result is an empty list, not null.
                    if (it?.game_status == 2) retGameList.add(it)
                }
                logE("=====>getGameDetailByGameId retGameList:$retGameList")
                callBack(retGameList)
            } else callBack(null)
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            callBack(null)
            return false
        }

    }

    private class BulletinListCallback(private val callBack: (BulletinListBean?) -> Unit) :
        QyNetRequester.QyNetRequesterAllCallback<BulletinListBean> {
        override fun onSuccess(data: BulletinListBean?, reqFlagParam: Any?) {
            // Null data and empty notices both report null.
            if (data?.notices.isNullOrEmpty()) {
                callBack(null)
                return
            }
            processBulletinListStatic(data!!, callBack)
        }


        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            callBack(null)
            return false
        }

    }

    /**
     * 自定义图片下载目标实现类，结果通过回调返回
     */
    class CallbackDrawableTarget(private val callback: ((Drawable?) -> Unit)?) : CustomTarget<Drawable>() {
        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
            callback?.invoke(resource)
        }

        /**
         * Nothing keeps the drawable, so there is nothing to release on clear, and the callback is
         * not invoked here.
         */
        override fun onLoadCleared(placeholder: Drawable?) {

        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            callback?.invoke(null)
        }
    }

    private class IddCodeCallback : QyNetRequester.QyNetRequesterAllCallback<String> {
        override fun onSuccess(data: String?, reqFlagParam: Any?) {
            JsonUtils.toJsonObject(data)?.let {
                val iddCode = it.optString("idd_code")
                // Blank codes, unparsable JSON and failures leave the stored area code unchanged.
                if (iddCode.isNullOrBlank().not()) {
                    // 保存当前区域代码
                    KeyValueStore["KeyCurAddressAreaCode"] = iddCode
                    // 区号不是86时发送区号事件
                    if ("86" != iddCode) postEvent(AreaCodeEvent(iddCode))
                }
            }
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean = false

    }

    /**
     * Runs the callback on success, on failure and when the timestamp is null, so a caller waiting
     * on it always continues. Only a non-null timestamp updates serverTimeOffset.
     */
    private class NtpTimeCallback(private val callback: () -> Unit, private val startRequestTime: Long) :
        QyNetRequester.QyNetRequesterAllCallback<NtpTimeBean> {
        override fun onSuccess(data: NtpTimeBean?, reqFlagParam: Any?) {
            data?.timestamp?.let { serverTime ->
                val duration = System.currentTimeMillis() - startRequestTime
                // Adds the full round trip to the server's seconds value. Example: a request sent
                // at local 1000 ms and answered at 1300 ms has duration 300; a timestamp of 5
                // gives 5000 + 300 = 5300, so the offset is 5300 - 1300 = 4000.
                val dstTimeMills = duration + serverTime * 1000
                serverTimeOffset = dstTimeMills - System.currentTimeMillis()
                logE("网络时间 请求后的时间：$dstTimeMills")
                logE("网络时间 时差：$serverTimeOffset")
            }
            callback()
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean {
            callback()
            return false
        }

    }

    private class GuestCallback : QyNetRequester.QyNetRequesterAllCallback<GuestBean> {
        override fun onSuccess(data: GuestBean?, reqFlagParam: Any?) {
            // A null body keeps any previously stored guest data.
            if (data != null) KeyValueStore["guest_mode"] = data
        }

        override fun onFailure(errCode: Int, errMsg: String?, httpCode: Int, reqFlagParam: Any?): Boolean = false

    }

    /**
     * 按面额降序排列
     */
    class DenominationDescComparator<T> : Comparator<T> {
        /**
         * Compares o2 before o1, so larger denominations sort first and a null denomination sorts
         * last. "8-折" and "10-元" parse as 8.0 and 10.0. Any other non-numeric text throws
         * NumberFormatException, and an element that is not a CouponsModel throws
         * ClassCastException.
         */
        override fun compare(o1: T, o2: T): Int {
            val first = (o2 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            val second = (o1 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            return compareValues(first, second)
        }
    }

    /**
     * 按面额降序排列
     */
    class DenominationAscComparator<T> : Comparator<T> {
        /**
         * Uses the same descending order as DenominationDescComparator.
         */
        override fun compare(o1: T, o2: T): Int {
            val first = (o2 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            val second = (o1 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            return compareValues(first, second)
        }
    }

    class DenominationAscComparatorB<T> : Comparator<T> {
        /**
         * Uses the same descending order as DenominationDescComparator.
         */
        override fun compare(o1: T, o2: T): Int {
            val first = (o2 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            val second = (o1 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            return compareValues(first, second)
        }
    }

    class DenominationAscComparatorC<T> : Comparator<T> {
        /**
         * Uses the same descending order as DenominationDescComparator.
         */
        override fun compare(o1: T, o2: T): Int {
            val first = (o2 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            val second = (o1 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            return compareValues(first, second)
        }
    }

    class DenominationAscComparatorD<T> : Comparator<T> {
        /**
         * Uses the same descending order as DenominationDescComparator.
         */
        override fun compare(o1: T, o2: T): Int {
            val first = (o2 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            val second = (o1 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            return compareValues(first, second)
        }
    }

    class DenominationAscComparatorE<T> : Comparator<T> {
        /**
         * Uses the same descending order as DenominationDescComparator.
         */
        override fun compare(o1: T, o2: T): Int {
            val first = (o2 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            val second = (o1 as CouponsBean.Coupons.CouponsModel).denomination?.replace("-折", "")?.replace("-元", "")?.toFloat()
            return compareValues(first, second)
        }
    }

}
