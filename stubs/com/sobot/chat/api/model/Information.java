// Stand-in for the Sobot chat session parameters (not served): the fields and setters the app fills in.
package com.sobot.chat.api.model;

import java.util.Map;

public class Information {
    public String app_key;
    public String partnerid;
    public String face;
    public String uname;
    public int tranReceptionistFlag;
    public int artificialIntelligenceNum;
    public boolean is_Queue_First;
    public Map<String, String> customer_fields;

    public void setAppkey(String appkey) { this.app_key = appkey; }

    public String getAppkey() { return app_key; }

    public void setUid(String uid) { this.partnerid = uid; }

    public String getUid() { return partnerid; }

    public void setUname(String uname) { this.uname = uname; }

    public void setArtificialIntelligenceNum(int num) { this.artificialIntelligenceNum = num; }

    public void setIs_Queue_First(boolean queueFirst) { this.is_Queue_First = queueFirst; }
}
