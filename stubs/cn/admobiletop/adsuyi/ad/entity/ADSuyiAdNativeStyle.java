// Stand-in for the ADSuyi native ad style (not served): padding and text sizes, kept but unused.
package cn.admobiletop.adsuyi.ad.entity;

public class ADSuyiAdNativeStyle {
    private final int[] padding;
    private int titleSize;
    private int descSize;

    public ADSuyiAdNativeStyle(int left, int top, int right, int bottom) {
        this.padding = new int[]{left, top, right, bottom};
    }

    public void setTitleSize(int sp) { this.titleSize = sp; }

    public void setDescSize(int sp) { this.descSize = sp; }
}
