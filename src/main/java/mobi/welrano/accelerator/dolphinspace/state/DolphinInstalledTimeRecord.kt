/*
 * Pairs an optional key record with an install time in epoch milliseconds, which reads as 0 when
 * absent from the JSON.
 */
package mobi.welrano.accelerator.dolphinspace.state

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class DolphinInstalledTimeRecord(
    @SerializedName("key")
    val key: DolphinInstalledTimeKeyRecord? = null,
    @SerializedName("installedAtEpochMs")
    val installedAtEpochMs: Long = 0L
)
