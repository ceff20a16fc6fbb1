package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

/** CREATOR of BoolFlags. */
public final class ProxyParcelCreator implements Parcelable.Creator<BoolFlags> {
    @Override
    public BoolFlags createFromParcel(Parcel in) {
        return new BoolFlags(in);
    }

    @Override
    public BoolFlags[] newArray(int size) {
        return new BoolFlags[size];
    }
}
