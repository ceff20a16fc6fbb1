package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class ReBindPhoneResp implements Serializable {
}
