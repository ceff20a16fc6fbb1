// Stand-in for the ADSuyi ad info (not served): the stand-in never receives an ad.
package cn.admobiletop.adsuyi.ad.data;

public class ADSuyiAdInfo {
}
