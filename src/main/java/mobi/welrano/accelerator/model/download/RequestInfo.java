/*
 * Serializable holder for a request's dictate code, its download details and a proxy flag;
 * toString shows the code through DebugUtils.
 */
package mobi.welrano.accelerator.model.download;

import java.io.Serializable;

public class RequestInfo implements Serializable{
    public int dictate;
    public DownloadInfo downloadInfo;
    public boolean isProxy;

    @Override
    public String toString() {
        return "RequestInfo{" +
                "dictate=" + DebugUtils.getRequestDictateDesc(dictate) +
                ", downloadInfo=" + downloadInfo +
                '}';
    }
}
