package app.hook;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Holds the fields of one service start request.
 */
public final class TransactionData {
    public final IBinder binder;
    public final String callerPackage;
    public final int callingUid;
    public final Intent intent;
    public final String resolvedType;
    public final int flags;
    public final int startId;
    public final Bundle extras;

    public TransactionData(
            int callingUid,
            int flags,
            int startId,
            Intent intent,
            Bundle extras,
            IBinder binder,
            String callerPackage,
            String resolvedType) {
        this.binder = binder;
        this.callerPackage = callerPackage;
        this.callingUid = callingUid;
        this.intent = intent;
        this.resolvedType = resolvedType;
        this.flags = flags;
        this.startId = startId;
        this.extras = extras;
    }

    /**
     * Returns null when the index is out of range, the argument is null, or the argument has
     * another type. The args array itself must not be null.
     */
    public static Object getArgument(
            Object[] args, int index, Class<?> expectedType) {
        if (index >= 0 && index < args.length) {
            Object argument = args[index];
            if (!expectedType.isInstance(argument)) {
                return null;
            }
            return expectedType.cast(argument);
        }
        return null;
    }
}
