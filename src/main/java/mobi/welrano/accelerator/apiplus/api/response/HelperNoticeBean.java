package mobi.welrano.accelerator.apiplus.api.response;

import java.io.Serializable;

public class HelperNoticeBean implements Serializable {
}
