/*
 * Hooks the crossprofileapps service so apps in the virtual space see no cross-profile targets and
 * do not get package-ownership failures. setProxy registers the service hook and also replaces the
 * mService field held by the CrossProfileApps manager. invoke answers getTargetUserProfiles with
 * an empty list and sends every other call to the parent's reflective call. If that call fails and
 * any cause's message says a package does not belong to a uid, the error becomes an empty list or
 * a default value.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

public final class CrossProfileAppsProxy extends ReflectiveBinderServiceProxy {

    public CrossProfileAppsProxy() {
        // Passes the service name and the binder stub class name to the reflective parent.
        super("crossprofileapps", "android.content.pm.ICrossProfileApps$Stub");
    }

    @Override
    public void setProxy(Object originalBinder) {
        // The service hook is registered first. CrossProfileApps keeps its own mService field, so
        // that field is replaced as well, using originalBinder.
        registerService(serviceName);
        SystemServiceLookup.replaceManagerField(
                "android.content.pm.CrossProfileApps", 
                "crossprofileapps", 
                new String[]{"mService"}, 
                originalBinder
        );
        Log.println(Log.WARN, "CrossProfileAppsProxy", "Installed crossprofileapps proxy");
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) 
            throws ClassNotFoundException, IllegalAccessException, 
                   InstantiationException, NoSuchMethodException, 
                   InvocationTargetException {
        String methodName = method.getName();
        Class<?> returnType = method.getReturnType();

        // Return an empty list for cross-profile targets
        if ("getTargetUserProfiles".equals(methodName) && 
            returnType != null && 
            List.class.isAssignableFrom(returnType)) {
            Log.println(Log.DEBUG, "CrossProfileAppsProxy", 
                    "Return empty target user profiles in virtual space");
            return Collections.emptyList();
        }

        // Suppress package uid mismatch errors anywhere in the cause chain
        try {
            return super.invoke(proxy, method, args);
        } catch (Throwable throwable) {
            Throwable cause = throwable;
            
            // Walks from the thrown error through each cause, so a mismatch wrapped in
            // InvocationTargetException or another exception is still found.
            while (cause != null) {
                String message = cause.getMessage();
                
                if (message != null 
                    && message.contains("Package ") 
                    && message.contains(" does not belong to ")) {
                    LogUtil.warn(
                            "CrossProfileAppsProxy", 
                            "Suppressed cross-profile package uid mismatch in " + method.getName(), 
                            throwable
                    );
                    
                    Class<?> errorReturnType = method.getReturnType();
                    if (errorReturnType != null && List.class.isAssignableFrom(errorReturnType)) {
                        return Collections.emptyList();
                    }
                    // For any non-list return type, PrimitiveDefaults supplies the value returned
                    // in place of the error.
                    return PrimitiveDefaults.getPrimitiveDefault(errorReturnType);
                }
                cause = cause.getCause();
            }
            // If no cause in the chain carries the mismatch message, the original throwable is
            // rethrown unchanged.
            throw throwable;
        }
    }
}
