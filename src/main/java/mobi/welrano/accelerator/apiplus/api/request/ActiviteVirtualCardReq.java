/*
 * Request body pairing a user id with a card password, sent as user_id and card_psd alongside
 * whatever CommonReq contributes.
 */
package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

public class ActiviteVirtualCardReq extends CommonReq{
    @SerializedName("user_id")
    private String user_id;
    @SerializedName("card_psd")
    private String card_psd;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getCard_psd() {
        return card_psd;
    }

    public void setCard_psd(String card_psd) {
        this.card_psd = card_psd;
    }

    /**
     * The only constructor requires both values, so there is no no-argument way to build one.
     */
    public ActiviteVirtualCardReq(String user_id, String card_psd) {
        this.user_id = user_id;
        this.card_psd = card_psd;
    }
}
