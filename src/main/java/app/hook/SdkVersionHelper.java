/*
 * Pushes a target SDK level into android.graphics.Compatibility by reflection. Any failure, such
 * as a missing class or method, is swallowed, and the call then has no effect.
 */
package app.hook;

public abstract class SdkVersionHelper {

    public static void setTargetSdk(int targetSdk) {
        try {
            Class<?> compatibilityClass = Class.forName("android.graphics.Compatibility");
            ReflectHelper reflector = new ReflectHelper();
            reflector.targetClass = compatibilityClass;
            reflector.findMethod("setTargetSdkVersion", new Class[]{Integer.TYPE})
                    .call(null, targetSdk);
        } catch (Throwable e) {
            PrimitiveDefaults.getPrimitiveDefault(void.class);
        }
    }
}
