/*
 * Carries five strings describing a speed test and makes them Parcelable by writing and reading
 * them in one fixed order.
 */
package mobi.welrano.accelerator.model

import android.os.Parcel
import android.os.Parcelable

/**
 * These defaults apply only to direct construction; the parcel constructor passes on whatever was
 * read, null included.
 */
data class SpeedTestBean(
    var gameName: String? = "", var areaName: String? = "", var gameUrl: String? = "",
    var speedTestCdnHost: String? = "static.cdn.example", var accIp: String? = ""
) : Parcelable {

    /**
     * Reads in the same order that writeToParcel writes, so changing one order without the other
     * would swap the values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(gameName)
        parcel.writeString(areaName)
        parcel.writeString(gameUrl)
        parcel.writeString(speedTestCdnHost)
        parcel.writeString(accIp)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SpeedTestBean> {
        override fun createFromParcel(parcel: Parcel): SpeedTestBean {
            return SpeedTestBean(parcel)
        }

        override fun newArray(size: Int): Array<SpeedTestBean?> {
            return arrayOfNulls(size)
        }
    }
}
