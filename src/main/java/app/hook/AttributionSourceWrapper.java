package app.hook;

public final class AttributionSourceWrapper {
    public final Object state;

    public AttributionSourceWrapper(Object obj) {
        this.state = obj;
    }

    public final void setPackageName(String str) {
        if (this.state == null) {
            return;
        }
        try {
            Class<?> attributionSourceState = Class.forName("android.content.AttributionSourceState");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = attributionSourceState;
            helper.field("packageName").set(this.state, str);
        } catch (Throwable th) {
            PrimitiveDefaults.getPrimitiveDefault(Void.class);
        }
    }

    public final void setUid(Integer num) {
        if (this.state == null) {
            return;
        }
        try {
            Class<?> attributionSourceState = Class.forName("android.content.AttributionSourceState");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = attributionSourceState;
            helper.field("uid").set(this.state, num);
        } catch (Throwable th) {
            PrimitiveDefaults.getPrimitiveDefault(Void.class);
        }
    }
}
