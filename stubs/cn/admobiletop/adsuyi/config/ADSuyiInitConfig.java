// Stand-in for the ADSuyi init config (not served): holds the builder's values, which nothing reads.
package cn.admobiletop.adsuyi.config;

public class ADSuyiInitConfig {
    final String appId;

    private ADSuyiInitConfig(Builder builder) {
        this.appId = builder.appId;
    }

    public static class Builder {
        private String appId;

        public Builder appId(String appId) { this.appId = appId; return this; }
        public Builder debug(boolean debug) { return this; }
        public Builder agreePrivacyStrategy(boolean agree) { return this; }
        public Builder filterThirdQuestion(boolean filter) { return this; }
        public Builder isCanUseLocation(boolean can) { return this; }
        public Builder isCanUsePhoneState(boolean can) { return this; }
        public Builder isCanReadInstallList(boolean can) { return this; }
        public Builder isCanUseReadWriteExternal(boolean can) { return this; }

        public ADSuyiInitConfig build() {
            return new ADSuyiInitConfig(this);
        }
    }
}
