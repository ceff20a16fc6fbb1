/*
 * Parcelable creator for InstallResult. It rebuilds one instance through InstallResult's Parcel
 * constructor and allocates typed arrays of the requested size.
 */
package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

public final class InstallResultCreator implements Parcelable.Creator<InstallResult> {
    @Override
    public final InstallResult createFromParcel(Parcel parcel) {
        return new InstallResult(parcel);
    }

    @Override
    public final InstallResult[] newArray(int size) {
        return new InstallResult[size];
    }
}
