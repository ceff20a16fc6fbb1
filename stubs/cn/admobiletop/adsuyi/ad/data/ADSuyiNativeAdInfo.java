// Stand-in for the ADSuyi native ad item (not served): the stand-in never receives one.
package cn.admobiletop.adsuyi.ad.data;

public class ADSuyiNativeAdInfo extends ADSuyiAdInfo {
}
