/*
 * Carries two permission flags, acceleration and download, set either through the setters or by
 * reading a Parcel.
 */
package mobi.welrano.accelerator.model.core.gameEntity;

import android.os.Parcel;

import java.io.Serializable;

public class IndependentAuthBean implements Serializable {
    /**
     *  加速权限
     */
    private boolean acc;

    /**
     * 下载权限
     */
    private boolean download;

    public IndependentAuthBean(){

    }
    public boolean isAcc() {
        return acc;
    }

    public void setAcc(boolean acc) {
        this.acc = acc;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }


    /**
     * Reads two bytes in fixed order, acc then download, where any nonzero byte means true.
     * Whatever writes the Parcel must emit them in that same order.
     */
    protected IndependentAuthBean(Parcel in) {
        acc = in.readByte() != 0;
        download = in.readByte() != 0;
    }
}
