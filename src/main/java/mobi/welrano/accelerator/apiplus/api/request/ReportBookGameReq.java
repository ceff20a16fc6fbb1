package mobi.welrano.accelerator.apiplus.api.request;

public class ReportBookGameReq extends CommonReq {
    private String book_game_id;

    public String getBook_game_id() {
        return book_game_id;
    }
}
