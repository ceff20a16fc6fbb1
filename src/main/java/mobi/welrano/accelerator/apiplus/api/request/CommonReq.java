package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** Parameters every request body carries; the presenter fills them before each call. */
public class CommonReq implements Serializable {
    @SerializedName("device_brand")
    private String device_brand;
    @SerializedName("device_type")
    private String device_type;
    @SerializedName("channel")
    private String channel;

    public void setDeviceBrand(String deviceBrand) {
        this.device_brand = deviceBrand;
    }

    public void setDeviceType(String deviceType) {
        this.device_type = deviceType;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
