package com.renvatec.qyvpn.strategy

import mode.AccMode
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.R
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.QyAccToolUtils
import app.util.StringUtils
import unnamed.SpUtils

class QyPureAccelerateProcess(
    val qyAccStatistics: QyAccReportStatistics
) {

    var curPureAccStartIng = false

    val isCurPureAccStartIng: Boolean
        get() = curPureAccStartIng

    //纯准加速进程在运行且未记录检查标记时视为加速成功
    val isCurPureAccSuccess: Boolean
        get() {
            var pureIsRunning = false
            // peekInstance() is read again on each call, so the accelerator can change between
            // these lines. With no accelerator the getter returns false at once instead of
            // treating it as not initialised.
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() ?: return false) {
                // The pure-mode process must be found running (result 0 or above). The stored
                // check key must also be absent. If that key is present, a running process still
                // counts as not successful.
                if (QyAccToolUtils.getInstance()
                        .checkAccRunning(QyAccelerator.peekInstance()?.qyApplication, AccMode.QyPure, 2) >= 0
                ) {
                    if (!SpUtils.contains(
                            QyAccelerator.peekInstance()?.qyApplication,
                            SpUtils.pureAccCheckKey
                        )
                    ) {
                        pureIsRunning = true
                    }
                }
            }

            return pureIsRunning
        }

    /**
     * This has three results. It returns null when the application context is not initialised. It
     * returns false when pure acceleration is not successful or any argument is null or blank. It
     * returns true only if the game id, package name and zone flag all equal the stored values.
     */
    fun isCurPureAccOkForGameInfo(gameId: Int?, gamePkgName: String?, gameZoneFlag: String?): Boolean? {
        val logPrefix = "======isCurPureAccOkForGameInfo==Call==gameId:${gameId}==gamePkgName:${gamePkgName}==>gameZoneFlag:$gameZoneFlag"
        var curAccForGameInfo: Boolean? = null

        // This is written before the init check, so every call is logged, including calls that
        // return null.
        QyAccToolUtils.getInstance().writeLog("$logPrefix", true)
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {

            if (!isCurPureAccSuccess) {
                QyAccToolUtils.getInstance().writeLog("======isCurPureAccOkForGameInfo==Err==>${QyAccelerator.peekInstance()?.qyApplication?.getString(R.string.log_game_not_acc_ok)}", true)
                curAccForGameInfo = false
            } else if (gameId == null || gamePkgName == null || StringUtils.isBlank(gamePkgName) || gameZoneFlag == null || StringUtils.isBlank(gameZoneFlag)) {
                curAccForGameInfo = false
            } else {
                // Each stored getter below runs the success check again. If acceleration stops
                // between these reads, a getter returns null. Since the arguments are non-null
                // here, that makes the result false.
                val gameIdIsSame = (gameId == curPureAccOkGameId)
                val pkgNameIsSame = (gamePkgName == curPureAccOkGamePkgName)
                val gameZoneFlageIsSame = (gameZoneFlag == curPureAccOkGameZoneFlag)
                curAccForGameInfo = (gameIdIsSame && pkgNameIsSame && gameZoneFlageIsSame)
            }
        }
        return curAccForGameInfo
    }

    //正在纯准加速的国家ID
    val curPureAccOkZoneId: Int?
        get() {
            // The shared pattern for the "currently accelerating" values: null until the context
            // is initialised, and null whenever pure acceleration is not successful. Only then is
            // the stored preference value returned. Stale values from an earlier session are
            // hidden this way.
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkZoneId")
            }
            return null
        }

    //正在纯准加速的游戏的Flag
    val curPureAccOkGameZoneFlag: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkZoneFlag")
            }
            return null
        }

    //正在纯准加速的国家名称
    val curPureAccOkZoneName: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkZoneName")
            }
            return null
        }

    //正在纯准加速的游戏ID
    val curPureAccOkGameId: Int?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkGameId")
            }
            return null
        }


    /**
     * This getter, unlike the ones around it, checks neither context initialisation nor whether
     * pure acceleration is running. It may read with a null application. The cast to
     * QyAcctGameInfo? lets null through, but a stored object of another type throws
     * ClassCastException.
     */
    val curPureAccOkGameInfo: QyAcctGameInfo?
        get() {
            return QyAccToolUtils.getInstance().deserializeObject(
                SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "curPureAccOkGameInfo"
                )
            ) as QyAcctGameInfo?
        }

    //正在纯准加速的游戏名称
    val curPureAccOkGameName: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkGameName")
            }
            return null
        }

    //正在纯准加速的游戏包名
    val curPureAccOkGamePkgName: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkGamePkgName")
            }
            return null
        }

    //正在使用纯准加速IP
    val curPureAccOkIpStr: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getString(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkIpStr")
            }
            return null
        }

    //正在使用纯准加速的端口
    val curPureAccOkPort: Int?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccOkPort")
            }
            return null
        }

    /**
     * This is gated like the other current values, so it is null whenever pure acceleration is not
     * successful.
     */
    val curPurePingPort: Int?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                if (!isCurPureAccSuccess) {
                    return null
                }
                return SpUtils.getInt(QyAccelerator.peekInstance()?.qyApplication, "PurePingPort")
            }
            return null
        }

    //当前新启动纯准模式的游戏信息
    val curPureNewQyAccGameInfo: QyAcctGameInfo?
        get() {
            // Same as curPureAccOkGameInfo: there is no init or running check, and the nullable
            // cast fails on an object of another type.
            return QyAccToolUtils.getInstance().deserializeObject(
                SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "curNewPureAccGameInfo"
                )
            ) as QyAcctGameInfo?
        }


    //最后一次准备启动纯准模式国家的ID
    fun getPureLastAccZoneId(): Int? {
        // The "last" values are gated only by context initialisation, not by the running check.
        // They stay readable after pure acceleration has stopped.
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
            return SpUtils.getInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastZoneId")
        }
        return null
    }

    //最后一次准备启动纯准模式国家的名称
    val pureLastAccZoneName: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccLastZoneName"
                )
            }
            return null
        }

    //最后一次准备启动纯准模式游戏的ID
    fun getPureLastAccGameId(): Int? {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
            return SpUtils.getInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastGameId")
        }
        return null
    }

    //最后一次准备启动纯准模式游戏的名称
    val pureLastAccGameName: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccLastGameName"
                )
            }
            return null
        }

    //最后一次准备启动纯准模式游戏的包名
    val pureLastAccGamePkgName: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccLastGamePkgName"
                )
            }
            return null
        }

    //最后一次启动纯准模式的加速器IP
    fun getPureLastAccIpStr(): String? {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
            return SpUtils.getString(
                QyAccelerator.peekInstance()?.qyApplication,
                "PureAccLastAccIpStr"
            )
        }
        return null
    }

    //最后一次启动纯准模式成功的国家ID
    fun getPureLastAccOkZoneId(): Int? {
        // "LastOk" keys hold the last successful start, kept apart from the "Last" keys for the
        // last attempted start. The two sets can refer to different games or zones.
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
            return SpUtils.getInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastOkZoneId")
        }
        return null
    }

    fun getPureLastAccOkGameId(): Int? {
        if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
            return SpUtils.getInt(QyAccelerator.peekInstance()?.qyApplication, "PureAccLastOkGameId")
        }
        return null
    }

    //最后一次启动纯准模式成功的游戏的名称
    val pureLastAccOkGameName: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccLastOkGameName"
                )
            }
            return null
        }

    //最后一次启动纯准模式成功的游戏的包名
    val pureLastAccOkGamePkgName: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccLastOkGamePkgName"
                )
            }
            return null
        }

    //最后一次启动纯准模式成功后IP
    val pureLastAccOkIpStr: String?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccLastOkIpStr"
                )
            }
            return null
        }

    //最后一次纯准加速的游戏信息
    val lastPureAccGameInfo: QyAcctGameInfo?
        get() {
            // This has no init or running check, and the nullable cast fails on an object of
            // another type.
            return QyAccToolUtils.getInstance().deserializeObject(
                SpUtils.getString(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "lastPureAccGameInfo"
                )
            ) as QyAcctGameInfo?
        }

    //最后一次启动纯准模式时间戳
    val lastPureAccStartTimestamp: Long?
        get() {
            // The three timestamps are null only before the context is initialised. They do not
            // depend on whether pure acceleration is running now.
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getLong(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccStartTimestamp"
                )
            }
            return null
        }

    //最后一次成功启动纯准模式时间戳
    val lastPureAccSuccessTimestamp: Long?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getLong(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccSuccessTimestamp"
                )
            }
            return null
        }

    //最后一次纯准模式失败时间戳
    val lastPureAccFailureTimestamp: Long?
        get() {
            if (QyAccelerator.peekInstance()?.checkApplicationContextIsInit() == true) {
                return SpUtils.getLong(
                    QyAccelerator.peekInstance()?.qyApplication,
                    "PureAccFailureTimestamp"
                )
            }
            return null
        }
}
