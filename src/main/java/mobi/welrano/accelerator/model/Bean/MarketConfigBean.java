/*
 * Holds two display flags and a day count for each, stored as plain fields with accessors.
 */
package mobi.welrano.accelerator.model.Bean;

import mobi.welrano.accelerator.base.BaseBean;

public class MarketConfigBean extends BaseBean {
    //是否首次显示
    private boolean isFirstShow;

    public boolean isFirstShow() {
        return isFirstShow;
    }

    /**
     * The setter drops the is prefix, following the JavaBean pattern for a boolean field named
     * isX.
     */
    public void setFirstShow(boolean firstShow) {
        isFirstShow = firstShow;
    }

    public boolean isSecondShow() {
        return isSecondShow;
    }

    public void setSecondShow(boolean secondShow) {
        isSecondShow = secondShow;
    }

    //是否第二次显示
    private boolean isSecondShow;

    public int getFirstshowday() {
        return firstshowday;
    }

    public void setFirstshowday(int firstshowday) {
        this.firstshowday = firstshowday;
    }

    public int getSecondeshowday() {
        return secondeshowday;
    }

    public void setSecondeshowday(int secondeshowday) {
        this.secondeshowday = secondeshowday;
    }

    /**
     * Both counts default to 0 when they are never set, and no range check is applied.
     */
    private int firstshowday;
    private int secondeshowday;
}
