/*
 * Lists the app's web endpoints, each with a URL string and a numeric type. Reading a URL through
 * getUrl also resets the global AccelerateApplication.URL_HEAD from ConfigsManager, chosen by
 * marker files in the config directory.
 */
package mobi.welrano.accelerator.http;

import android.text.TextUtils;

import java.io.File;

import mobi.welrano.accelerator.AccelerateApplication;
import mobi.welrano.accelerator.model.core.ConfigsManager;
import mobi.welrano.accelerator.util.ConfigUtil;

public enum WebInterfaceEnum {

    URL_WEB_FEEDBACK(""
            , 2), // 反馈

    URL_WEB_URL(""
            , 2),

    URL_WEB_SPEED_EFFECT_URL(""
            , 2), // 加速效果地址

    URL_PARAMETER_LOG("", 5),// 日志参数接口

    URL_BUG_LOG(""
            , 5),// bug打印

    URL_IP_GET(""
            , 6), // 获取ip

    URL_AD(""
            , 7), // 广告

    URL_ROUTE_INFO(""
            , 7), // 路线信息

    URL_TEST(""
            , 7), // 测试地址
    ;

    private String url;
    private int type;

    private WebInterfaceEnum(String url, int type) {
        this.url = url;
        this.type = type;
    }

    /**
     * Returns the stored url unchanged; the domain switch is a side effect. The htpre check runs
     * last, so if both markers exist and both domains are set, URL_HEAD ends up as the pre domain.
     * A marker whose domain is empty leaves URL_HEAD as it was.
     */
    public String getUrl() {
        String sdcardPath = ConfigUtil.getDir("");
        File file = new File(sdcardPath, "httest");
        if (file.exists()) {
            if (!TextUtils.isEmpty(ConfigsManager.getInstance().getTestDomainName())) {
                AccelerateApplication.URL_HEAD = ConfigsManager.getInstance().getTestDomainName();
            }
        } else {
            if (!TextUtils.isEmpty(ConfigsManager.getInstance().getDomainName())) {
                AccelerateApplication.URL_HEAD = ConfigsManager.getInstance().getDomainName();
            }
        }
        file = new File(sdcardPath, "htpre");
        if (file.exists()) {
            if (!TextUtils.isEmpty(ConfigsManager.getInstance().getPreDomainName())) {
                AccelerateApplication.URL_HEAD = ConfigsManager.getInstance().getPreDomainName();
            }
        }
        return url;
    }

    /**
     * Changes the constant itself, so every user of this enum value sees the new url for the rest
     * of the process.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getSimpleUrl() {
        return url;
    }

    public int getType() {
        return type;
    }
}
