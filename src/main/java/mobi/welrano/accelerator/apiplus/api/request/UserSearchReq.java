package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

/** Reports a search (type 1) or an action on a search result (type 2). */
public class UserSearchReq extends CommonReq {
    @SerializedName("type")
    private int type;
    @SerializedName("search_word")
    private String search_word;
    @SerializedName("result_count")
    private int result_count;
    @SerializedName("game_id")
    private int game_id;
    @SerializedName("action")
    private int action;

    public UserSearchReq(int type, String search_word, int result_count, int game_id, int action) {
        this.type = type;
        this.search_word = search_word;
        this.result_count = result_count;
        this.game_id = game_id;
        this.action = action;
    }
}
