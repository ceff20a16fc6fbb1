package app.hook;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.os.IBinder;

/** Attaches a guest Service made by the engine as the framework would (the hidden Service.attach). */
public final class ServiceAttacher {
    private final Service service;

    public ServiceAttacher(Service service) {
        this.service = service;
    }

    public void attachService(Context context, Object activityThread, String className, IBinder token,
                              Application application, Object activityManager) {
        Class<?> threadClass = ReflectHelper.findClass("android.app.ActivityThread", Service.class.getClassLoader()).targetClass;
        new ReflectHelper(Service.class).method("attach", new Class[]{Context.class, threadClass, String.class, IBinder.class, Application.class, Object.class})
                .call(service, context, activityThread, className, token, application, activityManager);
    }
}
