package mobi.welrano.accelerator.apiplus.api.request;

import java.io.Serializable;

public class ShanYanPhoneInfo implements Serializable {
}
