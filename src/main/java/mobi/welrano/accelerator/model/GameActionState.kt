/*
 * Groups plain Int constants for a game's acceleration states and its download and install states.
 * The groups share one number range, so IDLE is 0 in both, and a value only has meaning next to
 * the group it came from.
 */
package mobi.welrano.accelerator.model

/**
 * 游戏加速与下载状态
 */
class GameActionState {

    // 加速类型
    class GameAccState {
        companion object {
            const val IDLE = 0
            const val ACCELERATE = 1
            const val ACCELERATING = 2
        }
    }

    // 下载类型
    class GameDownloadState {
        companion object {
            const val IDLE = 0

            // 大状态
            const val DOWNLOAD = 1  /** 下载 */
            const val DOWNLOAD_WAITING =2 /** 等待 */
            const val DOWNLOADING = 3 /** 下载中... */
            const val DOWNLOAD_PAUSED = 4/** 暂停 */
            const val DOWNLOADED = 5 /** 下载完成 */
            const val DOWNLOAD_FAIL = 6 /** 下载失败 */

            /**
             * Install and reservation states continue the same sequence after the download ones.
             */
            const val INSTALLING =7 /** 安装中 */
            const val UNZIPPING = 8 /** 解压中 */
            const val NOT_INSTALL =9 /** 未安装/未开启 */
            const val RESERVE = 10 /** 预约 */
            const val RESERVED = 11 /** 已预约 */
        }
    }
}
