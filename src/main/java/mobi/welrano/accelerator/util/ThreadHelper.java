/*
 * Hands out scheduled executors: either one lazily created pool shared by every getThreadPool
 * caller, or a fresh pool per getSimpleThreadPool call. The shared pool is created on the first
 * request under the class lock and is never replaced here.
 */
package mobi.welrano.accelerator.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ThreadHelper {

    /**
     * Null until the first getThreadPool call, then returned to every later caller.
     */
    private static ScheduledExecutorService executorService;

    /**
     * CPU数量
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * 核心线程池数量，至少为 3
     */
    private static final int CORE_POOL_SIZE = Math.max(3, CPU_COUNT / 2);
    /**
     * 最大线程池数量
     */
    private static final int MAX_POOL_SIZE = CORE_POOL_SIZE * 2;

    public static synchronized ScheduledExecutorService getThreadPool(int poolSize) {
        // poolSize applies only when the pool is created, and later arguments are ignored.
        // synchronized keeps concurrent first calls from creating two pools.
        if (executorService == null) {
            executorService = Executors.newScheduledThreadPool(poolSize);
        }
        return executorService;
    }

    public static ScheduledExecutorService getThreadPool() {
        // The default size is twice max(3, CPU_COUNT / 2): 8 processors give 8, and 4 give 6.
        return getThreadPool(MAX_POOL_SIZE);
    }

    public static ScheduledExecutorService getSimpleThreadPool(int poolSize) {
        // Each call creates a separate pool that the caller must shut down.
        return Executors.newScheduledThreadPool(poolSize);
    }


    /**
     * The argument is in milliseconds. An interrupt is caught and printed, and the thread's
     * interrupted flag is set again.
     */
    public static void Sleep(long sec) {
        try {
            Thread.sleep(sec);
        }catch (Exception e){
            e.printStackTrace();
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
