/*
 * Reads and writes maps of Parcelable values, keyed by Integer or String, to a Parcel. Writers
 * emit MAP_MARKER, then either -1 for a null map or the size followed by key/value pairs. Readers
 * accept that layout and also a legacy layout, where the first int is the entry count and each key
 * and value carries a type tag. Values in both layouts are read through readParcelable, which
 * understands a 0/1 presence flag and a name-prefixed form.
 */
package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ParcelableMapUtils {
    /**
     * Both writers put this first. Readers treat any other first int as a legacy entry count, or
     * as a null map when it is negative.
     */
    private static final int MAP_MARKER = 1346587953;

    /**
     * Returns null for a negative size in either layout. Keys come back as Integer and entries
     * keep parcel order; null keys can appear only in the legacy layout.
     */
    public static LinkedHashMap readIntegerMap(
            Parcel parcel,
            Parcelable.Creator creator
    ) {
        int marker = parcel.readInt();
        if (marker == MAP_MARKER) {
            int size = parcel.readInt();
            if (size < 0) {
                return null;
            }
            LinkedHashMap values = new LinkedHashMap();
            for (int i = 0; i < size; i++) {
                values.put(
                        parcel.readInt(),
                        readParcelable(parcel, creator)
                );
            }
            return values;
        }
        if (marker < 0) {
            return null;
        }
        // Without the marker, the first int is the size of a map in the legacy typed format.
        LinkedHashMap values = new LinkedHashMap();
        for (int i = 0; i < marker; i++) {
            int keyType = parcel.readInt();
            Integer key;
            // Legacy key tags are -1 for a null key and 1 for an int key. Any other tag throws
            // rather than reading on with an unknown layout.
            if (keyType == -1) {
                key = null;
            } else if (keyType == 1) {
                key = parcel.readInt();
            } else {
                throw new IllegalStateException(
                        "Unsupported legacy map key type: " + keyType
                );
            }
            int valueType = parcel.readInt();
            Parcelable value;
            // Legacy value tags are -1 for null and 4 for a Parcelable. Anything else throws.
            if (valueType == -1) {
                value = null;
            } else if (valueType == 4) {
                value = readParcelable(parcel, creator);
            } else {
                throw new IllegalStateException(
                        "Unsupported legacy map value type: " + valueType
                );
            }
            values.put(key, value);
        }
        return values;
    }

    /**
     * Keys must be non-null Integers, because unboxing a null key throws NullPointerException.
     * Each value is written as flag 0 for null, or flag 1 followed by the object's own fields,
     * which is the form readParcelable's flag-1 branch expects.
     */
    public static void writeIntegerMap(
            Parcel parcel,
            HashMap values
    ) {
        parcel.writeInt(MAP_MARKER);
        if (values == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(values.size());
        Iterator<Map.Entry> iterator =
                values.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            parcel.writeInt((Integer) entry.getKey());
            Parcelable value = (Parcelable) entry.getValue();
            if (value == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                value.writeToParcel(parcel, 0);
            }
        }
    }

    /**
     * Same as readIntegerMap but with String keys; the legacy tag for a non-null key is 0 instead
     * of 1.
     */
    public static LinkedHashMap readLegacyStringMap(
            Parcel parcel,
            Parcelable.Creator creator
    ) {
        int marker = parcel.readInt();
        if (marker == MAP_MARKER) {
            int size = parcel.readInt();
            if (size < 0) {
                return null;
            }
            LinkedHashMap values = new LinkedHashMap();
            for (int i = 0; i < size; i++) {
                values.put(
                        parcel.readString(),
                        readParcelable(parcel, creator)
                );
            }
            return values;
        }
        if (marker < 0) {
            return null;
        }
        LinkedHashMap values = new LinkedHashMap();
        for (int i = 0; i < marker; i++) {
            int keyType = parcel.readInt();
            String key;
            if (keyType == -1) {
                key = null;
            } else if (keyType == 0) {
                key = parcel.readString();
            } else {
                throw new IllegalStateException(
                        "Unsupported legacy map key type: " + keyType
                );
            }
            int valueType = parcel.readInt();
            Parcelable value;
            if (valueType == -1) {
                value = null;
            } else if (valueType == 4) {
                value = readParcelable(parcel, creator);
            } else {
                throw new IllegalStateException(
                        "Unsupported legacy map value type: " + valueType
                );
            }
            values.put(key, value);
        }
        return values;
    }

    /**
     * Counterpart of writeIntegerMap for String keys. A null key is written as a null string
     * rather than failing.
     */
    public static void writeStringMap(Parcel parcel, Map values) {
        parcel.writeInt(MAP_MARKER);
        if (values == null) {
            parcel.writeInt(-1);
            return;
        }
        parcel.writeInt(values.size());
        Iterator<Map.Entry> iterator =
                values.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = iterator.next();
            parcel.writeString((String) entry.getKey());
            Parcelable value = (Parcelable) entry.getValue();
            if (value == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                value.writeToParcel(parcel, 0);
            }
        }
    }

    /**
     * Reads one value: flag 0 yields null, and flag 1 hands the rest of the parcel to the creator.
     * Any other int is taken as the start of a creator name, which is read as a string. A null
     * name yields null; otherwise the name is discarded and the given creator builds the object
     * whatever the name says.
     */
    public static Parcelable readParcelable(
            Parcel parcel,
            Parcelable.Creator creator
    ) {
        // Saved so the name branch can reread this int as the string's length prefix.
        int currentPosition = parcel.dataPosition();
        int marker = parcel.readInt();
        if (marker == 0) {
            return null;
        }
        if (marker == 1) {
            return (Parcelable) creator.createFromParcel(parcel);
        }
        // Otherwise the value was written with a leading creator name.
        parcel.setDataPosition(currentPosition);
        String creatorName = parcel.readString();
        if (creatorName == null) {
            return null;
        }
        return (Parcelable) creator.createFromParcel(parcel);
    }
}
