// Stand-in for the Umeng push message (not served): reads the fields the app uses from the message JSON
// ("url", "activity", "custom" and the "extra" object as a string map).
package com.umeng.message.entity;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public String msg_id;
    public String title;
    public String text;
    public String url;
    public String activity;
    public String custom;
    public Map<String, String> extra = new HashMap<>();
    private final JSONObject raw;

    public UMessage(JSONObject json) {
        this.raw = json;
        msg_id = json.optString("msg_id", null);
        JSONObject body = json.optJSONObject("body");
        JSONObject source = body != null ? body : json;
        title = source.optString("title", null);
        text = source.optString("text", null);
        url = source.optString("url", null);
        activity = source.optString("activity", null);
        custom = source.optString("custom", null);
        JSONObject extraObj = json.optJSONObject("extra");
        if (extraObj != null) {
            Iterator<String> keys = extraObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, extraObj.optString(key));
            }
        }
    }

    public JSONObject getRaw() {
        return raw;
    }

    @Override
    public String toString() {
        return String.valueOf(raw);
    }
}
