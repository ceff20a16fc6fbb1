package app.hook;

import android.os.IBinder;
import android.os.IInterface;
import android.os.ServiceManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Proxy for ILocationManager. Returns null for some location calls made by Google Play Services.
 */
public final class LocationServiceProxy extends ServiceHook {

  /**
   * The binder is looked up once at construction. On failure, the PrimitiveDefaults value for
   * Object is passed instead.
   */
  public LocationServiceProxy() {
    super(lookupLocationBinder());
    addHandler("getBestProvider", new LocationGpsHook());
    addHandler("isProviderEnabledForUser", new LocationProviderHook());
  }

  /**
   * Reflective ServiceManager.getService("location"). Any Throwable, including linkage or
   * hidden-API errors, yields the PrimitiveDefaults value for Object.
   */
  private static IBinder lookupLocationBinder() {
    try {
      ReflectHelper smHelper = new ReflectHelper();
      smHelper.targetClass = ServiceManager.class;
      return (IBinder)
          smHelper
              .findMethod("getService", new Class[] {String.class})
              .call(null, new Object[] {"location"});
    } catch (Throwable e) {
      return (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
    }
  }

  @Override
  public final void setProxy(Object target) {
    // Registers under the same "location" name that the binder lookups use.
    registerService("location");
  }

  /**
   * Repeats the binder lookup rather than reusing the constructor's result. This means the binder
   * current at this call is wrapped.
   */
  @Override
  public final Object createTarget() {
    // Look up the location service binder
    IBinder realBinder;
    try {
      ReflectHelper smHelper = new ReflectHelper();
      smHelper.targetClass = ServiceManager.class;
      realBinder =
          (IBinder)
              smHelper
                  .findMethod("getService", new Class[] {String.class})
                  .call(null, new Object[] {"location"});
    } catch (Throwable e) {
      realBinder = (IBinder) PrimitiveDefaults.getPrimitiveDefault(Object.class);
    }

    try {
      // ILocationManager.Stub is not public API, so it is loaded by name. asInterface then wraps
      // the raw binder.
      Class<?> stubClass = Class.forName("android.location.ILocationManager$Stub");
      ReflectHelper helper = new ReflectHelper();
      helper.targetClass = stubClass;
      return (IInterface)
          helper
              .findMethod("asInterface", new Class[] {IBinder.class})
              .call(null, new Object[] {realBinder});
    } catch (Throwable e) {
      return (IInterface) PrimitiveDefaults.getPrimitiveDefault(Object.class);
    }
  }

  @Override
  public final boolean isReplaced() {
    // The system binder has not been put back in place of this hook.
    return false;
  }

  @Override
  public final Object invoke(Object who, Method method, Object[] args)
      throws ClassNotFoundException,
          IllegalAccessException,
          InstantiationException,
          NoSuchMethodException,
          InvocationTargetException {
    // Sanitize package name using shared utility
    ArgUtils.replacePackageArgAndReturn(args);

    // The check uses the process name, not the calling package. The block applies only inside a
    // process named exactly com.google.android.gms.
    String processName = ProcessInfo.getProcessName();

    // Block for Google Play Services (GMS)
    if (processName != null && processName.equals("com.google.android.gms")) {
      // Block the specific GMS location methods
      if (method.getName().equals("getLastLocation")
          || method.getName().equals("getLastKnownLocation")
          || method.getName().equals("requestLocationUpdates")) {
        // Return null to block the location request
        return null;
      }
    }

    // Arguments were already sanitized above, so the superclass sees the replaced package name.
    return super.invoke(who, method, args);
  }
}
