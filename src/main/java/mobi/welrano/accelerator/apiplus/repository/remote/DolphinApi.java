/*
 * Declares the remote calls as a Retrofit interface, each sent as an HTTP POST. Each reply is
 * decoded into a Response wrapper around the named payload class and emitted through an RxJava
 * Single. Every method posts to the same relative path ".", so requests are told apart only by
 * their query parameters and body, which the caller fills for the operation it wants. Retrofit
 * resolves "." against the base URL, which must end in a slash; a base path ending in /gw/
 * therefore posts to /gw/ itself. A Single emits once, either the decoded reply or an error, and
 * nothing is sent until it is subscribed.
 */
package mobi.welrano.accelerator.apiplus.repository.remote;

import io.reactivex.Single;

import java.util.ArrayList;
import java.util.Map;

import mobi.welrano.accelerator.apiplus.api.request.CommonReq;
import mobi.welrano.accelerator.apiplus.api.request.base.CommonRequest;
import mobi.welrano.accelerator.apiplus.api.request.base.EncryptKeyRequest;
import mobi.welrano.accelerator.apiplus.api.response.ActiviteVirtualCardResp;
import mobi.welrano.accelerator.apiplus.api.response.AdStatisResp;
import mobi.welrano.accelerator.apiplus.api.response.BindPhoneResp;
import mobi.welrano.accelerator.apiplus.api.response.BindWxResp;
import mobi.welrano.accelerator.apiplus.api.response.BookGameListResp;
import mobi.welrano.accelerator.apiplus.api.response.CommitOldPhoneResp;
import mobi.welrano.accelerator.apiplus.api.response.CouponPopoupResp;
import mobi.welrano.accelerator.apiplus.api.response.EncryptKeyResp;
import mobi.welrano.accelerator.apiplus.api.response.GameHandinResp;
import mobi.welrano.accelerator.apiplus.api.response.GameLimitFreeResp;
import mobi.welrano.accelerator.apiplus.api.response.GetAdvertsResp;
import mobi.welrano.accelerator.apiplus.api.response.GetGameArticlesResp;
import mobi.welrano.accelerator.apiplus.api.response.GetGameTagsResp;
import mobi.welrano.accelerator.apiplus.api.response.HeartBeatResp;
import mobi.welrano.accelerator.apiplus.api.response.IpinfoResp;
import mobi.welrano.accelerator.apiplus.api.response.LoginResp;
import mobi.welrano.accelerator.apiplus.api.response.LogoutResp;
import mobi.welrano.accelerator.apiplus.api.response.OrderSubmitResp;
import mobi.welrano.accelerator.apiplus.api.response.ReBindPhoneResp;
import mobi.welrano.accelerator.apiplus.api.response.ReportBookGameResp;
import mobi.welrano.accelerator.apiplus.api.response.ReportDeviceTokensResp;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.api.response.SingleHeartBeatResp;
import mobi.welrano.accelerator.apiplus.api.response.SmsVerifyCodeResp;
import mobi.welrano.accelerator.apiplus.api.response.TranslateReportCheckResp;
import mobi.welrano.accelerator.apiplus.api.response.UserSearchResp;
import mobi.welrano.accelerator.apiplus.api.response.WeakUpdateCheckResp;
import mobi.welrano.accelerator.apiplus.api.response.WechatBindStatusResp;
import mobi.welrano.accelerator.model.Bean.allgame.ProgramStartBean;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Description: (api 接口)
 */
public interface DolphinApi {
    @POST(".")
    Single<Response<IpinfoResp>> fetchIpinfo(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    /**
     * HeartBeatResp and the SingleHeartBeatResp of the next method differ only in payload type.
     * Both calls share one path, so the options and body decide which reply the server sends.
     */
    @POST(".")
    Single<Response<HeartBeatResp>> fetchHeartBeat(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<SingleHeartBeatResp>> fetchSingleHeartBeat(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<OrderSubmitResp>> fetchOrderSubmit(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<LogoutResp>> fetchLogout(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<AdStatisResp>> fetchAdStatis(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<SmsVerifyCodeResp>> fetchSmsVerifyCode(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    /**
     * Shares SmsVerifyCodeResp with fetchSmsVerifyCode. The two calls differ only in the options
     * and body the caller passes.
     */
    @POST(".")
    Single<Response<SmsVerifyCodeResp>> fetchOldPhoneSmsVerifyCode(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<BindPhoneResp>> fetchBindPhone(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<ReBindPhoneResp>> fetchReBindPhone(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<CommitOldPhoneResp>> fetchCommitOldPhone(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<LoginResp>> fetchLogin(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<BindWxResp>> fetchBindWx(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<UserSearchResp>> fetchUserSearch(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<GameLimitFreeResp>> fetchGameLimitFree(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<GetAdvertsResp>> fetchAdverts(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<GetGameTagsResp>> fetchGetGameTags(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<GetGameArticlesResp>> fetchGetGameArticles(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    /**
     * Declared with the raw Response type and no payload argument, so the converter is given no
     * payload class and callers receive an untyped Response.
     */
    @POST(".")
    Single<Response> getReportGameDownload(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<WeakUpdateCheckResp>> fetchWeakUpdateCheck(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<ReportDeviceTokensResp>> fetchReportDeviceTokens(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<GameHandinResp>> fetchGameHandin(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    /**
     * The only call whose body is an EncryptKeyRequest instead of a CommonRequest<CommonReq>. The
     * converter factory serializes whichever body object it is given.
     */
    @POST(".")
    Single<Response<EncryptKeyResp>> fetchEncryptKey(@QueryMap Map<String, String> options, @Body EncryptKeyRequest encryptKeyReq);

    /**
     * The payload is WechatBindStatusResp, whose bind_status is 0 when the reply omits it.
     */
    @POST(".")
    Single<Response<WechatBindStatusResp>> fetchWechatBindStatus(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    /**
     * This payload type is also embedded in SingleHeartBeatResp as user_translate, so changing it
     * affects both replies.
     */
    @POST(".")
    Single<Response<TranslateReportCheckResp>> fetchTranslateReportCheck(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<ActiviteVirtualCardResp>> fetchActiviteVirtualCard(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<ReportBookGameResp>> fetchReportBookGame(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    /**
     * The payload is a JSON array decoded into an ArrayList of BookGameListResp; a reply of []
     * gives an empty list.
     */
    @POST(".")
    Single<Response<ArrayList<BookGameListResp>>> fetchBookGameList(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    @POST(".")
    Single<Response<CouponPopoupResp>> fetchCouponPopoup(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);

    /**
     * Unlike the other calls, the payload class comes from the model package rather than
     * api.response.
     */
    @POST(".")
    Single<Response<ProgramStartBean>> fetchProgramStart(@QueryMap Map<String, String> options, @Body CommonRequest<CommonReq> commonRequest);
}
