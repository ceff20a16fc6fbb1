package app.hook;

/** One row of the space's process table as the log collector reports it. */
public final class ProcessRecord {
    public int pid;
    public int userId;
    public String packageName;
    public String processName;
    /** The guest's virtual uid. */
    public int bpid;
    public int callerPid;
}
