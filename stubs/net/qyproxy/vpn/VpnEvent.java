/*
 * Stand-in for net.qyproxy.vpn.VpnEvent, the SWIG wrapper of the native qyproxy VPN core's event
 * (libqyproxy-lib, not served anywhere). Holds what the core reports: event name, error code,
 * message, server IP and acceleration mode.
 */
package net.qyproxy.vpn;

public class VpnEvent {
    private final String eventName;
    private final long errorCode;
    private final String message;
    private final String serverIp;
    private final long mode;
    private static final java.util.concurrent.atomic.AtomicLong SERIALS = new java.util.concurrent.atomic.AtomicLong();
    private final long serial = SERIALS.incrementAndGet();

    public VpnEvent(String eventName, long errorCode, String message, String serverIp, long mode) {
        this.eventName = eventName;
        this.errorCode = errorCode;
        this.message = message;
        this.serverIp = serverIp;
        this.mode = mode;
    }

    public String getEventName() { return eventName; }

    /** Serial number of the event, counted up over the process. */
    public long getEvent() { return serial; }

    public long getErrorCode() { return errorCode; }

    public String getMessage() { return message; }

    public String getServerIp() { return serverIp; }

    public long getMode() { return mode; }
}
