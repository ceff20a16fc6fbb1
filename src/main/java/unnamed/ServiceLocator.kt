package unnamed

/**
 * Services by key, for code that can't link to their module. A key is looked up in [DEFAULTS]
 * and its class made once with its no-argument constructor; a missing class gives null.
 */
object ServiceLocator {
    const val MODULE_SERVICE = "QyAccModuleService"

    @JvmField
    val moduleServiceKey = MODULE_SERVICE

    private val DEFAULTS = mapOf(MODULE_SERVICE to "com.renvatec.qyvpn.bean.ModuleServiceImpl")

    private val services = HashMap<String, Any>()

    @JvmStatic
    @Synchronized
    fun getService(key: String?): Any? {
        if (key == null) return null
        services[key]?.let { return it }
        val className = DEFAULTS[key] ?: return null
        return try {
            val constructor = Class.forName(className).getDeclaredConstructor()
            constructor.isAccessible = true
            constructor.newInstance().also { services[key] = it }
        } catch (e: ReflectiveOperationException) {
            null
        }
    }

    @JvmStatic
    fun get(key: String?): Any? = getService(key)
}
