/*
 * Wraps a BroadcastReceiver and reads or replaces its pending result by reflection on
 * getPendingResult and setPendingResult. Both directions tolerate a null receiver and any
 * reflective failure. In those cases the getter returns PrimitiveDefaults' value for Object, and
 * the setter has no effect.
 */
package app.hook;

import android.content.BroadcastReceiver;

public final class ReceiverWrapper {
    /**
     * Typed Object, although the constructor only accepts a BroadcastReceiver.
     */
    public final Object receiver;

    public ReceiverWrapper(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    public final BroadcastReceiver.PendingResult getPendingResult() {
        if (this.receiver == null) {
            return (BroadcastReceiver.PendingResult) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
        try {
            Class<?> receiverClass = Class.forName("android.content.BroadcastReceiver");
            ReflectHelper reflector = new ReflectHelper();
            reflector.targetClass = receiverClass;
            // An empty parameter array selects the no-argument getPendingResult.
            return (BroadcastReceiver.PendingResult) reflector.findMethod("getPendingResult", new Class[0])
                    .call(this.receiver);
        } catch (Throwable e) {
            return (BroadcastReceiver.PendingResult) PrimitiveDefaults.getPrimitiveDefault(Object.class);
        }
    }

    public final void setPendingResult(Object pendingResult) {
        if (this.receiver == null) return;
        try {
            Class<?> receiverClass = Class.forName("android.content.BroadcastReceiver");
            ReflectHelper reflector = new ReflectHelper();
            reflector.targetClass = receiverClass;
            reflector.findMethod("setPendingResult",
                            new Class[]{Class.forName("android.content.BroadcastReceiver$PendingResult")})
                    .call(this.receiver, pendingResult);
        } catch (Throwable e) {
            PrimitiveDefaults.getPrimitiveDefault(void.class);
        }
    }
}
