// Stand-in for Fetch2's file-server request (not served): getToJsonString() gives the request as the JSON line the
// transporter writes.
package com.tonyodev.fetch2core.server;

import org.json.JSONException;
import org.json.JSONObject;

public class FileRequest {
    private final int type;
    private final String fileResourceId;
    private final long rangeStart;
    private final long rangeEnd;
    private final String authorization;
    private final String client;
    private final String customData;
    private final int page;
    private final int size;
    private final boolean persistConnection;

    public FileRequest(int type, String fileResourceId, long rangeStart, long rangeEnd, String authorization,
                       String client, String customData, int page, int size, boolean persistConnection) {
        this.type = type;
        this.fileResourceId = fileResourceId;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.authorization = authorization;
        this.client = client;
        this.customData = customData;
        this.page = page;
        this.size = size;
        this.persistConnection = persistConnection;
    }

    /** The request as one JSON object string. */
    public String getToJsonString() {
        try {
            JSONObject json = new JSONObject();
            json.put("Type", type);
            json.put("FileResourceId", fileResourceId);
            json.put("Range-Start", rangeStart);
            json.put("Range-End", rangeEnd);
            json.put("Authorization", authorization);
            json.put("Client", client);
            json.put("Custom-Data", customData);
            json.put("Page", page);
            json.put("Size", size);
            json.put("Persist-Connection", persistConnection);
            return json.toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
