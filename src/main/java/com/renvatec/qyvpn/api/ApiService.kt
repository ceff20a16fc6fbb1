package com.renvatec.qyvpn.api

import com.renvatec.qyvpn.QyAccelerator
import com.qy.net.requester.bean.QyNetBaseResponse
import com.qy.net.requester.bean.QyNetSaasConfigBean
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Tag
import retrofit2.http.Url

/**
 * Aggregated Retrofit interface covering all client APIs.
 * The tag defaults to the current SaaS config of the accelerator, if any.
 */
interface ApiService {

    /**
     * Kotlin evaluates the tag default at each call, so a request carries the SaaS config that is
     * current when the method is invoked, not when the service was built. If peekInstance()
     * returns null or no config is set, the tag is null and the request goes out without a
     * QyNetSaasConfigBean tag. Every method below repeats this default, so keep them in step. Java
     * callers see no default and must pass the tag themselves.
     */
    @GET("/api/accelerate_bff/v1/accelerate/init/config")
    fun getInitConfig(@QueryMap params: Map<String, String>,
                      @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * The query map takes non-null keys and values; an empty map adds no query string.
     */
    @GET("/api/accelerate_bff/v1/mobile/acct_object/acct_detail_all")
    fun getAcctDetailAll(@QueryMap params: Map<String, String>,
                         @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * The id fills {id} and is percent-encoded, so a slash inside it stays in one path segment
     * instead of adding a level.
     */
    @GET("/api/common_bll/v1/acct/{id}/acct_node/list")
    fun getAcctNodeList(@Path("id") id: String,
                        @QueryMap params: Map<String, String>,
                        @HeaderMap headers: Map<String, String>,
                        @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/common_bll/v1/acct/{id}/split_flow")
    fun getAcctSplitFlow(@Path("id") id: String,
                         @QueryMap params: Map<String, String>,
                         @HeaderMap headers: Map<String, String>,
                         @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * This node list is the v2 endpoint, while split flow below stays on v1, so the two versions
     * differ on purpose.
     */
    @GET("/api/accelerate_bff/v2/acct_object/node")
    fun getNodeList(@QueryMap params: Map<String, String>,
                    @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/accelerate_bff/v1/acct_object/split_flow")
    fun getSplitFlow(@QueryMap params: Map<String, String>,
                     @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * An absolute url replaces the base URL for this request and a relative one is resolved
     * against it. Entries in params are appended to any query the url already holds.
     */
    @GET
    fun getByDynamicUrl(@Url url: String,
                        @QueryMap params: Map<String, String>,
                        @HeaderMap headers: Map<String, String>,
                        @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * This path sits under acct/, which keeps it distinct from the get_five_tuple_node path used
     * by getFiveTupleNodeTv.
     */
    @GET("/api/common_bll/v1/acct/get_five_tuple_node")
    fun getFiveTupleNode(@QueryMap params: Map<String, String>,
                         @HeaderMap headers: Map<String, String>,
                         @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/common_bll/v1/get_ljb_assign_node")
    fun getLjbAssignNode(@QueryMap params: Map<String, String>,
                         @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * The uid is path-encoded like the ids above; the response type is the same String wrapper as
     * every other call here.
     */
    @GET("/api/common_bll/v1/members/{uid}/pwd")
    fun getMemberPwd(@Path("uid") uid: String,
                     @QueryMap params: Map<String, String>,
                     @HeaderMap headers: Map<String, String>,
                     @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * v1 login status is also reached through getMemberLoginStatusWithHeader on the same path;
     * only that variant lets the caller add headers.
     */
    @GET("/api/common_bll/v1/member/login_status")
    fun getMemberLoginStatus(@Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * v2 is a separate endpoint, not an alias of v1.
     */
    @GET("/api/common_bll/v2/member/login_status")
    fun getMemberLoginStatusV2(@Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * Same path as getMemberLoginStatus; use this one when per-request headers are needed.
     */
    @GET("/api/common_bll/v1/member/login_status")
    fun getMemberLoginStatusWithHeader(@HeaderMap headers: Map<String, String>,
                                       @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * The body is sent as given, with the content type set on the RequestBody itself.
     */
    @POST("/api/common_bll/v1/member/pwd")
    fun updateMemberPwd(@Body body: RequestBody,
                        @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/common_bll/v1/member/action/login_by_token")
    fun getLoginByToken(@QueryMap params: Map<String, String>,
                        @HeaderMap headers: Map<String, String>,
                        @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/open_platform/v1/sdk/member/token")
    fun getSdkMemberToken(@QueryMap params: Map<String, String>,
                          @HeaderMap headers: Map<String, String>,
                          @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * get_game_cn2_node here lives under common_bll; getClientCn2Node uses the client path with
     * the same last segment.
     */
    /**
     * The per-zone node lists and split flow that GameAccStrategy loads by the game's zone flag,
     * on the acct/{id} paths of getAcctNodeList and getAcctSplitFlow.
     */
    @GET("/api/common_bll/v1/acct/{id}/split_flow")
    fun getSplitFlowConfig2(@Path("id") id: String,
                            @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/common_bll/v1/acct/{id}/five_tuple_node")
    fun getFiveTupleNodeList2(@Path("id") id: String,
                              @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/common_bll/v1/acct/{id}/cn2_node")
    fun getCn2NodeInfo2(@Path("id") id: String,
                        @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /** The SDK member token for a user token, on getSdkMemberToken's path. */
    @GET("/api/open_platform/v1/sdk/member/token")
    fun getMemberToken2(@Query("token") token: String,
                        @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/common_bll/v1/get_game_cn2_node")
    fun getCn2Node(@QueryMap params: Map<String, String>,
                   @HeaderMap headers: Map<String, String>,
                   @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/common_bll/v1/get_five_tuple_node")
    fun getFiveTupleNodeTv(@QueryMap params: Map<String, String>,
                           @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/client/get_game_cn2_node")
    fun getClientCn2Node(@QueryMap params: Map<String, String>,
                         @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/client/get_support_node")
    fun getSupportNode(@QueryMap params: Map<String, String>,
                       @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * This call takes no query map, so any parameters must already be in url.
     */
    @GET
    fun checkServerNtpTime(@Url url: String,
                           @HeaderMap headers: Map<String, String>,
                           @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * POST to a caller-supplied url; relative values resolve against the base URL.
     */
    @POST
    fun calcMultiHopShortestPath(@Url url: String,
                                 @Body body: RequestBody,
                                 @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * Note the id comes before tv_acct_detail in this path, unlike the acct/{id}/... paths above.
     */
    @GET("/api/common_bll/v1/{id}/tv_acct_detail")
    fun getTvAcctDetail(@Path("id") id: String,
                        @QueryMap params: Map<String, String>,
                        @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/common_bll/v1/game/game_list")
    fun getGameList(@QueryMap params: Map<String, String>,
                    @HeaderMap headers: Map<String, String>,
                    @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/common_bll/v1/game/{id}/acct_detail")
    fun getGameAcctDetail(@Path("id") id: String,
                          @QueryMap params: Map<String, String>,
                          @HeaderMap headers: Map<String, String>,
                          @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/common_bll/v1/game/filter/by_package_name")
    fun getGameByPackageName(@QueryMap params: Map<String, String>,
                             @HeaderMap headers: Map<String, String>,
                             @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/open_platform/v1/game/search/by_package_name")
    fun getGameByPackageNameExt(@QueryMap params: Map<String, String>,
                                @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/common_bll/v1/speedup_app_blacklist")
    fun getSpeedupBlacklist(@QueryMap params: Map<String, String>,
                            @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/client/v3/get_tv_split_flow")
    fun getTvSplitFlow(@QueryMap params: Map<String, String>,
                       @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * Only the path id is sent; this call takes no query map and no header map.
     */
    @GET("/api/common_bll/v1/hot_app/{id}/acct_detail")
    fun getHotAppAcctDetail(@Path("id") id: String,
                            @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/open_platform/v1/hy/user/get_info")
    fun getHyUserInfo(@QueryMap params: Map<String, String>,
                      @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/open_platform/v1/hy/game/search")
    fun getHyGameSearch(@QueryMap params: Map<String, String>,
                        @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/open_platform/v1/hy/game/app_game_list")
    fun getHyGameList(@QueryMap params: Map<String, String>,
                      @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/open_platform/v1/hy/game/app_game_package/android/list")
    fun getHyGamePackageList(@Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/open_platform/v1/hy/game/tags")
    fun getHyGameTags(@QueryMap params: Map<String, String>,
                      @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/open_platform/v1/hy/game/hots")
    fun getHyGameHots(@QueryMap params: Map<String, String>,
                      @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/open_platform/v1/gh/user/get_info")
    fun getGhUserInfo(@QueryMap params: Map<String, String>,
                      @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/open_platform/v1/gh/user/account")
    fun getGhUserAccount(@Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * The data_report calls pair a raw body with a header map, so each request can set its own
     * headers.
     */
    @POST("/api/data_report/client/acct_quality")
    fun submitAcctQuality(@Body body: RequestBody,
                          @HeaderMap headers: Map<String, String>,
                          @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @POST("/api/data_report/v1/client/game_acct_quality")
    fun submitAcctQualityGame(@Body body: RequestBody,
                               @HeaderMap headers: Map<String, String>,
                               @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @POST("/api/data_report/client/submit_try_acct")
    fun submitTryAcct(@Body body: RequestBody,
                      @HeaderMap headers: Map<String, String>,
                      @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @POST("/api/data_report/v1/client/game_acct_try")
    fun submitTryAcctGame(@Body body: RequestBody,
                           @HeaderMap headers: Map<String, String>,
                           @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /** The online-treasure reporter's attempt and quality reports, beside the game_acct ones. */
    @POST("/api/data_report/v1/client/treasure_acct_try")
    fun submitTreasureAttempt(@Body body: RequestBody,
                              @HeaderMap headers: Map<String, String>,
                              @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @POST("/api/data_report/v1/client/treasure_acct_quality")
    fun submitTreasureQuality(@Body body: RequestBody,
                              @HeaderMap headers: Map<String, String>,
                              @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @POST("/api/data_report/v1/client/cncn_switch")
    fun submitCncnSwitch(@Body body: RequestBody,
                          @HeaderMap headers: Map<String, String>,
                          @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @POST("/api/data_report/v1/client/not_find_game_report")
    fun submitNotFindGameReport(@Body body: RequestBody,
                                 @HeaderMap headers: Map<String, String>,
                                 @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * log_type and encrypted go out as form parts under those names. The file part is left unnamed
     * in the annotation because a MultipartBody.Part already carries its own name and filename.
     */
    @Multipart
    @POST("/api/common_bll/v1/external/all_log/action/upload")
    fun uploadVpnLog(@Part("log_type") logType: RequestBody,
                      @Part("encrypted") encrypted: RequestBody,
                      @Part file: MultipartBody.Part,
                      @HeaderMap headers: Map<String, String>,
                      @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * Same upload as uploadVpnLog but to a caller-supplied url and with only the file part.
     */
    @Multipart
    @POST
    fun uploadVpnLogByUrl(@Url url: String,
                           @Part file: MultipartBody.Part,
                           @HeaderMap headers: Map<String, String>,
                           @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * clientType becomes one encoded path segment between external and log.
     */
    @Multipart
    @POST("/api/common_bll/v1/external/{clientType}/log/action/upload")
    fun uploadVpnLogApkPure(@Path("clientType") clientType: String,
                             @Part("log_type") logType: RequestBody,
                             @Part("encrypted") encrypted: RequestBody,
                             @Part file: MultipartBody.Part,
                             @HeaderMap headers: Map<String, String>,
                             @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * Same reports as the data_report ones, but sent under common_bll paths.
     */
    @POST("/api/common_bll/v1/acct_quality")
    fun submitAcctQualityApkPure(@Body body: RequestBody,
                                  @HeaderMap headers: Map<String, String>,
                                  @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @POST("/api/common_bll/v1/submit_try_acct")
    fun submitTryAcctApkPure(@Body body: RequestBody,
                              @HeaderMap headers: Map<String, String>,
                              @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * accelerate-bff with a hyphen is a different path from accelerate_bff used above; changing
     * the spelling would send requests to another route.
     */
    @GET("/api/accelerate-bff/v1/config/init")
    fun getIpDodoInitConfig(@QueryMap params: Map<String, String>,
                             @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/accelerate-bff/v1/config/split_flow")
    fun getIpDodoSplitFlow(@QueryMap params: Map<String, String>,
                            @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * Dynamic url like getByDynamicUrl, but with no header map.
     */
    @GET
    fun getIpDodoUpNode(@Url url: String,
                         @QueryMap params: Map<String, String>,
                         @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/common_bll/v1/ljb_share/get_split_flow")
    fun getLjbSplitFlow(@QueryMap params: Map<String, String>,
                        @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/accelerate-bff/v1/acct/detail")
    fun getIpDodoAcctDetail(@QueryMap params: Map<String, String>,
                             @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @GET("/api/accelerate-bff/v1/config/traffic_line")
    fun getIpDodoTrafficLine(@QueryMap params: Map<String, String>,
                             @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * Same parts as uploadVpnLog, sent to the log-processing-service path.
     */
    @Multipart
    @POST("/api/log-processing-service/v1/client/all_log/action/upload")
    fun uploadVpnLogIpDodo(@Part("log_type") logType: RequestBody,
                            @Part("encrypted") encrypted: RequestBody,
                            @Part file: MultipartBody.Part,
                            @HeaderMap headers: Map<String, String>,
                            @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * The client submit paths below have no version segment, unlike the v1 data_report ones.
     */
    @POST("/api/client/submit_cncn_switch_info")
    fun submitCncnSwitchMobile(@Body body: RequestBody,
                                @HeaderMap headers: Map<String, String>,
                                @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @POST("/api/accelerate-bff/v1/client/submit_try_acct")
    fun submitTryAcctIpDodo(@Body body: RequestBody,
                             @HeaderMap headers: Map<String, String>,
                             @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @POST("/api/accelerate-bff/v1/client/acct_quality")
    fun submitAcctQualityIpDodo(@Body body: RequestBody,
                                 @HeaderMap headers: Map<String, String>,
                                 @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    /**
     * Only headers identify the user here; no query map is sent.
     */
    @GET("/api/user-center/v1/user/info")
    fun getIpDodoUserInfo(@HeaderMap headers: Map<String, String>,
                           @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @POST("/api/client/acct_quality")
    fun submitAcctQualityMobile(@Body body: RequestBody,
                                 @HeaderMap headers: Map<String, String>,
                                 @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    @POST("/api/client/submit_try_acct")
    fun submitTryAcctMobile(@Body body: RequestBody,
                             @HeaderMap headers: Map<String, String>,
                             @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Observable<QyNetBaseResponse<String>>

    // ==================== 下载 ====================

    @GET
    @Streaming
    fun commDownloadFile(@Url url: String,
                         @Tag tag: QyNetSaasConfigBean? = QyAccelerator.peekInstance()?.curSaasConfig)
            : Call<ResponseBody>
}
