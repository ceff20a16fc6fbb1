/*
 * Turns async-http success and failure callbacks into main-thread work. Each callback packs its
 * arguments into a MsgObj and posts it to dialogHandler, which runs on the application's main
 * looper. There the loading state of the activity is ended, the body is decoded, and the result
 * goes to the abstract onSucess or onFailure(String, String). Error toasts are shown unless the
 * request is silent, and subclasses decide what the two methods do.
 */
package mobi.welrano.accelerator.http.response;

import android.os.Handler;
import android.os.Message;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Locale;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.activity.AppBaseActivity;
import mobi.welrano.accelerator.http.WebInterfaceEnum;
import mobi.welrano.accelerator.http.callback.InterfaceCallback;
import mobi.welrano.accelerator.util.LogUtil;
import mobi.welrano.accelerator.util.UIUtility;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseResponseHandler extends AsyncHttpResponseHandler {
    private final String TAG = BaseResponseHandler.class.getSimpleName();
    /**
     * The code passed to onFailure for transport errors, unreadable bodies and parse failures;
     * server-reported failures pass the body's own state field instead.
     */
    private final String CODE_EXCEPTION = "error";
    /**
     * The what values for the two outcomes; despite the names, both are posted with zero delay.
     */
    private final int DELAY_FOR_ONSUCCESS = 2001;
    private final int DELAY_FOR_ONFAILED = 2002;
    protected AppBaseActivity activity;
    /**
     * When true, suppresses the toast for the server's errorMsg and every network toast in
     * debugThrowable.
     */
    protected boolean isSilent;
    protected WebInterfaceEnum webType;
    protected InterfaceCallback callback;

    /**
     * Carries a callback's arguments to the main thread; error is null on the success path.
     */
    public class MsgObj {
        int statusCode;
        Header[] headers;
        byte[] responseBody;
        Throwable error;

        public MsgObj(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            this.statusCode = statusCode;
            this.headers = headers;
            this.responseBody = responseBody;
            this.error = error;
        }
    }

    public abstract void onSucess(String response);

    public abstract void onFailure(String code, String errorMsg);

    /**
     * Bound to the main looper, so the activity and toast calls below run on the UI thread
     * whichever thread delivered the callback.
     */
    protected Handler dialogHandler = new Handler(AccelerateApplication.mContext.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            MsgObj msgObj = (MsgObj) message.obj;
            int what = message.what;

            switch (what) {
                case DELAY_FOR_ONFAILED:
                    // Loading is ended first, even if the body then fails to parse.
                    if (activity != null && !activity.isFinishing()) {
                        activity.finishLoading();
                    }
                    LogUtil.e(TAG, "status code-->" + msgObj.statusCode);
                    // A JSON error body is forwarded whole as the message with no toast. A
                    // non-JSON body, or no body at all, shows a network toast through
                    // debugThrowable and reports a null message.
                    if (msgObj.responseBody != null && msgObj.responseBody.length > 0) {
                        String response = new String(msgObj.responseBody);
                        LogUtil.e(TAG, "error response-->" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            onFailure(CODE_EXCEPTION, obj.toString());
                        } catch (JSONException e) {
                            LogUtil.e(TAG, "非 JSON数据-->" + response);
                            debugThrowable(msgObj.error);
                            onFailure(CODE_EXCEPTION, null);
                            e.printStackTrace();
                        } catch (Exception e) {
                            LogUtil.e(TAG, "未知错误-->" + response);
                            debugThrowable(msgObj.error);
                            onFailure(CODE_EXCEPTION, null);
                            e.printStackTrace();
                        }
                    } else {
                        LogUtil.e(TAG, "无返回数据");
                        debugThrowable(msgObj.error);
                        onFailure(CODE_EXCEPTION, null);
                    }

                    break;
                case DELAY_FOR_ONSUCCESS:
                    if (activity != null && !activity.isFinishing()) {
                        activity.finishLoading();
                    }
                    LogUtil.i(TAG, "status code-->" + msgObj.statusCode);
                    if (msgObj.responseBody != null && msgObj.responseBody.length > 0) {
                        String response = new String(msgObj.responseBody);
                        LogUtil.v(TAG, "response-->" + response);
                        LogUtil.e("gamelist", "onSuccess(int statusCode, Header[] headers, byte[] responseBody)......" + response);

                        try {
                            JSONObject obj = new JSONObject(response);
                            // When the body has a success flag, true passes the results field, or
                            // an empty string if it is absent. False with errorMsg shows it as a
                            // toast unless silent and reports state as the code, while false
                            // without errorMsg calls neither method. If state is missing,
                            // getString throws, and the catch reports 数据异常 after the toast has
                            // already shown.
                            if (obj.has("success")) {
                                if (obj.getBoolean("success")) {
                                    if (obj.has("results")) {
                                        onSucess(obj.getString("results"));
                                    } else {
                                        onSucess("");
                                    }
                                } else {
                                    if (obj.has("errorMsg")) {
                                        if (!isSilent) {
                                            UIUtility.showToastTopScreenDIY(obj.getString("errorMsg"), 3 * 1000);
                                        }
                                        onFailure(obj.getString("state"), obj.getString("errorMsg"));
                                    }
                                }
                            // Runs only for JSON bodies without the "success" envelope. A body
                            // with "desc" yields an empty response; any other JSON body is passed
                            // on whole.
                            } else if (obj.has("desc")) {
                                LogUtil.e("gamelist", "Header[] headers==" + msgObj.headers + " byte[] responseBody==" + msgObj.responseBody + "......" + response);
                                onSucess("");
                            } else {
                                onSucess(response);
                            }
                        } catch (JSONException e) {
                            onFailure(CODE_EXCEPTION, "数据异常");
                        }
                    } else {
                        LogUtil.e(TAG, "无返回数据");
                        onFailure(CODE_EXCEPTION, "请求异常");
                    }
                    break;
            }
        }

    };

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        LogUtil.e("feedlog test", "onFailure(int statusCode, Header[] headers, byte[] responseBody) time = "+ (System.currentTimeMillis()/1000));
        MsgObj msgObj = new MsgObj(statusCode, headers, responseBody, error);
        Message message = new Message();
        message.what = DELAY_FOR_ONFAILED;
        message.obj = msgObj;
        dialogHandler.sendMessageDelayed(message, 0);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        LogUtil.e("gamelist", "gameFeedback == onSuccess(int statusCode, Header[] headers, byte[] responseBody) statusCode == " + statusCode);
        LogUtil.e("gamelist", "gameFeedback ==  onSuccess(int statusCode, Header[] headers, byte[] responseBody) headers == " + headers.toString());
        LogUtil.e("gamelist", "gameFeedback ==  onSuccess(int statusCode, Header[] headers, byte[] responseBody) responseBody == " + responseBody);

        LogUtil.e("feedlog test", "onSuccess(int statusCode, Header[] headers, byte[] responseBody) time = "+ (System.currentTimeMillis()/1000));
        MsgObj msgObj = new MsgObj(statusCode, headers, responseBody, null);
        Message message = new Message();
        message.what = DELAY_FOR_ONSUCCESS;
        message.obj = msgObj;
        dialogHandler.sendMessageDelayed(message, 0);
    }

    /**
     * Requests built this way are not silent.
     */
    public BaseResponseHandler(AppBaseActivity activity, InterfaceCallback callback, WebInterfaceEnum webType) {
        this(activity, callback, webType, false);
    }

    public BaseResponseHandler(AppBaseActivity activity, InterfaceCallback callback, WebInterfaceEnum webType, boolean isSilent) {
        super();
        this.activity = activity;
        this.callback = callback;
        this.webType = webType;
        this.isSilent = isSilent;
    }

    /**
     * Maps the lowercased throwable text to a toast. For example, java.net.SocketTimeoutException
     * becomes sockettimeoutexception, which contains timeout and shows the timeout message. The
     * network check runs before connectexception, so a message mentioning network matches first. A
     * null throwable gets the generic message.
     */
    private void debugThrowable(Throwable throwable) {
        if (isSilent) {
            LogUtil.d(TAG, "silent request,cancel debug error code");
        } else {
            if (throwable == null) {
                UIUtility.showToastTopScreenDIY("你的网络好像有点问题", 3 * 1000);
            } else {
                throwable.printStackTrace();
                String error = throwable.toString().toLowerCase(Locale.getDefault());
                LogUtil.v(TAG, "error string-->" + error);
                if (error.contains("timeout")) {
                    UIUtility.showToastTopScreenDIY("连接超时，你的网络不太给力哦", 3 * 1000);
                } else if (error.contains("network")) {
                    UIUtility.showToastTopScreenDIY("没有网络连接，请检查网络设置", 3 * 1000);
                } else if (error.contains("connectexception")) {
                    UIUtility.showToastTopScreenDIY("没有网络连接，请检查网络设置", 3 * 1000);
                } else {
                    UIUtility.showToastTopScreenDIY("你的网络好像有点问题", 3 * 1000);
                }
            }
        }
    }
}
