/*
 * Tells whether a component is one of the package's proxy components. Its package must equal the
 * given name and its class name must start with base.jy.space.proxy.; a null component or package
 * gives false.
 */
package app.hook;

import android.content.ComponentName;

public abstract class ProxyComponentChecker {
    public static boolean isProxyComponent(ComponentName componentName, String packageName) {
        if (componentName == null || packageName == null) {
            return false;
        }
        String componentPackage = componentName.getPackageName();
        String className = componentName.getClassName();
        return packageName.equals(componentPackage) && className != null && className.startsWith("base.jy.space.proxy.");
    }
}
