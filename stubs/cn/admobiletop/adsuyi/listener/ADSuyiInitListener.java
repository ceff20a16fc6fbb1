// Stand-in for the ADSuyi init listener (not served).
package cn.admobiletop.adsuyi.listener;

public interface ADSuyiInitListener {
    void onSuccess();

    void onFailed(String errorMessage);
}
