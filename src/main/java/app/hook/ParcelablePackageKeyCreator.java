package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

/** CREATOR of ParcelablePackageKey. */
public final class ParcelablePackageKeyCreator implements Parcelable.Creator<ParcelablePackageKey> {
    @Override
    public ParcelablePackageKey createFromParcel(Parcel in) {
        return new ParcelablePackageKey(in);
    }

    @Override
    public ParcelablePackageKey[] newArray(int size) {
        return new ParcelablePackageKey[size];
    }
}
