/*
 * Gives each thread its own ArrayDeque, created empty the first time that thread reads the value.
 */
package dratalor;

import java.util.ArrayDeque;

public final class ArrayDequeThreadLocal extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return new ArrayDeque();
    }
}
