/*
 * Streams every line of a logcat child process to a consumer, reading all buffers in threadtime
 * format at verbose level, and lets another thread stop it. readLines blocks on the reading thread
 * until the stream ends, stop is called, or the thread is interrupted. The lock guards publishing
 * and clearing of the current process. As a result, stop either finds the process and destroys it,
 * or sets the flag first, in which case readLines destroys the process itself. The stopped flag is
 * never reset, so later calls to readLines end without reading.
 */
package app.hook;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

public final class LogcatReader implements HookMarker {
    public Process process;
    /**
     * Volatile so that the read loop sees stop() without taking the lock.
     */
    public volatile boolean stopped;
    public final Object lock = new Object();

    public final void readLines(LineConsumer consumer, Runnable onStarted) throws IOException {
        if (stopped) {
            return;
        }
        Process started = new ProcessBuilder(
                "logcat",
                "-b",
                "all",
                "-v",
                "threadtime",
                "*:V"
        ).redirectErrorStream(true).start();
        // Re-checking under the lock covers a stop() that ran after the first check but before the
        // process was published. Without it, that process would be left for nobody to destroy.
        synchronized (lock) {
            if (stopped) {
                started.destroy();
                return;
            }
            process = started;
        }
        // Runs only after the process is published, so a stop() triggered from here can find and
        // destroy it.
        onStarted.run();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(
                        started.getInputStream(),
                        StandardCharsets.UTF_8
                )
        )) {
            String line;
            while ((line = reader.readLine()) != null) {
                // The flag is checked only after a line arrives. A readLine blocked on a quiet log
                // is released by stop() destroying the process, which ends the stream.
                if (stopped || Thread.currentThread().isInterrupted()) {
                    break;
                }
                consumer.onLine(line);
            }
        } finally {
            // Clears the field only if it still refers to this call's process. The process is then
            // destroyed whether or not stop() already did so.
            synchronized (lock) {
                if (process == started) {
                    process = null;
                }
            }
            started.destroy();
        }
    }

    /**
     * Escalates from destroy to destroyForcibly to killProcess by pid, each step followed by up to
     * 500 ms of waiting. A stubborn process can therefore block stop() for about 1.5 seconds.
     */
    public final void stop() {
        Process currentProcess;
        synchronized (lock) {
            stopped = true;
            currentProcess = process;
        }
        if (currentProcess == null) {
            return;
        }
        currentProcess.destroy();
        try {
            if (!currentProcess.waitFor(500, TimeUnit.MILLISECONDS)) {
                currentProcess.destroyForcibly();
                if (!currentProcess.waitFor(500, TimeUnit.MILLISECONDS)) {
                    // Last resort: kill the logcat process by its pid.
                    int pid = getPid(currentProcess);
                    if (pid > 0) {
                        android.os.Process.killProcess(pid);
                        currentProcess.waitFor(500, TimeUnit.MILLISECONDS);
                    }
                }
            }
        } catch (InterruptedException error) {
            // When interrupted, it forces the kill and restores the interrupt flag for the caller.
            currentProcess.destroyForcibly();
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Returns the pid from a public pid() method when one exists. Failing that, it returns the
     * first Number-valued pid or mPid field found while walking up the class hierarchy. Otherwise
     * it returns -1, which stop() treats as having no pid to kill.
     */
    public static int getPid(Process process) {
        try {
            Object value = process.getClass().getMethod("pid").invoke(process);
            if (value instanceof Number) {
                return ((Number) value).intValue();
            }
        } catch (Throwable ignored) {
        }
        // Fall back to the private pid fields of the platform's process implementation.
        Class<?> type = process.getClass();
        while (type != null) {
            for (String fieldName : new String[] {"pid", "mPid"}) {
                try {
                    Field field = type.getDeclaredField(fieldName);
                    field.setAccessible(true);
                    Object value = field.get(process);
                    if (value instanceof Number) {
                        return ((Number) value).intValue();
                    }
                } catch (Throwable ignored) {
                }
            }
            type = type.getSuperclass();
        }
        return -1;
    }
}
