package app.hook;

public final class TargetSdkSetter {
    public final Object runtime;

    public TargetSdkSetter(Object runtime) {
        this.runtime = runtime;
    }

    /**
     * Calls VMRuntime.setTargetSdkVersion on runtime by reflection; a null runtime or any failure
     * leaves the target SDK unchanged.
     */
    public final void setTargetSdk(int version) {
        if (runtime == null) return;
        try {
            Class<?> vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
            ReflectHelper method = new ReflectHelper();
            method.targetClass = vmRuntimeClass;
            method.findMethod("setTargetSdkVersion", new Class[]{int.class})
                    .invoke(runtime, new Object[]{version});
        } catch (Throwable t) {
            PrimitiveDefaults.getPrimitiveDefault(Void.TYPE);
        }
    }
}
