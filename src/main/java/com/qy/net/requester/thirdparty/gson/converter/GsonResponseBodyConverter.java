/*
 * Turns an HTTP response body into a QyNetBaseResponse, then returns it cast to the converter's
 * declared result type. The body text is read once and parsed into a JSONObject. The code, message
 * and data entries are read with keys taken from the shared QyNetRequester init config, and the
 * data string is deserialized into the first type argument of the declared type. When parsing
 * yields nothing, a substitute object is built instead: a success code for String targets with
 * plain-text or array bodies, otherwise code -1024.
 */
package com.qy.net.requester.thirdparty.gson.converter;

import com.qy.net.requester.QyNetRequester;
import com.qy.net.requester.bean.QyNetBaseResponse;
import com.google.gson.Gson;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import com.qy.net.requester.tools.QyNetUtilsTool;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

final class GsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    GsonResponseBodyConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) {
        String retStr = null;
        Type beanType = null;
        JSONObject jo = null;
        try {
            retStr = value.string();
            // The cast needs a parameterized type such as Wrapper<User>; a plain class throws
            // here, is caught below, and leaves beanType null, so convert returns null.
            beanType = ((ParameterizedType) type).getActualTypeArguments()[0];
            jo = QyNetUtilsTool.getInstance().fromJsonToObj(retStr);
            if (jo == null && String.class == beanType) {
                if (QyNetUtilsTool.getInstance().isPlainTextResponse(retStr) || QyNetUtilsTool.getInstance().isJsonArrayResponse(retStr)) {
                    jo = new JSONObject();
                    // Message and data both receive the raw text, so a String-typed caller still
                    // gets the body as its data.
                    jo.put(QyNetRequester.getInstance().getQyNetInitConfig().getApiKeyForCode(), QyNetRequester.getInstance().getQyNetInitConfig().getApiSuccessCode());
                    jo.put(QyNetRequester.getInstance().getQyNetInitConfig().getApiKeyForMsg(), retStr);
                    jo.put(QyNetRequester.getInstance().getQyNetInitConfig().getApiKeyForData(), retStr);
                    QyNetUtilsTool.getInstance().logPrintln("GsonResponseBodyConverter: Compatible with scenarios where the backend may return plain text or JSON arrays \u2705", Boolean.FALSE);
                }
            }
        } catch (Exception e) {
            if (QyNetRequester.getInstance().getQyNetInitConfig().isDebug()) {
                e.printStackTrace();
            }
            // Only read failures escape, wrapped as unchecked because convert declares no checked
            // exception; other failures keep whatever was set so far.
            if (e instanceof IOException) {
                throw new RuntimeException(e);
            }
        } finally {
            // Runs even when reading failed, so the body is released on every path.
            value.close();
        }
        if (jo == null) {
            QyNetUtilsTool.getInstance().logPrintln("GsonResponseBodyConverter: beanType: " + beanType + ", retStr: " + retStr, Boolean.TRUE);
        }
        if (beanType != null && jo == null) {
            jo = new JSONObject();
            try {
                // The -1024 code marks a body that could not be parsed for a non-String target, or
                // that was neither text nor array.
                jo.put(QyNetRequester.getInstance().getQyNetInitConfig().getApiKeyForCode(), -1024);
                String apiKeyForMsg = QyNetRequester.getInstance().getQyNetInitConfig().getApiKeyForMsg();
                /**Plain text or JSON array responses keep the raw string as the message, anything else gets the configured error text */
                if (QyNetUtilsTool.getInstance().isPlainTextResponse(retStr)  || QyNetUtilsTool.getInstance().isJsonArrayResponse(retStr)) {
                    jo.put(apiKeyForMsg, retStr);
                } else {
                    jo.put(apiKeyForMsg, QyNetRequester.getInstance().getQyNetInitConfig().getReqErrorStr());
                }
            } catch (Exception e) {

            }
        }
        if (beanType != null && jo != null) {
            // optInt gives 0 and optString gives an empty string for missing keys; "url" is read
            // from a fixed key, not from the config.
            QyNetBaseResponse retCommonBean = new QyNetBaseResponse(jo.optInt(QyNetRequester.getInstance().getQyNetInitConfig().getApiKeyForCode()), jo.optString(QyNetRequester.getInstance().getQyNetInitConfig().getApiKeyForMsg()),
                    QyNetUtilsTool.getInstance().fromJson(jo.optString(QyNetRequester.getInstance().getQyNetInitConfig().getApiKeyForData()), beanType, true),
                    jo.optString("url"), null);
            // Unchecked cast; the declared result type must accept QyNetBaseResponse, or the
            // caller fails on use.
            T realData = (T) retCommonBean;
            return realData;
        }
        // Reached only when beanType stayed null.
        return null;
    }
}
