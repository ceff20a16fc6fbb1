package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class GameHandinResp implements Serializable {
}
