// Stand-in for the ShanYan one-key login auth listener (not served).
package com.chuanglan.shanyan_sdk.listener;

public interface LoginAuthListener {
    void getLoginTokenStatus(int code, String result);
}
