/*
 * Request body carrying only the game id whose articles are requested, set once in the
 * constructor.
 */
package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

public class GetGameArticlesReq extends CommonReq {

    @SerializedName("game_id")
    private int game_id;

    public GetGameArticlesReq(int game_id) {
        this.game_id = game_id;
    }
}
