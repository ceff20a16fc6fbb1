package mobi.welrano.accelerator.model.Bean;

import java.util.HashMap;

import java.io.Serializable;

public class AdReportEntity implements Serializable {
    private String date;
    private HashMap adReportMap;

    public String getDate() {
        return date;
    }

    public HashMap getAdReportMap() {
        return adReportMap;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAdReportMap(HashMap adReportMap) {
        this.adReportMap = adReportMap;
    }
}
