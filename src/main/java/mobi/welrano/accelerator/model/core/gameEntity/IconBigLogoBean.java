/*
 * Holds a big-logo icon's hash and URL as read from JSON. Gson maps the snake_case keys onto the
 * two fields, and a field stays null when its key is absent.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class IconBigLogoBean implements Serializable {

    /**
     * The serialized names, not the field names, must match the JSON keys.
     */
    @SerializedName("icon_big_logo_hash")
    private String iconBigLogoHash;
    @SerializedName("icon_big_logo_url")
    private String iconBigLogoUrl;

    public String getIconBigLogoHash() {
        return iconBigLogoHash;
    }

    public void setIconBigLogoHash(String iconBigLogoHash) {
        this.iconBigLogoHash = iconBigLogoHash;
    }

    public String getIconBigLogoUrl() {
        return iconBigLogoUrl;
    }

    public void setIconBigLogoUrl(String iconBigLogoUrl) {
        this.iconBigLogoUrl = iconBigLogoUrl;
    }
}
