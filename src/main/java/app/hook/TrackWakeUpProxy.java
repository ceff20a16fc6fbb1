package app.hook;

import android.util.Log;

import java.lang.reflect.Method;

public final class TrackWakeUpProxy extends ProxyHandler {
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Reports success without forwarding, so the host's wake-up tracking setting is never
        // changed.
        Log.println(Log.DEBUG, "MiuiSecurityManagerProxy", "SetTrackWakeUp: Bypassing track wake up setting");
        return Boolean.TRUE;
    }
}
