/*
 * Holds two lists that Gson decodes from the helper_notice and helper_tag keys into camelCase
 * fields; either list is null, not empty, when its key is absent.
 */
package mobi.welrano.accelerator.apiplus.api.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HelperBean implements Serializable {

    /**
     * This annotation is what links the snake_case key to the camelCase field; without it the list
     * would not be read.
     */
    @SerializedName("helper_notice")
    private List<HelperNoticeBean> helperNotice;
    @SerializedName("helper_tag")
    private List<HelperTagBean> helperTag;

    public List<HelperNoticeBean> getHelperNotice() {
        return helperNotice;
    }

    public void setHelperNotice(List<HelperNoticeBean> helperNotice) {
        this.helperNotice = helperNotice;
    }

    public List<HelperTagBean> getHelperTag() {
        return helperTag;
    }

    public void setHelperTag(List<HelperTagBean> helperTag) {
        this.helperTag = helperTag;
    }
}
