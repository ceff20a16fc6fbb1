// Stand-in for the ChinaUMS unified pay listener (not served).
package com.chinaums.pppay.unify;

public interface UnifyPayListener {
    void onResult(String statusCode, String statusMsg);
}
