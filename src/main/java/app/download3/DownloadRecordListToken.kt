package app.download3

import mobi.welrano.accelerator.dolphinspace.download.DolphinDownloadRecord
import com.google.gson.reflect.TypeToken

/**
 * Fixes the type argument of TypeToken to List<DolphinDownloadRecord>; the internal constructor keeps
 * creation inside this module.
 */
class DownloadRecordListToken internal constructor()
    : TypeToken<List<DolphinDownloadRecord>>()
