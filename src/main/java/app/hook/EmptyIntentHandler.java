/*
 * Answers every intercepted call with a new, empty Intent, ignoring the method and arguments.
 */
package app.hook;

import android.content.Intent;

import java.lang.reflect.Method;

public final class EmptyIntentHandler extends ProxyHandler {
    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return new Intent();
    }
}
