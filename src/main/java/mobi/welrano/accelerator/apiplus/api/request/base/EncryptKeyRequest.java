package mobi.welrano.accelerator.apiplus.api.request.base;

import com.google.gson.annotations.SerializedName;

/** Body of the call that fetches the key the server encrypts its replies with. */
public class EncryptKeyRequest {
    @SerializedName("key")
    private String key;

    public EncryptKeyRequest(String key) {
        this.key = key;
    }
}
