package app.hook;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The activity manager's report of a proxy-process reset: two counts (width, height), a code
 * (depth, 0 = done) and its text (name). On the wire: the three ints, then the text.
 */
public class ParcelableSize implements Parcelable {
    public static final Parcelable.Creator CREATOR = new IntStringParcelCreator();

    public final int width;
    public final int height;
    public final int depth;
    public final String name;

    public ParcelableSize(int width, int height, int depth, String name) {
        this.width = width;
        this.height = height;
        this.depth = depth;
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(depth);
        dest.writeString(name);
    }
}
