package app.hook;

/** Carries one Xposed module record through the module queries. */
public final class ServiceHolder {
    public final XposedModuleInfo service;

    public ServiceHolder(XposedModuleInfo service) {
        this.service = service;
    }

    public XposedModuleInfo get() {
        return service;
    }

    public XposedModuleInfo getService() {
        return service;
    }
}
