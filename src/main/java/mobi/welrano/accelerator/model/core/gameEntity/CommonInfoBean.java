/*
 * Holds five numeric settings that Gson reads from snake_case keys, with plain getters and setters
 * and no validation.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CommonInfoBean implements Serializable {
    /**
     * All five fields are boxed Integer, so a key absent from the JSON leaves the field null, not
     * 0.
     */
    @SerializedName("all_game_charge_download")
    private Integer allGameChargeDownload;
    @SerializedName("area_rate")
    private Integer areaRate;
    @SerializedName("loss_rate")
    private Integer lossRate;
    @SerializedName("ping_calc_method")
    private Integer pingCalcMethod;
    @SerializedName("prior_area_rate")
    private Integer priorAreaRate;

    /**
     * Each getter may return null, and unboxing that result into an int throws
     * NullPointerException. Callers should check for null first or supply a default.
     */
    public Integer getAllGameChargeDownload() {
        return allGameChargeDownload;
    }

    public void setAllGameChargeDownload(Integer allGameChargeDownload) {
        this.allGameChargeDownload = allGameChargeDownload;
    }

    public Integer getAreaRate() {
        return areaRate;
    }

    public void setAreaRate(Integer areaRate) {
        this.areaRate = areaRate;
    }

    public Integer getLossRate() {
        return lossRate;
    }

    public void setLossRate(Integer lossRate) {
        this.lossRate = lossRate;
    }

    public Integer getPingCalcMethod() {
        return pingCalcMethod;
    }

    public void setPingCalcMethod(Integer pingCalcMethod) {
        this.pingCalcMethod = pingCalcMethod;
    }

    public Integer getPriorAreaRate() {
        return priorAreaRate;
    }

    public void setPriorAreaRate(Integer priorAreaRate) {
        this.priorAreaRate = priorAreaRate;
    }
}
