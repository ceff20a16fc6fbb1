/*
 * The parcel constructor must read the three bytes in the same order writeToParcel writes them:
 * enabled, visible, locked.
 */
package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holding three boolean flags (enabled, visible, locked), each written as a single byte.
 */
public final class BoolFlags implements Parcelable {
    /**
     * Parcel looks up this static field to rebuild instances, so whatever it reads must follow the
     * byte order above.
     */
    public static final Creator<BoolFlags> CREATOR = new ProxyParcelCreator();

    public boolean enabled;
    public final boolean visible;
    public final boolean locked;

    /**
     * By default only visible starts true; enabled is the one field that can change after
     * construction.
     */
    public BoolFlags() {
        this.enabled = false;
        this.visible = true;
        this.locked = false;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeByte((byte) (visible ? 1 : 0));
        parcel.writeByte((byte) (locked ? 1 : 0));
    }

    public BoolFlags(Parcel parcel) {
        // Any non-zero byte reads as true, so both 1 and 2 give true.
        this.enabled = parcel.readByte() != 0;
        this.visible = parcel.readByte() != 0;
        this.locked = parcel.readByte() != 0;
    }

    /** Copy constructor. */
    public BoolFlags(BoolFlags other) {
        // Copies all three flags, so the new object starts equal to the source.
        this.enabled = other.enabled;
        this.visible = other.visible;
        this.locked = other.locked;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
