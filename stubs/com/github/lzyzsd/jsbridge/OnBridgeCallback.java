// Stand-in for JsBridge's callback (not served): receives the page's answer to a native call.
package com.github.lzyzsd.jsbridge;

public interface OnBridgeCallback {
    void onCallBack(String data);
}
