// Stand-in for Fetch2's file-server response (not served): the fields read from the server's JSON reply.
package com.tonyodev.fetch2core.server;

public class FileResponse {
    private final int status;
    private final int type;
    private final int connection;
    private final long date;
    private final long contentLength;
    private final String md5;
    private final String sessionId;

    public FileResponse(int status, int type, int connection, long date, long contentLength, String md5,
                        String sessionId) {
        this.status = status;
        this.type = type;
        this.connection = connection;
        this.date = date;
        this.contentLength = contentLength;
        this.md5 = md5;
        this.sessionId = sessionId;
    }

    public int getStatus() { return status; }

    public int getType() { return type; }

    public int getConnection() { return connection; }

    public long getDate() { return date; }

    public long getContentLength() { return contentLength; }

    public String getMd5() { return md5; }

    public String getSessionId() { return sessionId; }
}
