package mobi.welrano.accelerator.apiplus.api.entity;

import java.io.Serializable;

public class CountryCodeEntity implements Serializable {

    public static class DataBean implements Serializable {
    }
}
