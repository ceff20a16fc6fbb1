package mobi.welrano.accelerator.apiplus.api.request.base;

import com.google.gson.annotations.SerializedName;

/** The body of every API call: which method, with which version and tag, and its parameters. */
public class CommonRequest<T> {
    @SerializedName("version")
    private int version;
    @SerializedName("method")
    private String method;
    @SerializedName("key")
    private String key;
    @SerializedName("t")
    private long tag;
    @SerializedName("params")
    private T params;

    public CommonRequest(int version, String method, String key, long tag, T params) {
        this.version = version;
        this.method = method;
        this.key = key;
        this.tag = tag;
        this.params = params;
    }

    public String getMethod() {
        return method;
    }

    public T getParams() {
        return params;
    }
}
