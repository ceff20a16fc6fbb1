/*
 * Wraps the single login_view_lab_icon object of a config payload, which Gson reads into a
 * LoginViewLabIconBean. The getter returns null when that key is absent.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GlobalConfigInfoBean implements Serializable {

    @SerializedName("login_view_lab_icon")
    private LoginViewLabIconBean loginViewLabIcon;

    public LoginViewLabIconBean getLoginViewLabIcon() {
        return loginViewLabIcon;
    }

    public void setLoginViewLabIcon(LoginViewLabIconBean loginViewLabIcon) {
        this.loginViewLabIcon = loginViewLabIcon;
    }
}
