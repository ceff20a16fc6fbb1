/*
 * Answers the call with the virtual account manager's accounts for the string first argument,
 * without calling the original method.
 */
package app.hook;

import java.lang.reflect.Method;

public final class StringLookupHook extends ProxyHandler {
    @Override
    public final Object invoke(Object receiver, Method method, Object[] args) {
        String first = (String) args[0];
        return AccountManagerClient.INSTANCE.getAccounts(first);
    }
}
