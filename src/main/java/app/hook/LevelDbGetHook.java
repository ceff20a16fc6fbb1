package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

/**
 * Hook into LevelDB to prevent a crash when get is called on a null database.
 * Returns null on a null database or on error.
 */
public final class LevelDbGetHook extends ProxyHandler {
    
    @Override
    public final Object invoke(Object who, Method method, Object[] args) {
        // Method.invoke needs a receiver for an instance method, so a null database returns null
        // without calling.
        if (who == null) {
            Log.println(
                Log.WARN, 
                "LevelDbProxy", 
                "LevelDB get called on null database, returning null"
            );
            return null;
        }
        
        // Errors from the call, including those the target throws, are logged and turned into
        // null.
        try {
            return method.invoke(who, args);
        } catch (Exception e) {
            LogUtil.logException(
                e,
                new StringBuilder("LevelDB get error, returning null: "),
                Log.WARN,
                "LevelDbProxy"
            );
            return null;
        }
    }
}
