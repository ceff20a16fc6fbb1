/*
 * Runs a runtime log session for the virtual space. Enabling it creates a uniquely named jyspace_
 * log file under the configured log directory, writes a header describing the collector, host,
 * device, resources, virtual users, installed apps and Xposed modules, then starts a reader and a
 * flush thread that both carry the current generation number. Diagnostic events are rendered by
 * formatDiag as single-line DRATALOR_DIAG key=value records, held in a bounded queue and moved
 * into the session writer by the flush thread or when the session stops. When isInRemoteProcess is
 * true, launch and process events are instead forwarded asynchronously through provider calls
 * whose method names handleCall dispatches. All shared state is static and guarded by lock, and
 * the generation counter lets a superseded flush loop notice it must exit.
 */
package app.hook;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import base.jy.space.JYBoxCore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

/*
 * 运行日志采集器：按会话把运行日志写入日志目录，
 * 并以 DRATALOR_DIAG 事件记录进程映射与启动阶段。
 */
public abstract class DrataLorLogCollector {

    /**
     * Guards session, enabled, generation, droppedEvents, the pending queue and the pid sets.
     * queueLine and flushQueue do not lock themselves and are called from code that already holds
     * this monitor.
     */
    public static final Object lock = new Object();
    /**
     * Matches a logcat threadtime line: group 1 captures the "MM-dd HH:mm:ss.SSS" timestamp and
     * group 2 the pid. The thread id and the one-letter priority that follow are matched but not
     * captured.
     */
    public static final Pattern LOGCAT_LINE_PATTERN =
            Pattern.compile("^(\\d{2}-\\d{2}\\s+\\d{2}:\\d{2}:\\d{2}\\.\\d{3})\\s+(\\d+)\\s+\\d+\\s+[A-Z]\\s+.*$");

    /**
     * Backoff steps in milliseconds, growing from a quarter second to five seconds.
     */
    public static final long[] RETRY_DELAYS_MS = new long[] {250L, 500L, 1000L, 2000L, 5000L};
    /**
     * Appended to each session id so that two sessions started in the same millisecond still get
     * distinct ids.
     */
    public static final AtomicInteger sessionSeq = new AtomicInteger();

    /**
     * Single-worker executor for forwarded events. Its core size is zero, so the worker thread
     * ends after 30 seconds idle. At most 256 tasks wait in the queue, and DiscardPolicy silently
     * drops further tasks instead of blocking or throwing in the caller.
     */
    public static final ThreadPoolExecutor eventExecutor = new ThreadPoolExecutor(
            0, 1, 30, TimeUnit.SECONDS,
            new ArrayBlockingQueue<>(256),
            runnable -> {
                Thread thread = new Thread(runnable, "DrataLorLogRemoteEvent");
                // Daemon thread, so events still waiting to be forwarded never keep the process
                // alive.
                thread.setDaemon(true);
                return thread;
            },
            new ThreadPoolExecutor.DiscardPolicy()
    );

    /**
     * FIFO of already formatted lines waiting for the flush thread. queueLine caps it at 512
     * entries by evicting the oldest.
     */
    public static final ArrayDeque<String> pendingEvents = new ArrayDeque<>();
    /**
     * Pids known to be mapped, from the process snapshot or from map events. prunePid never
     * forgets these; only a process_unmap event removes one.
     */
    public static final HashSet<Integer> activePids = new HashSet<>();
    /**
     * Pids that mapExternalProcess identified by name or uid. Cleared at session start and stop,
     * and per pid when a process event for that pid arrives.
     */
    public static final HashSet<Integer> resolvedPids = new HashSet<>();
    /**
     * Pids for which mapExternalProcess found neither a command line nor a uid.
     */
    public static final HashSet<Integer> unresolvedPids = new HashSet<>();
    /**
     * elapsedRealtime at which each pid was last resolved or found unresolved. prunePid uses it
     * for its 30-second rule.
     */
    public static final HashMap<Integer, Long> pidSeenTimes = new HashMap<>();
    public static final LogcatReader stateBridge = new LogcatReader();
    public static final RemoteLogQuery eventBridge = new RemoteLogQuery();

    /**
     * Open writer of the current session, or null when collection is stopped. Its name is the
     * session id written into every diagnostic line.
     */
    public static RollingLogWriter session;
    /**
     * Reader for the current session, started with the session's generation. currentState reports
     * its readerActive flag as readerRunning.
     */
    public static LogcatReader2 reader;
    /**
     * Flush thread of the current session, interrupted only when a start fails.
     */
    public static Thread flushThread;

    /**
     * Incremented by every successful start, every failed start and every stop. A flush loop keeps
     * running only while this still equals the value it was started with.
     */
    public static int generation;
    public static boolean enabled;
    /**
     * Count of lines evicted from the full queue since the last drain. flushQueue writes it out as
     * a collector_queue_drop event and then resets it.
     */
    public static long droppedEvents;
    public static int reservedCounter;
    public static int reservedValue;

    /**
     * Returns the jyspace_*.log files found directly in the log directory, newest first. It
     * returns an empty list if the directory is unknown, missing or unreadable, or holds no
     * matching files.
     */
    public static List<File> listLogFiles() {
        File dir = null;
        try {
            dir = JYBoxCore.instance.getLogDirectory();
        } catch (Throwable ignore) {}
        if (dir == null || !dir.isDirectory()) return Collections.emptyList();
        File[] files;
        try {
            files = dir.listFiles((installed, name) -> name != null && name.startsWith("jyspace_") && name.endsWith(".log"));
        } catch (Throwable ignore) {
            return Collections.emptyList();
        }
        if (files == null || files.length == 0) return Collections.emptyList();
        ArrayList<File> ordered = new ArrayList<>();
        File canonicalDir;
        try {
            // Comparing canonical paths skips any entry whose resolved location is not directly
            // inside the directory, such as a name that resolves through a link to somewhere else.
            canonicalDir = dir.getCanonicalFile();
        } catch (IOException ignore) {
            return Collections.emptyList();
        }
        for (File file : files) {
            try {
                File canonicalFile = file.getCanonicalFile();
                if (file.isFile() && canonicalDir.equals(canonicalFile.getParentFile())) ordered.add(canonicalFile);
            } catch (IOException ignore) {
                new StringBuilder().append("skip invalid log file: ").append(file);
            }
        }
        // Sorts by lastModified in descending order, so index 0 is the most recently written file.
        ordered.sort((left, right) -> Long.compare(right.lastModified(), left.lastModified()));
        return Collections.unmodifiableList(ordered);
    }

    /**
     * Records a launch stage. In a remote process the event is forwarded on eventExecutor and the
     * call returns at once. Otherwise it is formatted and queued. Every error is swallowed, so a
     * launch path that calls this never fails because of logging.
     */
    public static void logLaunch(String packageName, int userId, String stage, String detail) {
        try {
            if (isInRemoteProcess()) {
                runAsync(() -> sendLaunchEvent(packageName, userId, stage, detail));
                return;
            }
            // emitLine drops the line when collection is disabled, so launches happening while
            // stopped leave no trace.
            emitLine(formatDiag(new String[] {
                    "stage", stage,
                    "packageName", packageName,
                    "userId", String.valueOf(userId),
                    "detail", detail
            }, "launch"));
        } catch (Throwable ignore) {}
    }

    /**
     * Bundle keys match exactly what handleCall reads for _DrataLorAppLogCollector_recordLaunch.
     * Renaming one side without the other would turn that field into a default value.
     */
    public static void sendLaunchEvent(String packageName, int userId, String stage, String detail) {
        Bundle request = new Bundle();
        request.putString("packageName", packageName);
        request.putInt("userId", userId);
        request.putString("stage", stage);
        request.putString("detail", detail);
        ProviderCaller.call(ProviderTarget.get(), "_DrataLorAppLogCollector_recordLaunch", request);
    }

    /**
     * Carries every field of a process event under the keys the recordProcess branch of handleCall
     * reads back.
     */
    public static void sendProcessEvent(String event, int hostPid, int userId,
                                        String packageName, String processName,
                                        int bpid, String role, int callerPid) {
        Bundle request = new Bundle();
        request.putString("event", event);
        request.putInt("hostPid", hostPid);
        request.putInt("userId", userId);
        request.putString("packageName", packageName);
        request.putString("processName", processName);
        request.putInt("bpid", bpid);
        request.putString("role", role);
        request.putInt("callerPid", callerPid);
        ProviderCaller.call(ProviderTarget.get(), "_DrataLorAppLogCollector_recordProcess", request);
    }

    /**
     * Remote means a host context exists and this is not the server process. If the core throws,
     * the answer is false and the event is handled locally.
     */
    public static boolean isInRemoteProcess() {
        try {
            return JYBoxCore.hostContext != null && !JYBoxCore.instance.isServerProcess();
        } catch (Throwable ignore) {
            return false;
        }
    }

    /**
     * Both the task's own failures and any rejection by the executor are swallowed. When the queue
     * is full, DiscardPolicy drops the task without notice.
     */
    public static void runAsync(Runnable task) {
        try {
            eventExecutor.execute(() -> {
                try {
                    task.run();
                } catch (Throwable ignore) {}
            });
        } catch (Throwable ignore) {}
    }

    /**
     * Dispatches a provider call by method name. With a null extra, string fields become "",
     * userId becomes 0 and the pid fields -1. Any name not listed gets success=false plus an error
     * naming the method.
     */
    public static Bundle handleCall(Bundle extra, String method) {
        if ("_DrataLorAppLogCollector_setEnabled".equals(method)) {
            // A missing bundle or a missing key reads as false, so such a setEnabled call disables
            // collection.
            boolean value = extra != null && extra.getBoolean("enabled");
            return toBundle(setEnabled(value));
        }
        if ("_DrataLorAppLogCollector_getState".equals(method)) {
            // The state is read under lock so that session, enabled and reader come from one
            // consistent moment.
            synchronized (lock) {
                return toBundle(currentState());
            }
        }
        if ("_DrataLorAppLogCollector_recordLaunch".equals(method)) {
            // When this runs where isInRemoteProcess is false, logLaunch queues the event directly
            // instead of forwarding it again.
            logLaunch(extra == null ? "" : extra.getString("packageName"),
                    extra == null ? 0 : extra.getInt("userId"),
                    extra == null ? "" : extra.getString("stage"),
                    extra == null ? "" : extra.getString("detail"));
            Bundle response = new Bundle();
            // Reports success even when collection is off and the event was dropped.
            response.putBoolean("success", true);
            return response;
        }
        if ("_DrataLorAppLogCollector_recordProcess".equals(method)) {
            reportProcessEvent(
                    extra == null ? "" : extra.getString("event"),
                    extra == null ? -1 : extra.getInt("hostPid"),
                    extra == null ? 0 : extra.getInt("userId"),
                    extra == null ? "" : extra.getString("packageName"),
                    extra == null ? "" : extra.getString("processName"),
                    extra == null ? -1 : extra.getInt("bpid"),
                    extra == null ? "" : extra.getString("role"),
                    extra == null ? -1 : extra.getInt("callerPid")
            );
            Bundle response = new Bundle();
            response.putBoolean("success", true);
            return response;
        }
        if ("_DrataLorAppLogCollector_start".equals(method)) {
            SandboxConfig state = setEnabled(true);
            Bundle response = toBundle(state);
            // started is true only when the returned state has both isEnabled and isHidden set,
            // which toBundle also reports as success and enabled.
            response.putBoolean("started", state.isEnabled && state.isHidden);
            response.putString("sessionId", currentSessionId());
            return response;
        }
        if ("_DrataLorAppLogCollector_stop".equals(method)) {
            return toBundle(setEnabled(false));
        }
        Bundle response = new Bundle();
        response.putBoolean("success", false);
        response.putString("error", "unknown provider method: " + method);
        return response;
    }

    /**
     * Returns "" when there is no session, never null.
     */
    public static String currentSessionId() {
        synchronized (lock) {
            return session == null ? "" : session.name;
        }
    }

    /**
     * Does not lock itself; the callers shown call it while holding lock. The log file and reader
     * flag come from whatever session and reader are current.
     */
    public static SandboxConfig currentState() {
        File runtimeFile = session == null ? null : session.file;
        boolean running = reader != null && reader.readerActive;
        return new SandboxConfig(true, enabled, running, runtimeFile, "");
    }

    /**
     * Maps the state onto the response keys: isEnabled becomes success, isHidden becomes enabled,
     * isReadOnly becomes readerRunning, directory becomes logFile (or "" when null), and label
     * becomes error.
     */
    public static Bundle toBundle(SandboxConfig state) {
        Bundle response = new Bundle();
        response.putBoolean("success", state.isEnabled);
        response.putBoolean("enabled", state.isHidden);
        response.putBoolean("readerRunning", state.isReadOnly);
        response.putString("logFile", state.directory == null ? "" : state.directory.getAbsolutePath());
        response.putString("error", state.label);
        return response;
    }

    /**
     * Starts or stops a session under lock. A start when already enabled with a session just
     * returns the current state, so repeated start calls do not open new files. A stop when
     * nothing is running returns a stopped state without side effects.
     */
    public static SandboxConfig setEnabled(boolean enabledValue) {
        synchronized (lock) {
            if (enabledValue) {
                if (enabled && session != null) return currentState();
                File dir;
                try {
                    dir = JYBoxCore.instance.getLogDirectory();
                } catch (Throwable ignore) {
                    dir = null;
                }
                // checkLogDir may create the directory. Any problem returns a failed state
                // carrying its message before generation or any other state is touched.
                String dirError = checkLogDir(dir);
                if (dirError != null) return new SandboxConfig(false, false, false, null, dirError);
                BufferedWriter startWriter = null;
                try {
                    long now = System.currentTimeMillis();
                    // Id of the form jyspace#<epoch millis>#<sequence>; for example, the third
                    // start in this process ends in "#3".
                    String sessionId = "jyspace#" + System.currentTimeMillis() + "#"
                            + sessionSeq.incrementAndGet();
                    // Part 1 gets the plain name without a _part suffix.
                    File runtimeFile = createLogFile(dir, now, 1);
                    startWriter = openWriter(runtimeFile);
                    // Limit defaults to 5 MiB (5 * 1024 * 1024 = 5242880 bytes) and is replaced
                    // only by a positive configured size. The value is recorded in the header.
                    long maxBytes = 5L * 1024 * 1024;
                    try {
                        long configured = JYBoxCore.instance.getMaxLogFileSize();
                        if (configured > 0) maxBytes = configured;
                    } catch (Throwable ignore) {}
                    List<XposedModuleInfo> modules;
                    try {
                        modules = XposedModuleStore.getInstance().getModules();
                    } catch (Throwable ignore) {
                        modules = Collections.emptyList();
                    }
                    String header = buildHeader(sessionId, now, dir, maxBytes, modules);
                    // The header is written and flushed before the writer is handed to the
                    // session, so the file on disk starts with it even if a later step fails.
                    startWriter.write(header);
                    startWriter.newLine();
                    startWriter.flush();
                    maxBytes = 5L * 1024 * 1024;
                    try {
                        long configured = JYBoxCore.instance.getMaxLogFileSize();
                        if (configured > 0) maxBytes = configured;
                    } catch (Throwable ignore) {}
                    RollingLogWriter created = new RollingLogWriter(
                            sessionId, runtimeFile, startWriter, header, maxBytes);
                    // 写入器此后归会话所有，失败时随会话一起关闭
                    startWriter = null;
                    // The new generation is taken before state is published. The reader and the
                    // flush thread both capture this value and stop running once it changes.
                    int nextGeneration = ++generation;
                    session = created;
                    enabled = true;
                    // Per-session counters, queue and pid sets are reset so that nothing left from
                    // an earlier session is written into the new file.
                    droppedEvents = 0;
                    pendingEvents.clear();
                    activePids.clear();
                    resolvedPids.clear();
                    unresolvedPids.clear();
                    pidSeenTimes.clear();
                    String switchEvent = formatDiag(new String[] {
                            "enabled", "true",
                            "source", "host_dynamic_api"
                    }, "switch_changed");
                    // Appended directly rather than queued, so the switch event comes right after
                    // the header.
                    if (session != null && switchEvent != null) session.append(switchEvent);
                    // The snapshot also seeds activePids with every live pid it finds.
                    emitProcessSnapshot();
                    LogcatReader source = stateBridge;
                    if (source instanceof LogcatReader) source = new LogcatReader();
                    reader = new LogcatReader2(source, nextGeneration);
                    reader.start();
                    // The flush thread is started last, once session, enabled and generation
                    // already describe the new session.
                    startFlushThread(nextGeneration);
                    return currentState();
                } catch (Throwable throwable) {
                    // startWriter is null once ownership has passed to the session, so this closes
                    // the writer only when the failure happened before the handoff.
                    IoUtils.close(startWriter);
                    enabled = false;
                    generation++;
                    LogcatReader2 failedReader = reader;
                    reader = null;
                    if (failedReader != null) failedReader.stop();
                    RollingLogWriter failedSession = session;
                    session = null;
                    if (failedSession != null) {
                        // The reason is appended before the writer is closed, so the file itself
                        // records why the start failed.
                        failedSession.append(formatDiag(new String[] {"reason", describeError(throwable)},
                                "collector_start_failed"));
                        if (!failedSession.closed) {
                            failedSession.flush();
                            // The session's pending lines are flushed first, then the session is
                            // marked closed, and the writer is flushed and closed exactly once.
                            failedSession.closed = true;
                            try {
                                if (failedSession.writer != null) failedSession.writer.flush();
                            } catch (Throwable ignore) {}
                            IoUtils.close(failedSession.writer);
                            failedSession.writer = null;
                        }
                    }
                    Thread failedFlush = flushThread;
                    flushThread = null;
                    if (failedFlush != null) failedFlush.interrupt();
                    // The failed state carries the error's message, or its class name when there
                    // is no message.
                    return new SandboxConfig(false, false, false, null, describeError(throwable));
                }
            } else {
                if (!enabled && session == null) return new SandboxConfig(true, false, false, null, "");
                String switchEvent = formatDiag(new String[] {"enabled", "false", "reason", "host_request"},
                        "switch_changed");
                // The stop request is recorded while the session is still open.
                if (session != null && switchEvent != null) session.append(switchEvent);
                enabled = false;
                // Bumping generation before stopping the reader makes the flush loop exit at its
                // next check instead of draining into a closing session.
                generation++;
                LogcatReader2 stopping = reader;
                reader = null;
                if (stopping != null) stopping.stop();
                // Drains queued events while session is still set. Clearing session first would
                // make flushQueue discard them.
                flushQueue();
                RollingLogWriter closing = session;
                session = null;
                if (closing != null) {
                    // reader_stopped is the last event written before the file is closed.
                    String stopEvent = formatDiag(new String[] {"reason", "host_request"}, "reader_stopped");
                    closing.append(stopEvent);
                    if (!closing.closed) {
                        closing.flush();
                        closing.closed = true;
                        try {
                            if (closing.writer != null) closing.writer.flush();
                        } catch (Throwable ignore) {}
                        IoUtils.close(closing.writer);
                        closing.writer = null;
                    }
                }
                // Per-session tracking is cleared only after the final drain, so events queued
                // before the stop still reach the file.
                pendingEvents.clear();
                activePids.clear();
                resolvedPids.clear();
                unresolvedPids.clear();
                pidSeenTimes.clear();
                return new SandboxConfig(true, false, false, null, "");
            }
        }
    }

    /**
     * Returns null when the directory is usable, otherwise a message. A missing directory is
     * created first, and only then checked for being a directory and being writable.
     */
    public static String checkLogDir(File dir) {
        if (dir == null) return "log directory is not configured";
        if (!dir.exists() && !dir.mkdirs()) return "log directory cannot be created: " + dir.getAbsolutePath();
        if (!dir.isDirectory()) return "log directory is not a directory: " + dir.getAbsolutePath();
        if (!dir.canWrite()) return "log directory is not writable: " + dir.getAbsolutePath();
        return null;
    }

    /**
     * Builds a name from a one-second-resolution timestamp, adding _part<N> when part is above 1.
     * createNewFile fails if the name exists, in which case the timestamp moves forward one second
     * and the name is tried again. For example, a stamp ending 120000 that is taken is retried as
     * 120001. After 120 attempts it throws.
     */
    public static File createLogFile(File dir, long now, int part) throws IOException {
        for (int attempt = 0; attempt < 120; attempt++) {
            String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(now));
            String fileName = part <= 1
                    ? "jyspace_" + stamp + ".log"
                    : "jyspace_" + stamp + "_part" + part + ".log";
            File runtimeFile = new File(dir, fileName);
            if (runtimeFile.createNewFile()) return runtimeFile;
            now += 1000L;
        }
        throw new IOException("cannot create unique runtime log file");
    }

    /**
     * Opens the file for truncating UTF-8 writes. The buffering means lines reach disk only on
     * flush or close.
     */
    public static BufferedWriter openWriter(File runtimeFile) throws FileNotFoundException {
        return new BufferedWriter(new OutputStreamWriter(
                new FileOutputStream(runtimeFile, false), StandardCharsets.UTF_8));
    }

    /**
     * Builds the multi-section header text. Each host, device, resource, user and app probe is
     * wrapped so that a failure writes "unavailable" with a reason instead of aborting the session
     * start.
     */
    public static String buildHeader(String sessionId, long now, File dir, long maxBytes,
                                     List<XposedModuleInfo> modules) {
        StringBuilder builder = new StringBuilder();
        builder.append("=== DrataLor Full Space Runtime Log ===\n");
        builder.append("Schema Version: 2\n");
        builder.append("Collector Version: 2.0\n");
        builder.append("Session ID: ").append(sessionId).append('\n');
        builder.append("Started At: ").append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.US).format(new Date(now))).append('\n');
        builder.append("Timezone: ").append(TimeZone.getDefault().getID()).append("\n\n");
        builder.append("[Collector]\n");
        builder.append("mode=all_visible_buffers; rawWrite=true; redaction=false; upload=host_only\n");
        builder.append("logcatCommand=logcat -b all -v threadtime *:V\n");
        builder.append("buffer=all; minPriority=Verbose; packageFilter=none; pidFilter=none; tagFilter=none\n");
        builder.append("visibilityBoundary=only lines readable by host uid ").append(android.os.Process.myUid()).append('\n');
        builder.append("logDirectory=").append(dir == null ? "unavailable" : dir.getAbsolutePath()).append('\n');
        builder.append("maxFileSizeBytes=").append(maxBytes).append("\n\n");
        builder.append("[SDK]\n");
        builder.append("versionName=1.0.54; buildType=release; debuggable=false\n\n");
        builder.append("[Host]\n");
        // With no application context, the process name comes from /proc/self/cmdline and the
        // package is reported as unavailable.
        Context context = ActivityThreadHelper.appContext;
        if (context == null) {
            String cmdline = readCmdline(new File("/proc/self/cmdline"));
            builder.append("package=unavailable; reason=context unavailable; pid=")
                    .append(android.os.Process.myPid())
                    .append("; uid=")
                    .append(android.os.Process.myUid())
                    .append("; processName=")
                    .append(cmdline.isEmpty() ? "unavailable" : cmdline);
        } else {
            String hostLine;
            try {
                PackageInfo pkg = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                // Uses getLongVersionCode on API 28 and later, and the int versionCode field on
                // older releases.
                long version = Build.VERSION.SDK_INT >= 28 ? pkg.getLongVersionCode() : pkg.versionCode;
                boolean debuggable = false;
                if (context.getApplicationInfo() != null) {
                    debuggable = (context.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
                }
                StringBuilder hostBuilder = new StringBuilder("package=").append(context.getPackageName())
                        .append("; versionName=").append(pkg.versionName == null ? "" : pkg.versionName.trim())
                        .append("; versionCode=").append(version)
                        .append("; debuggable=").append(debuggable)
                        .append("; pid=").append(android.os.Process.myPid())
                        .append("; uid=").append(android.os.Process.myUid())
                        .append("; processName=");
                String cmdline = readCmdline(new File("/proc/self/cmdline"));
                hostLine = hostBuilder.append(cmdline.isEmpty() ? "unavailable" : cmdline).toString();
            } catch (Throwable throwable) {
                StringBuilder hostBuilder = new StringBuilder("package=").append(context.getPackageName())
                        .append("; metadata=unavailable; reason=").append(describeError(throwable))
                        .append("; pid=").append(android.os.Process.myPid())
                        .append("; uid=").append(android.os.Process.myUid())
                        .append("; processName=");
                String cmdline = readCmdline(new File("/proc/self/cmdline"));
                hostLine = hostBuilder.append(cmdline.isEmpty() ? "unavailable" : cmdline).toString();
            }
            builder.append(hostLine);
        }
        builder.append("\n\n[Device]\n");
        String deviceLine;
        try {
            StringBuilder abi = new StringBuilder();
            // Joins the supported ABIs with commas; the value stays empty when the array is null.
            if (Build.SUPPORTED_ABIS != null) {
                for (String value : Build.SUPPORTED_ABIS) {
                    if (abi.length() > 0) abi.append(',');
                    abi.append(value);
                }
            }
            deviceLine = new StringBuilder("Android=").append(Build.VERSION.RELEASE)
                    .append("; SDK=").append(Build.VERSION.SDK_INT)
                    .append("; securityPatch=").append(Build.VERSION.SECURITY_PATCH)
                    .append("; BuildID=").append(Build.ID)
                    .append("; fingerprint=").append(Build.FINGERPRINT)
                    .append("; manufacturer=").append(Build.MANUFACTURER)
                    .append("; brand=").append(Build.BRAND)
                    .append("; model=").append(Build.MODEL)
                    .append("; device=").append(Build.DEVICE)
                    .append("; product=").append(Build.PRODUCT)
                    .append("; hardware=").append(Build.HARDWARE)
                    .append("; ABI=").append(abi).toString();
        } catch (Throwable throwable) {
            deviceLine = "device=unavailable; reason=" + describeError(throwable);
        }
        builder.append(deviceLine).append('\n');
        builder.append("\n[Resources]\n");
        String resourcesLine;
        try {
            Runtime runtime = Runtime.getRuntime();
            resourcesLine = new StringBuilder("heapMaxBytes=").append(runtime.maxMemory())
                    .append("; heapTotalBytes=").append(runtime.totalMemory())
                    .append("; heapFreeBytes=").append(runtime.freeMemory())
                    .append("; cpuCount=").append(runtime.availableProcessors())
                    .append("; processCpuMs=").append(android.os.Process.getElapsedCpuTime())
                    .append("; diskUsableBytes=").append(dir == null ? -1L : dir.getUsableSpace())
                    .append("; diskTotalBytes=").append(dir == null ? -1L : dir.getTotalSpace())
                    .toString();
        } catch (Throwable throwable) {
            resourcesLine = "resources=unavailable; reason=" + describeError(throwable);
        }
        builder.append(resourcesLine).append('\n');
        builder.append("\n[Virtual Users]\n");
        try {
            List<?> users = VirtualAppQuery.listUsers();
            builder.append(users == null ? "unavailable" : String.valueOf(users)).append('\n');
        } catch (Throwable throwable) {
            builder.append("unavailable; reason=").append(describeError(throwable)).append('\n');
        }
        builder.append("\n[Installed Virtual Apps]\n");
        try {
            List<AppEntry> apps = VirtualAppQuery.listInstalledApps();
            if (apps == null || apps.isEmpty()) {
                builder.append("none\n");
            } else {
                StringBuilder appBuffer = new StringBuilder();
                // Null entries are skipped, and if every entry is null the section prints "none".
                // The userId is written as a fixed 0.
                for (AppEntry entry : apps) {
                    if (entry == null) continue;
                    if (appBuffer.length() > 0) appBuffer.append('\n');
                    appBuffer.append("- packageName=").append(entry.name)
                            .append("; versionName=").append(entry.detail)
                            .append("; userId=0");
                }
                builder.append(appBuffer.length() == 0 ? "none" : appBuffer.toString()).append('\n');
            }
        } catch (Throwable throwable) {
            builder.append("unavailable; reason=").append(describeError(throwable)).append('\n');
        }
        builder.append("\n[Xposed Modules]\n");
        if (modules == null || modules.isEmpty()) {
            builder.append("none\n");
        } else {
            for (XposedModuleInfo module : modules) {
                if (module == null) continue;
                builder.append("- packageName=").append(module.packageName)
                        .append("; versionName=").append(module.versionName)
                        .append("; versionCode=").append(module.versionCode)
                        .append("; state=").append(module.enabled ? "enabled" : "disabled")
                        .append("; lastLoadState=").append(module.lastLoadState)
                        .append("; lastError=").append(module.lastError == null ? "" : module.lastError.trim())
                        .append('\n');
            }
        }
        // Marker line; everything after it is raw logcat output and DRATALOR_DIAG events.
        builder.append("\n=== BEGIN RAW LOGCAT AND DRATALOR_DIAG EVENTS ===\n");
        return builder.toString();
    }

    /**
     * Reads at most 1024 bytes and cuts at the first NUL, so only the first argument of the
     * command line is returned; for example "pkg:p1\0extra" yields "pkg:p1". Returns "" when the
     * file is missing, empty or unreadable.
     */
    public static String readCmdline(File file) {
        if (!file.isFile()) return "";
        try (FileInputStream stream = new FileInputStream(file)) {
            byte[] data = new byte[1024];
            int length = stream.read(data);
            if (length <= 0) return "";
            for (int i = 0; i < length; i++) {
                if (data[i] == 0) {
                    length = i;
                    break;
                }
            }
            return new String(data, 0, length, StandardCharsets.UTF_8).trim();
        } catch (Throwable ignore) {
            return "";
        }
    }

    public static void startFlushThread(int nextGeneration) {
        // The thread is bound to one generation, and a later start or stop makes it exit by
        // itself.
        flushThread = new Thread(() -> flushLoop(nextGeneration), "DrataLorLogFlush");
        flushThread.setDaemon(true);
        flushThread.start();
    }

    /**
     * Every 100 ms, drains the queue into the session and flushes the writer when it has unflushed
     * lines and at least 500 ms have passed since the last flush. The state is checked again
     * inside the lock, because a stop can happen between isCollectingFor and acquiring the
     * monitor.
     */
    public static void flushLoop(int expectedGeneration) {
        while (isCollectingFor(expectedGeneration)) {
            synchronized (lock) {
                if (!enabled || generation != expectedGeneration || session == null) break;
                flushQueue();
                if (session != null && session.unflushedCount > 0
                        && SystemClock.elapsedRealtime() - session.lastFlushTime >= 500L) {
                    session.flush();
                }
            }
            // Sleeps outside the lock, so event producers are not blocked during the pause.
            SystemClock.sleep(100L);
        }
    }

    public static boolean isCollectingFor(int expectedGeneration) {
        synchronized (lock) {
            return enabled && generation == expectedGeneration && session != null;
        }
    }

    /**
     * Caller must hold lock. The drop count is written first so it precedes the surviving lines,
     * then reset. With no session, the queue is discarded.
     */
    public static void flushQueue() {
        RollingLogWriter current = session;
        if (current == null) {
            pendingEvents.clear();
            return;
        }
        if (droppedEvents > 0) {
            current.append(formatDiag(new String[] {"droppedEvents", String.valueOf(droppedEvents)},
                    "collector_queue_drop"));
            droppedEvents = 0;
        }
        while (!pendingEvents.isEmpty()) {
            current.append(pendingEvents.removeFirst());
        }
    }

    /**
     * Writes one process_map line per live process directly into the session and adds each
     * positive pid to activePids. Packages starting with com.google.android or com.android.vending
     * are labelled virtual_gms, all others virtual_app. An empty list writes a single state=empty
     * event, and any failure writes state=unavailable with the reason.
     */
    public static void emitProcessSnapshot() {
        try {
            List<ProcessRecord> list = ProcessManager.instance.getProcessList();
            if (list.isEmpty()) {
                String line = formatDiag(new String[] {"state", "empty"}, "process_snapshot");
                if (session != null && line != null) session.append(line);
                return;
            }
            for (ProcessRecord record : list) {
                if (record == null) continue;
                if (record.pid > 0) activePids.add(record.pid);
                String trimmedPackage = record.packageName.trim();
                String line = formatProcessLine("process_map", record.pid,
                        record.userId, record.packageName, record.processName,
                        record.bpid,
                        !trimmedPackage.startsWith("com.google.android")
                                && !trimmedPackage.startsWith("com.android.vending") ? "virtual_app" : "virtual_gms",
                        record.callerPid);
                if (session != null && line != null) session.append(line);
            }
        } catch (Throwable throwable) {
            String line = formatDiag(new String[] {"state", "unavailable", "reason", describeError(throwable)},
                    "process_snapshot");
            if (session != null && line != null) session.append(line);
        }
    }

    /**
     * Identifies a pid from /proc by its command line and real uid, then queues an
     * external_process_map event. With neither available, the pid goes into unresolvedPids.
     * Otherwise it goes into resolvedPids and gets a role. With host package "a.b": "a.b:black" is
     * space_core, "a.b:p3" is proxy, "a.b:x" is space_service, "a.b" is host, and an unmatched
     * name with a uid below 10000 is system_service. Anything else stays external. Because ":p" is
     * tested before the generic ":" prefix, "a.b:push" also counts as proxy.
     */
    public static void mapExternalProcess(int pid) {
        String processName = readCmdline(new File("/proc/" + pid + "/cmdline"));
        File status = new File("/proc/" + pid + "/status");
        int uid = -1;
        if (status.isFile()) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(status), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.startsWith("Uid:")) {
                        String[] parts = line.trim().split("\\s+");
                        // The Uid line lists real, effective, saved and filesystem uids after the
                        // label, so parts[1] is the real uid. A parse failure leaves uid at -1.
                        if (parts.length >= 2) uid = Integer.parseInt(parts[1]);
                        break;
                    }
                }
            } catch (Throwable ignore) {}
        }
        // Both probes failed, which is typical for a pid that has already exited or that this uid
        // cannot read.
        if (processName.length() == 0 && uid < 0) {
            unresolvedPids.add(pid);
            pidSeenTimes.put(pid, SystemClock.elapsedRealtime());
            queueLine(formatDiag(new String[] {"hostPid", String.valueOf(pid), "state", "unresolved"},
                    "external_process_map"));
            return;
        }
        resolvedPids.add(pid);
        pidSeenTimes.put(pid, SystemClock.elapsedRealtime());
        String role = "external";
        String hostPackage = "";
        Context context = ActivityThreadHelper.appContext;
        if (context != null && context.getPackageName() != null) {
            hostPackage = context.getPackageName().trim();
        }
        if (processName.equals(hostPackage + ":black")) role = "space_core";
        else if (processName.startsWith(hostPackage + ":p")) role = "proxy";
        else if (processName.startsWith(hostPackage + ":")) role = "space_service";
        else if (processName.equals(hostPackage)) role = "host";
        else if (uid >= 0 && uid < 10000) role = "system_service";
        queueLine(formatDiag(new String[] {
                "hostPid", String.valueOf(pid),
                "uid", uid < 0 ? "unavailable" : String.valueOf(uid),
                "processName", processName.length() == 0 ? "unavailable" : processName,
                "role", role
        }, "external_process_map"));
    }

    /**
     * Forgets the resolution state of a pid so it can be identified again. Nothing happens for pid
     * 0 or below, active pids, pids never seen, or pids seen less than 30000 ms ago.
     */
    public static void prunePid(int pid) {
        if (pid <= 0 || activePids.contains(pid)) return;
        Long seenAt = pidSeenTimes.get(pid);
        if (seenAt == null || SystemClock.elapsedRealtime() - seenAt < 30000L) return;
        resolvedPids.remove(pid);
        unresolvedPids.remove(pid);
        pidSeenTimes.remove(pid);
    }

    /**
     * Forwards the event when remote. Locally, and only while enabled, it clears any earlier
     * resolution of hostPid, then updates activePids: process_unmap removes the pid and any other
     * event adds it. A hostPid of 0 or below leaves the pid sets untouched, but the line is still
     * queued.
     */
    public static void reportProcessEvent(String event, int hostPid, int userId,
                                          String packageName, String processName,
                                          int bpid, String role, int callerPid) {
        try {
            if (isInRemoteProcess()) {
                runAsync(() -> sendProcessEvent(event, hostPid, userId, packageName,
                        processName, bpid, role, callerPid));
                return;
            }
            synchronized (lock) {
                if (!enabled) return;
                if (hostPid > 0) {
                    resolvedPids.remove(hostPid);
                    unresolvedPids.remove(hostPid);
                    pidSeenTimes.remove(hostPid);
                    if ("process_unmap".equals(event)) activePids.remove(hostPid);
                    else activePids.add(hostPid);
                }
                queueLine(formatProcessLine(event, hostPid, userId, packageName,
                        processName, bpid, role, callerPid));
            }
        } catch (Throwable ignore) {}
    }

    /**
     * Locking entry point for callers outside the monitor; lines arriving while disabled are
     * dropped.
     */
    public static void emitLine(String line) {
        synchronized (lock) {
            if (!enabled) return;
            queueLine(line);
        }
    }

    /**
     * Caller must hold lock. When 512 lines are already waiting, the oldest is evicted and
     * counted. For example, a 513th line evicts the first, and droppedEvents becomes 1.
     */
    public static void queueLine(String line) {
        if (!enabled || line == null) return;
        while (pendingEvents.size() >= 512) {
            pendingEvents.removeFirst();
            droppedEvents++;
        }
        pendingEvents.addLast(line);
    }

    /**
     * Adds proxyProcessName as the host package plus ":p" plus bpid when bpid is 0 or more (bpid 2
     * gives "<host>:p2"). Otherwise, or if the host package cannot be read, it is "unavailable".
     */
    public static String formatProcessLine(String event, int hostPid, int userId,
                                           String packageName, String processName,
                                           int bpid, String role, int callerPid) {
        String proxyProcess = "unavailable";
        if (bpid >= 0) {
            try {
                proxyProcess = JYBoxCore.instance.hostInfo.getPackageName() + ":p" + bpid;
            } catch (Throwable ignore) {}
        }
        return formatDiag(new String[] {
                "hostPid", String.valueOf(hostPid),
                "virtualUserId", String.valueOf(userId),
                "packageName", packageName,
                "processName", processName,
                "bpid", String.valueOf(bpid),
                "proxyProcessName", proxyProcess,
                "role", role,
                "callerPid", String.valueOf(callerPid)
        }, event);
    }

    /**
     * Builds a single-line record of timestamp, event, the sessionId when a session exists, and
     * the escaped key=value pairs. Java monitors are reentrant, so callers already holding lock
     * can use this without deadlock.
     */
    public static String formatDiag(String[] values, String event) {
        StringBuilder builder = new StringBuilder();
        builder.append("DRATALOR_DIAG timestamp=")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS Z", Locale.US).format(new Date()))
                .append(" event=").append(escapeValue(event));
        synchronized (lock) {
            if (session != null) builder.append(" sessionId=").append(escapeValue(session.name));
        }
        // Only complete pairs are written; with five values, pairs 0-1 and 2-3 are used and index
        // 4 is ignored.
        for (int index = 0; index + 1 < values.length; index += 2) {
            builder.append(' ').append(escapeValue(values[index]))
                    .append('=').append(escapeValue(values[index + 1]));
        }
        return builder.toString();
    }

    /**
     * Byte length of the platform line separator in UTF-8, for example 1 for "\n" and 2 for
     * "\r\n".
     */
    public static long lineSeparatorLength() {
        return utf8Length(System.lineSeparator());
    }

    /**
     * Counts encoded bytes, not chars: "é" counts as 2, and null counts as 0.
     */
    public static long utf8Length(String value) {
        return value == null ? 0 : value.getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * Escapes backslash first, so the backslashes added by later replacements are not doubled.
     * Spaces and equals signs are escaped so a record can be split on spaces and each pair on its
     * first "="; for example "a b=c" becomes "a\sb\=c". Null becomes "".
     */
    public static String escapeValue(String value) {
        if (value == null) value = "";
        return value.replace("\\", "\\\\")
                .replace("\r", "\\r")
                .replace("\n", "\\n")
                .replace(" ", "\\s")
                .replace("=", "\\=");
    }

    /**
     * Returns the message, or the simple class name when the message is null or empty; an
     * IOException without a message yields "IOException".
     */
    public static String describeError(Throwable throwable) {
        if (throwable == null) return "";
        String message = throwable.getMessage();
        if (message == null || message.length() == 0) {
            message = throwable.getClass().getSimpleName();
        }
        return message;
    }
}
