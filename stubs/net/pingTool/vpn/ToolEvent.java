/*
 * Stand-in for net.pingTool.vpn.ToolEvent, the SWIG wrapper of an event of the native ping tool
 * (not served anywhere): the tag, error code (0 result, 1 ICMP not possible here) and message.
 */
package net.pingTool.vpn;

public class ToolEvent {
    private final String event;
    private final long errorCode;
    private final String message;

    public ToolEvent(String event, long errorCode, String message) {
        this.event = event;
        this.errorCode = errorCode;
        this.message = message;
    }

    public String getEvent() { return event; }

    public long getErrorCode() { return errorCode; }

    public String getMessage() { return message; }
}
