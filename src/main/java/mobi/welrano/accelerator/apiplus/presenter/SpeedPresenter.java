/*
 * Sends the app's API calls for a view. A request name and a CommonReq body go in, and the
 * response or error comes back through the view's DlophinView callbacks on the Android main
 * thread. sendRequest checks connectivity, stamps device fields on the body and builds the query
 * map. setProxy then creates the DolphinApi from a Retrofit instance, and initReq picks the
 * endpoint method by request name. A transport error on the direct attempt makes executeWhenError
 * go back through setProxy for a single retry through a proxy; a failure on that retry is shown to
 * the view and reported. executeWhenSuccess refreshes the interface time kept in
 * AccelerateApplication, reports non-zero error ids and, for proxy attempts, passes the outcome to
 * reportProxy.
 */
package mobi.welrano.accelerator.apiplus.presenter;

import android.content.Context;
import android.os.Build;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.apiplus.api.request.CommonReq;
import mobi.welrano.accelerator.apiplus.api.request.HeartBeatReq;
import mobi.welrano.accelerator.apiplus.api.request.OldPhoneSmsVerifyCodeReq;
import mobi.welrano.accelerator.apiplus.api.request.RequestProvider;
import mobi.welrano.accelerator.apiplus.api.request.SingleHeartBeatReq;
import mobi.welrano.accelerator.apiplus.api.request.SmsVerifyCodeReq;
import mobi.welrano.accelerator.apiplus.api.request.base.CommonRequest;
import mobi.welrano.accelerator.apiplus.api.response.ActiviteVirtualCardResp;
import mobi.welrano.accelerator.apiplus.api.response.AdStatisResp;
import mobi.welrano.accelerator.apiplus.api.response.BindPhoneResp;
import mobi.welrano.accelerator.apiplus.api.response.BindWxResp;
import mobi.welrano.accelerator.apiplus.api.response.BookGameListResp;
import mobi.welrano.accelerator.apiplus.api.response.CommitOldPhoneResp;
import mobi.welrano.accelerator.apiplus.api.response.CouponPopoupResp;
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
import mobi.welrano.accelerator.apiplus.repository.remote.DolphinApi;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.apiplus.view.DlophinView;
import mobi.welrano.accelerator.basiclib.observer.BaseSingleObserver;
import mobi.welrano.accelerator.basiclib.utils.Retrofit2Util;
import mobi.welrano.accelerator.http.request.WebCommunicator;
import mobi.welrano.accelerator.model.Bean.allgame.ProgramStartBean;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.model.report.Reporter;
import mobi.welrano.accelerator.util.ApkTool;
import mobi.welrano.accelerator.util.DeviceHelper;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.SharedPreferencesUtils;
import mobi.welrano.accelerator.util.TimeHelper;
import mobi.welrano.accelerator.util.UIUtility;

import retrofit2.Retrofit;

/**
 * Presenter that is generic in its view type only for storage. Every callback casts the view to
 * DlophinView, so any V passed in must implement that interface or the first result or error
 * throws ClassCastException. One instance carries one api field across calls, so requests sent
 * through the same presenter share it.
 */
public class SpeedPresenter<V> extends BasePresenter {

    /**
     * Replaced by setProxy on every attempt, direct or proxy. Each endpoint method reads it right
     * after setProxy assigns it, in the same synchronous chain, so a call uses the Retrofit
     * instance built for its own attempt. It stays null until a non-null Retrofit is first
     * obtained.
     */
    private DolphinApi api;
    /**
     * Receives every result and error; both arrive on the main thread because of the observeOn in
     * each endpoint method.
     */
    private V view;

    /**
     * Error id reported for transport failures, which carry no server error id. It keeps them
     * apart from the ids that executeWhenSuccess takes from response bodies.
     */
    private final static int OTHER_ERROR = -999;

    /**
     * Only stores the view; no network setup happens until the first sendRequest.
     */
    public SpeedPresenter(V view) {
        this.view = view;
    }

    /**
     * When offline, shows a toast, leaves the view unnotified and returns false. When online, it
     * prepares the body and query map and starts the direct attempt. It then returns true as soon
     * as dispatch begins, even if setProxy obtains no Retrofit or initReq knows no such name, in
     * which cases no callback ever reaches the view.
     */
    public boolean sendRequest(String requestName, CommonReq bindPhoneReq) {
        if (DeviceHelper.getInstance().getNetwork().isNetConnected()) {
            ApiLogUtils.e("SpeedPresenter", "执行请求:" + requestName);
            // A null body is replaced so that rebuildCommonReq and the endpoint methods always
            // have an object to stamp and wrap. Callers can pass null for requests with no fields
            // of their own.
            if (bindPhoneReq == null) {
                bindPhoneReq = new CommonReq();
            }
            // Writes brand, model and channel onto the very object that travels on. The same
            // object is reused for the proxy retry, so the retry carries the stamped fields
            // without being stamped again.
            rebuildCommonReq(requestName, bindPhoneReq);
            // Built once per sendRequest. executeWhenError hands this same map to the proxy retry,
            // so the "t" tag and encrypted "i" value are not recomputed for the second attempt.
            HashMap<String, String> params = getQueryParams(requestName);
            // isProxy false makes the first attempt direct; inside setProxy this becomes
            // isallowreq true, which is what permits one proxy retry.
            setProxy(requestName, params, false, bindPhoneReq);
            return true;
        } else {
            // Offline case: the view gets no callback from this overload, only the on-screen
            // message.
            UIUtility.showToastTopScreenDIY("无法连接到网络", 3000);
        }
        return false;
    }

    /**
     * Same flow as the overload without a context. The one difference is the offline case, where
     * the view is also told through onPresenterError before the toast appears.
     */
    public boolean sendRequest(Context context, String requestName, CommonReq bindPhoneReq) {
        if (DeviceHelper.getInstance().getNetwork().isNetConnected()) {
            ApiLogUtils.e("SpeedPresenter", "执行请求:" + requestName);
            if (bindPhoneReq == null) {
                bindPhoneReq = new CommonReq();
            }
            rebuildCommonReq(requestName, bindPhoneReq);
            HashMap<String, String> params = getQueryParams(requestName);
            setProxy(requestName, params, false, bindPhoneReq);
            return true;
        } else {
            ((DlophinView) view).onPresenterError(null);
            // The view has just been notified with a null message, so onPresenterError
            // implementations must accept null here, unlike the "apiName:message" text sent from
            // executeWhenError.
            UIUtility.showToastTopScreenDIY("无法连接到网络", 3000);
        }
        return false;
    }

    /**
     * Returns a fresh map on each call, so no query state leaks between requests. "u" is the only
     * conditional key. For example, with no saved login the map holds the other seven keys; with a
     * logged-in user whose id is 42, "u" is added as "42".
     */
    private HashMap<String, String> getQueryParams(String requestName) {
        HashMap<String, String> params = new HashMap<>();
        // Fixed value "1" on every request built here.
        params.put("v", "1");
        params.put("uc", AccelerateApplication.IMEI);
        // The request name travels in the query only in encrypted form, produced by
        // WebCommunicator with a fixed key string. The plain name is used only locally, for
        // routing and reporting.
        params.put("i", WebCommunicator.encrypt(requestName, "api_ht302"));
        params.put("p", "android");
        params.put("r", ConfigsManager.getInstance().getRoleId());
        params.put("rv", ApkTool.getCurrentAppVersion());
        // The tag from WebCommunicator.buildTag is turned into a string by concatenation with an
        // empty string, whatever its numeric or other type.
        params.put("t", "" + WebCommunicator.buildTag());
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        // Both the saved login and its user info must be present. If either is missing, "u" is
        // left out and the request goes without a user id.
        if (loginInfo != null && loginInfo.getUser_info() != null) {
            params.put("u", loginInfo.getUser_info().getUser_id() + "");
        }
        // Logs only the encrypted "i" value, not the whole map.
        LogUtil.e("请求地址:参数i", "" + params.get("i"));
        return params;
    }

    // Without proxy the request may be retried through the proxy on failure (isallowreq = true)
    private void setProxy(String apiName, HashMap<String, String> params, boolean isProxy, CommonReq commonReq) {
        // When isProxy is true, the proxy is built from WebCommunicator's request URL and the port
        // it derives from that URL. Otherwise null is passed, which here marks the direct attempt.
        // apiName is passed as well, so the Retrofit instance may depend on the request.
        Retrofit retrofit = Retrofit2Util.getRetrofit(isProxy
                ? WebCommunicator.getRetrofitProxy(WebCommunicator.getRequestUrl(),
                WebCommunicator.getPortWithUrl(WebCommunicator.getRequestUrl())) : null, apiName);
        // A null Retrofit ends the attempt silently: there is no call, no view callback and no
        // report. On a proxy retry this means a failed direct attempt is never surfaced to the
        // view.
        if (retrofit != null) {
            api = retrofit.create(DolphinApi.class);
            // isallowreq is the inverse of isProxy: true for the direct attempt, false for the
            // proxy attempt. executeWhenError retries only when it is true, so each dispatch makes
            // at most one proxy retry.
            initReq(apiName, params, !isProxy, commonReq);
        }
    }


    /**
     * Routes by exact, case-sensitive request name. A name with no case falls out of the switch
     * with no call and no callback. The proxy retry also comes through here, so the same routing
     * and the same type checks on commonReq apply to both attempts.
     */
    private void initReq(String apiName, HashMap<String, String> params, boolean isallowreq, CommonReq commonReq) {
        switch (apiName) {
            case "program_start":
                getProgramStart(isallowreq, apiName, params, commonReq);
                break;
            case "game_limit_free":
                getGameLimitFree(isallowreq, apiName, params, commonReq);
                break;
            case "get_game_tags":
                getGameTags(isallowreq, apiName, params, commonReq);
                break;
            case "get_game_article":
                getGameArticles(isallowreq, apiName, params, commonReq);
                break;
            case "login":
                login(isallowreq, apiName, params, commonReq);
                break;
            case "bind_phone":
                bindPhone(isallowreq, apiName, params, commonReq);
                break;
            case "send_sms":
                // If commonReq is neither request type, no call is made and the code-sending
                // count below is not recorded. The proxy retry comes back through initReq, so
                // the count is recorded only on the direct attempt.
                if (commonReq instanceof SmsVerifyCodeReq) {
                    getSmsVerifyCode(isallowreq, apiName, params, commonReq);
                }
                if (commonReq instanceof OldPhoneSmsVerifyCodeReq) {
                    getOldPhoneSmsVerifyCode(isallowreq, apiName, params, commonReq);
                }
                //记录获取验证码统计
                if (isallowreq && (commonReq instanceof SmsVerifyCodeReq || commonReq instanceof OldPhoneSmsVerifyCodeReq)) {
                    Reporter.commonReportToUmeng("2.0login_sendcode");
                }
                break;
            case "heartbeat":
                // The body's type chooses between the two heartbeat endpoints. Both keep apiName
                // "heartbeat", so both fall under the heartbeat report gate in executeWhenSuccess
                // and executeWhenError. A body of neither type makes no call.
                if (commonReq instanceof HeartBeatReq) {
                    getHeartBeat(isallowreq, apiName, params, commonReq);
                }
                if (commonReq instanceof SingleHeartBeatReq) {
                    getSingleHeartBeat(isallowreq, apiName, params, commonReq);
                }
                break;
            case "logout":
                logout(isallowreq, apiName, params, commonReq);
                break;
            case "app_modify_phone_oldphone_verify":
                commitOldPhone(isallowreq, apiName, params, commonReq);
                break;
            case "app_modify_phone_newphone_verify":
                reBindPhone(isallowreq, apiName, params, commonReq);
                break;
            case "bind_wechat":
                bindwx(isallowreq, apiName, params, commonReq);
                break;
            case "order_submit":
                ordersubmit(isallowreq, apiName, params, commonReq);
                break;
            case "new_ipinfo":
                // "new_ipinfo" is the only route whose method logs which attempt, direct or proxy,
                // is running.
                getIpinfo(isallowreq, apiName, params, commonReq);
                break;
            case "ad_statis":
                setAdStatis(isallowreq, apiName, params, commonReq);
                break;
            case "coupon_popoup":
                getCouponPopoup(isallowreq, apiName, params, commonReq);
                break;
            case "virtual_card_activate":
                getActivateVirtualCard(isallowreq, apiName, params, commonReq);
                break;
            case "report_bookgame":
                getReportBookGame(isallowreq, apiName, params, commonReq);
                break;
            case "report_device_tokens":
                getReportDeviceTokens(isallowreq, apiName, params, commonReq);
                break;
            case "book_game_list":
                getBookGameList(isallowreq, apiName, params, commonReq);
                break;
            case "game_handin":
                getGameHandin(isallowreq, apiName, params, commonReq);
                break;
            case "get_adverts":
                getAdverts(isallowreq, apiName, params, commonReq);
                break;
            case "wechat_bind_status":
                getWechatBindStatus(isallowreq, apiName, params, commonReq);
                break;
            case "user_search":
                reportUserSearch(isallowreq, apiName, params, commonReq);
                break;
            case "weak_update_check":
                weakUpdateCheck(isallowreq, apiName, params, commonReq);
                break;
            case "translate_report":
                translateReportCheck(isallowreq, apiName, params, commonReq);
                break;
            case "app_report_game_download":
                getReportGameDownload(isallowreq, apiName, params, commonReq);
                break;

        }
    }

    /**
     * Stamps device brand, model and channel from the platform Build constants and the app channel
     * onto commonReq, then wraps it through RequestProvider. Endpoint methods wrap the same object
     * again with RequestProvider, so whatever this method set is part of the body they send.
     */
    private CommonRequest<CommonReq> rebuildCommonReq(String apiName, CommonReq commonReq) {
        commonReq.setDeviceBrand(Build.BRAND);
        commonReq.setDeviceType(Build.MODEL);
        commonReq.setChannel(ApkTool.getCurrentChannelName());
        return RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
    }


    /**
     * Handles "game_limit_free". It wraps the body with RequestProvider, calls fetchGameLimitFree
     * with the shared query map, and hands a GameLimitFreeResp response to the view before the
     * common success bookkeeping.
     */
    private void getGameLimitFree(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        // observeOn moves both callbacks to the Android main thread so the view can update UI
        // directly. Which thread runs the call itself is set by the DolphinApi and Retrofit setup,
        // not here.
        api.fetchGameLimitFree(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<GameLimitFreeResp>>() {
                    @Override
                    public void onSuccess(Response<GameLimitFreeResp> gameLimitFreeResp) {
                        ((DlophinView) view).onPresenterResult(gameLimitFreeResp);
                        // The view gets the response before any bookkeeping, even when errorId is
                        // non-zero. A server-side error therefore arrives through
                        // onPresenterResult, not onPresenterError, and the view must check errorId
                        // itself. Such responses are not retried through the proxy.
                        executeWhenSuccess(apiName, isallowreq, gameLimitFreeResp.getErrorId(), gameLimitFreeResp.getTimestamp(),gameLimitFreeResp.getErrorMsg());

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only transport-level failures reach here, such as no connection or an
                        // unparsable body. executeWhenError either starts the proxy retry or, on
                        // the proxy attempt, reports the failure.
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "program_start". Its payload type is ProgramStartBean from the model package rather
     * than an api response class; otherwise the flow matches the other endpoint methods.
     */
    private void getProgramStart(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchProgramStart(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<ProgramStartBean>>() {
                    @Override
                    public void onSuccess(Response<ProgramStartBean> programStartBeanResponse) {
                        ((DlophinView) view).onPresenterResult(programStartBeanResponse);
                        // Runs after the view has the response, so time refresh and error
                        // reporting never delay delivery to the view.
                        executeWhenSuccess(apiName, isallowreq, programStartBeanResponse.getErrorId(),programStartBeanResponse.getTimestamp(), programStartBeanResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }


    /**
     * Handles "get_game_tags" through fetchGetGameTags with a GetGameTagsResp payload.
     */
    private void getGameTags(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchGetGameTags(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<GetGameTagsResp>>() {
                    @Override
                    public void onSuccess(Response<GetGameTagsResp> getGameTagsRespResponse) {
                        ((DlophinView) view).onPresenterResult(getGameTagsRespResponse);
                        // A non-zero timestamp in this response also refreshes
                        // AccelerateApplication's interface time, as it does for every endpoint
                        // here.
                        executeWhenSuccess(apiName, isallowreq, getGameTagsRespResponse.getErrorId(), getGameTagsRespResponse.getTimestamp(),getGameTagsRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "get_game_article", singular in the route name, through fetchGetGameArticles with a
     * GetGameArticlesResp payload.
     */
    private void getGameArticles(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchGetGameArticles(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<GetGameArticlesResp>>() {
                    @Override
                    public void onSuccess(Response<GetGameArticlesResp> getGameArticlesRespResponse) {
                        ((DlophinView) view).onPresenterResult(getGameArticlesRespResponse);
                        executeWhenSuccess(apiName, isallowreq, getGameArticlesRespResponse.getErrorId(), getGameArticlesRespResponse.getTimestamp(),getGameArticlesRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "wechat_bind_status" through fetchWechatBindStatus; the WechatBindStatusResp
     * response goes to the view before bookkeeping.
     */
    private void getWechatBindStatus(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchWechatBindStatus(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<WechatBindStatusResp>>() {
                    @Override
                    public void onSuccess(Response<WechatBindStatusResp> wechatBindStatusRespResponse) {
                        ((DlophinView) view).onPresenterResult(wechatBindStatusRespResponse);
                        executeWhenSuccess(apiName, isallowreq, wechatBindStatusRespResponse.getErrorId(), wechatBindStatusRespResponse.getTimestamp(),wechatBindStatusRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "user_search" through fetchUserSearch. The view gets the UserSearchResp response
     * even when the server flags an error.
     */
    private void reportUserSearch(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchUserSearch(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<UserSearchResp>>() {
                    @Override
                    public void onSuccess(Response<UserSearchResp> userSearchRespResponse) {
                        ((DlophinView) view).onPresenterResult(userSearchRespResponse);
                        executeWhenSuccess(apiName, isallowreq, userSearchRespResponse.getErrorId(), userSearchRespResponse.getTimestamp(),userSearchRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "weak_update_check" through fetchWeakUpdateCheck with a WeakUpdateCheckResp payload.
     */
    private void weakUpdateCheck(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchWeakUpdateCheck(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<WeakUpdateCheckResp>>() {
                    @Override
                    public void onSuccess(Response<WeakUpdateCheckResp> weakUpdateCheckRespResponse) {
                        ((DlophinView) view).onPresenterResult(weakUpdateCheckRespResponse);
                        executeWhenSuccess(apiName, isallowreq, weakUpdateCheckRespResponse.getErrorId(), weakUpdateCheckRespResponse.getTimestamp(),weakUpdateCheckRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "translate_report" through fetchTranslateReportCheck with a TranslateReportCheckResp
     * payload.
     */
    private void translateReportCheck(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchTranslateReportCheck(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<TranslateReportCheckResp>>() {
                    @Override
                    public void onSuccess(Response<TranslateReportCheckResp> translateReportCheckResp) {
                        ((DlophinView) view).onPresenterResult(translateReportCheckResp);
                        executeWhenSuccess(apiName, isallowreq, translateReportCheckResp.getErrorId(), translateReportCheckResp.getTimestamp(),translateReportCheckResp.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "bind_phone" through fetchBindPhone. The BindPhoneResp response reaches the view
     * whatever its errorId.
     */
    private void bindPhone(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchBindPhone(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<BindPhoneResp>>() {
                    @Override
                    public void onSuccess(Response<BindPhoneResp> bindPhoneRespResponse) {
                        ((DlophinView) view).onPresenterResult(bindPhoneRespResponse);
                        // If this arrived via the proxy retry, executeWhenSuccess also records a
                        // proxy outcome: errorId 0 becomes a proxy success and any other id a
                        // proxy failure.
                        executeWhenSuccess(apiName, isallowreq, bindPhoneRespResponse.getErrorId(), bindPhoneRespResponse.getTimestamp(),bindPhoneRespResponse.getErrorMsg());

                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "login" through fetchLogin with a LoginResp payload. Query params built before this
     * call use whatever login info was saved at that moment.
     */
    private void login(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchLogin(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<LoginResp>>() {
                    @Override
                    public void onSuccess(Response<LoginResp> loginRespResponse) {
                        ((DlophinView) view).onPresenterResult(loginRespResponse);
                        executeWhenSuccess(apiName, isallowreq, loginRespResponse.getErrorId(), loginRespResponse.getTimestamp(),loginRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        // If the direct login attempt fails in transport, the same body and query
                        // map are sent once more through the proxy.
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }


    /**
     * Handles "send_sms" when the body is an OldPhoneSmsVerifyCodeReq. It shares the
     * SmsVerifyCodeResp payload type with getSmsVerifyCode but calls fetchOldPhoneSmsVerifyCode.
     */
    private void getOldPhoneSmsVerifyCode(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchOldPhoneSmsVerifyCode(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<SmsVerifyCodeResp>>() {
                    @Override
                    public void onSuccess(Response<SmsVerifyCodeResp> smsVerifyCodeRespResponse) {
                        ((DlophinView) view).onPresenterResult(smsVerifyCodeRespResponse);
                        // The view cannot tell from the payload type alone which of the two
                        // send_sms methods produced this response, since both deliver
                        // SmsVerifyCodeResp.
                        executeWhenSuccess(apiName, isallowreq, smsVerifyCodeRespResponse.getErrorId(), smsVerifyCodeRespResponse.getTimestamp(),smsVerifyCodeRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "send_sms" when the body is a SmsVerifyCodeReq, through fetchSmsVerifyCode.
     */
    private void getSmsVerifyCode(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchSmsVerifyCode(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<SmsVerifyCodeResp>>() {
                    @Override
                    public void onSuccess(Response<SmsVerifyCodeResp> smsVerifyCodeRespResponse) {
                        ((DlophinView) view).onPresenterResult(smsVerifyCodeRespResponse);
                        executeWhenSuccess(apiName, isallowreq, smsVerifyCodeRespResponse.getErrorId(), smsVerifyCodeRespResponse.getTimestamp(),smsVerifyCodeRespResponse.getErrorMsg());

                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "heartbeat" with a HeartBeatReq body through fetchHeartBeat.
     */
    private void getHeartBeat(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchHeartBeat(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<HeartBeatResp>>() {
                    @Override
                    public void onSuccess(Response<HeartBeatResp> heartBeatRespResponse) {
                        ((DlophinView) view).onPresenterResult(heartBeatRespResponse);
                        // Non-zero error ids here are reported only when ConfigsManager allows
                        // heartbeat reports, because executeWhenSuccess checks the "heartbeat"
                        // name.
                        executeWhenSuccess(apiName, isallowreq, heartBeatRespResponse.getErrorId(), heartBeatRespResponse.getTimestamp(),heartBeatRespResponse.getErrorMsg());
                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "heartbeat" with a SingleHeartBeatReq body through fetchSingleHeartBeat. Reporting
     * follows the same heartbeat gate as getHeartBeat.
     */
    private void getSingleHeartBeat(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchSingleHeartBeat(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<SingleHeartBeatResp>>() {
                    @Override
                    public void onSuccess(Response<SingleHeartBeatResp> singleHeartBeatRespResponse) {
                        ((DlophinView) view).onPresenterResult(singleHeartBeatRespResponse);
                        executeWhenSuccess(apiName, isallowreq, singleHeartBeatRespResponse.getErrorId(), singleHeartBeatRespResponse.getTimestamp(),singleHeartBeatRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        // On the proxy attempt, a transport failure still reaches the view, but
                        // the error report itself is gated by the heartbeat setting. The proxy
                        // failure event from reportProxy is not gated.
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }


                });
    }

    /**
     * Handles "logout" through fetchLogout with a LogoutResp payload. The query map may still
     * carry "u" from the saved login taken when it was built.
     */
    private void logout(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchLogout(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<LogoutResp>>() {
                    @Override
                    public void onSuccess(Response<LogoutResp> logoutRespResponse) {
                        ((DlophinView) view).onPresenterResult(logoutRespResponse);
                        executeWhenSuccess(apiName, isallowreq, logoutRespResponse.getErrorId(), logoutRespResponse.getTimestamp(),logoutRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }


    /**
     * Handles "app_modify_phone_oldphone_verify" through fetchCommitOldPhone with a
     * CommitOldPhoneResp payload.
     */
    private void commitOldPhone(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchCommitOldPhone(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<CommitOldPhoneResp>>() {
                    @Override
                    public void onSuccess(Response<CommitOldPhoneResp> commitOldPhoneRespResponse) {
                        ((DlophinView) view).onPresenterResult(commitOldPhoneRespResponse);
                        executeWhenSuccess(apiName, isallowreq, commitOldPhoneRespResponse.getErrorId(), commitOldPhoneRespResponse.getTimestamp(),commitOldPhoneRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "app_modify_phone_newphone_verify" through fetchReBindPhone with a ReBindPhoneResp
     * payload.
     */
    private void reBindPhone(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchReBindPhone(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<ReBindPhoneResp>>() {
                    @Override
                    public void onSuccess(Response<ReBindPhoneResp> reBindPhoneRespResponse) {
                        ((DlophinView) view).onPresenterResult(reBindPhoneRespResponse);
                        executeWhenSuccess(apiName, isallowreq, reBindPhoneRespResponse.getErrorId(), reBindPhoneRespResponse.getTimestamp(),reBindPhoneRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "order_submit" through fetchOrderSubmit. A transport failure on the direct attempt
     * resends the same order body once via the proxy.
     */
    private void ordersubmit(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchOrderSubmit(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<OrderSubmitResp>>() {
                    @Override
                    public void onSuccess(Response<OrderSubmitResp> orderSubmitRespResponse) {
                        ((DlophinView) view).onPresenterResult(orderSubmitRespResponse);
                        executeWhenSuccess(apiName, isallowreq, orderSubmitRespResponse.getErrorId(), orderSubmitRespResponse.getTimestamp(),orderSubmitRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);
                    }
                });
    }

    /**
     * Handles "bind_wechat" through fetchBindWx with a BindWxResp payload.
     */
    private void bindwx(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchBindWx(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<BindWxResp>>() {
                    @Override
                    public void onSuccess(Response<BindWxResp> bindWxRespResponse) {
                        ((DlophinView) view).onPresenterResult(bindWxRespResponse);
                        executeWhenSuccess(apiName, isallowreq, bindWxRespResponse.getErrorId(), bindWxRespResponse.getTimestamp(),bindWxRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);
                    }
                });
    }

    /**
     * Handles "new_ipinfo" like the other endpoint methods, but also logs at start, success and
     * error which attempt is running. isallowreq true means the direct attempt, false the proxy
     * attempt.
     */
    private void getIpinfo(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        // Runs again when the proxy retry re-enters through initReq, so a failed direct attempt
        // logs a second start entry marked as the proxy attempt.
        if (isallowreq) {
            ApiLogUtils.e("获取IP_开始", "无代理");
        } else {
            ApiLogUtils.e("获取IP_开始", "使用代理");
        }
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchIpinfo(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<IpinfoResp>>() {
                    @Override
                    public void onSuccess(Response<IpinfoResp> ipinfoRespResponse) {
                        ((DlophinView) view).onPresenterResult(ipinfoRespResponse);
                        executeWhenSuccess(apiName, isallowreq, ipinfoRespResponse.getErrorId(), ipinfoRespResponse.getTimestamp(),ipinfoRespResponse.getErrorMsg());
                        // Logged after executeWhenSuccess has run, so any time refresh and reports
                        // for this response have already happened.
                        if (isallowreq) {
                            ApiLogUtils.e("获取IP_onSuccess", "无代理");
                        } else {
                            ApiLogUtils.e("获取IP_onSuccess", "使用代理");
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The log anticipates executeWhenError: a direct failure leads to a retry,
                        // and a proxy failure ends the request.
                        if (isallowreq) {
                            ApiLogUtils.e("获取IP_onError", "上次请求无代理_重试");

                        } else {
                            ApiLogUtils.e("获取IP_onError", "上次请求使用代理_结束");

                        }
                        executeWhenError(e, isallowreq, apiName, params, commonReq);
                    }
                });
    }

    /**
     * Handles "ad_statis" through fetchAdStatis with an AdStatisResp payload.
     */
    private void setAdStatis(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchAdStatis(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<AdStatisResp>>() {
                    @Override
                    public void onSuccess(Response<AdStatisResp> adStatisRespResponse) {
                        ((DlophinView) view).onPresenterResult(adStatisRespResponse);
                        executeWhenSuccess(apiName, isallowreq, adStatisRespResponse.getErrorId(), adStatisRespResponse.getTimestamp(),adStatisRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);
                    }
                });
    }

    /**
     * Handles "coupon_popoup" through fetchCouponPopoup with a CouponPopoupResp payload.
     */
    private void getCouponPopoup(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchCouponPopoup(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<CouponPopoupResp>>() {
                    @Override
                    public void onSuccess(Response<CouponPopoupResp> couponPopoupRespResponse) {
                        ((DlophinView) view).onPresenterResult(couponPopoupRespResponse);
                        executeWhenSuccess(apiName, isallowreq, couponPopoupRespResponse.getErrorId(), couponPopoupRespResponse.getTimestamp(),couponPopoupRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "virtual_card_activate" through fetchActiviteVirtualCard, spelled as the DolphinApi
     * method and response type spell it.
     */
    private void getActivateVirtualCard(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchActiviteVirtualCard(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<ActiviteVirtualCardResp>>() {
                    @Override
                    public void onSuccess(Response<ActiviteVirtualCardResp> actiViteVirtualCardRespResponse) {
                        ((DlophinView) view).onPresenterResult(actiViteVirtualCardRespResponse);
                        executeWhenSuccess(apiName, isallowreq, actiViteVirtualCardRespResponse.getErrorId(), actiViteVirtualCardRespResponse.getTimestamp(),actiViteVirtualCardRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "report_bookgame" through fetchReportBookGame with a ReportBookGameResp payload.
     */
    private void getReportBookGame(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchReportBookGame(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<ReportBookGameResp>>() {
                    @Override
                    public void onSuccess(Response<ReportBookGameResp> reportBookGameRespResponse) {
                        ((DlophinView) view).onPresenterResult(reportBookGameRespResponse);
                        executeWhenSuccess(apiName, isallowreq, reportBookGameRespResponse.getErrorId(), reportBookGameRespResponse.getTimestamp(),reportBookGameRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "report_device_tokens" through fetchReportDeviceTokens with a ReportDeviceTokensResp
     * payload.
     */
    private void getReportDeviceTokens(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchReportDeviceTokens(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<ReportDeviceTokensResp>>() {
                    @Override
                    public void onSuccess(Response<ReportDeviceTokensResp> reportDeviceTokensRespResponse) {
                        ((DlophinView) view).onPresenterResult(reportDeviceTokensRespResponse);
                        executeWhenSuccess(apiName, isallowreq, reportDeviceTokensRespResponse.getErrorId(), reportDeviceTokensRespResponse.getTimestamp(),reportDeviceTokensRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }


    /**
     * Handles "book_game_list". It is the one endpoint here whose payload is a list, Response of
     * ArrayList of BookGameListResp, so the view gets the whole list in one result.
     */
    private void getBookGameList(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchBookGameList(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<ArrayList<BookGameListResp>>>() {
                    @Override
                    public void onSuccess(Response<ArrayList<BookGameListResp>> bookGameListRespResponse) {
                        ((DlophinView) view).onPresenterResult(bookGameListRespResponse);
                        executeWhenSuccess(apiName, isallowreq, bookGameListRespResponse.getErrorId(), bookGameListRespResponse.getTimestamp(),bookGameListRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "game_handin" through fetchGameHandin with a GameHandinResp payload.
     */
    private void getGameHandin(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchGameHandin(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<GameHandinResp>>() {
                    @Override
                    public void onSuccess(Response<GameHandinResp> gameHandinRespResponse) {
                        ((DlophinView) view).onPresenterResult(gameHandinRespResponse);
                        executeWhenSuccess(apiName, isallowreq, gameHandinRespResponse.getErrorId(), gameHandinRespResponse.getTimestamp(),gameHandinRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }


    /**
     * Handles "get_adverts" through fetchAdverts with a GetAdvertsResp payload.
     */
    private void getAdverts(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.fetchAdverts(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response<GetAdvertsResp>>() {
                    @Override
                    public void onSuccess(Response<GetAdvertsResp> getAdvertsRespResponse) {
                        ((DlophinView) view).onPresenterResult(getAdvertsRespResponse);
                        executeWhenSuccess(apiName, isallowreq, getAdvertsRespResponse.getErrorId(), getAdvertsRespResponse.getTimestamp(),getAdvertsRespResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Handles "app_report_game_download" through the DolphinApi method getReportGameDownload. It
     * uses the raw Response type with no payload class, so the view receives only the envelope
     * fields.
     */
    private void getReportGameDownload(boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        CommonRequest<CommonReq> commonRequest = RequestProvider.getInstance().getCommonRequest(apiName, commonReq);
        api.getReportGameDownload(params, commonRequest)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSingleObserver<Response>() {
                    @Override
                    public void onSuccess(Response responseResponse) {
                        ((DlophinView) view).onPresenterResult(responseResponse);
                        executeWhenSuccess(apiName, isallowreq, responseResponse.getErrorId(), responseResponse.getTimestamp(),responseResponse.getErrorMsg());


                    }

                    @Override
                    public void onError(Throwable e) {
                        executeWhenError(e, isallowreq, apiName, params, commonReq);

                    }
                });
    }

    /**
     * Common bookkeeping after any parsed response. It refreshes time from a non-zero timestamp
     * and reports a non-zero errorId, gated for heartbeat. For proxy attempts it also reports the
     * proxy outcome. For example, a proxy response with errorId 1003 triggers reportErrorId and
     * then reportProxy("1003"), while errorId 0 on the direct attempt reports nothing.
     */
    private void executeWhenSuccess(String apiName, boolean isallowreq, int errorId,long timestamp, String errorMsg) {
        //刷新接口时间和时区时间
        if (timestamp != 0) {
            // A timestamp of 0 counts as absent, so the last stored interface time is kept rather
            // than reset to zero.
            AccelerateApplication.mInterfaceTime = timestamp;
            // The time-zone value is captured at the same moment as the interface time and stored
            // after dividing by 1000, so the pair stays in step.
            AccelerateApplication.mTimeZone = TimeHelper.getTimeZoneDate() / 1000;
            LogUtil.e("收到请求,刷新时间","mInterfaceTime = "+AccelerateApplication.mInterfaceTime+"\t\tmTimeZone = "+AccelerateApplication.mTimeZone);
        }
        // Zero is the success id; only non-zero ids count as server errors worth reporting.
        if (errorId != 0) {
            //心跳错误只在允许上报时上报
            if ("heartbeat".equals(apiName)) {
                if (ConfigsManager.getInstance().isHeartBeatReportAble()) {
                    reportErrorId(apiName, errorId, errorMsg);
                }
            } else {
                reportErrorId(apiName, errorId, errorMsg);
            }
        }
        // Only proxy attempts report proxy outcomes. A direct success never touches proxy
        // statistics, and the errorId is sent as text, so 0 becomes "0", which reportProxy treats
        // as success.
        if (!isallowreq) {
            reportProxy(errorId + "");
        }
    }


    /**
     * Entered only from onError. On the direct attempt it starts the proxy retry and tells the
     * view nothing yet. On the proxy attempt it sends the view "apiName:message", reports the
     * error with OTHER_ERROR and records a proxy failure. For example, a "login" failing both
     * times ends with onPresenterError("login:" plus the exception message) and
     * reportErrorId("login", -999, message).
     */
    private void executeWhenError(Throwable e, boolean isallowreq, String apiName, HashMap<String, String> params, CommonReq commonReq) {
        if (isallowreq) {
            // Reuses the original query map and body; the retry re-enters initReq with isallowreq
            // false, so a second failure lands in the else branch instead of retrying again.
            setProxy(apiName, params, true, commonReq);
            // Logged after setProxy returns, by which time the retry has already been subscribed.
            ApiLogUtils.e("SpeedPresenter", apiName + "请求失败,加入代理重试 -------------");
        } else {
            ((DlophinView) view).onPresenterError(apiName + ":" + e.getMessage());

            //心跳错误只在允许上报时上报
            if ("heartbeat".equals(apiName)) {
                if (ConfigsManager.getInstance().isHeartBeatReportAble()) {
                    // Transport failures have no server id, so OTHER_ERROR (-999) stands in as the
                    // reported id; the exception message may be null.
                    reportErrorId(apiName, OTHER_ERROR, e.getMessage());
                }
            } else {
                reportErrorId(apiName, OTHER_ERROR, e.getMessage());
            }
            // The exception message is passed as the error text. It is never "0", unless the
            // message is literally that string, so a transport failure on the proxy path lands in
            // the proxy failure branch.
            reportProxy(e.getMessage());
        }

    }

    /**
     * Maps an outcome string to two reports: one through WebCommunicator's proxy event and one
     * analytics event carrying the raw text under "errorMsg". "0" yields proxy_server_success for
     * both. Anything else, for example "1003", yields a "proxy_server_fail" analytics event while
     * the proxy event carries "1003" itself.
     */
    private void reportProxy(String error) {
        String requsetName;
        String proxyEvent = "proxy_server_success";
        // Comparing as "0".equals(error) means a null error falls into the failure branch instead
        // of throwing.
        if ("0".equals(error)) {
            requsetName = "proxy_server_success";
        } else {
            requsetName = "proxy_server_fail";
            // On failure the proxy event is the error text itself rather than a fixed name, so
            // WebCommunicator receives the server id or exception message directly.
            proxyEvent = error;
        }
        WebCommunicator.reportProxyEvent(proxyEvent);
        HashMap<String, String> params = new HashMap<>();
        params.put("errorMsg", error);
        // The analytics event name is one of the two fixed strings, while the detail goes in the
        // parameter map.
        Reporter.commonReportToUmeng(requsetName, params);
    }

    /**
     * Sends one error report enriched with user and device fields. Without saved login or user
     * info, the name and phone fields are sent as empty strings rather than left out, so the map
     * always holds the same five keys.
     */
    private void reportErrorId(String apiName, int errorId, String errorMsg) {
        LoginResp loginInfo = SharedPreferencesUtils.getLoginInfo();
        String vip_name = "";
        String mobile_phone = "";
        if (loginInfo != null && loginInfo.getUser_info() != null) {
            LoginResp.UserInfoBean user_info = loginInfo.getUser_info();
            vip_name = user_info.getShow_name();
            mobile_phone = user_info.getMobile_phone();
        }
        HashMap<String, String> customData = new HashMap<>();
        customData.put("vip_name", vip_name);
        customData.put("mobile_phone", mobile_phone);
        customData.put("edition", AccelerateApplication.versionName);
        customData.put("uuid", AccelerateApplication.IMEI);
        customData.put("model_phone", Build.MODEL);
        // errorId is either a server id from executeWhenSuccess or OTHER_ERROR from
        // executeWhenError. The remaining arguments are the fixed values passed on every call from
        // this class.
        WebCommunicator.reportErrorInfo(errorId,errorMsg, 1,apiName, null, false, customData);
    }
}
