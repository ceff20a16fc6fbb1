package app.hook;

import android.app.Application;
import android.content.Context;

import java.lang.reflect.Method;

import base.jy.space.JYBoxCore;

/** The process's ActivityThread and Application, reached by reflection, plus its space identity. */
public final class ActivityThreadHelper {
    /** The host application context (set when the core attaches). */
    public static Context appContext;

    private ActivityThreadHelper() {
    }

    public static Object currentActivityThread() {
        try {
            Method m = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentActivityThread");
            m.setAccessible(true);
            return m.invoke(null);
        } catch (Throwable t) {
            LogUtil.warn("JYBoxCore", "BActivityThread.currentActivityThread() failed, returning null", t);
            return null;
        }
    }

    public static Application getApplication() {
        Application guest = ProcessInfo.current().application;
        if (guest != null) {
            return guest;
        }
        try {
            Method m = Class.forName("android.app.ActivityThread").getDeclaredMethod("currentApplication");
            m.setAccessible(true);
            Application app = (Application) m.invoke(null);
            if (app != null) {
                return app;
            }
        } catch (Throwable ignored) {
            // fall back to the core's context below
        }
        Context ctx = appContext != null ? appContext : JYBoxCore.context;
        return ctx instanceof Application ? (Application) ctx : null;
    }

    public static int getUserId() {
        return ProcessInfo.getUserId();
    }

    public static int getBUid() {
        return ProcessInfo.getBUid();
    }
}
