package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads a value written as a presence int (0 = null) followed by the parcelable. */
public final class ParcelReader {
    private ParcelReader() {
    }

    public static Object readTypedObject(Parcel parcel, Parcelable.Creator creator) {
        return parcel.readInt() != 0 ? creator.createFromParcel(parcel) : null;
    }
}
