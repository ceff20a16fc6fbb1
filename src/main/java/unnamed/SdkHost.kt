package unnamed

/**
 * What the accelerator SDK's service side asks of the hosting module: its log, resource ids and
 * key names by flag, and a way to start the VPN service. Implemented by the SDK's
 * ModuleServiceImpl and obtained through [ServiceLocator].
 */
interface SdkHost {
    fun debugPrintln(msg: String)
    fun getResourceStr(flag: String): Int
    fun getDrawableIcon(flag: String): Int
    fun getAccKeyString(flag: String): String
    fun getAccCodeValue(flag: String): Int
    fun isVpnPortConnected(): Boolean
    fun execStartVpnService()
}
