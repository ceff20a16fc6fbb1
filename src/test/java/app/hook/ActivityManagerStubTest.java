package app.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.IActivityManager;
import android.content.ComponentName;
import android.content.Intent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The guest's activity-manager hook sends each hooked method to its handler by name: a guest
 * stopping another package's service is answered 0 and the system never sees the call; a method
 * without a handler goes on to the system's activity manager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ActivityManagerStubTest {
    @After
    public void tearDown() {
        ProcessInfo.bind(-1, null, null, 0, -1);
    }

    @Test
    public void stopServiceOfAnotherPackageNeverReachesTheSystem() throws Exception {
        ProcessInfo.bind(0, "com.example.guest", "com.example.guest", 0, 10001);
        List<String> systemCalls = new ArrayList<>();
        ActivityManagerStub hook = new ActivityManagerStub();
        hook.target = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IActivityManager.class},
                (self, method, args) -> {
                    systemCalls.add(method.getName());
                    return method.getReturnType() == int.class ? 7 : null;
                });
        IActivityManager am = (IActivityManager) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IActivityManager.class}, hook);

        Intent other = new Intent().setComponent(new ComponentName("com.other", "com.other.Svc"));
        assertEquals(0, am.stopService(null, other, null, 0));
        assertTrue(systemCalls.isEmpty());

        assertEquals(7, am.getProcessLimit());
        assertEquals(List.of("getProcessLimit"), systemCalls);
    }
}
