package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The answer of an install into the space: whether it succeeded, the package it installed and,
 * on failure, why.
 */
public final class InstallResult implements Parcelable {
    public static final Parcelable.Creator<InstallResult> CREATOR = new InstallResultCreator();

    public boolean success;
    public String packageName;
    public String message;

    public InstallResult() {
    }

    public InstallResult(Parcel in) {
        success = in.readByte() != 0;
        packageName = in.readString();
        message = in.readString();
    }

    public static InstallResult success(String packageName) {
        InstallResult result = new InstallResult();
        result.success = true;
        result.packageName = packageName;
        return result;
    }

    public static InstallResult failure(String message) {
        InstallResult result = new InstallResult();
        result.message = message;
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (success ? 1 : 0));
        dest.writeString(packageName);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
