/*
 * Holds the extra fields nested under the other key of the login and heartbeat replies: a numeric
 * welfare type, its display text, and a BigPlayerBean read from the bigplayers key.
 */
package mobi.welrano.accelerator.apiplus.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 其他：大联盟字段
 */
public class OtherBean implements Serializable {

    @SerializedName("welfare_type")
    private int welfare_type;
    @SerializedName("welfare_time_desc")
    private String welfare_time_desc;
    /**
     * The annotation maps the JSON key bigplayers onto a field with a different name; without it
     * the nested object would not be read.
     */
    @SerializedName("bigplayers")
    private BigPlayerBean bigPlayerBean;

    public int getWelfare_type() {
        return welfare_type;
    }

    public void setWelfare_type(int welfare_type) {
        this.welfare_type = welfare_type;
    }

    public String getWelfare_time_desc() {
        return welfare_time_desc;
    }

    public void setWelfare_time_desc(String welfare_time_desc) {
        this.welfare_time_desc = welfare_time_desc;
    }

    public BigPlayerBean getBigPlayerBean() {
        return bigPlayerBean;
    }

    public void setBigPlayerBean(BigPlayerBean bigPlayerBean) {
        this.bigPlayerBean = bigPlayerBean;
    }
}
