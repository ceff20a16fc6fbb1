/*
 * Request body submitting a game name, a package name and an fb_type.
 */
package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

public class GameHandinReq extends CommonReq {

    @SerializedName("game_name")
    private String game_name;

    @SerializedName("package_name")
    private String package_name;

    /**
     * fb_type is final, so each constructor must set it; the two shorter constructors fix it at 1.
     */
    @SerializedName("fb_type")
    private final int fb_type;

    public GameHandinReq(String game_name, String package_name, int fb_type) {
        this.game_name = game_name;
        this.package_name = package_name;
        this.fb_type = fb_type;
    }

    public GameHandinReq(String game_name, String package_name) {
        this.game_name = game_name;
        this.package_name = package_name;
        this.fb_type = 1;
    }

    public GameHandinReq(String game_name) {
        this.game_name = game_name;
        // An empty package name rather than null keeps the key in the JSON, since Gson drops null
        // fields by default.
        this.package_name = "";
        this.fb_type = 1;
    }
}
