/*
 * Carries two boolean permissions and implements Parcelable so it can be passed between Android
 * components in an Intent or Bundle.
 */
package mobi.welrano.accelerator.model.Bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IndependentAuthBean implements Parcelable {
    private boolean acc;
    private boolean download;

    /**
     * Both flags start false until they are set.
     */
    public IndependentAuthBean() {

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

    protected IndependentAuthBean(Parcel in) {
        // Each boolean travels as one byte and any nonzero byte reads back as true; acc must be
        // read before download to match the write order.
        acc = in.readByte() != 0;
        download = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Encoded as the byte 1 or 0, which the readByte check in the Parcel constructor turns
        // back into a boolean.
        dest.writeByte((byte) (acc ? 1 : 0));
        dest.writeByte((byte) (download ? 1 : 0));
    }

    public static final Creator<IndependentAuthBean> CREATOR = new Creator<IndependentAuthBean>() {
        @Override
        public IndependentAuthBean createFromParcel(Parcel in) {
            return new IndependentAuthBean(in);
        }

        @Override
        public IndependentAuthBean[] newArray(int size) {
            return new IndependentAuthBean[size];
        }
    };
}
