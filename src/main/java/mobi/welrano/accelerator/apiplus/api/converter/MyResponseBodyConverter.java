/*
 * Turns an encrypted HTTP response body into the expected result type. It reads the body as text,
 * decrypts it with the cipher and key from RequestParamFetcher, logs the plaintext and parses it
 * with the Gson adapter. When that parse throws, it reads the common envelope fields into a
 * Response with org.json instead.
 */
package mobi.welrano.accelerator.apiplus.api.converter;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.io.IOException;

import mobi.welrano.accelerator.apiplus.api.request.base.RequestParamFetcher;
import mobi.welrano.accelerator.apiplus.api.response.Response;
import mobi.welrano.accelerator.apiplus.utils.ApiLogUtils;
import mobi.welrano.accelerator.util.JsonParser;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;

public class MyResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private String Tag = "MyResponseBodyConverter";
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    MyResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {

        // string() reads the whole body into memory, and an OkHttp body can be read only once, so
        // this text is kept for every parse attempt below.
        String responseStr = value.string();
        String decryptData = RequestParamFetcher.get().getParamEncipher().decrypt(responseStr, RequestParamFetcher.get().fetchDecryptKey());
        ApiLogUtils.d("test123", "MyResponseBodyConverter: " + decryptData);
        ApiLogUtils.e(Tag, "decryptData : " + decryptData);

        try {
            T resultData = adapter.fromJson(decryptData);
            return resultData;
        } catch (Exception e) {
            try {
                // Missing keys take the defaults given here. For example, {"error_id":5} gives
                // version 0, timestamp 0, error_id 5 and empty method, error_msg and response; a
                // missing error_id gives -999.
                JSONObject json = JsonParser.parseString(decryptData);
                int version = JsonParser.getInt(json, "version", 0);
                String method = JsonParser.getString(json, "method", "");
                int error_id = JsonParser.getInt(json, "error_id", -999);
                String error_msg = JsonParser.getString(json, "error_msg", "");
                long timestamp = JsonParser.getLong(json, "timestamp", 0);
                String response = JsonParser.getString(json, "response", "");
                Response resp = new Response(version, method, error_id, error_msg, timestamp, response);
                // The cast is unchecked, so the caller receives a Response whatever T is.
                return (T) resp;
            } catch (Exception ex) {
                // Fall back to the Gson adapter when org.json cannot handle the data
                T resultData = adapter.fromJson(decryptData);
                return resultData;
            }
        }
    }
}
