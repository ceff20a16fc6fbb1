package app.download3

import mobi.welrano.accelerator.dolphinspace.download.DolphinDownloadRecord
import com.google.gson.reflect.TypeToken as a_2

/**
 * Fixes the type argument of a_2 to List<DolphinDownloadRecord>; the internal constructor keeps
 * creation inside this module.
 */
class DownloadRecordListToken internal constructor()
    : a_2<List<DolphinDownloadRecord>>()
