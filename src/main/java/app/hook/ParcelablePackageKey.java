/*
 * Parcelable key for a package under a user. It is written to a parcel as the user id and then the
 * package name, and the Parcel constructor reads the two back in that order.
 */
package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class ParcelablePackageKey implements Parcelable{
    public int userId;
    public String packageName;

    public ParcelablePackageKey() {}

    @Override
    public int describeContents() {
        return 0;
    }

    // Equality considers only the package name
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        // The exact class match, rather than instanceof, means subclasses are never equal. Since
        // userId is ignored, the same package under two users collapses to one entry in a set or
        // map.
        if (!(obj!=null && obj.getClass() == ParcelablePackageKey.class))return false;
            ParcelablePackageKey k = (ParcelablePackageKey) obj;
            return Objects.equals(this.packageName, k.packageName);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.packageName);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.userId);
        dest.writeString(this.packageName);
    }

    public static final Parcelable.Creator<ParcelablePackageKey> CREATOR=new ParcelablePackageKeyCreator();

    /**
     * Reads fields in the order writeToParcel writes them; changing one order without the other
     * misaligns the fields.
     */
    public ParcelablePackageKey(Parcel p) {
        this.userId = p.readInt();
        this.packageName = p.readString();
    }
}
