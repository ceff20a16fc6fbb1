package com.renvatec.qyvpn.strategy

import accmode.AccMode
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import com.renvatec.qyvpn.NotificationListener
import com.renvatec.qyvpn.QyAccelerator
import com.renvatec.qyvpn.bean.QyAccTransferBean
import com.renvatec.qyvpn.bean.QyAcctGameInfo
import com.renvatec.qyvpn.bean.QyAcctNodeBean
import com.renvatec.qyvpn.bean.UnifiedAcctDetailBean
import com.renvatec.qyvpn.strategy.report.QyAccReportStatistics
import com.renvatec.qyvpn.utils.OnQyAccelerateListener
import com.renvatec.qyvpn.utils.QyAccToolUtils
import java.util.ArrayList
import java.util.Timer
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Holds the mutable state of a QyPure acceleration run and the binder connection that delivers its
 * events; the two function parameters are invoked by callers, not by this class.
 */
class QyPureAccelerateProcess(
    @JvmField val constantVariableBean: QyAccProcessStrategy.ConstantVariableBean,
    @JvmField val qyAccStatistics: QyAccReportStatistics,
    @JvmField val checkHttpErrorCodeHint:(errorCode:Int, appLayerMsg:String)->Boolean,
    @JvmField val startGameAccForStartVpn:(QyAccTransferBean)->Unit
) {

    @JvmField var accGameInfo: QyAcctGameInfo? = null

    @JvmField var curPureAccGameInfo: QyAcctGameInfo? = null

    @JvmField var startTime: Long = 0L

    @JvmField var isLongWaitMode: Boolean = false

    @JvmField var accNode: QyAcctNodeBean.Node? = null

    @JvmField var nodeIp: String? = null

    @JvmField var cachedCode: Int? = null

    @JvmField var errorCode: Int? = null

    @JvmField var gameName: String? = null

    @JvmField var flagText: String? = null

    @JvmField var gameId: Int? = null

    @JvmField var appLayerMsg: String? = null

    @JvmField var pureAccOkZoneId: Int? = null

    @JvmField var pureAccOkZoneFlag: String? = null

    @JvmField var accTimeOutTimer: Timer? = null

    @JvmField var accDetail: UnifiedAcctDetailBean? = null

    @JvmField var cachedNodeIp: String? = null

    @JvmField var accelerating = false

    @JvmField var eventMsgList: ArrayList<String>? = null

    @JvmField var isBoundService = false

    @JvmField var firstEventLogged = false

    @JvmField var extraInfoChecked = false

    @JvmField var isStopping = false

    @JvmField var isVpnPrepared = false

    @JvmField var isNodeConnected = false

    @JvmField var isPureAccSuccess = false

    @JvmField var isReportedStop = false

    @JvmField var eventListener: NotificationListener?= null

    @JvmField var isFirstAccelerate = true

    @JvmField var accStatusCode = 104

    @JvmField var toNormalStatusFlag = QyAccelerator.QyToNormalStatusFlag.FlagForWaitAcc
    @JvmField var stopAccCause = QyAccReportStatistics.StopAccForCause.Default

    @JvmField val pureServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            // Binder calls can throw; the exception is caught and printed so a failed registration
            // does not propagate out of the connection callback.
            try {
                QyAccToolUtils.getInstance().writeLog("mPureConnection onServiceConnected")
                eventListener = NotificationListener.Stub.asInterface(service)
                eventListener?.let {
                    // The callback is registered under the QyPure mode name, which tells it apart
                    // from other modes' callbacks on the same listener.
                    it.registerCallback(AccMode.QyPure.name,PureAccEventCallback(this@QyPureAccelerateProcess))
                    // The death recipient is linked only after registration succeeds, since
                    // onServiceDisconnected does nothing but log.
                    service.linkToDeath(PureConnectionDeathRecipient(this@QyPureAccelerateProcess), 0)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onServiceDisconnected(className: ComponentName) {
            QyAccToolUtils.getInstance().writeLog("mPureConnection onServiceDisconnected")
        }
    }

    @JvmField var curQyStatus = QyAccelerator.QyStatus.AccNormal

    /**
     * Copy-on-write lets listeners be added or removed while another thread iterates to notify
     * them.
     */
    @JvmField var accelerateListeners: MutableList<OnQyAccelerateListener> = CopyOnWriteArrayList()

    // Intentionally empty.
    fun onPureAccEvent(curGamePkgName: String?, curGameZoneFlag: String?, eventCode: Int, eventMsg: String?, extraParam: Any?) {}

}
