package com.renvatec.qyvpn.utils

/** Result of QyAccelerator.checkAccVpnPermission: the VPN consent and the start of the VPN service. */
interface OnQyCheckVpnListener {

    fun onCheckAccVpnPermissionStart() {
    }

    fun onCheckVpnResult(isSuccess: Boolean, code: Int?, msg: String?)
}
