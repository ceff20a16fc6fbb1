package mobi.welrano.accelerator.apiplus.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Reply of every API call: error_id 0 is success, data (the "response" field) holds the payload. */
public class Response<T> implements Serializable {
    @SerializedName("version")
    private int version;
    @SerializedName("method")
    private String method;
    @SerializedName("error_id")
    private int error_id;
    @SerializedName("error_msg")
    private String error_msg;
    @SerializedName("timestamp")
    private long timestamp;
    @SerializedName("response")
    private T data;

    public Response(int version, String method, int errorId, String errorMsg, long timestamp, T response) {
        this.version = version;
        this.method = method;
        this.error_id = errorId;
        this.error_msg = errorMsg;
        this.timestamp = timestamp;
        this.data = response;
    }

    public int getVersion() {
        return version;
    }

    public String getMethod() {
        return method;
    }

    public int getErrorId() {
        return error_id;
    }

    public String getErrorMsg() {
        return error_msg;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public T getData() {
        return data;
    }
}
