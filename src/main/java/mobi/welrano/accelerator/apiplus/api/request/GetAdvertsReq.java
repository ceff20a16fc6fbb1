/*
 * Request body for adverts carrying only the user id given to the constructor.
 */
package mobi.welrano.accelerator.apiplus.api.request;

import com.google.gson.annotations.SerializedName;

public class GetAdvertsReq extends CommonReq{
    @SerializedName("user_id")
    private int user_id;

    public GetAdvertsReq(int user_id) {
        this.user_id = user_id;
    }
}
