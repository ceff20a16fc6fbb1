package mobi.welrano.accelerator.model.Bean;

import java.util.List;

import java.io.Serializable;

public class BrowserDownloadBean implements Serializable {
    private String brand;
    private List<String> system_version;
    private String url;

    public String getBrand() {
        return brand;
    }

    public List<String> getSystem_version() {
        return system_version;
    }

    public String getUrl() {
        return url;
    }
}
