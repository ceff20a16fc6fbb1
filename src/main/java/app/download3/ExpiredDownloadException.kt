package app.download3

import mobi.welrano.accelerator.dolphinspace.model.DolphinGameKey

/**
 * A refresh of a failed download came back after a newer task of the same game took its place.
 */
class ExpiredDownloadException(val key: DolphinGameKey) : IllegalStateException("下载任务已过期: $key")
