package mobi.welrano.accelerator.apiplus.api.entity;

import java.io.Serializable;

/** The country calling codes; each entry with its name, pinyin, code and first letters (pinyinKey). */
public class CountryCodeEntity implements Serializable {

    public static class DataBean implements Serializable {
        private String phoneCode;
        private String countryCode;
        private String countryName;
        private String countryPinyin;
        private String pinyinKey;

        public DataBean(String countryName, String countryPinyin, String phoneCode, String countryCode, String pinyinKey) {
            this.countryName = countryName;
            this.countryPinyin = countryPinyin;
            this.phoneCode = phoneCode;
            this.countryCode = countryCode;
            this.pinyinKey = pinyinKey;
        }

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
