/*
 * Describes one game package offered for automatic update: name, version, package id, download
 * URL, a download type code and the package size. Gson reads and writes it under keys identical to
 * the field names, and it is Serializable so it can be passed as an Intent extra or in a Bundle.
 */
package mobi.welrano.accelerator.model.Bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameAutoUpdateInfoBean implements Serializable {
    /**
     * The annotation values match the field names, so renaming a field keeps the JSON key
     * unchanged only as long as its annotation stays.
     */
    @SerializedName("game_name")
    private String game_name;
    @SerializedName("game_version")
    private String game_version;
    @SerializedName("game_package")
    private String game_package;
    @SerializedName("game_download_url")
    private String game_download_url;
    @SerializedName("down_type")
    private int down_type;
    /**
     * Size is a long, so values past Integer.MAX_VALUE fit without overflow.
     */
    @SerializedName("package_size")
    private long package_size;

    public String getGame_name() {
        return game_name;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }

    public String getGame_version() {
        return game_version;
    }

    public void setGame_version(String game_version) {
        this.game_version = game_version;
    }

    public String getGame_package() {
        return game_package;
    }

    public void setGame_package(String game_package) {
        this.game_package = game_package;
    }

    public String getGame_download_url() {
        return game_download_url;
    }

    public void setGame_download_url(String game_download_url) {
        this.game_download_url = game_download_url;
    }

    public int getDown_type() {
        return down_type;
    }

    public void setDown_type(int down_type) {
        this.down_type = down_type;
    }

    public long getPackage_size() {
        return package_size;
    }

    public void setPackage_size(long package_size) {
        this.package_size = package_size;
    }
}
