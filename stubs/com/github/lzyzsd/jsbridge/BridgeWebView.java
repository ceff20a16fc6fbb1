// Stand-in for JsBridge's BridgeWebView (not served): native-to-page calls go through evaluateJavascript
// (WebViewJavascriptBridge._handleMessageFromNative with handlerName, data and callbackId), and the page answers
// through an object added with addJavascriptInterface: a subclass of BridgeWebView.BaseJavascriptInterface whose
// response(data, id) runs the stored callback and whose send(data, id) returns the default handler's answer send(data).
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class BridgeWebView extends WebView {
    private final Map<String, OnBridgeCallback> callbacks = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong();

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
    }

    /** Gson the app hands over for turning message objects into JSON; messages here are already strings. */
    private Gson gson;

    public void setGson(Gson gson) {
        this.gson = gson;
    }

    /** Callbacks waiting for the page's answer, by callback id. */
    public Map<String, OnBridgeCallback> getCallbacks() {
        return callbacks;
    }

    public void callHandler(String handlerName, String data, OnBridgeCallback callback) {
        JSONObject message = new JSONObject();
        try {
            if (handlerName != null) message.put("handlerName", handlerName);
            if (data != null) message.put("data", data);
            if (callback != null) {
                String id = "JAVA_CB_" + nextId.incrementAndGet() + "_" + System.currentTimeMillis();
                callbacks.put(id, callback);
                message.put("callbackId", id);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final String script = "javascript:WebViewJavascriptBridge._handleMessageFromNative(" + message + ");";
        post(() -> evaluateJavascript(script, null));
    }

    public void sendToWeb(String data, OnBridgeCallback callback) {
        callHandler(null, data, callback);
    }

    /** Base of the object the page calls back through (added with addJavascriptInterface). */
    public abstract static class BaseJavascriptInterface {
        private final Map<String, OnBridgeCallback> callbacks;

        public BaseJavascriptInterface(Map<String, OnBridgeCallback> callbacks) {
            this.callbacks = callbacks;
        }

        /** The default handler: the answer to a page message that names no handler. */
        public abstract String send(String data);

        @JavascriptInterface
        public String send(String data, String callbackId) {
            return send(data);
        }

        @JavascriptInterface
        public void response(String data, String responseId) {
            if (callbacks == null || responseId == null) return;
            OnBridgeCallback callback = callbacks.remove(responseId);
            if (callback != null) callback.onCallBack(data);
        }
    }
}
