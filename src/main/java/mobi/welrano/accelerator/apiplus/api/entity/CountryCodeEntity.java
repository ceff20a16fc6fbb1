package mobi.welrano.accelerator.apiplus.api.entity;

import java.io.Serializable;

public class CountryCodeEntity implements Serializable {

    public static class DataBean implements Serializable {
        private String phoneCode;
        private String countryCode;
        private String countryName;
        private String countryPinyin;
        private String pinyinKey;

        public String getPhoneCode() {
            return phoneCode;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getCountryName() {
            return countryName;
        }

        public String getCountryPinyin() {
            return countryPinyin;
        }

        public String getPinyinKey() {
            return pinyinKey;
        }
}
}
