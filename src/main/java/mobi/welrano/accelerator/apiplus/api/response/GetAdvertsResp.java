package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class GetAdvertsResp implements Serializable {

    public static class AdvertBean implements Serializable {
    }
}
