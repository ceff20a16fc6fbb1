package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

public class WechatUserInfoBean implements Serializable {
}
