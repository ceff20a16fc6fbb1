// The box engine's proxy-process reset report: records cleared, processes ended and left.
package com.jy.boxsdk;

public final class JYProxyProcessResetReport {
    private final int clearedRecordCount;
    private final int terminatedProcessCount;
    private final int remainingProcessCount;

    public JYProxyProcessResetReport(int cleared, int terminated, int remaining) {
        this.clearedRecordCount = cleared;
        this.terminatedProcessCount = terminated;
        this.remainingProcessCount = remaining;
    }

    public int getClearedRecordCount() { return clearedRecordCount; }
    public int getTerminatedProcessCount() { return terminatedProcessCount; }
    public int getRemainingProcessCount() { return remainingProcessCount; }
}
