/*
 * Immutable bundle of the values that come with an intent-sender start, plus a helper that fetches
 * a typed argument from a call's argument array by position.
 */
package app.hook;

import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Holds the send arguments of one intent-sender start (IntentSenderHook).
 */
public final class TransactionData {
    public final IBinder resultTo;
    public final String resultWho;
    public final int requestCode;
    public final Intent fillIn;
    public final String resolvedType;
    public final int flagsMask;
    public final int flagsValues;
    public final Bundle options;

    /**
     * The constructor order differs from the field order: the three ints come first, then fillIn,
     * options, resultTo, resultWho and resolvedType.
     */
    public TransactionData(
            int requestCode,
            int flagsMask,
            int flagsValues,
            Intent fillIn,
            Bundle options,
            IBinder resultTo,
            String resultWho,
            String resolvedType) {
        this.resultTo = resultTo;
        this.resultWho = resultWho;
        this.requestCode = requestCode;
        this.fillIn = fillIn;
        this.resolvedType = resolvedType;
        this.flagsMask = flagsMask;
        this.flagsValues = flagsValues;
        this.options = options;
    }

    /**
     * Returns args[index] when the index is in range and the element is an instance of
     * expectedType, and null otherwise. A null element also gives null, since isInstance(null) is
     * false. Example: index 3 on a 2-element array returns null without throwing.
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
