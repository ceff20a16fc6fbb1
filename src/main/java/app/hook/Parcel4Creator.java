package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

/** CREATOR of ResultPacket. */
public final class Parcel4Creator implements Parcelable.Creator<ResultPacket> {
    @Override
    public ResultPacket createFromParcel(Parcel in) {
        return new ResultPacket(in);
    }

    @Override
    public ResultPacket[] newArray(int size) {
        return new ResultPacket[size];
    }
}
