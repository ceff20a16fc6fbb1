package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class ReLinkerProxy extends ProxyHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Swallow the call so no library is loaded
        Log.println(Log.DEBUG, "ReLinkerProxy", "ReLinker: loadLibrary called, intercepting to prevent MissingLibraryException");
        // Returns null for every method, so the real call never runs.
        return null;
    }
}
