package app.hook;

import java.io.Closeable;

/** Closing streams without caring about a failure to close. */
public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Throwable ignored) {
            // nothing to do: the data was already written or given up
        }
    }

    public static void close(Closeable closeable) {
        closeQuietly(closeable);
    }
}
