/*
 * Holds a brand under two string fields, a file path, a package name and a list of version
 * strings.
 */
package mobi.welrano.accelerator.model.Bean;

import java.util.List;

import mobi.welrano.accelerator.base.BaseBean;

public class SimulatorConfigBean extends BaseBean {

    private String brand;
    private String brand_cn;

    private String file_path;

    private String packageName;
    /**
     * A null list means none was set; the getter returns it as is.
     */
    private List<String> version_config;

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getBrand_cn() {
        return brand_cn;
    }

    public void setBrand_cn(String brand_cn) {
        this.brand_cn = brand_cn;
    }

    public List<String> getVersion_config() {
        return version_config;
    }

    /**
     * Stores the list reference itself, so later changes to the caller's list, or to the list
     * returned by the getter, change this bean.
     */
    public void setVersion_config(List<String> version_config) {
        this.version_config = version_config;
    }
}
