/*
 * Answers signature checks with the virtual package manager's comparison when the call carries two
 * strings, and falls back to the original method otherwise.
 */
package app.hook;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class SignatureCheckProxy extends ProxyHandler {

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
        String base = (String) ArgUtils.findArgOfClass(String.class, args);
        // The second string argument is the package to compare against
        String compare = null;
        // stringCount holds how many strings came before, so the second String argument is taken.
        // With args ["a", 5, "b"], compare becomes "b".
        int stringCount = 0;
        for (Object argument: args) {
            if (argument instanceof String) {
                if (stringCount == 1) {
                    compare = (String) argument;
                    break;
                }
                ++stringCount;
            }
        }
        // With fewer than two string arguments the real signature check runs.
        if (base == null || compare == null) {
            return method.invoke(proxy, args);
        }
        int compareResult = PackageManagerStub.compareSignatures(base, compare);
        Log.println(Log.DEBUG, "PackageManagerStub", "CheckSignatures: " + base + " vs " + compare + " -> " + compareResult);
        return compareResult;
    }
}
