package mobi.welrano.accelerator.model.Bean;

import java.io.Serializable;

public class WechatUserInfoBean implements Serializable {
    private String phone;

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
