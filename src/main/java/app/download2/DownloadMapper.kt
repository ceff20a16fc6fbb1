package app.download2

import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Request
import com.tonyodev.fetch2.database.DownloadInfo

/**
 * Overwrites the passed DownloadInfo in place and returns that same object.
 */
fun Download.copyFromDownload(downloadInfo: DownloadInfo): DownloadInfo {
    downloadInfo.p(id)
    downloadInfo.r(a2())
    downloadInfo.x(url)
    downloadInfo.m(g2())
    downloadInfo.n(group)
    downloadInfo.t(priority)
    // Headers are copied into a new map, so edits on either side don't affect the other.
    downloadInfo.o(headers.toMutableMap())
    downloadInfo.g(c2())
    downloadInfo.w(total)
    downloadInfo.u(status)
    downloadInfo.s(networkType)
    downloadInfo.j(error)
    downloadInfo.e(i2())
    downloadInfo.v(tag)
    downloadInfo.i(h2())
    downloadInfo.q(identifier)
    downloadInfo.f(d2())
    downloadInfo.l(extras)
    downloadInfo.d(f2())
    downloadInfo.c(e2())
    return downloadInfo
}


/**
 * Fields a Request doesn't carry are reset: g to 0L, c to 0, and u and j to the defaults.
 */
fun Request.copyFromRequest(downloadInfo: DownloadInfo): DownloadInfo {
    downloadInfo.p(id)
    downloadInfo.x(url)
    downloadInfo.m(g2())
    downloadInfo.t(priority)
    downloadInfo.o(headers.toMutableMap())
    downloadInfo.n(b())
    downloadInfo.s(networkType)
    downloadInfo.u(defaultNetworkType)
    downloadInfo.j(defaultEnqueueAction)
    downloadInfo.g(0L)
    downloadInfo.v(tag)
    downloadInfo.i(h2())
    downloadInfo.q(identifier)
    downloadInfo.f(d2())
    downloadInfo.l(extras)
    downloadInfo.d(f2())
    downloadInfo.c(0)
    return downloadInfo
}
