// Stand-in for the ADSuyi extra load parameters (not served).
package cn.admobiletop.adsuyi.ad.entity;

public class ADSuyiExtraParams {
    private ADSuyiExtraParams() {
    }

    public static class Builder {
        public Builder adSize(ADSuyiAdSize size) { return this; }
        public Builder nativeAdMediaViewSize(ADSuyiAdSize size) { return this; }
        public Builder nativeStyle(ADSuyiAdNativeStyle style) { return this; }
        public Builder nativeAdPlayWithMute(boolean mute) { return this; }

        public ADSuyiExtraParams build() {
            return new ADSuyiExtraParams();
        }
    }
}
