package mobi.welrano.accelerator.apiplus.api.request;

public class ReportGameDownloadReq extends CommonReq {
    private int game_id;
    private String gameName;
    private int user_id;
    private String phone;
    private String phone_brand;
    private String equip_type;

    public void setGame_id(int game_id) {
        this.game_id = game_id;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPhone_brand(String phone_brand) {
        this.phone_brand = phone_brand;
    }

    public void setEquip_type(String equip_type) {
        this.equip_type = equip_type;
    }
}
