package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class BookGameListResp implements Serializable {
    private boolean book_game_id;
    private String is_book;
    private String virtual_num;

    public boolean getBook_game_id() {
        return book_game_id;
    }

    public String getIs_book() {
        return is_book;
    }

    public String getVirtual_num() {
        return virtual_num;
    }
}
