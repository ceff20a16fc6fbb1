package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

/** Asks whether a newer optional version than this one exists. */
public class WeakUpdateCheckReq extends CommonReq {
    @SerializedName("version")
    private String version;

    public WeakUpdateCheckReq(String version) {
        this.version = version;
    }
}
