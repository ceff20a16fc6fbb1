/*
 * Declares the Retrofit endpoints the accelerator client calls: login and account binding, game
 * catalogue and detail lookups, ads and reward quotas, orders, captcha checks, update checks and
 * event reporting. Most methods return a cold RxJava Observable wrapping QyNetBaseResponse, so the
 * HTTP request runs only on subscribe and runs again for each new subscription. A few methods
 * return a raw Call<ResponseBody> instead. Kotlin default arguments fill device, version and
 * channel values at each call site, reading AppUtils, DeviceIds, RomChecker and AppConfig at that
 * moment, and Retrofit only sees the final values. Null query, field and header values are dropped
 * from the request, while empty strings are still sent with an empty value.
 */
package mobi.welrano.accelerator.net

import app.util.AccelManager
import app.util.DeviceIds
import app.hook.Md5Utils
import app.util.RomChecker
import app.util.UserManager
import android.os.Build

import com.blankj.utilcode.util.AppUtils
import com.qy.net.requester.bean.QyNetBaseResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

import mobi.welrano.accelerator.App
import mobi.welrano.accelerator.AppConfig
import mobi.welrano.accelerator.model.AccRecommendGamesBean
import mobi.welrano.accelerator.model.AccelerateHintContentBean
import mobi.welrano.accelerator.model.AdvertisementBean
import mobi.welrano.accelerator.model.AliAdvRule
import mobi.welrano.accelerator.model.AppUpdateBean
import mobi.welrano.accelerator.model.BadgeStatusModel
import mobi.welrano.accelerator.model.BenefitsBean
import mobi.welrano.accelerator.model.BulletinListBean
import mobi.welrano.accelerator.model.ChannelInfoBean
import mobi.welrano.accelerator.model.ChoiceBean
import mobi.welrano.accelerator.model.CommonOperationModel
import mobi.welrano.accelerator.model.CouponsBean
import mobi.welrano.accelerator.model.DownloadDetailsResponseBean
import mobi.welrano.accelerator.model.FastUpdateResponseModel
import mobi.welrano.accelerator.model.GameBannerListBean
import mobi.welrano.accelerator.model.GameDetailBean
import mobi.welrano.accelerator.model.GameLibBean
import mobi.welrano.accelerator.model.GameListBean
import mobi.welrano.accelerator.model.GamePackAgeListBean
import mobi.welrano.accelerator.model.GameRankingTopListBean
import mobi.welrano.accelerator.model.GameSearchBean
import mobi.welrano.accelerator.model.GameSuspendedWindowBean
import mobi.welrano.accelerator.model.GameToolsBean
import mobi.welrano.accelerator.model.GameTranslateBallConfigBean
import mobi.welrano.accelerator.model.GameTypeListBean
import mobi.welrano.accelerator.model.GeneralGameToolsBean
import mobi.welrano.accelerator.model.GuestBean
import mobi.welrano.accelerator.model.NtpTimeBean
import mobi.welrano.accelerator.model.ReceiveRewardBean
import mobi.welrano.accelerator.model.RewardAdStrategyBean
import mobi.welrano.accelerator.model.SearchHotDataBean
import mobi.welrano.accelerator.model.TempTokenBean
import mobi.welrano.accelerator.model.TranslateBallPermissionResultBean
import mobi.welrano.accelerator.model.TranslateBallResidueAmountResultBean
import mobi.welrano.accelerator.model.TrialMemberPermissionBean
import mobi.welrano.accelerator.model.UserBindRelationBean
import mobi.welrano.accelerator.model.VipStateModel
import mobi.welrano.accelerator.model.WeChatBindInfo
import mobi.welrano.accelerator.model.WeChatCheckBind
import mobi.welrano.accelerator.model.WeChatLoginBean

/**
 * The interface holds no state. A Retrofit instance turns it into a proxy, and each fixed path
 * starts with "/", so it resolves against the base URL's host and drops any path the base URL
 * carries.
 */
interface ApiService {

    /**
     * All three values go form-encoded in the POST body, not the URL. The csrf field falls back to
     * a fixed default string unless the caller passes one. The result data comes back as a raw
     * String for the caller to parse.
     */
    @FormUrlEncoded
    @POST("/api/common_bll/v1/member/action/pwd_login") // 账号密码登录
    fun loginByAccountPassword(@Field("username") username: String,
                               @Field("password") password: String,
                               @Field("csrf") csrf: String = "YOUR_CSRF_TOKEN"): Observable<QyNetBaseResponse<String>>

    /**
     * referral_code has no default, so every caller must pass a value; an empty string is still
     * sent as "referral_code=".
     */
    @FormUrlEncoded
    @POST("/api/common_bll/v1/action/one_key_login") // 一键获取手机号登录
    fun loginByOneKeyAuth(@Field("access_token") access_token: String,
                          @Field("referral_code") referral_code: String): Observable<QyNetBaseResponse<String>>

    /**
     * referral_code defaults to "" and its type is non-null, so the field is always sent, as
     * "referral_code=" when no code is given.
     */
    @FormUrlEncoded
    @POST("/api/common_bll/v1/member/action/captcha_login") // 短信登录
    fun loginBySmsVerifyCode(@Field("mobile") mobile: String,
                             @Field("sms_code") sms_code: String,
                             @Field("referral_code") referral_code: String = ""): Observable<QyNetBaseResponse<String>>

    /**
     * The credential is passed in explicitly and is non-null, so the Login-Credential header is
     * always present and the caller decides which credential is checked.
     */
    @GET("/api/common_bll/v1/member/login_status") // 校验用户登录状态
    fun refreshLoginUserInfo(@Header("Login-Credential") thisUseLoginCredential: String): Observable<QyNetBaseResponse<String>>

    /**
     * Takes no arguments, so the request carries only what the shared Retrofit and OkHttp setup
     * attaches.
     */
    @GET("/api/common_bll/v1/members/temp_token_by_credential") // 通过登录凭证获取临时token
    fun getTempTokenByCredential(): Observable<QyNetBaseResponse<TempTokenBean>>

    /**
     * The user_id default is read from UserManager on each call. If getMemberId() returns null,
     * the segment becomes empty and the path turns into "/members//expand". client_type is numeric
     * here (20), not the "android" string used elsewhere.
     */
    @GET("/api/common_bll/v1/members/{user_id}/expand") //刷新用户拓展信息
    fun refreshLoginUserExpandInfo(@Path("user_id") userId: String = UserManager.getMemberId() ?: "",
                                   @Query("client_type") client_type: Int = 20): Observable<QyNetBaseResponse<String>>

    @FormUrlEncoded
    @POST("/api/common_bll/v1/member/action/logout") // 用户登出
    fun execLogoutUser(@Header("Login-Credential") thisUseLoginCredential: String? = null,
                       @Field("nothing") nothing: String = ""): Observable<QyNetBaseResponse<String>>

    /**
     * client_type is the string "android" here, while the hint, ad-rule and ad endpoints send the
     * number 20.
     */
    @GET("/api/common_bll/v1/notices") // 公告信息接口
    fun getBulletinList(@Query("client_type") clientType: String = "android"): Observable<QyNetBaseResponse<BulletinListBean>>

    /**
     * Parameterless GET; the recommended games come back parsed into AccRecommendGamesBean.
     */
    @GET("/api/common_bll/v1/game/acct_game_recommend")
    fun getAccRecommendGames(): Observable<QyNetBaseResponse<AccRecommendGamesBean>> //获取游戏详情页加速进度页推荐游戏

    @GET("/api/common_bll/v1/game/app_game_list/{game_id}/acct_detail")
    fun getAccelerateDetailInfo(@Path("game_id") gameId: Int?,
                                @Query("zone_id") zoneId: String,
                                @Query("need_adv") needAdv: Int = 1,
                                @Query("need_acct_assist") needAcctAssist: Int = 1): Observable<QyNetBaseResponse<String>> //加速情况详情

    /**
     * adv_merchant is taken from RomChecker on every call, so it follows the current device.
     * tab_type defaults to "RECOMMEND".
     */
    @GET("/api/common_bll/v1/game_recommend/banner") // 获取首页推荐banner
    fun getGameBannerInfo(@Query("platform") platform: String = "android",
                          @Query("adv_merchant") advMerchant: String = RomChecker.getAdvMerchant(),
                          @Query("tab_type") tabType: String = "RECOMMEND"): Observable<QyNetBaseResponse<GameBannerListBean>>

    /**
     * app_type fills the path segment. page and page_size have no defaults, so every caller
     * chooses its own paging.
     */
    @GET("/api/common_bll/v1/game/game_play_list/{app_type}/list") // 获取游戏库数据列表
    fun getGameLibList(@Path("app_type") appType: String = "android", @Query("page") page: Int,
                       @Query("page_size") page_size: Int): Observable<QyNetBaseResponse<GameLibBean>>

    /**
     * tag_id defaults to "" and is still sent as "tag_id=". No paging parameters are passed here.
     */
    @GET("/api/common_bll/v2/game/app_game_list/filter/by_tag") // 获取所有游戏标签
    fun getAllTag(@Query("app_type") appType: String = "android",
                  @Query("tag_id") tagId: String = ""): Observable<QyNetBaseResponse<GameTypeListBean>>

    /**
     * Same URL as getAllTag, with page and page_size added so results can be fetched one page at a
     * time.
     */
    @GET("/api/common_bll/v2/game/app_game_list/filter/by_tag") // 获取所有游戏标签
    fun getAllTagPage(@Query("app_type") appType: String = "android",
                      @Query("tag_id") tagId: String = "", @Query("page") page: Int,
                      @Query("page_size") page_size: Int): Observable<QyNetBaseResponse<GameTypeListBean>>

    /**
     * The defaults are literal values, not omissions: with no arguments the query is
     * "top_type=&selected_top_id=-1", because only null drops a query parameter.
     */
    @GET("/api/common_bll/v1/game/game_top_list/{app_type}/list") // 游戏排行榜数据
    fun getGameRankingList(@Path("app_type") appType: String = "android",
                           @Query("top_type") topType: String = "",
                           @Query("selected_top_id") selectedTopId: Int = -1): Observable<QyNetBaseResponse<GameRankingTopListBean>>

    /**
     * Retrofit percent-encodes the keyword, so spaces and non-ASCII text reach the server intact.
     * An empty keyword is still sent.
     */
    @GET("/api/common_bll/v1/game/app_game_list/search/by_keyword") // 获取搜索搜索数据列表
    fun getSearchGame(@Query("app_type") appType: String = "android",
                      @Query("keyword") keyword: String = ""): Observable<QyNetBaseResponse<GameSearchBean>>

    /**
     * app_type fills the path, so a different value changes the URL rather than adding a query.
     */
    @GET("/api/common_bll/v1/game/hot_search/{app_type}/list") // 获取热度搜索游戏列表
    fun getSearchHotGame(@Path("app_type") appType: String = "android"): Observable<QyNetBaseResponse<SearchHotDataBean>>

    /**
     * The platform segment is fixed as "android" in the path and cannot be changed through a
     * parameter.
     */
    @GET("/api/common_bll/v1/game/app_game_package/android/list") //游戏套餐接口
    fun getAppGamePackage(): Observable<QyNetBaseResponse<GamePackAgeListBean>>

    /**
     * The path already fixes "android", and app_type is also sent as a query. play_type is
     * required, while play_list_id defaults to an empty value.
     */
    @GET("/api/common_bll/v3/game/game_play_list/android/detail") // 获取游戏精选数据详情
    fun getGameList(@Query("app_type") appType: String = "android",
                    @Query("play_type") playType: String,
                    @Query("play_list_id") playListId: String = ""): Observable<QyNetBaseResponse<ChoiceBean>>

    /**
     * All requested ids travel in one selected_game_ids string whose format the caller builds.
     */
    @GET("/api/common_bll/v1/game/app_game_list") // 获取游戏精选数据详情
    fun getGameDetail(@Query("selected_game_ids") selected_game_ids: String,
                      @Query("need_adv") needAdv: Int = 1): Observable<QyNetBaseResponse<GameListBean>>

    /**
     * The game id is a non-null String in the path. adv_merchant comes from RomChecker each call,
     * as in getGameBannerInfo.
     */
    @GET("/api/common_bll/v1/game/app_game_list/{game_id}/detail") // 请求某个游戏详情页数据
    fun getGameDetailPage(@Path("game_id") gameId: String,
                          @Query("need_adv") needAdv: Int = 1,
                          @Query("adv_merchant") advMerchant: String = RomChecker.getAdvMerchant()): Observable<QyNetBaseResponse<GameDetailBean>>

    /**
     * The method query carries the cipher name as plain text. The same string is getClientConfig's
     * default crypto_method, so the two stay aligned unless a caller overrides one of them.
     */
    @GET("/api/common_bll/v1/game/app_download_detail/{game_id}") // 请求某个游戏加速大厅可加速数据
    fun getGameDetails(@Path("game_id") gameId: String,
                       @Query("method") method: String = "3DES-ECB"): Observable<QyNetBaseResponse<DownloadDetailsResponseBean>>

    /**
     * Parameterless GET whose result is parsed into NtpTimeBean.
     */
    @GET("/api/common_bll/v1/external/ntp_time") // 获取标准时间接口
    fun getNtpTime(): Observable<QyNetBaseResponse<NtpTimeBean>>

    /**
     * Every default is computed at the call, and DeviceIds.getOrCreate() is invoked once per
     * defaulted parameter. mac_md5 sends the MD5 of the MAC and falls back to "" if the hash is
     * null, while dn_no sends the MAC unhashed. attr joins three Build fields with "__", so
     * manufacturer "m", model "x" and release "13" give "m__x__13". android_id and os_system are
     * sent as "" and "0".
     */
    @GET("/api/common_bll/v1/channel/active") // 提交渠道激活事件接口
    fun submitAppActiveEvent(@Query("click_ua") phoneWvUa: String = DeviceIds.getOrCreate().getUserAgent(App.getContext()) ?: "", // 手机WV-UA参数
                             @Query("oaid") phoneOaid: String = DeviceIds.getOrCreate().oaid ?: "", // 手机设备OAID
                             @Query("mac_md5") phoneMacMd5Str: String = Md5Utils.md5(DeviceIds.getOrCreate().macAddress) ?: "", // 对手机设备Mac地址字符串进行md5哈希
                             @Query("dn_no") phoneMacStr: String = DeviceIds.getOrCreate().macAddress, // 手机设备Mac地址
                             @Query("android_id") phoneAndroidId: String = "", // Android手机 中设备的唯一识别ID
                             @Query("attr") otherAttr: String = "${Build.MANUFACTURER}__${Build.MODEL}__${Build.VERSION.RELEASE}", // 其他参数: 手机厂商__机型__版本号
                             @Query("os_system") osSystem: String = "0", // 操作系统 - 目前固定 0
                             @Query("client_channel") clientChannel: String = AppConfig.brandName ?: ""): Observable<QyNetBaseResponse<String>>

    /**
     * When limit is null it is left out of the query, so only position is sent.
     */
    @GET("/api/common_bll/v1/common_operation") // 公共运营位资源接口
    fun getCommonOperationalSpaceResources(@Query("position") position: String,
                                           @Query("limit") limit: Int? = null): Observable<QyNetBaseResponse<CommonOperationModel>>

    /**
     * member_role defaults to "MOBILE_USER" and is always sent.
     */
    @GET("/api/order_bll/v1/coupon/personal") // 获取当前用户优惠券和可用代金券总数和列表
    fun getCoupons(@Query("member_role") member_role: String = "MOBILE_USER"): Observable<QyNetBaseResponse<CouponsBean>>

    /**
     * pay_type is added before the FieldMap entries. Form fields are appended, not replaced, so a
     * "pay_type" key in the map would send the field twice.
     */
    @FormUrlEncoded
    @POST("/api/order_bll/v1/orders/action/create") // 创建支付订单
    fun execCreatePaymentOrder(@Field("pay_type") payType: Int,
                               @FieldMap otherParamMap: Map<String, String>): Observable<QyNetBaseResponse<String>>

    /**
     * Parameterless GET; the current user's benefits come back as BenefitsBean.
     */
    @GET("/api/common_bll/v1/members/benefits") // 获取当前用户权益
    fun getLoginUserBenefits(): Observable<QyNetBaseResponse<BenefitsBean>>

    /**
     * client_version is read from AppUtils per call. The config comes back as a raw String that
     * the caller decodes.
     */
    @GET("/api/common_bll/v1/client/config") // 获取客户端配置
    fun getClientConfig(@Query("client_version") clientVersion: String = AppUtils.getAppVersionName(),
                        @Query("client_type") clientType: String = "android",
                        @Query("crypto_method") cryptoMethod: String = "3DES-ECB"): Observable<QyNetBaseResponse<String>>

    /**
     * device_id defaults to getOaidOrUuid(), the same source receiveRewardQualification uses, so
     * the check and the claim refer to one device unless a caller overrides either.
     */
    @GET("/api/common_bll/v1/duration/reward_qualification") // 获取免广次数和剩余时长
    fun rewardQualification(@Query("device_id") deviceId: String = DeviceIds.getOrCreate().getOaidOrUuid(App.getContext()) ?: ""): Observable<QyNetBaseResponse<TrialMemberPermissionBean>>

    /**
     * Null game_id or zone_id is dropped from the query, so the request can be made with neither,
     * one, or both.
     */
    @GET("/api/common_bll/v1/game_notices") // 游戏加速公告
    fun getGameAccHintContent(@Query("game_id") game_id: Int? = null,
                              @Query("zone_id") zone_id: Int? = null,
                              @Query("client_type") client_type: Int = 20): Observable<QyNetBaseResponse<AccelerateHintContentBean>>

    /**
     * Form POST pairing with rewardQualification; the device id is sent in the body rather than
     * the query.
     */
    @FormUrlEncoded
    @POST("/api/common_bll/v1/duration/action/reward") // 免广告时长奖励发放
    fun receiveRewardQualification(@Field("device_id") deviceId: String = DeviceIds.getOrCreate().getOaidOrUuid(App.getContext()) ?: ""): Observable<QyNetBaseResponse<ReceiveRewardBean>>

    /**
     * clientType is nullable with a default of 20. Passing null explicitly removes client_type
     * from the request.
     */
    @GET("/api/common_bll/v1/adv_rule") // 广告规则控制
    fun getAdvRule(@Query("client_type") clientType: Int? = 20,
                   @Query("app_type") appType: String = "android",
                   @Query("version") version: String = AppUtils.getAppVersionName()): Observable<QyNetBaseResponse<AliAdvRule>>

    /**
     * All requested ad types travel in one clientAdvertiseTypes string; version and type defaults
     * are filled per call.
     */
    @GET("/api/common_bll/v1/app_client_advertisements") // 广告信息接口
    fun getAdvertisements(@Query("client_advertise_types") clientAdvertiseTypes: String,
                          @Query("app_type") app_type: String = "android",
                          @Query("client_type") client_type: Int = 20,
                          @Query("client_version") client_version: String = AppUtils.getAppVersionName()): Observable<QyNetBaseResponse<AdvertisementBean>>

    /**
     * Parameterless GET returning the channel list as ChannelInfoBean.
     */
    @GET("/api/common_bll/v1/client_channel") // 获取客户端切换渠道列表
    fun getClientChannelList(): Observable<QyNetBaseResponse<ChannelInfoBean>>

    /**
     * A null sms_type drops that field, so only mobile is posted.
     */
    @FormUrlEncoded
    @POST("/api/common_bll/v1/member/sms_captcha") // 发送短信验证码
    fun sendSmsVerifyCode(@Field("mobile") mobile: String,
                          @Field("sms_type") sms_type: String?): Observable<QyNetBaseResponse<String>>

    /**
     * This is a GET, so the mobile number and SMS code travel in the URL query. Any null value is
     * simply left out.
     */
    @GET("/api/common_bll/v1/member/action/validate_sms_code") // 校验短信验证码
    fun verifySmsVerifyCode(@Query("mobile") mobile: String?, @Query("sms_code") sms_code: String?,
                            @Query("sms_type") sms_type: String?): Observable<QyNetBaseResponse<String>>

    /**
     * Parameterless GET; the area code returns as a raw String.
     */
    @GET("/api/common_bll/v1/action/idd_code") // 根据IP获取当前地区区号
    fun getCurAreaCodeByIp(): Observable<QyNetBaseResponse<String>>

    /**
     * Parameterless GET returning VipStateModel.
     */
    @GET("/api/common_bll/v1/member/mobile_expire_remind") // 获取用户vip到期提醒
    fun checkVipExpireRemind(): Observable<QyNetBaseResponse<VipStateModel>>

    /**
     * A null game_id leaves the form body empty, but the POST is still sent.
     */
    @FormUrlEncoded
    @POST("/api/common_bll/v2/real_name/action/check") // 获取游戏是否需要实名认证
    fun checkRealNameAuthorize(@Field("game_id") game_id: Int?): Observable<QyNetBaseResponse<String>>

    /**
     * Each nullable value is dropped when null, so a call with only mobile is valid. A null
     * credential omits the header.
     */
    @FormUrlEncoded
    @POST("/api/common_bll/v1/member/email_bind_mobile") // 绑定手机号和账号
    fun bindPhoneForAccount(@Field("email") account: String? = null,
                            @Field("mobile") mobile: String?,
                            @Field("sms_code") sms_code: String? = null,
                            @Header("Login-Credential") thisUseLoginCredential: String? = null): Observable<QyNetBaseResponse<String>>

    /**
     * Sends a token from the older login flow and receives the new login data as a raw String.
     */
    @FormUrlEncoded
    @POST("/api/common_bll/v1/old_token/action/login") // 使用老登录接口返回的token换取用户信息
    fun replacementOldToken(@Field("token") token: String): Observable<QyNetBaseResponse<String>>

    /**
     * Returns account, WeChat and mobile bindings together. checkWeChatBindInfo below queries a
     * separate wechat_server path.
     */
    @GET("/api/common_bll/v1/members/bind_relation") // 获取用户账号、微信、手机号绑定关系信息
    fun getBindRelation(): Observable<QyNetBaseResponse<UserBindRelationBean>>

    /**
     * Parameterless GET on the wechat_server service, returning WeChatBindInfo.
     */
    @GET("/api/wechat_server/member/v1/bind_relation") // 供查询某 APP 用户微信绑定情况
    fun checkWeChatBindInfo(): Observable<QyNetBaseResponse<WeChatBindInfo>>

    /**
     * app_name defaults to "app" in the path. openid and access_token are required and travel in
     * the query string.
     */
    @GET("/api/wechat_server/member/v1/{app_name}/wechat_user") // 微信登录获取到账号信息
    fun startWeChatLoginInfo(@Path("app_name") appName: String = "app",
                             @Query("openid") openId: String,
                             @Query("access_token") accessToken: String):
            Observable<QyNetBaseResponse<WeChatLoginBean>>

    /**
     * open_id is a required path segment. A null isNewUser leaves the form body empty, and a null
     * credential omits the header.
     */
    @FormUrlEncoded
    @POST("/api/wechat_server/member/v1/{app_name}/{open_id}/bind") // 微信登录注册绑定手机号
    fun bindPhoneForWeChat(@Path("app_name") app_name: String = "app",
                           @Path("open_id") openId: String, //微信openId
                           @Field("is_new_user") isNewUser: Int?= null,
                           @Header("Login-Credential") thisUseLoginCredential: String? = null):
            Observable<QyNetBaseResponse<WeChatCheckBind>>

    /**
     * Form-encoded PATCH. The credential header is required, while app_name and source default to
     * "app" and "APP".
     */
    @FormUrlEncoded
    @PATCH("/api/wechat_server/member/v1/bind_relation") // 更换用户绑定微信 OpenId
    fun changeWeChatBindInfo(@Header("Login-Credential") thisUseLoginCredential: String,
                             @Field("new_open_id") new_open_id: String, //新微信openId
                             @Field("app_name") app_name: String = "app",
                             @Field("source") source: String = "APP"): Observable<QyNetBaseResponse<String>>

    /**
     * POST with no body or fields; Retrofit sends an empty body. The captcha data returns as a raw
     * String.
     */
    @POST("/api/common_bll/v1/captcha") // 请求获取极验滑动验证图片信息
    fun createGeeTestCaptCha(): Observable<QyNetBaseResponse<String>>

    /**
     * All three values are required and non-null, so every field is always posted.
     */
    @FormUrlEncoded
    @POST("/api/common_bll/v1/captcha/action/valid") // 请求极验验证码验证接口
    fun validateGeeTestCaptCha(@Field("geetest_challenge") geetest_challenge: String,
                               @Field("geetest_validate") geetest_validate: String,
                               @Field("geetest_seccode") geetest_seccode: String): Observable<QyNetBaseResponse<String>>

    /**
     * Null mobile or sms_code is dropped from the form, while pwd is always sent.
     */
    @FormUrlEncoded
    @POST("/api/common_bll/v1/member/action/reset_pwd") // 忘记密码重置
    fun execUserResetPassword(@Field("mobile") mobile: String?,
                              @Field("sms_code") sms_code: String?,
                              @Field("pwd") password: String): Observable<QyNetBaseResponse<String>>

    /**
     * Overloaded with the method below: two arguments select this form POST on common_bll
     * returning GameToolsBean.
     */
    @FormUrlEncoded
    @POST("/api/common_bll/v1/game/tool") // 获取游戏工具
    fun getGameTools(@Field("game_ids") gameIdsArr: String,
                     @Field("tool_types") toolTypesArr: String): Observable<QyNetBaseResponse<GameToolsBean>>

    /**
     * One argument selects this GET on game_tool_bff, which returns GeneralGameToolsBean instead.
     */
    @GET("/api/game_tool_bff/v1/tool/info") // 获取游戏工具
    fun getGameTools(@Query("game_ids") gameIdsArr: String): Observable<QyNetBaseResponse<GeneralGameToolsBean>>

    /**
     * All badge ids travel in one badgeIds string built by the caller.
     */
    @GET("/api/game_tool_bff/v1/tool/badge_status") // 获取工具角标状态
    fun getBadgeStatus(@Query("badge_ids") badgeIds: String): Observable<QyNetBaseResponse<BadgeStatusModel>>

    /**
     * The game list is posted as a single games_info field whose contents the caller assembles.
     */
    @FormUrlEncoded
    @POST("/api/common_bll/v1/game/hot_update") // 游戏热更新
    fun getHotUpdate(@Field("games_info") gamesInfo: String): Observable<QyNetBaseResponse<FastUpdateResponseModel>>

    /**
     * platform defaults to "mobile", unlike the "android" values used elsewhere.
     */
    @GET("/api/game_tool_bff/v1/tool/game_suspended_window") //获取游戏加速根据配置展示 悬浮图标
    fun getGameGuideImgFloatToolConfig(@Query("game_ids") gameIds: String,
                                   @Query("platform") platform: String = "mobile"): Observable<QyNetBaseResponse<GameSuspendedWindowBean>>

    /**
     * Posts the free-text apply_content as one form field.
     */
    @FormUrlEncoded
    @POST("/api/common_bll/v1/new_game_apply") // 加速游戏请求
    fun applyGame(@Field("apply_content") applyContent: String): Observable<QyNetBaseResponse<String>>

    /**
     * gameId is a non-null Int, so reserving always sends a concrete id together with app_type.
     */
    @FormUrlEncoded
    @POST("/api/common_bll/v1/save_reserve_game") // 预约游戏
    fun reserveGame(@Field("game_id") gameId: Int,
                    @Field("app_type") appType: String = "android"): Observable<QyNetBaseResponse<String>>

    /**
     * Parameterless GET; the configuration comes back as a raw String.
     */
    @GET("/api/common_bll/v1/client/get_google_suite") //获取google依赖及配置
    fun getGoogleSuite(): Observable<QyNetBaseResponse<String>>

    /**
     * version and channel are read per call; a null brandName falls back to an empty channel
     * value.
     */
    @GET("/api/common_bll/v1/guest") //获取游客账号信息
    fun getGuest(@Query("version") version: String = AppUtils.getAppVersionName(),
                 @Query("client_type") clientType: String = "android",
                 @Query("channel") channel: String = AppConfig.brandName ?: ""): Observable<QyNetBaseResponse<GuestBean>>

    /**
     * AccelManager.getUserAgent() is called twice, once per header. An explicit User-Agent header
     * replaces OkHttp's default, since OkHttp only adds one when none is set.
     */
    @GET("/api/common_bll/v1/client/incentive_video/strategy") // 获取激励视频广告策略
    fun getRewardAdStrategy(@Query("game_id") gameId: Int, @Query("zone_id") zoneId: Int,
                            @Header("Useragent") userAgent1: String = AccelManager.getUserAgent(),
                            @Header("User-Agent") userAgent2: String = AccelManager.getUserAgent(),
                            @Header("Client-Build-Version") clientBuildVersion: String = AppUtils.getAppVersionName())
    : Observable<QyNetBaseResponse<RewardAdStrategyBean>>

    /**
     * Null gameId or areaId drops that query parameter.
     */
    @GET("/api/common_bll/v1/game/translate/config") // 获取该游戏的翻译悬浮球配置
    fun getGameTranslateBallConfig(@Query("game_id") gameId: Int?, @Query("area_id") areaId: Int?)
    : Observable<QyNetBaseResponse<GameTranslateBallConfigBean>>

    /**
     * The app version is sent as a query parameter named Client-Build-Version, not as a header.
     */
    @GET("/api/common_bll/v1/game/translate/permissions") // 是否可以翻译
    fun getTranslateBallPermissionsAndDeduct(@Query("Client-Build-Version") version: String = AppUtils.getAppVersionName())
    : Observable<QyNetBaseResponse<TranslateBallPermissionResultBean>>

    /**
     * Same version query as getTranslateBallPermissionsAndDeduct, read from AppUtils per call.
     */
    @GET("/api/common_bll/v1/game/translate/residue_amount") // 翻译悬浮球游戏时长和游戏次数
    fun getTranslateBallResidueAmount(@Query("Client-Build-Version") version: String = AppUtils.getAppVersionName())
    : Observable<QyNetBaseResponse<TranslateBallResidueAmountResultBean>>

    /**
     * client_type is uppercase "ANDROID". channel_id and build_version are numbers turned into
     * strings, so version code 123 is sent as "123".
     */
    @GET("/api/common_bll/v1/client_version/new") //检测版本更新
    fun checkAppUpdate(@Query("client_type") client_type: String = "ANDROID",
                       @Query("channel_id") channel_id: String = AppConfig.projectCode.toString(),
                       @Query("app_version") app_version: String = AppUtils.getAppVersionName(),
                       @Query("build_version") build_version: String = AppUtils.getAppVersionCode().toString())
    : Observable<QyNetBaseResponse<AppUpdateBean>>

    @POST
    fun submitAppTrickPoint(@Url url: String, @Body requestBody: RequestBody) : Call<ResponseBody>

    /**
     * Same shape as submitAppTrickPoint, kept as a separate method so ad events can be sent on
     * their own.
     */
    @POST
    fun submitAppAdTrickPoint(@Url url: String, @Body requestBody: RequestBody) : Call<ResponseBody>

    /**
     * The RequestBody, including its content type, is built by the caller, and the returned Call
     * follows the same execute-and-close rule as the methods above.
     */
    @POST("/api/common_bll/v1/geetest4/action/valid") // 极验二次验证接口
    fun gt4GeeTestToolValid(@Body requestBody: RequestBody): Call<ResponseBody>

    /**
     * 获取微信的access_token
     */
    @FormUrlEncoded
    @POST("/sns/oauth2/access_token")
    fun loadWeChatAccessToken(@Field("code") code: String,//code 微信请求到的授权码
                              @Field("appid") appId: String = AppConfig.wechatKey,
                              @Field("secret") secret: String = AppConfig.wechatSecret,
                              @Field("grant_type") grantType: String = "authorization_code"): //授权类型
            Observable<QyNetBaseResponse<String>>

}
