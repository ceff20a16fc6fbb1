/*
 * Carries two lists of version strings from a JSON response, one for optional updates and one for
 * forced updates. Gson annotations map the snake_case keys onto camelCase fields.
 */
package mobi.welrano.accelerator.model.Bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import mobi.welrano.accelerator.base.BaseBean;

public class AssignUpdateVersionBean extends BaseBean {

    /**
     * A key missing from the JSON leaves its list null, so callers must check for null before
     * iterating.
     */
    @SerializedName("weak_update_list")
    private List<String> weakUpdateList;
    @SerializedName("force_update_list")
    private List<String> forceUpdateList;

    public List<String> getWeakUpdateList() {
        return weakUpdateList;
    }

    public void setWeakUpdateList(List<String> weakUpdateList) {
        this.weakUpdateList = weakUpdateList;
    }

    public List<String> getForceUpdateList() {
        return forceUpdateList;
    }

    public void setForceUpdateList(List<String> forceUpdateList) {
        this.forceUpdateList = forceUpdateList;
    }
}
