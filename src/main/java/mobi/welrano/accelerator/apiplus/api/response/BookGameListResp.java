package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class BookGameListResp implements Serializable {
    private int book_game_id;
    private int is_book;
    private int virtual_num;

    public int getBook_game_id() {
        return book_game_id;
    }

    public int getIs_book() {
        return is_book;
    }

    public int getVirtual_num() {
        return virtual_num;
    }
}
