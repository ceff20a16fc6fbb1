/*
 * Fetches a game's download detail by id through QyNetRequester with its own loading indicator,
 * then checks the detail before reporting it. On success, AccelManager.m0 derives an address from
 * the raw address and the game id, and the result is stored on the detail itself, so the Success
 * value is the modified object. A missing detail, a blank derived address or a blank file name is
 * reported as a Failure with http code 200, since the transport itself succeeded.
 */
package app.space

import app.util.AccelManager
import com.qy.net.requester.QyNetRequester
import mobi.welrano.accelerator.model.DownloadDetail
import mobi.welrano.accelerator.model.DownloadDetailsResponseBean
import mobi.welrano.accelerator.net.ApiService

/**
 * 下载详情仓库：拉取游戏下载详情。
 * - 管道：QyNetRequester<ApiService>
 * - 请求：[ApiService.getGameDetailsWithDefaults]
 * - 解密：在本层解密下载地址并写入 decodeDownloadAddress
 */
class DownloadDetailRepository {

    /**
     * 拉取游戏下载详情。
     * @param gameId 游戏ID（转为字符串发送）
     * @param callback 结果回调 DolphinResult<DownloadDetail>
     */
    fun fetchDownloadDetail(
        gameId: Long,
        callback: (DolphinResult<DownloadDetail>) -> Unit
    ) {
        QyNetRequester.instance.execNetApiRequest(
            ApiService::class.java,
            object : QyNetRequester.QyNetRequesterProvideMethod<ApiService, Any> {
                override fun onQyNetRequesterProvideMethod(retrofitService: ApiService): Any {
                    // The id is sent as its decimal string; for example, 42L becomes "42".
                    return retrofitService.getGameDetails(gameId.toString())
                }
            },
            isSelfLoadingShow = true,
            curNetRequesterResultCallback = object : QyNetRequester.QyNetRequesterAllCallback<DownloadDetailsResponseBean> {
                override fun onSuccess(
                    data: DownloadDetailsResponseBean?,
                    reqFlagParam: Any?
                ) {
                    // A null response bean and a bean without download_detail are handled the same
                    // way.
                    val d = data?.download_detail
                    if (d == null) {
                        callback(
                            DolphinResult.Failure(
                                "EMPTY_DOWNLOAD_DETAIL",
                                "游戏未提供下载包体",
                                200
                            )
                        )
                        return
                    }
                    // The field must be written before the check below, which reads the value back
                    // from it.
                    d.decodeDownloadAddress = AccelManager.m0(d.download_addr, d.game_id)
                    val address = d.decodeDownloadAddress
                    // Both the derived address and getDownloadFileName must be non-blank. If
                    // either one is blank, the result is the same INVALID_DOWNLOAD_ADDRESS
                    // failure.
                    if (address.isNullOrBlank() || d.getDownloadFileName().isNullOrBlank()) {
                        callback(DolphinResult.Failure("INVALID_DOWNLOAD_ADDRESS", "游戏下载地址无效", 200))
                    } else {
                        callback(DolphinResult.Success(d))
                    }
                }

                override fun onFailure(
                    errCode: Int,
                    errMsg: String?,
                    httpCode: Int,
                    reqFlagParam: Any?
                ): Boolean {
                    // Unlike DolphinSpaceRequester, this passes the server message through
                    // unsanitized and attaches no capability.
                    callback(DolphinResult.Failure(errCode.toString(), errMsg ?: "", httpCode))
                    return false
                }

            }
        )
    }
}
