/*
 * Handles OkHttp results with a single fallback. When a call fails or answers with a status other
 * than 200, and request has been set, the same request is resent through a proxied
 * CustomOkHttpClient with this object as callback. Otherwise the outcome is wrapped in a
 * ResponseMsgObj and posted to message_handle as CALLBACK_FAILED or CALLBACK_SUCCEED.
 */
package mobi.welrano.accelerator.http.response;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import mobi.welrano.accelerator.http.CustomOkHttpClient;
import mobi.welrano.accelerator.http.request.WebCommunicator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpResponse implements Callback {
    public Request request;
    public Handler message_handle;
    public static final int CALLBACK_FAILED = 6000;
    public static final int CALLBACK_SUCCEED = 6001;
    public String request_url;
    /**
     * Set to true before the retry is enqueued, so the second outcome is posted rather than
     * retried again.
     */
    public boolean is_proxy = false;
    public String method;

    public OkHttpResponse(String request_url, String method, Handler message_handle){
        this.request_url = request_url;
        this.method = method;
        this.message_handle = message_handle;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // If request was never assigned, there is no retry and the failure is posted at once.
        if(request != null && !is_proxy){
            is_proxy = true;
            new CustomOkHttpClient(WebCommunicator.getRetrofitProxy(request_url, WebCommunicator.getPortWithUrl(request_url))).newCall(request).enqueue(this);
        }else {
            ResponseMsgObj response_msg_obj = new ResponseMsgObj(null, request_url, method);
            Message message = new Message();
            message.what = CALLBACK_FAILED;
            message.obj = response_msg_obj;
            // An uptime of 0 makes the message due immediately.
            message_handle.sendMessageAtTime(message, 0);
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // After the proxied retry, any status, errors included, is posted as CALLBACK_SUCCEED, so
        // receivers must check the response code themselves.
        if(response.code() != 200 && request != null && !is_proxy){
            // The first response is closed before retrying because its body is never read.
            response.close();
            is_proxy = true;
            new CustomOkHttpClient(WebCommunicator.getRetrofitProxy(request_url, WebCommunicator.getPortWithUrl(request_url))).newCall(request).enqueue(this);
        }else {
            ResponseMsgObj response_msg_obj = new ResponseMsgObj(response, request_url, method);
            Message message = new Message();
            message.what = CALLBACK_SUCCEED;
            message.obj = response_msg_obj;
            message_handle.sendMessageAtTime(message, 0);
        }
    }
}
