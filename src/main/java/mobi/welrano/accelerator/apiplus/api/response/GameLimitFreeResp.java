package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class GameLimitFreeResp implements Serializable {

    public static class GameLimitFreeBean implements Serializable {
    }
}
