/*
 * Sets the process name once per process. The first call stores the name in a static field and
 * passes it, through reflection, to android.os.Process.setArgV0 and to
 * DdmHandleAppName.setAppName. Later calls do nothing, even when they pass a different name. Each
 * reflective step is tried on its own, so a failure in the first does not stop the second.
 */
package app.hook;

import android.content.pm.ApplicationInfo;

public abstract class ProcessNameUtils {

    public static String processName;

    public static void setProcessName(ApplicationInfo applicationInfo, String processName) {
        // Because of this null check, the first call wins and later names are ignored.
        if (ProcessNameUtils.processName == null) {
            ProcessNameUtils.processName = processName;
            try {
                Class<?> processClass = Class.forName("android.os.Process");
                ReflectHelper reflector = new ReflectHelper();
                reflector.targetClass = processClass;
                reflector.findMethod("setArgV0", new Class[]{String.class})
                        .call(null, processName);
            } catch (Throwable e) {
                PrimitiveDefaults.getPrimitiveDefault(void.class);
            }
            try {
                Class<?> appNameClass = Class.forName("android.ddm.DdmHandleAppName");
                ReflectHelper reflector = new ReflectHelper();
                reflector.targetClass = appNameClass;
                reflector.findMethod("setAppName", new Class[]{String.class, int.class})
                        .call(null, processName, 0);
            } catch (Throwable e) {
                PrimitiveDefaults.getPrimitiveDefault(void.class);
            }
        }
    }
}
