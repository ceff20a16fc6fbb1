package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

/** Books ("1") or cancels ("2") a coming game. */
public class ReportBookGameReq extends CommonReq {
    @SerializedName("game_id")
    private int game_id;
    @SerializedName("game_name")
    private String game_name;
    @SerializedName("start_game")
    private String start_game;
    @SerializedName("order_show_min_num")
    private int order_show_min_num;
    @SerializedName("type")
    private String type;
    @SerializedName("book_num")
    private int book_num;

    public ReportBookGameReq(int game_id, String game_name, String start_game, int order_show_min_num, String type, int book_num) {
        this.game_id = game_id;
        this.game_name = game_name;
        this.start_game = start_game;
        this.order_show_min_num = order_show_min_num;
        this.type = type;
        this.book_num = book_num;
    }

    public int getBook_game_id() {
        return game_id;
    }
}
