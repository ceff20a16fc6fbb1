/*
 * Holds an AttributionSourceState object and sets its packageName and uid fields by reflection. A
 * null state makes each setter a no-op, and every reflection failure is caught so callers never
 * see an exception.
 */
package app.hook;

public final class AttributionSourceWrapper {
    public final Object state;

    public AttributionSourceWrapper(Object state) {
        this.state = state;
    }

    public final void setPackageName(String packageName) {
        if (this.state == null) {
            return;
        }
        try {
            Class<?> attributionSourceState = Class.forName("android.content.AttributionSourceState");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = attributionSourceState;
            // Class lookup, field lookup and the set share one try, so a missing class or field
            // just leaves the state unchanged.
            helper.field("packageName").set(this.state, packageName);
        } catch (Throwable th) {
            PrimitiveDefaults.getPrimitiveDefault(Void.class);
        }
    }

    public final void setUid(Integer uid) {
        if (this.state == null) {
            return;
        }
        try {
            Class<?> attributionSourceState = Class.forName("android.content.AttributionSourceState");
            ReflectHelper helper = new ReflectHelper();
            helper.targetClass = attributionSourceState;
            helper.field("uid").set(this.state, uid);
        } catch (Throwable th) {
            PrimitiveDefaults.getPrimitiveDefault(Void.class);
        }
    }
}
